/*
 * Supplies SelectContactsInteractor instances, each a new SelectContactsInteractorImpl.
 */
package com.beldaza.mvvm.app.selectcontacts

class SelectContactsInteractorFactory {

    companion object {
        fun create(): SelectContactsInteractor {
            return SelectContactsInteractorImpl()
        }
    }

}
