/*
 * Builds a dialog with no title from bob_cardinfo_dialog, sets the title and body fonts on its two
 * texts, and dismisses the fragment from the close button.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

/**
 * What cardless cash is and its rules, shown from the info icon of BobCardlessCash.
 */
public class CardInfoDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bob_cardinfo_dialog);
        ((TextView) dialog.findViewById(R.id.cardtitle)).setTypeface(AppConfig.titleFont);
        ((TextView) dialog.findViewById(R.id.lblmessage1)).setTypeface(AppConfig.bodyFont);
        Button closeButton = (Button) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the fragment also removes it from its manager, not just the dialog.
                dismiss();
            }
        });
        return dialog;
    }
}
