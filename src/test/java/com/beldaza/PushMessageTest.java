/*
 * Drives the Firebase messaging service directly. push() wraps a reply's JSON under the "message"
 * key of a RemoteMessage and passes it to a newly created service, and saved() reads the stored
 * chat texts straight from the app.db SQLite file. The tests cover four cases: a push while the
 * chat is open (bubble and saved row, no notification, broadcast bound to the app's package); a
 * push in the background (a notification whose tap goes through the splash screen); pushes that
 * are empty or can't be saved; and token changes, where each new token is sent with the previous
 * one and then stored under "id".
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.beldaza.mvvm.view.activities.MainActivity;
import com.beldaza.mvvm.view.activities.SplashActivity;
import com.beldaza.mvvm.view.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;

/** J12: the push service takes the bot's messages and new instance tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * A Text reply with one MARKDOWN variant. Its text "Lesson at five" is what the tests look for
     * in the bubbles, the database and the notification.
     */
    private static final String REPLY = "{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Lesson at five\"}]}";

    /**
     * Each call builds and creates a new service instance, so nothing carries over between pushes
     * or token calls through the service object. Only preferences and the database are shared.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static void push(String reply) {
        Bundle data = new Bundle();
        data.putString("message", reply);
        service().onMessageReceived(new RemoteMessage(data));
    }

    /** The texts of the chat's saved messages. */
    private static String saved() {
        // The file is opened read-only by path, outside the app's own database layer, so the test
        // sees exactly the rows that were written.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("app.db");
        StringBuilder texts = new StringBuilder();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT message FROM chat_messages", null)) {
            while (cursor.moveToNext()) {
                // One line per row, so contains() matches a text held in any saved message.
                texts.append(cursor.getString(0)).append('\n');
            }
        }
        return texts.toString();
    }

    @Test
    public void pushedMessageIsSavedAndShownInTheOpenChat() throws Exception {
        // The bot answers every request with an empty list, so the pushed text is the only way
        // "Lesson at five" can reach the chat.
        ChatScreen screen = new ChatScreen(request -> "[]").open();
        try {
            push(REPLY);
            // Both waits poll, because the bubble and the saved row appear asynchronously and in
            // no fixed order.
            Looper.idleUntil(() -> screen.bubbles().toString().contains("Lesson at five"));
            Looper.idleUntil(() -> saved().contains("Lesson at five"));
            assertTrue(ConnectivityTest.notifications().isEmpty());
            // Only this app hears of the message
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            // The push's broadcast is the last one sent. Its explicit package is the app's own.
            assertEquals("com.beldaza", broadcasts.get(broadcasts.size() - 1).getPackage());
        } finally {
            screen.close();
        }
    }

    @Test
    public void inTheBackgroundItIsNotifiedAndTheTapReachesTheChat() {
        ConnectivityTest.sendAppToBackground();
        // With the app in the background the push raises a notification; get(0) throws if none was
        // posted.
        push(REPLY);
        Notification notification = ConnectivityTest.notifications().get(0);
        assertEquals("Lesson at five", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap carries no messenger id, so the splash screen routes it
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // MainActivity started from the notification's saved intent finishes at once and starts
        // SplashActivity instead.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        assertTrue(opened.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushesWithoutTextOrMessageOrWhoseSaveFailsDoNotStopTheService() {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors that reach RxJava's global handler are collected rather than rethrown, so the
        // test can assert at the end that none escaped.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // app.db can't be opened, so each save fails
        RuntimeEnvironment.getApplication().getDatabasePath("app.db").mkdirs();
        ConnectivityTest.sendAppToBackground();
        try {
            // A data bundle with no "message" entry raises no notification even in the background.
            service().onMessageReceived(new RemoteMessage(new Bundle()));
            assertTrue(ConnectivityTest.notifications().isEmpty());

            // A Text reply with no variants has no text to show, so the notification falls back to
            // the new_message string.
            push("{\"type\":\"Text\",\"variants\":[]}");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_message),
                    ConnectivityTest.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The wait ends on the first unhandled error or after two seconds. This gives the
            // failing save time to report before the list is checked.
            long end = System.currentTimeMillis() + 2_000;
            Looper.idleUntil(() -> !unhandled.isEmpty() || System.currentTimeMillis() > end);
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            // Restores RxJava's default error handler so later tests in the same run are not
            // affected.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void newTokenIsSentWithTheOldOne() throws Exception {
        // Only the bot of this ChatScreen is used, to record requests and answer {"Success":true};
        // the chat screen is never opened.
        ChatScreen bot = new ChatScreen(request -> "{\"Success\":true}");
        try {
            // The first token has no old one
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("id").commit();
            service().onNewToken("token-1");
            // The recorded text of the request that contains "changetoken"; it also serves as the
            // assertion message.
            String first = bot.request("changetoken");
            assertTrue(first, first.contains("\"NewToken\":\"token-1\"") && !first.contains("\"Token\""));
            service().onNewToken("token-2");
            String sent = bot.request("changetoken");
            // Trace: the first call stored token-1 under "id". The second call sends token-2 as
            // NewToken with token-1 as Token, then stores token-2.
            assertTrue(sent, sent.contains("\"NewToken\":\"token-2\"") && sent.contains("\"Token\":\"token-1\""));
            assertEquals("token-2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("id", null));
        } finally {
            bot.close();
        }
    }
}
