/*
 * Holds the contact rows built by the business-to-present mapper.
 */
package com.beldaza.mvvm.app.selectcontacts

data class SelectContactsPresentModel(
    val list: List<SelectContactsItemPresentModel>
)
