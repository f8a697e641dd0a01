package com.beldaza.mvvm.view.recycleradapters

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

/**
 * A CharacterStyle that draws text in the link color and underlined.
 */
internal class LinkSpan : CharacterStyle(), UpdateAppearance {
    /**
     * A null paint is ignored; otherwise the paint's own linkColor is used.
     */
    override fun updateDrawState(tp: TextPaint?) {
        if (tp != null) {
            tp.color = tp.linkColor
            tp.isUnderlineText = true
        }
    }
}
