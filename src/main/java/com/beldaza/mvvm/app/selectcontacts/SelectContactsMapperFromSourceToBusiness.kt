/*
 * Reads the rows of a contacts Cursor into business models and then closes the cursor. Each model
 * gets an id, a has-phone flag, a name and a thumbnail URI. Its phone number starts empty, to be
 * filled by a later repository step.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.database.Cursor

import com.beldaza.mvvm.Mapper

class SelectContactsMapperFromSourceToBusiness : Mapper<Cursor, SelectContactsContactsListBusinessModel> {
    override fun map(from: Cursor): SelectContactsContactsListBusinessModel {
        // use closes the cursor even if a read throws, so the caller must not touch it after map
        // returns. Reading starts from the cursor's current position.
        val list = from.use {
            val list = arrayListOf<SelectContactsContactBusinessModel>()
            // Columns are read by their index in the query's projection. HAS_PHONE_NUMBER becomes
            // true only when positive.
            while (from.moveToNext()) {
                val contactItem = SelectContactsContactBusinessModel(
                    from.getLong(SelectContactsRepositoryImpl.COLUMN_INDEX_ID),
                    from.getInt(SelectContactsRepositoryImpl.COLUMN_INDEX_HAS_PHONE_NUMBER) > 0,
                    "",
                    from.getString(SelectContactsRepositoryImpl.COLUMN_INDEX_NAME) ?: "",
                    from.getString(SelectContactsRepositoryImpl.COLUMN_INDEX_PHOTO_THUMBNAIL_URI) ?: ""
                )
                list.add(contactItem)
            }
            return@use list
        }
        return SelectContactsContactsListBusinessModel(list)
    }
}
