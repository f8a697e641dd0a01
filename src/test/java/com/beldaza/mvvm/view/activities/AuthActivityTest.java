/*
 * Tests AuthActivity's start flow under Robolectric. start stores under "iis" whether the intro
 * was shown, then builds and sets up the activity. assertSignedIn judges sign-in: it waits for the
 * activity to finish with a token saved under "id" and checks that MainActivity was started
 * carrying that token. The tests cover paging through the intro while sign-in completes, signing
 * in straight away, and a sign-in that fails without a network followed by a retry.
 */
package com.beldaza.mvvm.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import com.beldaza.Looper;
import com.beldaza.R;
import com.beldaza.mvvm.view.fragment.IntroFragment;
import com.beldaza.mvvm.viewmodel.implementations.AuthViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    private final SharedPreferences mPrefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private AuthActivity start(boolean introShown) {
        // commit writes synchronously, so the flag is in place before setup runs the activity's
        // creation.
        mPrefs.edit().putBoolean("iis", introShown).commit();
        return Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    /** Waits for MainActivity to be opened and checks it got the token saved under "id". */
    private void assertSignedIn(AuthActivity activity) {
        // An empty default stands for no token. Both conditions are needed, because finishing
        // alone does not show that the token was saved.
        Looper.idleUntil(() -> activity.isFinishing() && !mPrefs.getString("id", "").isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extras' string form includes every extra, so this passes if any extra carries the
        // token.
        assertTrue(next.getExtras().toString().contains(mPrefs.getString("id", "")));
    }

    @Test
    public void introIsPagedThroughThenChatOpens() {
        // The demo fab fades forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        AuthActivity activity = start(false);
        // The intro may be added after setup returns, so the test waits for its pager.
        Looper.idleUntil(() -> activity.findViewById(R.id.vpIntro) != null);
        IntroFragment intro = (IntroFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ViewPager2 pager = activity.findViewById(R.id.vpIntro);
        Button next = activity.findViewById(R.id.btnNext);
        assertNotNull(intro);
        // Eight pages, indexed 0 to 7 in the loop below.
        assertEquals(8, pager.getAdapter().getItemCount());

        // One step forward and one back checks both buttons before the walk through the pages.
        click(next);
        click(activity.findViewById(R.id.btnPrevious));
        assertEquals(0, pager.getCurrentItem());
        for (int page = 1; page < 8; page++) {
            click(next);
            assertEquals(page, pager.getCurrentItem());
            // the demo fab moves on pages 1, 2, 4, 5 and 6 only
            assertEquals(page != 3 && page != 7, pager.findViewWithTag(page + " fab").getAnimation() != null);
        }
        // On the last page the next button reads OK.
        assertEquals("OK", next.getText().toString());
        // signed in meanwhile, but the chat waits for the intro
        AuthViewModel vm = ViewModelProviders.of(activity).get(AuthViewModel.class);
        // Sign-in has finished once the view model has a user id. Even so, no activity may start
        // while the intro is open.
        Looper.idleUntil(() -> vm.getUserId() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        next.performClick();
        // Leaving the intro records it as shown.
        assertTrue(mPrefs.getBoolean("iis", false));
        assertSignedIn(activity);
    }

    @Test
    public void signInSavesTokenAndOpensChat() {
        assertSignedIn(start(true));
    }

    @Test
    public void failedSignInShowsMessageAndRetrySignsIn() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so it can be restored later. Clearing the active network makes sign-in fail for
        // lack of a network.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        AuthActivity activity = start(true);
        View button = activity.findViewById(R.id.btn_a_auth_button);
        String message = app.getString(R.string.error_no_network);
        // Waits for the retry button and for the no-network message anywhere in the window's view
        // tree.
        Looper.idleUntil(() -> button.getVisibility() == View.VISIBLE
                && hasText(activity.getWindow().getDecorView(), message));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        button.performClick();
        // With the network back, the retry must complete sign-in.
        assertSignedIn(activity);
    }

    /** Clicks, then runs the frames of the page scroll. */
    private static void click(View button) {
        button.performClick();
        // 50 frames of 16 ms move the clock 800 ms. With the choreographer paused, this is the
        // only way the pager's scroll frames run.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly text. contentEquals
     * compares any CharSequence, styled text included, without converting it.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
