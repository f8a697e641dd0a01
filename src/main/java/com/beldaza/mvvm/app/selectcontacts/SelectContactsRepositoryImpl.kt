/*
 * Reads contacts from the Android contacts provider through a ContentResolver, wrapped in RxJava
 * Singles. getContacts returns a raw cursor over the contacts table with four columns, whose
 * positions the COLUMN_INDEX constants name for whoever reads it. fillContactsMobilePhones then
 * walks a business model's list and, for each entry flagged as having a phone number, runs one
 * more query to set its mobile number. Neither method picks a scheduler, so the queries run
 * wherever the caller subscribes.
 */
package com.beldaza.mvvm.app.selectcontacts

import android.content.ContentResolver
import android.database.Cursor
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone

import io.reactivex.Observable
import io.reactivex.Single

class SelectContactsRepositoryImpl : SelectContactsRepository {
    /**
     * The query runs only on subscription, and the cursor is not closed here, so the subscriber
     * must close it.
     */
    override fun getContacts(contentResolver: ContentResolver): Single<Cursor> {
        return Single.fromCallable {
            contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                CONTACTS_LIST_PROJECTION,
                null,
                null,
                null
            )
        }
    }

    override fun fillContactsMobilePhones(
        contentResolver: ContentResolver,
        model: SelectContactsContactsListBusinessModel
    ): Single<SelectContactsContactsListBusinessModel> {
        // Entries are changed in place and then wrapped in a new model, and entries without a
        // phone number keep their current phoneNumber.
        return Observable.fromIterable(model.list)
            .map { contactData ->
                if (contactData.hasPhoneNumber) {
                    contactData.phoneNumber =
                        getContactMobilePhone(
                            contentResolver,
                            contactData.id
                        )
                }
                contactData
            }.toList().map {
                SelectContactsContactsListBusinessModel(it)
            }
    }

    /**
     * Returns the number of the first mobile-type phone row for the contact, or an empty string
     * when there is none or the query returns null.
     */
    private fun getContactMobilePhone(contentResolver: ContentResolver, id: Long): String {
        var phoneNumber = ""
        val phoneCursor =
            contentResolver.query(
                Phone.CONTENT_URI, null,
                Phone.CONTACT_ID + "=" + id, null, null
            )
        phoneCursor?.use { phonesCursor ->
            while (phonesCursor.moveToNext()) {
                val type = phonesCursor.getInt(phonesCursor.getColumnIndex(Phone.TYPE))
                if (type == Phone.TYPE_MOBILE) {
                    phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex(Phone.NUMBER))
                    break
                }
            }
        }
        return phoneNumber
    }

    companion object {
        internal val CONTACTS_LIST_PROJECTION: Array<out String> = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.HAS_PHONE_NUMBER
        )

        /**
         * These indices follow the order of CONTACTS_LIST_PROJECTION, so reordering one means
         * reordering the other.
         */
        const val COLUMN_INDEX_ID = 0
        const val COLUMN_INDEX_NAME = 1
        const val COLUMN_INDEX_PHOTO_THUMBNAIL_URI = 2
        const val COLUMN_INDEX_HAS_PHONE_NUMBER = 3
    }
}
