/*
 * Loads contacts for the business layer. It takes a Cursor from the repository and maps every row
 * to a business model, then passes that model to the repository's fill step, whose result the
 * returned Single emits.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.content.ContentResolver
import android.database.Cursor

import com.beldaza.mvvm.Mapper

import io.reactivex.Single

internal class SelectContactsInteractorImpl : SelectContactsInteractor {

    /**
     * Each interactor gets its own repository from the factory when it is constructed.
     */
    private val contactsRepository: SelectContactsRepository = SelectContactsRepositoryFactory.create()
    private val contactsRepositoryMapperFromSourceToBusiness: Mapper<Cursor, SelectContactsContactsListBusinessModel> =
        SelectContactsMapperFromSourceToBusiness()

    override fun getContacts(contentResolver: ContentResolver): Single<SelectContactsContactsListBusinessModel> {
        return contactsRepository.getContacts(contentResolver)
            .map { contactsRepositoryMapperFromSourceToBusiness.map(it) }
            .flatMap { contactsRepository.fillContactsMobilePhones(contentResolver, it) }
    }
}
