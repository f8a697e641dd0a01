/*
 * Checks that losing the network while the app is in the background is reported by a notification.
 * The test opens the chat screen, then pauses and stops its activity. It marks the process as
 * cached, clears the active network and broadcasts the connectivity change. Finally it waits for a
 * notification and compares its text with the no-network error string.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** J15: while the app is in the background a network change is told by a notification. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /** The system now ranks this process as one with no screen in sight. */
    static void sendAppToBackground() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole list, so this cached entry is the only running process
        // the system reports.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void networkLostInTheBackgroundIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatScreen screen = new ChatScreen(request -> "[]").open();
        try {
            // The activity leaves the foreground before the network changes, as it would when the
            // user switches away.
            screen.controller.pause().stop();
            sendAppToBackground();
            // A null active network reads as no connection at all.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            // The notification may appear only after the broadcast's queued work has run, so the
            // test waits for it rather than checking at once.
            Looper.idleUntil(() -> !notifications().isEmpty());
            assertEquals(app.getString(R.string.error_no_network),
                    notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            screen.controller.destroy();
            screen.controller = null;
            screen.close();
        }
    }
}
