package com.beldaza.mvvm.app.selectcontacts

import android.database.Cursor

import com.beldaza.mvvm.Mapper

class SelectContactsMapperFromSourceToBusiness : Mapper<Cursor, SelectContactsContactsListBusinessModel> {
    override fun map(from: Cursor): SelectContactsContactsListBusinessModel {
        // use closes the cursor even if reading a row throws.
        val list = from.use {
            val list = arrayListOf<SelectContactsContactBusinessModel>()
            // Columns are read by index, so the query's column order must match: 0 is a long, 3
            // becomes true only when positive.
            while (from.moveToNext()) {
                val contactItem = SelectContactsContactBusinessModel(
                    from.getLong(0),
                    from.getInt(3) > 0,
                    "",
                    from.getString(1) ?: "",
                    from.getString(2) ?: ""
                )
                list.add(contactItem)
            }
            return@use list
        }
        return SelectContactsContactsListBusinessModel(list)
    }
}
