/*
 * One contact row for display; phoneNumber and isSelected can change in place.
 */
package com.beldaza.mvvm.app.selectcontacts

data class SelectContactsItemPresentModel(
    val id: Long,
    val name: String,
    var phoneNumber: String,
    val photoThumbnailUri: String,
    var isSelected: Boolean
)
