/*
 * Hides or shows the on-screen keyboard through the activity's InputMethodManager. Each method
 * quietly does nothing when the activity, the needed view or the service is missing.
 */
package com.beldaza.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public final class KeyboardUtils {

    /**
     * The private constructor blocks instances, since the class offers only static methods.
     */
    private KeyboardUtils() {

    }

    public static void hideKeyboard(@Nullable View view, @Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Hiding works through a window token, so any view attached to the window that owns the
        // keyboard will do, not only the focused one.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void hideKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to use, so the keyboard is left as it is.
        View currentFocusedView = activity.getCurrentFocus();
        if (inputManager != null && currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // already shown can hide it. SHOW_FORCED keeps it open until it is hidden explicitly.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
