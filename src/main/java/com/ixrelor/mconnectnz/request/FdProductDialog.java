/*
 * Builds an alert with Open and Cancel buttons whose title and Open action come from the title and
 * action fields. A subclass can reuse the dialog by changing only those two fields. Open passes
 * the action, with an empty value, to the hosting activity as a ServiceCallback.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

/**
 * The fixed-deposit choice of the deposits menu: its Open calls the host back with OPENFD.
 */
public class FdProductDialog extends DialogFragment {

    /** The product's title and the action its Open sends. */
    int title = R.string.open_fd;
    String action = "OPENFD";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // The host activity is cast when Open is clicked, so it must implement ServiceCallback.
        builder.setPositiveButton(R.string.deposit_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ServiceCallback) getActivity()).handleMenuAction(action, "");
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
