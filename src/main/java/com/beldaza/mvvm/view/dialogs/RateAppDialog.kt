/*
 * Shows a modal rate-app prompt whose two buttons call the matching methods of a listener that the
 * host must assign before any tap, because the field is lateinit.
 */
package com.beldaza.mvvm.view.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.beldaza.R

class RateAppDialog : DialogFragment() {
    lateinit var listener: RateAppDialogListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        builder.setCancelable(false)
        builder.setMessage(R.string.rate_app_please)
        builder.setPositiveButton(R.string.rate) { _, _ ->
            listener.onRateClicked()
        }
        builder.setNegativeButton(R.string.no_thanks) { _, _ ->
            listener.onNoClicked()
        }
        val result = builder.create()
        // Cancelability is set again on the built dialog and outside touches are ignored, so only
        // a button closes it.
        result.setCancelable(false)
        result.setCanceledOnTouchOutside(false)
        return result
    }
}
