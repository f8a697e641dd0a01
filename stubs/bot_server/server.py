#!/usr/bin/env python3
"""Stand-in for the chat bot's HTTP server (the real one can't be had here).

Answers the calls of IApiVoiceBotTextRecognise under /mobile/ from what each request holds:
  POST /mobile/recognize/.   Text, CompletePayment, contacts ("Send") and slider ("ButtonClick") requests
                             (OkHttp and curl drop the "." segment, so /mobile/recognize/ is the same call)
  POST /mobile/menu          the menu tree read from menu.json beside this file
  POST /mobile/changetoken   Success when Token is the id last seen for that client and NewToken is set
  GET  /mobile/media/<file>  the image, audio and video files its replies link to (made in code at start)

A Text request always gets back a Text reply: its words in a MARKDOWN variant ("You said: **words**"),
ExpectsLanguage = the request's language and a keyboard of one button per word. These words
(any case, anywhere in the text) add a reply each beside it:
  image       an Image (a PNG served here)
  video       a Video (a placeholder MP4 served here)
  audio       an Audio (a silent MP3 served here)
  location    a Location; the first two numbers in the text are lat and lon, else Greenwich
  slider      a Data slider (MORE, Link and Simple buttons); one item per other word
  pay         a Payment of PAY99; "pay 2900" or "pay2900" gives PAY2900
  contacts    a Text with WizardActions "Contacts:Send"
  voice       a Text with an AMAZON_POLLY variant, the silent MP3 in base64
  ads on      a Text with EnableAD "true"   (ads off: "false")
  translate   a Text whose other words sit in a [translate=...]...[/translate] tag
The text "/intro" gets a greeting instead.

Usage: python3 stubs/bot_server/server.py [--port N]   (default 8765, 0 = any free port; binds 127.0.0.1 only)
Prints "listening on http://127.0.0.1:N/mobile/" once, logs one line per request to stderr, stops on SIGTERM/Ctrl-C.
"""
import argparse
import base64
import json
import os
import re
import signal
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MENU_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "menu.json")
KEYWORDS = ["image", "video", "audio", "location", "slider", "pay", "contacts", "voice",
            "ads on", "ads off", "translate"]
GREENWICH = ("51.4779", "-0.0015")


def make_png(rgb, size=64):
    """A solid-colour RGB PNG: one zlib-packed IDAT, every row filter 0."""
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    rows = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def make_silent_mp3(seconds=1.0):
    """MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono; all-zero side info and data decode to silence."""
    header = bytes([0xFF, 0xFB, 0x10, 0xC0])  # bitrate index 1, 44.1 kHz, no padding, mono
    frame_len = 144 * 32000 // 44100  # 104 bytes, no padding
    frames = int(seconds * 44100 / 1152) + 1
    return (header + bytes(frame_len - 4)) * frames


def make_mp4_placeholder():
    """Only an ftyp box: enough for a player that decodes nothing."""
    return struct.pack(">I", 24) + b"ftypisom" + struct.pack(">I", 0x200) + b"isomiso2"


MP3 = make_silent_mp3()
VOICE = base64.b64encode(MP3).decode("ascii")
MEDIA = {
    "red.png": ("image/png", make_png((220, 60, 60))),
    "green.png": ("image/png", make_png((60, 180, 90))),
    "blue.png": ("image/png", make_png((60, 110, 220))),
    "silence.mp3": ("audio/mpeg", MP3),
    "clip.mp4": ("video/mp4", make_mp4_placeholder()),
}
COLOURS = ["red.png", "green.png", "blue.png"]

last_id = {}  # client host -> the id it last saw for that client


def escape_md(s):
    return re.sub(r"([\\`*_\[\]#])", r"\\\1", s)


def keyboard(words, per_row=3):
    """Rows of up to per_row buttons; rows and buttons are given in reverse index order (the app sorts)."""
    rows = []
    for r in range(0, len(words), per_row):
        buttons = [{"index": i, "text": w} for i, w in enumerate(words[r:r + per_row])]
        rows.append({"index": r // per_row, "buttons": buttons[::-1]})
    return rows[::-1]


def text_reply(markdown, buttons, language=None, **params):
    parameters = [{"uid": k, "value": v} for k, v in params.items()]
    if language:
        parameters.insert(0, {"uid": "ExpectsLanguage", "value": language})
    return {"type": "Text", "variants": [{"uid": "MARKDOWN", "text": markdown}],
            "parameters": parameters, "keyboard": keyboard(buttons)}


def slider(media, words):
    names = words or ["one", "two", "three"]
    items = [{"uid": "ITEM-%d" % (n + 1), "description": "Item %d: %s" % (n + 1, w),
              "imageUrl": media + COLOURS[(n + 1) % len(COLOURS)],
              "buttons": [{"text": "Choose " + w, "uid": "CHOOSE-%d" % (n + 1), "type": "Simple"}]}
             for n, w in enumerate(names)]
    data = {"uid": "SLIDER-" + "-".join(names), "description": "%d items: %s" % (len(names), ", ".join(names)),
            "imageUrl": media + COLOURS[0],
            "buttons": [{"text": "More", "uid": "MORE", "type": "Simple"},
                        {"text": "Open picture", "uid": "LINK", "type": "Link", "link": media + COLOURS[0]},
                        {"text": "Like", "uid": "LIKE", "type": "Simple"}],
            "items": items}
    return {"type": "Data", "parameter": "Slider", "data": data}


def answer_text(body, media):
    text = (body.get("text") or "").strip()
    language = body.get("language")
    if text == "/intro":
        return [text_reply("Hello! I am the **stand-in bot**. Write to me, or try one of these words.",
                           KEYWORDS, language)]
    words = text.split()
    low = [re.sub(r"[^\w/]", "", w.lower()) for w in words]
    phrase = " " + " ".join(low) + " "
    has = lambda k: (" %s " % k) in phrase
    others = [w for w, l in zip(words, low) if l not in KEYWORDS and l not in ("ads", "on", "off", "2900", "pay2900")]
    replies = [text_reply("You said: **%s**" % escape_md(text), words, language)]
    if has("image"):
        replies.append({"type": "Image", "url": media + COLOURS[len(words) % len(COLOURS)]})
    if has("video"):
        replies.append({"type": "Video", "url": media + "clip.mp4"})
    if has("audio"):
        replies.append({"type": "Audio", "url": media + "silence.mp3"})
    if has("location"):
        nums = re.findall(r"-?\d+(?:\.\d+)?", text)
        lat, lon = (nums[0], nums[1]) if len(nums) >= 2 else GREENWICH
        replies.append({"type": "Location", "lat": lat, "lon": lon})
    if has("slider"):
        replies.append(slider(media, [w for w in others if re.sub(r"[^\w]", "", w)]))
    if has("pay") or has("pay2900"):
        item = "PAY2900" if has("pay2900") or has("2900") else "PAY99"
        replies.append({"type": "Payment", "itemUid": item,
                        "parameters": [{"uid": "ExpectsLanguage", "value": language}],
                        "keyboard": keyboard(["pay", "pay 2900"])})
    if has("contacts"):
        replies.append(text_reply("Choose the contacts to send me.", ["contacts"], language,
                                  WizardActions="Contacts:Send"))
    if has("voice"):
        reply = text_reply("Listen: **%s**" % escape_md(" ".join(others) or text), ["voice"], language)
        reply["variants"].append({"uid": "AMAZON_POLLY", "voice": VOICE})
        replies.append(reply)
    if has("ads on") or has("ads off"):
        on = has("ads on")
        replies.append(text_reply("Ads are now **%s**." % ("on" if on else "off"),
                                  ["ads off" if on else "ads on"], language, EnableAD="true" if on else "false"))
    if has("translate"):
        sentence = re.sub(r"[\[\]*_`\\]", "", " ".join(others)).strip() or "good morning"
        note = '"%s": %d words, %d letters' % (sentence, len(sentence.split()), sum(c.isalpha() for c in sentence))
        replies.append(text_reply("Tap it: [translate=%s]%s[/translate]" % (note, sentence), ["translate"], language))
    return replies


def answer_recognize(body, media):
    """Tells the request kinds apart by their fields; returns (kind, replies)."""
    data = body.get("data")
    if body.get("type") == "CompletePayment" or "status" in body:
        return "CompletePayment", [text_reply("Payment **%s**, token: %s" % (
            escape_md(str(body.get("status"))), escape_md(str(body.get("tokenId") or "none"))), ["pay"])]
    if body.get("parameter") == "Send" and isinstance(data, list):
        phones = ", ".join(escape_md(str(p)) for p in data) or "none"
        return "Contacts", [text_reply("Got %d contact(s): %s" % (len(data), phones), ["contacts"])]
    if body.get("parameter") == "ButtonClick" and isinstance(data, dict):
        return "SliderButton", [text_reply("You pressed the button **%s**" % escape_md(str(data.get("uid"))),
                                           ["slider"])]
    if body.get("type") == "Text":
        return "Text", answer_text(body, media)
    return "unknown", None


class Handler(BaseHTTPRequestHandler):
    kind = "-"

    def reply(self, code, payload, content_type="application/json; charset=utf-8"):
        raw = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)

    def do_GET(self):
        name = self.path.split("?")[0]
        if name.startswith("/mobile/media/") and name[len("/mobile/media/"):] in MEDIA:
            self.kind = "media"
            content_type, raw = MEDIA[name[len("/mobile/media/"):]]
            self.reply(200, raw, content_type)
        else:
            self.reply(404, {"error": "no such file"})

    do_HEAD = do_GET

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        except ValueError as e:
            return self.reply(400, {"error": "bad JSON: %s" % e})
        if not isinstance(body, dict):
            return self.reply(400, {"error": "expected a JSON object"})
        client = self.client_address[0]
        if body.get("messengerId"):
            last_id[client] = body["messengerId"]
        media = "http://%s/mobile/media/" % (self.headers.get("Host") or "%s:%d" % self.server.server_address)
        path = self.path.split("?")[0]
        if path in ("/mobile/recognize/.", "/mobile/recognize/"):
            self.kind, replies = answer_recognize(body, media)
            if replies is None:
                return self.reply(400, {"error": "unknown request kind"})
            self.reply(200, replies)
        elif path == "/mobile/menu":
            self.kind = "menu"
            with open(MENU_FILE, encoding="utf-8") as f:
                self.reply(200, json.load(f))
        elif path == "/mobile/changetoken":
            ok = bool(body.get("NewToken")) and body.get("Token") is not None and body.get("Token") == last_id.get(client)
            if ok:
                last_id[client] = body["NewToken"]
            self.kind = "changetoken ok" if ok else "changetoken refused"
            self.reply(200, {"Success": ok})
        else:
            self.reply(404, {"error": "no such call"})

    def log_request(self, code="-", size="-"):
        sys.stderr.write("%s %s %s %s\n" % (self.command, self.path, code, self.kind))
        sys.stderr.flush()

    def log_message(self, fmt, *args):
        pass  # one line per request comes from log_request


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the chat bot's HTTP server.")
    parser.add_argument("--port", type=int, default=8765)
    port = parser.parse_args().port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True

    def stop(*_):
        raise KeyboardInterrupt
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)  # also when started in the background, where SIGINT comes ignored
    print("listening on http://127.0.0.1:%d/mobile/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
