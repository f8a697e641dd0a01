/*
 * Posts a notification with the given text that opens MainActivity when tapped, but only while the
 * app's process is not in the foreground. The constructor stores the context and builds one
 * PendingIntent, which every notification from this instance reuses. Each showNotification call
 * builds the notification, registers the high-importance channel first on Android 8 and later, and
 * then posts it under a fixed id.
 */
package com.beldaza.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.beldaza.R;
import com.beldaza.mvvm.view.activities.MainActivity;

public class NotificationUtils {

    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;

        createPendingIntent();
    }

    public void showNotification(String notificationText) {
        if (isApplicationInTheBackground()) {
            // Application in the background
            //Now we can show notification
            createNotification(notificationText);
        }
    }

    private static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";

    private PendingIntent mPendingIntent;

    private void createPendingIntent() {
        int requestID = 0;
        Intent mainIntent = new Intent(context, MainActivity.class);
        // If MainActivity already sits in the task, the activities above it are finished when the
        // intent is delivered.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A one-shot PendingIntent can be sent only once. Android 12 and up needs its mutability
        // stated, and FLAG_IMMUTABLE exists from API 23 on.
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        mPendingIntent = PendingIntent.getActivity(context, requestID,
                mainIntent, flags);
    }

    private void createNotification(String notificationText) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notificationText)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(mPendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from API 26 on. Creating a channel whose id already exists does not reset
        // the settings the user changed, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait before the first vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 means each new notification replaces the previous one if it is still
        // shown.
        notificationManager.notify(0, builder.build());
    }

    private boolean isApplicationInTheBackground() {
        ActivityManager.RunningAppProcessInfo myProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcessInfo);
        // Any importance other than IMPORTANCE_FOREGROUND counts as background, so a process that
        // is only visible or only runs a service still gets notifications.
        return myProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * This literal is the channel name users see in the system notification settings.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL_NAME";


}
