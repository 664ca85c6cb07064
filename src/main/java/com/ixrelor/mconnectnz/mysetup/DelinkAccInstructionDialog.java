/*
 * Builds a full-screen, untitled dialog on a transparent background from the
 * bob_delinkacc_instruction layout and applies the app's title and body fonts to its heading and
 * message. It can only be closed through its Close button. All setup happens in onCreateDialog,
 * which also keeps the found views in fields, while onDismiss just hands off to the framework.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

// Shows the instructions for de-linking accounts
public class DelinkAccInstructionDialog extends DialogFragment {

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        android.app.Dialog Dialog = new android.app.Dialog(getActivity());

        // The no-title feature has to be requested before setContentView adds content, or the
        // window throws.
        Dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Dialog.setContentView(R.layout.bob_delinkacc_instruction);
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Back presses and touches outside are ignored, so the Close button is the only way out.
        Dialog.setCancelable(false);
        Dialog.show();
        activity = getActivity();

        this.titleView = (TextView) Dialog.findViewById(R.id.cardtitle);
        this.messageView = (TextView) Dialog.findViewById(R.id.lblmessage1);
        this.closeButton = (Button) Dialog.findViewById(R.id.close);
        this.titleView.setTypeface(AppConfig.titleFont);
        this.messageView.setTypeface(AppConfig.bodyFont);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing through the fragment also removes it from its fragment manager, not
                // just the window.
                DelinkAccInstructionDialog.this.dismiss();
            }
        });
        // FLAG_SECURE keeps the dialog out of screenshots and off non-secure displays.
        Dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return Dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    TextView titleView;
    TextView messageView;
    Button closeButton;
    Activity activity;
}
