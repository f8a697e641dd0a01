// Stand-in for the Firebase Instance ID InstanceIdResult (com.google.firebase:firebase-iid).
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
