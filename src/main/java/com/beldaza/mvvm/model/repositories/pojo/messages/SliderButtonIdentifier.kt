/*
 * Limits annotated strings to the single slider button identifier MORE, which lint checks because
 * retention is source-only.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
        SliderButtonIdentifier.SLIDER_BUTTON_IDENTIFIER_MORE
)
annotation class SliderButtonIdentifier {
    companion object {
        const val SLIDER_BUTTON_IDENTIFIER_MORE = "MORE"
    }
}
