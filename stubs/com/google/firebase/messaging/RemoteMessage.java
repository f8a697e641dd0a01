// Stand-in for the Firebase Cloud Messaging RemoteMessage (com.google.firebase:firebase-messaging):
// one push message and its data payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle mBundle;

    public RemoteMessage(@NonNull Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * The string entries of the payload.
     */
    @NonNull
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            String value = mBundle.getString(key);
            if (value != null) {
                data.put(key, value);
            }
        }
        return data;
    }
}
