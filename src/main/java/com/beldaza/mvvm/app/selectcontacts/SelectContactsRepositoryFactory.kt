/*
 * Hides the concrete repository behind its interface; every create call returns a new instance.
 */
package com.beldaza.mvvm.app.selectcontacts

internal class SelectContactsRepositoryFactory {
    companion object {
        fun create() : SelectContactsRepository {
            return SelectContactsRepositoryImpl()
        }
    }
}
