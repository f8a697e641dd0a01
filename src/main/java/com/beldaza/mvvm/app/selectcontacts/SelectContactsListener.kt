/*
 * Callbacks for the picker's outcome: a result list, denied contacts permission, or closing.
 */
package com.beldaza.mvvm.app.selectcontacts

interface SelectContactsListener {
    fun onResult(list: SelectContactsResultListPresentModel)
    fun onReadContactsPermissionDenied()
    fun onClose()
}
