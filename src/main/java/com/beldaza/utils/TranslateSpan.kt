/*
 * A clickable span that hands its stored string to the callback when tapped, drawn in the link
 * color without an underline.
 */
package com.beldaza.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class TranslateSpan(
    private val text: String,
    private val clickListener: (String) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        clickListener(text)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
