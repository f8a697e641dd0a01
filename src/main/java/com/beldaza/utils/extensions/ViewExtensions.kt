/*
 * Converts dp and sp to pixels using the system-wide display metrics rather than a view's context,
 * and starts looping drag hints on views. The horizontal hint repeats one animation that snaps
 * back to the start, while the vertical hint chains a fresh, reversed animation each time one
 * ends.
 */
package com.beldaza.utils.extensions

import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import com.beldaza.R
import kotlin.math.roundToInt

/**
 * Example: at density 2.0, 8.px is 16; at density 1.5, 3.px rounds 4.5 up to 5.
 */
internal val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

internal val Int.pxFloat: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Adding 0.5 before truncating rounds positive results to the nearest pixel.
 */
val Int.spToPx: Int get() = (this * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()

internal fun View.animateFading() {
    this.startAnimation(
        AnimationUtils.loadAnimation(this.context, R.anim.fading_anim)
    )
}

internal fun View.animateHorizontalDragging(direction: Int, offsetInDp: Int, duration: Long) {
    // Only the X end moves, from 0 to direction times offset, rounded with the same density rule
    // as px.
    TranslateAnimation(
        0f,
        (direction * offsetInDp * Resources.getSystem().displayMetrics.density).roundToInt()
            .toFloat(),
        0f,
        0f
    ).apply {
        startAnimation(
            this.apply {
                this.duration = duration
                this.fillAfter = false
                this.repeatCount = Animation.INFINITE
            }
        )
    }
}

internal fun View.animateVerticalDragging(direction: Int, offsetInDp: Int, duration: Long) {
    TranslateAnimation(
        0f,
        0f,
        0f,
        (direction * offsetInDp * Resources.getSystem().displayMetrics.density).roundToInt()
            .toFloat()
    ).apply {
        // This plays once; each end callback starts a new one with the sign flipped, so the motion
        // keeps alternating.
        this.fillAfter = false
        this.duration = duration
        this.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            // Restart in the opposite direction to keep the view bouncing
            override fun onAnimationEnd(animation: Animation?) {
                animateVerticalDragging(
                    direction * -1,
                    offsetInDp,
                    duration
                )
            }

            override fun onAnimationRepeat(animation: Animation?) {}

        })
    }.also { startAnimation(it) }
}
