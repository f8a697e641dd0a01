package com.beldaza.mvvm.app.selectcontacts

/**
 * The class of the result list of the select contacts feature
 *
 * @param list contains selected contacts phone numbers
 */
data class SelectContactsResultListPresentModel(
    val list: List<SelectContactsResultPresentModel>
)
