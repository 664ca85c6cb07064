/*
 * Builds a full-screen dialog from the bob_limit_info layout, with one title-font label, three
 * body-font labels and a close button. When the dialog is dismissed, it asks the hosting activity
 * to run its "OPENLIMIT" menu action. The close button calls dismiss(), and that leads to
 * onDismiss. The host is checked by type, so only a BobMySetup or BobHomeClassic host receives the
 * callback, and any other host is left unchanged.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.app.Activity;
import android.app.Dialog;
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
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;

public class LimitInfoDialog extends DialogFragment {
   TextView messageLabel;
   TextView messageLabel1;
   TextView messageLabel2;
   TextView messageLabel3;
   Button closeButton;
   Activity parentActivity;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = new Dialog(this.getActivity());
      // The no-title feature must be requested before setContentView, or the platform throws.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      dialog.setContentView(R.layout.bob_limit_info);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // With cancel turned off, the back key and outside touches do not close the dialog, so the
      // close button is the only way the user can reach onDismiss.
      dialog.setCancelable(false);
      dialog.show();
      this.parentActivity = this.getActivity();
      this.messageLabel = (TextView)dialog.findViewById(R.id.lblmessage);
      this.messageLabel1 = (TextView)dialog.findViewById(R.id.lblmessage1);
      this.messageLabel2 = (TextView)dialog.findViewById(R.id.lblmessage2);
      this.messageLabel3 = (TextView)dialog.findViewById(R.id.lblmessage3);
      this.closeButton = (Button)dialog.findViewById(R.id.close);
      // The first label uses the title font and the other three use the body font; both fonts come
      // from AppConfig.
      this.messageLabel.setTypeface(AppConfig.titleFont);
      this.messageLabel1.setTypeface(AppConfig.bodyFont);
      this.messageLabel2.setTypeface(AppConfig.bodyFont);
      this.messageLabel3.setTypeface(AppConfig.bodyFont);
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            LimitInfoDialog.this.dismiss();
         }
      });
      // Blocks screenshots of the dialog
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
      return dialog;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);
      // getActivity() is read again here instead of using parentActivity. If the fragment is no
      // longer attached it returns null, and instanceof is false for null, so neither branch runs.
      Activity activity = this.getActivity();
      if (activity instanceof BobMySetup) {
         ((BobMySetup)activity).handleMenuAction("OPENLIMIT", "");
      } else if (activity instanceof BobHomeClassic) {
         ((BobHomeClassic)activity).handleMenuAction("OPENLIMIT", "");
      }

   }
}
