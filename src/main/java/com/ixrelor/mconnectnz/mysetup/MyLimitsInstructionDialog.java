/*
 * Shows the My Limits instruction dialog, a full-screen, untitled, transparent window built from
 * my_limits_instruction. Its message text is HTML taken from the MESSAGE extra of the hosting
 * activity's intent, so that activity must be started with the extra before this fragment is
 * shown. Fonts come from AppConfig, and only the Close button dismisses the dialog.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

// Displays the dialog showing the My Limits instructions
public class MyLimitsInstructionDialog extends DialogFragment {

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        android.app.Dialog Dialog = new android.app.Dialog(getActivity());

        // The no-title feature must be requested before setContentView, or the window throws.
        Dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Dialog.setContentView(R.layout.my_limits_instruction);
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Not cancelable: back presses and outside touches leave the dialog open.
        Dialog.setCancelable(false);
        Dialog.show();
        activity = getActivity();

        this.titleView = (TextView) Dialog.findViewById(R.id.cardtitle);
        this.messageView = (TextView) Dialog.findViewById(R.id.lblmessage1);
        // This is read from the activity's intent each time the dialog is created, so a recreated
        // dialog shows the same extra again.
        String message = getActivity().getIntent().getStringExtra("MESSAGE");
        // Html.fromHtml renders markup such as bold tags as styled text instead of showing the
        // tags literally.
        messageView.setText(Html.fromHtml(message));
        this.closeButton = (Button) Dialog.findViewById(R.id.close);
        this.titleView.setTypeface(AppConfig.titleFont);
        this.messageView.setTypeface(AppConfig.bodyFont);
        // On Close clicked, this dialog is dismissed
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyLimitsInstructionDialog.this.dismiss();
            }
        });
        // FLAG_SECURE keeps the instructions out of screenshots and off non-secure displays.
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
