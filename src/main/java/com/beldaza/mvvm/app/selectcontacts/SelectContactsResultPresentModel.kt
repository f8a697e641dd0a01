package com.beldaza.mvvm.app.selectcontacts

/**
 * The class of the selected contact phone number
 *
 * @param phoneNumber the phone number of the selected contact
 */
data class SelectContactsResultPresentModel(
    val phoneNumber: String
)
