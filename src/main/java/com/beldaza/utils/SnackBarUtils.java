/*
 * Shows a Snackbar with an optional action and returns it, so the caller can dismiss or change it
 * later. It returns null when the Snackbar cannot be shown.
 */
package com.beldaza.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

public final class SnackBarUtils {

    private SnackBarUtils() {

    }

    public static Snackbar showSnackbar(@Nullable View view, @Nullable Context context, @NonNull String message,
                                        @Nullable String actionText, @Nullable View.OnClickListener listener,
                                        int duration) {
        if (view == null || context == null) {
            return null;
        }
        Snackbar snackbar = null;
        try {
            // make throws when it finds no suitable parent layout above the view. The exception is
            // logged here, and the method then returns null.
            snackbar = Snackbar.make(view, message, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (snackbar != null) {
            // Without a listener no action button is added, whatever actionText holds.
            if (listener != null) {
                snackbar.setAction(actionText, listener);
            }
            snackbar.show();
        }
        return snackbar;
    }


}
