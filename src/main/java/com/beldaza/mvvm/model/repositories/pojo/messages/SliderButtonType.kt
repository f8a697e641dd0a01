/*
 * Limits annotated slider button types to Simple or Link; lint flags any other string, and source
 * retention leaves nothing to check at runtime.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(
        SliderButtonType.SLIDER_BUTTON_TYPE_SIMPLE,
        SliderButtonType.SLIDER_BUTTON_TYPE_LINK
)
annotation class SliderButtonType {
    companion object {
        const val SLIDER_BUTTON_TYPE_SIMPLE = "Simple"
        const val SLIDER_BUTTON_TYPE_LINK = "Link"
    }
}
