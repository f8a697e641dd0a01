/*
 * Shows a dialog that the user cannot cancel, with the payment server error text and one button
 * that asks the hosting context to retry sending the purchase token. The host is found by casting
 * the context in onAttach and released in onDetach. No state is saved because the message comes
 * from resources.
 */
package com.beldaza.mvvm.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.beldaza.R;

public class PurchaseServerDownDialog extends DialogFragment {

    public interface OnPurchaseServerDownDialogListener {
        void onRetrySendingPurchaseTokenClicked();
    }

    private OnPurchaseServerDownDialogListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPurchaseServerDownDialogListener or this cast throws
        // ClassCastException.
        mListener = (OnPurchaseServerDownDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.payment_server_error))
                .setCancelable(false)
                .setPositiveButton(R.string.send, ((dialog, which) -> mListener.onRetrySendingPurchaseTokenClicked()));
        AlertDialog alert = builder.create();
        // There is no negative button and cancelling is off, so the retry button is the user's
        // only way out.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
