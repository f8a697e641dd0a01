/*
 * Holds the intro page codes as Int constants on a source-retained annotation, so
 * IntroAdapter.items holds plain Ints. Only 0 to 7 have branches in IntroAdapter.bind.
 */
package com.beldaza.mvvm.view.recycleradapters

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class IntroScreenType {
    companion object {
        const val SCREEN_GREETING = 0
        const val SCREEN_SPEAK_MODE = 1
        const val SCREEN_LISTEN_MODE = 2
        const val SCREEN_NEUTRAL_MODE = 3
        const val SCREEN_JOYSTICK_RIGHT = 4
        const val SCREEN_JOYSTICK_VERTICAL = 5
        const val SCREEN_JOYSTICK_LEFT = 6
        const val SCREEN_SEND_MESSAGE = 7
    }
}
