/*
 * Drives the chat screen's voice features under Robolectric. setUp registers a speech recognition
 * service, makes each file the media player opens compare by its first bytes, records the sources
 * played in played, and keeps the shadow of the latest player. Each test builds a ChatScreen
 * around a server lambda that returns JSON replies, then fires recognizer callbacks, taps the fab
 * or moves the lifecycle. It advances the main looper's clock so playback can reach its end.
 * Voices travel base64-encoded in a reply, and played is matched against their plain text, so the
 * checks are on what each played file holds.
 */
package com.beldaza;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

/** J8: the bot's voice, speech recognition and the sound switch. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Holds sources in the order the player asked about them. A source equal to the last one
     * recorded is skipped, so a repeated query for one voice counts once and size() counts voices
     * in a row.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Shadow of the most recent MediaPlayer the app created, set by the create listener below. It
     * stays null until the first one is made.
     */
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // A service answering RecognitionService.SERVICE_INTERFACE must be in the package manager,
        // or SpeechRecognizer finds no recognizer to use. The component name only has to match
        // across these two calls.
        ComponentName recognizer = new ComponentName("speech", "speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // A played file is known by what it holds.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // Reads at most 64 bytes, enough for the short voice texts used here. read returns
                // -1 for an empty file, which Math.max turns into an empty string. A file holding
                // the bytes of "first" gives the key "first", equal to
                // DataSource.toDataSource("first").
                byte[] bytes = new byte[64];
                return new String(bytes, 0, Math.max(0, new FileInputStream(fd).read(bytes)), UTF_8);
            } catch (IOException e) {
                // The transform cannot throw a checked exception, so a read failure fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // Called with each source the player opens, which is how the tests learn what was played
        // and in what order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (played.isEmpty() || !played.get(played.size() - 1).equals(source)) {
                played.add(source);
            }
            // Every source claims 10,000 ms of media with no preparation delay. A voice therefore
            // plays out after ten seconds of looper time, about ten steps of playUntil.
            return new ShadowMediaPlayer.MediaInfo(10_000, 0);
        });
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
    }

    /** A Text reply with a voice, and its text unless null. */
    private static String said(String text, String voice) {
        // Example: said(null, "second") gives
        // {"type":"Text","variants":[{"uid":"AMAZON_POLLY","voice":"c2Vjb25k"}]}, a reply with a
        // voice but no text. When text is given, a MARKDOWN variant ending in a comma comes first.
        return "{\"type\":\"Text\",\"variants\":[" + (text == null ? "" : "{\"uid\":\"MARKDOWN\",\"text\":\"" + text + "\"},")
                + "{\"uid\":\"AMAZON_POLLY\",\"voice\":\"" + base64(voice) + "\"}]}";
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    /**
     * Shaped as recognizer results, with one candidate under RESULTS_RECOGNITION. It serves for
     * both partial and final results.
     */
    private static Bundle heard(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    /** Lets the clock run, so the voice plays on. */
    private static void playUntil(BooleanSupplier done) {
        // The check moves the main looper's clock one second each time it runs, so queued playback
        // and completion callbacks happen between checks. A 10-second voice needs about ten
        // checks.
        Looper.idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return done.getAsBoolean();
        });
    }

    /** The recognizer mutes the music stream while it listens. */
    private boolean listening() {
        return audio.isStreamMute(AudioManager.STREAM_MUSIC);
    }

    private File[] voiceFiles() {
        // Voice files the app keeps in its cache directory, known by the "voice" prefix. Tests
        // expect one per voice while the screen is open and none after close.
        return app.getCacheDir().listFiles((dir, name) -> name.startsWith("voice"));
    }

    /**
     * The server lambda answers a body containing "speak" with three replies, the second voiced
     * but without text. A body containing "again" gets one reply, and anything else gets an empty
     * list.
     */
    @Test
    public void speechIsSentAndTheVoicedReplyPlayedThenListeningGoesOn() throws Exception {
        ChatScreen screen = new ChatScreen(request -> {
            // The body is read from a clone, so reading it here leaves the recorded request body
            // unread.
            String body = request.getBody().clone().readUtf8();
            return body.contains("speak") ? "[" + said("One", "first") + "," + said(null, "second") + "," + said("Three", "third") + "]"
                    : body.contains("again") ? "[" + said("Four", "fourth") + "]" : "[]";
        }).open();
        try {
            SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            // Opening the screen already starts listening: a recognizer exists and has been given
            // an intent.
            assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
            assertTrue(listening());
            shadowOf(recognizer).triggerOnPartialResults(heard("spe"));
            TextView partial = screen.activity.findViewById(R.id.tv_a_main_speech_partial_result);
            // A hidden view maps to null, so the partial text passes only if it is also shown.
            assertEquals("spe", partial.getVisibility() == View.VISIBLE ? partial.getText().toString() : null);
            shadowOf(recognizer).triggerOnResults(heard("speak"));
            // A final result hides the partial-result view again.
            assertEquals(View.GONE, partial.getVisibility());
            screen.request("\"text\":\"speak\"");

            // Waits for three voices and for the recognizer to listen again after them. The
            // textless second reply is played too, between the first and third.
            playUntil(() -> played.size() == 3 && listening());
            assertEquals(Arrays.asList(DataSource.toDataSource("first"), DataSource.toDataSource("second"),
                    DataSource.toDataSource("third")), played);
            // Playback took audio focus and then gave it back.
            assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
            assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());

            // The fab switches the sound off while the bot speaks, and on again.
            screen.type("again");
            // Waits until the fourth voice, the reply to "again", is playing, so the fab below
            // acts during speech.
            Looper.idleUntil(() -> player.getState() == State.STARTED);
            assertEquals(DataSource.toDataSource("fourth"), player.getDataSource());
            View fab = screen.activity.findViewById(R.id.fab_a_main_mode);
            // The first tap stops the voice at once and the second turns sound back on. Each tap
            // adds an app bubble.
            fab.performClick();
            assertEquals(State.STOPPED, player.getState());
            fab.performClick();
            List<String> bubbles = screen.bubbles();
            assertEquals(Arrays.asList("app: Sound is off", "app: Sound is on"), bubbles.subList(bubbles.size() - 2, bubbles.size()));
            // All four voice files, played ones included, stay in the cache while the screen is
            // open.
            assertEquals(4, voiceFiles().length);
        } finally {
            screen.close();
        }
        // After close the voice files are removed, which the test waits for rather than expecting
        // at once.
        Looper.idleUntil(() -> voiceFiles().length == 0);
    }

    /**
     * After a trip to Home, a new voice is played to its end. A following pause and resume must
     * leave that player completed rather than start it over.
     */
    @Test
    public void aVoiceHeardToTheEndIsNotPlayedAgainOnReturn() throws Exception {
        ChatScreen screen = new ChatScreen(request -> request.getBody().clone().readUtf8().contains("again")
                ? "[" + said("Four", "fourth") + "]" : "[]").open();
        try {
            screen.type("again");
            Looper.idleUntil(() -> player.getState() == State.STARTED);
            // Home while the bot speaks, then back
            screen.controller.pause().stop();
            screen.controller.restart().resume();
            screen.type("again");
            Looper.idleUntil(() -> player.getState() == State.STARTED);
            playUntil(() -> player.getState() == State.PLAYBACK_COMPLETED);
            // A system dialog over the screen comes and goes
            screen.controller.pause().resume();
            Looper.idleUntil(() -> true);
            // Resuming must not start the finished voice again, so the state stays
            // PLAYBACK_COMPLETED.
            assertEquals(State.PLAYBACK_COMPLETED, player.getState());
        } finally {
            screen.close();
        }
    }

    /**
     * With the microphone denied and a rationale due, no recognizer is made until the rationale is
     * accepted and the permission granted.
     */
    @Test
    public void microphoneIsAskedForWithRationaleBeforeListening() throws Exception {
        ChatScreen screen = new ChatScreen(request -> "[]");
        // Denied before open, so the activity lacks the permission from its first start.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        screen.open();
        try {
            assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
            // Turning the phone keeps the explanation
            screen.activity = screen.controller.recreate().get();
            DialogFragment rationale = (DialogFragment) screen.activity.getSupportFragmentManager()
                    .findFragmentByTag("PERMISSION_RATIONALE_DIALOG");
            assertEquals(app.getString(R.string.record_audio_permission_rationale), ((TextView) rationale.getDialog()
                    .findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) rationale.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Looper.idleUntil(() -> shadowOf(screen.activity).getLastRequestedPermission() != null);
            assertEquals(Manifest.permission.RECORD_AUDIO,
                    shadowOf(screen.activity).getLastRequestedPermission().requestedPermissions[0]);
            // Robolectric records a permission request but never answers it. The grant is
            // therefore set on the application and the result delivered by hand with the recorded
            // request code.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            screen.activity.onRequestPermissionsResult(shadowOf(screen.activity).getLastRequestedPermission().requestCode,
                    new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
            // With the permission granted, the fab now starts listening.
            screen.activity.findViewById(R.id.fab_a_main_mode).performClick();
            assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
            assertTrue(listening());
        } finally {
            screen.close();
        }
    }
}
