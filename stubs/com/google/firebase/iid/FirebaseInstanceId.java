// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), the sign-in/push service
// that issues this app instance's token. No Firebase server is reachable here: the token is made
// on this device, fresh and random, on first request, and kept for the life of the process. Like the
// service, it needs a network: with none it fails with "SERVICE_NOT_AVAILABLE".
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    private String mToken;

    private FirebaseInstanceId() {
    }

    @NonNull
    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    @NonNull
    public synchronized Task<InstanceIdResult> getInstanceId() {
        ConnectivityManager cm = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE"));
        }
        if (mToken == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            mToken = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return new Task<>(new InstanceIdResult(mToken), null);
    }
}
