/*
 * Shows a title-less dialog whose four text fields are copied from the host activity's intent
 * extras, with a close button that dismisses it. onDismiss then asks the host to close its screen
 * when the host is one of the two request screens. A missing extra leaves its field empty, because
 * setText treats null as empty text.
 */
package com.ixrelor.mconnectnz.request;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

/**
 * The result of a service request (cheque book, Aadhaar seeding), filled from the host activity's
 * intent extras MESSAGE, ID, DATE and TIME. Closing it closes the host screen.
 */
public class ResultDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView; the window rejects it
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.request_result_dialog);

        Intent intent = getActivity().getIntent();
        TextView messageView = (TextView) dialog.findViewById(R.id.lblmessage);
        TextView idView = (TextView) dialog.findViewById(R.id.txtrefno);
        TextView dateView = (TextView) dialog.findViewById(R.id.txtdate);
        TextView timeView = (TextView) dialog.findViewById(R.id.txttime);
        Button closeButton = (Button) dialog.findViewById(R.id.close);

        messageView.setTypeface(AppConfig.titleFont);
        idView.setTypeface(AppConfig.bodyFont);
        dateView.setTypeface(AppConfig.bodyFont);
        timeView.setTypeface(AppConfig.bodyFont);
        closeButton.setTypeface(AppConfig.buttonFont);

        messageView.setText(intent.getStringExtra("MESSAGE"));
        idView.setText(intent.getStringExtra("ID"));
        dateView.setText(intent.getStringExtra("DATE"));
        timeView.setText(intent.getStringExtra("TIME"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The close button, back and a tap outside all end up here, so every way out of the dialog
        // closes the host screen.
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Any other host activity stays open.
        if (activity instanceof BobChequeBookRequest) {
            ((BobChequeBookRequest) activity).closeScreen("", "");
        } else if (activity instanceof BobAadhaarSeed) {
            ((BobAadhaarSeed) activity).closeScreen("", "");
        }
    }
}
