/*
 * Turns inline [translate=value]shown text[/translate] markup into clickable text. The loop copies
 * plain text into a builder. For each complete tag it appends only the inner text, wrapped in a
 * TranslateSpan that passes the value to the listener. Once the markup is incomplete, the rest of
 * the text is copied unchanged and parsing stops.
 */
package com.beldaza.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder

private const val CUSTOM_TAG_BEGIN_CHAR = "["
private const val CUSTOM_TAG_END_CHAR = "]"
private const val CUSTOM_TAG_CLOSE_CHAR = "/"

private const val CUSTOM_TAG_TRANSLATE = "translate"

/**
 * Handle custom tags in some text
 */
fun handleCustomTagsInText(text: CharSequence, clickListener: (String) -> Unit): CharSequence {
    // Empty input is returned as is, without building anything.
    if (text.isNotEmpty()) {
        val textLength = text.length
        val result = SpannableStringBuilder()
        var index = 0

        while (index < textLength) {
            val beginTagPos = text.indexOf(CUSTOM_TAG_BEGIN_CHAR + CUSTOM_TAG_TRANSLATE, index)
            if (beginTagPos == -1) {
                result.append(text, index, textLength)
                break
            }

            result.append(text, index, beginTagPos)
            val tagEndPos = text.indexOf(
                CUSTOM_TAG_END_CHAR,
                beginTagPos + CUSTOM_TAG_BEGIN_CHAR.length + CUSTOM_TAG_TRANSLATE.length
            )

            if (tagEndPos == -1) {
                result.append(text, beginTagPos, textLength)
                break
            }

            // The search starts at the opening tag's ']', so the closing tag must come after it.
            val closeTagStartIndex = text.indexOf(
                CUSTOM_TAG_BEGIN_CHAR + CUSTOM_TAG_CLOSE_CHAR + CUSTOM_TAG_TRANSLATE + CUSTOM_TAG_END_CHAR,
                tagEndPos
            )

            if (closeTagStartIndex == -1) {
                result.append(text, beginTagPos, textLength)
                break
            }

            val closeTagEndPos = text.indexOf(
                CUSTOM_TAG_END_CHAR,
                closeTagStartIndex
            )

            if (closeTagEndPos == -1) {
                result.append(text, beginTagPos, textLength)
                break
            }

            // Example: "Hi [translate=hola]hello[/translate]!" gives "Hi ", a span over "hello"
            // carrying "hola", then "!".
            val textToHighlight = text.subSequence(tagEndPos + 1, closeTagStartIndex)
                .toString()
            val spannedText = SpannableString(textToHighlight)

            // The value is the text between the first '=' after the opening bracket and the
            // opening tag's ']'.
            val attributeStartIndex = text.indexOf('=', startIndex = beginTagPos)
            val attributeToInsert = text.subSequence(attributeStartIndex + 1, tagEndPos)
                .toString()

            spannedText.setSpan(
                TranslateSpan(attributeToInsert, clickListener),
                0,
                spannedText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            result.append(spannedText)
            // Scanning resumes just past the closing tag's ']'.
            index = closeTagEndPos + 1
        }

        return result
    }

    return text
}
