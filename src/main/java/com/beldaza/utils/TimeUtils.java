package com.beldaza.utils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    /**
     * Static helpers only, so instantiation is blocked.
     */
    private TimeUtils() {

    }

    /**
     * The device's local time as hours and minutes, e.g. "09:05". This is the time shown under
     * chat messages.
     */
    @NonNull
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
