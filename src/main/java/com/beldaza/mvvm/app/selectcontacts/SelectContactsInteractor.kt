/*
 * Declares loading contacts through a ContentResolver as an RxJava Single emitting one list model.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.content.ContentResolver
import io.reactivex.Single

interface SelectContactsInteractor {
    fun getContacts(contentResolver: ContentResolver): Single<SelectContactsContactsListBusinessModel>
}
