/*
 * Holds one contact's id, name, phone data and thumbnail URI; only phoneNumber can be reassigned.
 */
package com.beldaza.mvvm.app.selectcontacts

data class SelectContactsContactBusinessModel(
    val id: Long,
    val hasPhoneNumber: Boolean,
    var phoneNumber: String,
    val name: String,
    val photoThumbnailUri: String
)
