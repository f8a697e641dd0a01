/*
 * UI tests of media replies in the chat. A ChatScreen is given a function that answers each bot
 * request, and the tests then act on the RecyclerView bubbles. Robolectric's ShadowMediaPlayer
 * plays audio from media info registered per URL: a 10-second clip with no preparation delay. The
 * create listener keeps the shadow of the newest MediaPlayer in a shared field, so the asserts see
 * whichever player the app made last. The tests cover image loading, video sources, audio tap
 * toggling and focus, opening a location in a map app, video rebinding after scrolling, audio
 * surviving a history page load, and clearing the chat.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import com.beldaza.mvvm.model.repositories.db.EqviDatabase;
import com.beldaza.mvvm.model.repositories.implementations.DatabaseRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotAudio;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** J6: media replies as the chat shows them. */
@RunWith(RobolectricTestRunner.class)
public class MediaMessagesTest {
    /**
     * The shadow of the MediaPlayer the app created last; it is replaced whenever the app creates
     * another player.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // The listener is set again before each test, so the field follows players from the
        // current test only.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
    }

    /** A server on this machine answering every request with a small PNG. */
    static MockWebServer pictures() throws IOException {
        // One 8×6 ARGB bitmap is compressed to PNG once; every response then reuses these bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        // A dispatcher rather than queued responses, so any number of requests to any path get the
        // same picture.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        // start() binds a local port; the caller must shut the server down.
        server.start();
        return server;
    }

    @Test
    public void imageVideoAudioAndLocationReplies() throws Exception {
        MockWebServer files = pictures();
        String audio = "http://127.0.0.1:1/a.mp3";
        // Registers a 10,000 ms clip with zero preparation delay for this URL, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // Every bot request gets the same four replies, in the order image, video, audio,
        // location.
        ChatScreen screen = new ChatScreen(request -> "[{\"type\":\"Image\",\"url\":\"" + files.url("/a.png") + "\"},"
                + "{\"type\":\"Video\",\"url\":\"http://127.0.0.1:1/v.mp4\"},{\"type\":\"Audio\",\"url\":\"" + audio + "\"},"
                + "{\"type\":\"Location\",\"lat\":\"55.75\",\"lon\":\"37.61\"}]").open();
        try {
            RecyclerView chat = screen.chat();
            // Waits until position 3 is bound, which means all four bubbles are laid out.
            Looper.idleUntil(() -> chat.findViewHolderForAdapterPosition(3) != null);

            ImageView picture = item(chat, 0).findViewById(R.id.iv_i_chat_message_bot_image_image);
            Looper.idleUntil(() -> picture.getDrawable() != null);
            // The image loader really requested the picture from the local server.
            assertEquals("/a.png", files.takeRequest().getPath());

            PlayerView video = item(chat, 1).findViewById(R.id.pv_i_chat_message_bot_video_player);
            // The video bubble's player holds a source for the clip URL; the test does not start
            // playback.
            assertEquals("http://127.0.0.1:1/v.mp4", video.getPlayer().getMediaSource().getUri().toString());

            AudioManager focus = (AudioManager) screen.activity.getSystemService(Context.AUDIO_SERVICE);
            View button = item(chat, 2).findViewById(R.id.iv_i_chat_message_bot_audio_button);
            // A second tap while the clip still loads stops it from playing
            button.performClick();
            button.performClick();
            // Runs one looper step so the second tap's effect settles before the state is checked.
            Looper.idleUntil(() -> true);
            assertEquals(State.IDLE, player.getState());
            button.performClick();
            // A third tap starts the clip, and the app requests audio focus for it.
            Looper.idleUntil(() -> player.getState() == State.STARTED);
            assertEquals(DataSource.toDataSource(audio), player.getDataSource());
            assertNotNull(shadowOf(focus).getLastAudioFocusRequest());
            // Tapping a playing clip stops it at once and abandons the audio focus it took.
            button.performClick();
            assertEquals(State.IDLE, player.getState());
            assertNotNull(shadowOf(focus).getLastAbandonedAudioFocusRequest());

            // Without a map app the tap does nothing; with one it opens the place.
            View map = item(chat, 3).findViewById(R.id.tv_i_chat_message_bot_map_text);
            map.performClick();
            assertNull(shadowOf(screen.activity).getNextStartedActivity());
            // A made-up activity with a VIEW filter for the geo scheme gives the tap something to
            // resolve to.
            ComponentName maps = new ComponentName("maps", "maps.Map");
            IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
            geo.addCategory(Intent.CATEGORY_DEFAULT);
            geo.addDataScheme("geo");
            shadowOf(screen.activity.getPackageManager()).addActivityIfNotPresent(maps);
            shadowOf(screen.activity.getPackageManager()).addIntentFilterForActivity(maps, geo);
            map.performClick();
            // The coordinates appear both in the path and in the q= query.
            assertEquals("geo:55.75,37.61?q=55.75,37.61", shadowOf(screen.activity).getNextStartedActivity().getDataString());
        } finally {
            screen.close();
            files.shutdown();
        }
    }

    @Test
    public void videoScrolledJustOutOfSightAndBackCanPlay() throws Exception {
        StringBuilder texts = new StringBuilder();
        // Eight text replies after the video give 9 items, enough for the video to scroll off.
        for (int i = 0; i < 8; i++) {
            texts.append(",{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Line ").append(i).append("\"}]}");
        }
        ChatScreen screen = new ChatScreen(request -> "[{\"type\":\"Video\",\"url\":\"http://127.0.0.1:1/v.mp4\"}" + texts + "]").open();
        try {
            RecyclerView chat = screen.chat();
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() == 9);
            chat.scrollBy(0, -1_000_000);
            PlayerView video = item(chat, 0).findViewById(R.id.pv_i_chat_message_bot_video_player);
            // The first item's bottom is its height once scrolled to the top; scrolling one pixel
            // further takes it fully out of view, so its holder is no longer bound.
            int height = item(chat, 0).getBottom();
            chat.scrollBy(0, height + 1);
            assertNull(chat.findViewHolderForAdapterPosition(0));
            chat.scrollBy(0, -height - 1);
            // The PlayerView captured before scrolling must again carry the clip's source after it
            // comes back.
            assertEquals("http://127.0.0.1:1/v.mp4", video.getPlayer().getMediaSource().getUri().toString());
        } finally {
            screen.close();
        }
    }

    @Test
    public void audioPlaysOnWhileOlderMessagesArrive() throws Exception {
        String audio = "http://127.0.0.1:1/old.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The database is filled and then closed before the screen opens.
        EqviDatabase db = ChatHistoryTest.database();
        DatabaseRepository saved = new DatabaseRepository(Schedulers.single(), db);
        // 60 messages: the first page holds the last 50, with the audio second
        for (int i = 0; i < 60; i++) {
            // The first page holds the last 50 of 60 messages, i = 10 to 59, so the audio at i =
            // 11 sits at adapter position 1.
            saved.saveChatMessage(i == 11 ? new ChatMessageBotAudio(audio) : new ChatMessageUserText("m" + i, "12:00"))
                    .blockingAwait();
        }
        db.close();
        ChatScreen screen = new ChatScreen(request -> "[]").open();
        try {
            RecyclerView chat = screen.chat();
            // The first page of 50 is shown before the test scrolls.
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() == 50);
            // At the top the older page is asked for, and the audio is tapped before it comes
            chat.scrollBy(0, -1_000_000);
            item(chat, 1).findViewById(R.id.iv_i_chat_message_bot_audio_button).performClick();
            // The older 10 messages must arrive while the clip keeps playing.
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() == 60 && player.getState() == State.STARTED);
            chat.scrollBy(0, -1_000_000);
            // Eleven seconds outlast the 10-second clip; PLAYBACK_COMPLETED shows it was never
            // stopped by the inserted page.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(State.PLAYBACK_COMPLETED, player.getState());
        } finally {
            screen.close();
        }
    }

    @Test
    public void clearingTheChatStopsItsAudio() throws Exception {
        String audio = "http://127.0.0.1:1/a.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The body is cloned before reading, so the recorded request stays readable. Requests
        // containing "/intro" get the audio reply, and any other request gets a "Hello" text.
        ChatScreen screen = new ChatScreen(request -> request.getBody().clone().readUtf8().contains("/intro")
                ? "[{\"type\":\"Audio\",\"url\":\"" + audio + "\"}]"
                : "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Hello\"}]}]").open();
        try {
            RecyclerView chat = screen.chat();
            Looper.idleUntil(() -> chat.findViewHolderForAdapterPosition(0) != null);
            item(chat, 0).findViewById(R.id.iv_i_chat_message_bot_audio_button).performClick();
            Looper.idleUntil(() -> player.getState() == State.STARTED);
            // Clears the history while the clip is playing.
            shadowOf(screen.activity).clickMenuItem(R.id.action_clear_history);
            // New messages take the cleared places
            screen.type("hi");
            Looper.idleUntil(() -> screen.bubbles().toString().contains("Hello"));
            // After more than the clip's length, IDLE rather than PLAYBACK_COMPLETED shows that
            // clearing stopped the audio.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(State.IDLE, player.getState());
        } finally {
            screen.close();
        }
    }

    private static View item(RecyclerView chat, int position) {
        // Works only for positions currently laid out; otherwise findViewHolderForAdapterPosition
        // returns null.
        return chat.findViewHolderForAdapterPosition(position).itemView;
    }
}
