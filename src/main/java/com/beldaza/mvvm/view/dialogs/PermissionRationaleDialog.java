/*
 * Shows a dialog that the user cannot cancel, explaining why a permission is needed, and reports
 * the user's choice to the hosting context. The host calls setData before showing it.
 * onSaveInstanceState writes the message and permission to the bundle, and onCreateDialog reads
 * them back when the fragment is recreated, so the text and the permission passed to the positive
 * button survive recreation. The listener is taken from the context in onAttach and cleared in
 * onDetach.
 */
package com.beldaza.mvvm.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.beldaza.R;

public class PermissionRationaleDialog extends DialogFragment {

    private String mMessage;
    private String mPermission;

    /**
     * Bundle keys used to save and restore the two fields; onSaveInstanceState and onCreateDialog
     * must use the same keys.
     */
    private static final String MESSAGE_KEY = "message";
    private static final String PERMISSION_KEY = "permission";

    /**
     * Call this before the dialog is shown. A recreated dialog reads both back from saved state.
     */
    public void setData(String message, @NonNull  String permission) {
        mMessage = message;
        mPermission = permission;
    }

    public interface OnPermissionRationaleDialogListener {
        void onPermissionRationaleOkButtonClicked(@NonNull String permission);
        void onPermissionRationaleCancelButtonClicked();
    }

    private OnPermissionRationaleDialogListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement OnPermissionRationaleDialogListener, otherwise this
        // cast throws ClassCastException as soon as the dialog attaches.
        mListener = (OnPermissionRationaleDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the fragment was recreated and the setData values of the earlier
        // instance are lost, so the saved values replace the fields.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString(MESSAGE_KEY);
            mPermission = savedInstanceState.getString(PERMISSION_KEY);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(mMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.grant_permission, ((dialog, which) -> mListener.onPermissionRationaleOkButtonClicked(mPermission)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> mListener.onPermissionRationaleCancelButtonClicked());
        AlertDialog alert = builder.create();
        // Back presses and outside touches leave the dialog open, so the user can only leave it
        // through one of the two buttons.
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE_KEY, mMessage);
        outState.putString(PERMISSION_KEY, mPermission);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment holding on to the host after it detaches.
        mListener = null;
    }

}
