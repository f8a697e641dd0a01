/*
 * Tests the rating prompt. The first test registers a store activity that handles market: view
 * intents and opens the chat. It runs the activity through three pause, stop, restart and resume
 * rounds, then checks four things: back shows a RateAppDialog instead of finishing, the dialog
 * survives recreation, its positive button opens the app's market details page, and a second back
 * then finishes. The second test calls AppRepositoryImpl directly over the default shared
 * preferences to pin down when the prompt is due.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.beldaza.mvvm.model.repositories.implementations.AppRepositoryImpl;
import com.beldaza.mvvm.view.dialogs.RateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** J13: after the app was closed three times, back on the chat asks once for a rating. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void afterThreeClosesBackAsksOnceAndRateOpensTheStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A store app is installed
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The activity and the filter below make an ACTION_VIEW intent with the market scheme
        // resolvable, so the rate button has a target to start.
        packages.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        packages.addIntentFilterForActivity(store, filter);

        ChatScreen screen = new ChatScreen(request -> "[]").open();
        try {
            // Each round is one close and return of the app. Three rounds reach the threshold the
            // second test establishes.
            for (int i = 0; i < 3; i++) {
                screen.controller.pause().stop().restart().resume();
            }
            // With the prompt due, the first back shows the dialog and leaves the activity
            // running.
            screen.activity.onBackPressed();
            Looper.idleUntil(() -> rateDialog(screen) != null && rateDialog(screen).isShowing());
            assertFalse(screen.activity.isFinishing());
            // Turning the phone keeps the dialog working
            screen.activity = screen.controller.recreate().get();
            Looper.idleUntil(() -> rateDialog(screen) != null && rateDialog(screen).isShowing());

            rateDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // peek leaves the recorded start in place for getNextStartedActivity below.
            Looper.idleUntil(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
            assertEquals("market://details?id=com.beldaza",
                    shadowOf(screen.activity).getNextStartedActivity().getDataString());

            // The prompt is shown only once: back now finishes the activity.
            screen.activity.onBackPressed();
            assertTrue(screen.activity.isFinishing());
        } finally {
            screen.close();
        }
    }

    @Test
    public void ratingIsDueFromTheThirdCloseUntilShown() {
        // Uses the same default preferences the app reads, so the count starts from whatever this
        // test's fresh environment holds.
        AppRepositoryImpl repository = new AppRepositoryImpl(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        repository.incrementAppClosesCount();
        repository.incrementAppClosesCount();
        // Trace: two closes are not enough. The third makes the prompt due. After
        // onRateDialogWasShown, a fourth close does not make it due again.
        assertFalse(repository.isShouldShowRateDialog());
        repository.incrementAppClosesCount();
        assertTrue(repository.isShouldShowRateDialog());
        repository.onRateDialogWasShown();
        repository.incrementAppClosesCount();
        assertFalse(repository.isShouldShowRateDialog());
    }

    /**
     * Returns the dialog of the first RateAppDialog among the attached fragments, or null when
     * there is none. getDialog can also be null before the fragment has built it, which is why
     * callers check both.
     */
    private static AlertDialog rateDialog(ChatScreen screen) {
        for (Fragment fragment : screen.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RateAppDialog) {
                return (AlertDialog) ((RateAppDialog) fragment).getDialog();
            }
        }
        return null;
    }
}
