/*
 * Converts between density-independent pixels and physical pixels using the screen density of the
 * given context, rounding to the nearest whole number.
 */
package com.beldaza.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class CalcUtils {


    /**
     * Получить пиксели для заданного значения ДП.
     */
    public static int dpToPx(float dpSize, @NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The float cast keeps the ratio fractional: at 240 dpi it is 1.5, where integer division
        // would give 1, so 10 dp gives 15 px.
        float px = dpSize * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    /**
     * Получить dp для заданного значения пикселя.
     */
    public static int pxToDp(float pixelSize, @NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dp = pixelSize / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        // Rounding makes round trips inexact: at 480 dpi, 25 px is 8.33 dp and returns 8, which
        // converts back to 24 px.
        return Math.round(dp);
    }




}
