/*
 * Turns the business contacts list into display rows, keeping the input order and starting every
 * row unselected.
 */
package com.beldaza.mvvm.app.selectcontacts

import com.beldaza.mvvm.Mapper

class SelectContactsMapperFromBusinessToPresent : Mapper<SelectContactsContactsListBusinessModel, SelectContactsPresentModel> {
    override fun map(from: SelectContactsContactsListBusinessModel): SelectContactsPresentModel {
        val list = arrayListOf<SelectContactsItemPresentModel>()
        for (contactItem in from.list) {
            // A contact whose number is still the empty string set by the source mapper is
            // dropped. For example, numbers "", "a", "" give a one-row model, and an empty input
            // list gives an empty model.
            if (contactItem.phoneNumber.isNotEmpty()) {
                list.add(
                    SelectContactsItemPresentModel(
                        contactItem.id,
                        contactItem.name,
                        contactItem.phoneNumber,
                        contactItem.photoThumbnailUri,
                        false
                    )
                )
            }
        }
        return SelectContactsPresentModel(list)
    }
}
