/*
 * Wraps the list of contacts as a single value, which the fragment reads through its list
 * property.
 */
package com.beldaza.mvvm.app.selectcontacts

data class SelectContactsContactsListBusinessModel(
    val list: List<SelectContactsContactBusinessModel>
)
