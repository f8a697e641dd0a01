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

/** J12: the push service takes the bot's messages and new instance tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private static final String REPLY = "{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Lesson at five\"}]}";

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
        File file = RuntimeEnvironment.getApplication().getDatabasePath("app.db");
        StringBuilder texts = new StringBuilder();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT message FROM chat_messages", null)) {
            while (cursor.moveToNext()) {
                texts.append(cursor.getString(0)).append('\n');
            }
        }
        return texts.toString();
    }

    @Test
    public void pushedMessageIsSavedAndShownInTheOpenChat() throws Exception {
        ChatScreen screen = new ChatScreen(request -> "[]").open();
        try {
            push(REPLY);
            Looper.idleUntil(() -> screen.bubbles().toString().contains("Lesson at five"));
            Looper.idleUntil(() -> saved().contains("Lesson at five"));
            assertTrue(ConnectivityTest.notifications().isEmpty());
        } finally {
            screen.close();
        }
    }

    @Test
    public void inTheBackgroundItIsNotifiedAndTheTapReachesTheChat() {
        ConnectivityTest.sendAppToBackground();
        push(REPLY);
        Notification notification = ConnectivityTest.notifications().get(0);
        assertEquals("Lesson at five", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap carries no messenger id, so the splash screen routes it
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        assertTrue(opened.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentWithTheOldOne() throws Exception {
        ChatScreen bot = new ChatScreen(request -> "{\"Success\":true}");
        try {
            service().onNewToken("token-2");
            String sent = bot.request("changetoken");
            assertTrue(sent, sent.contains("\"NewToken\":\"token-2\"") && sent.contains("\"Token\":\"user-1\""));
            assertEquals("token-2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getString("id", null));
        } finally {
            bot.close();
        }
    }
}
