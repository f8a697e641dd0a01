package com.beldaza.mvvm.app.selectcontacts

/**
 * Creates [ThumbnailColor] entity
 *
 * @param backgroundColor background color of the thumbnail
 * @param textColor color of the letter above thumbnail
 *
 */
data class ThumbnailColor(
    val backgroundColor: String,
    val textColor: String
)
