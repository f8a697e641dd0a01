/*
 * Callbacks for the rate-app dialog's rate and decline buttons.
 */
package com.beldaza.mvvm.view.dialogs

interface RateAppDialogListener {
    fun onRateClicked()
    fun onNoClicked()
}
