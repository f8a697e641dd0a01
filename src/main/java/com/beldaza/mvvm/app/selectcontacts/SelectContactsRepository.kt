/*
 * Source of contacts data. getContacts yields a raw Cursor, which the source mapper reads and
 * closes, and fillContactsMobilePhones returns the business model the interactor emits.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.content.ContentResolver
import android.database.Cursor

import io.reactivex.Single

internal interface SelectContactsRepository {
    fun getContacts(contentResolver: ContentResolver): Single<Cursor>
    fun fillContactsMobilePhones(contentResolver: ContentResolver, model: SelectContactsContactsListBusinessModel): Single<SelectContactsContactsListBusinessModel>
}
