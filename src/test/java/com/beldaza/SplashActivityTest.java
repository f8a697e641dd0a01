/*
 * SplashActivity routes by the "id" stored in the default preferences. route() stores the value,
 * builds the splash screen, waits for it to finish and returns the intent it started. With an
 * empty id it opens AuthActivity; with a stored one it opens MainActivity carrying the id in its
 * extras.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.beldaza.mvvm.view.activities.AuthActivity;
import com.beldaza.mvvm.view.activities.MainActivity;
import com.beldaza.mvvm.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent route(String storedId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("id", storedId).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // The started intent is read only after the splash has finished, so the routing decision
        // has been made by then.
        Looper.idleUntil(splash::isFinishing);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void withoutStoredIdOpensSignIn() {
        assertEquals(AuthActivity.class.getName(), route("").getComponent().getClassName());
    }

    @Test
    public void withStoredIdOpensChat() {
        Intent intent = route("token-1");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getExtras() != null && intent.getExtras().toString().contains("token-1"));
    }
}
