/*
 * Contact screen that fills the contact layout with fixed branch phone numbers, email addresses
 * and a web address, and sets the app's body font on every label. It also sets what a tap on each
 * row does. Tapping the customer-care row opens showCallDialog, which lists four numbers and calls
 * the chosen one if the CALL_PHONE permission is held. styleDialog then restyles that dialog once
 * it is showing. The website row and the social rows each start an ACTION_VIEW intent for a fixed
 * URL. The request hooks inherited from BaseActivity are stubs, so this screen sends and handles
 * no requests.
 */
package com.ixrelor.mconnectnz.common;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import org.json.simple.JSONObject;

public class BobContact extends BaseActivity{
    /**
     * Passes the given map back unchanged, because this screen builds no request of its own.
     */
    @Override
    public JSONObject buildRequest(String requestID, JSONObject responseMap) {

        return responseMap;
    }
    /**
     * Ignores every response, since the screen makes no requests.
     */
    @Override
    public void handleResponse(String rid, JSONObject uiRequest) {

    }
    /**
     * Set to this activity in onCreate and null before that. showCallDialog uses it as the context
     * for its adapter, its dialog builder and its permission check.
     */
    Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        activity = this;
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(AppConfig.bodyFont);

        TextView cutus = (TextView) findViewById(R.id.contactUsTitle);
        TextView btitle = (TextView) findViewById(R.id.lblcustomerCare);
        TextView btxt = (TextView) findViewById(R.id.txtcustomerCare);
        TextView etitle = (TextView) findViewById(R.id.lblemail);
        TextView etxt = (TextView) findViewById(R.id.txtemail);
        TextView wtitle = (TextView) findViewById(R.id.lblwebsite);
        TextView wtxt = (TextView) findViewById(R.id.txtwebsite);
        TextView stitle = (TextView) findViewById(R.id.stayConnetTitle);
        TextView ftxt = (TextView) findViewById(R.id.txtfacebook);
        TextView ttxt = (TextView) findViewById(R.id.txttwitter);
        TextView ytxt = (TextView) findViewById(R.id.txtyoutube);

        // These numbers are display text only. The numbers actually dialled come from the tel:
        // URIs in showCallDialog, so a change here must also be made there and in the dialog's
        // list.
        btxt.setText("Auckland-0064-9-5550101  Manukau-0064-9-5550102  Wellington-04-5550196 / 197");
        etxt.setText("operations.auckland@bank.example  manukau@bank.example  wellington@bank.example");
        wtxt.setText("https://www.bank.example/contact-us");
        cutus.setTypeface(AppConfig.bodyFont);
        btitle.setTypeface(AppConfig.bodyFont);
        btxt.setTypeface(AppConfig.bodyFont);
        etitle.setTypeface(AppConfig.bodyFont);
        etxt.setTypeface(AppConfig.bodyFont);
        wtitle.setTypeface(AppConfig.bodyFont);
        wtxt.setTypeface(AppConfig.bodyFont);
        stitle.setTypeface(AppConfig.bodyFont);
        ftxt.setTypeface(AppConfig.bodyFont);
        ttxt.setTypeface(AppConfig.bodyFont);
        ytxt.setTypeface(AppConfig.bodyFont);


        final LinearLayout customerCareLayout = (LinearLayout) findViewById(R.id.customerCareLayout);
        LinearLayout email = (LinearLayout) findViewById(R.id.emailLayout);
        LinearLayout websiteLayout = (LinearLayout) findViewById(R.id.websiteLayout);


        // The whole row is the tap target, not just its text. A tap opens the number picker rather
        // than dialling at once.
        customerCareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCallDialog();
            }
        });


        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start a viewer, such as no app handling the web URI, is caught
                // and ignored, so the tap then does nothing.
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.bank.example"));
                    startActivity(i);
                }catch (Exception e){}

            }
        });

        RelativeLayout fb = (RelativeLayout)findViewById(R.id.layoutfacebook);
        RelativeLayout tw = (RelativeLayout)findViewById(R.id.layouttwitter);
        RelativeLayout yt = (RelativeLayout)findViewById(R.id.layoutyoutube);

        // Like the website row, each of these rows hands a fixed URL to whatever app handles
        // ACTION_VIEW for it.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse("https://www.facebook.com/examplebank"));
                startActivity(facebookIntent);
            }
        });

        tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twIntent = new Intent(Intent.ACTION_VIEW);
                twIntent.setData(Uri.parse("https://twitter.com/examplebank"));
                startActivity(twIntent);
            }
        });

        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ytIntent = new Intent(Intent.ACTION_VIEW);
                ytIntent.setData(Uri.parse("https://www.youtube.com/channel/examplechannel"));
                startActivity(ytIntent);

            }
        });

    }
    /**
     * Builds a single-choice list of four labelled numbers. The dialog reports a tap by the row's
     * index, so the order of the add calls here decides which tel: URI is dialled below.
     */
    public void showCallDialog() {

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                activity, R.layout.dialogbox_selection);

        arrayAdapter.add("Auckland: 0064-9-5550101");
        arrayAdapter.add("Manukau: 0064-9-5550102");
        arrayAdapter.add("Wellington 1: 04-5550196");
        arrayAdapter.add("Wellington 2: 04-5550197");

        // A custom title TextView replaces the standard title so it can use the app's colours, its
        // title font and a 16dp text size. The setPadding values are in pixels.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        TextView title = new TextView(this);
        title.setText("Contact Us");
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        title.setPadding(10, 30, 10, 30);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AppConfig.titleFont);
        builderSingle.setCustomTitle(title);

        // CANCEL only closes the dialog; nothing is dialled.
        builderSingle.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
                // ACTION_CALL dials at once and needs CALL_PHONE.
                // Without it only a message is shown, because this screen never requests the
                // permission and the user must grant it in settings.
                int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    showAlert("Please enable Telephone in App permission settings");

                } else {
                    try{
                        // which is the tapped row's index in arrayAdapter, in add order. For
                        // example, tapping the third row, "Wellington 1", gives which == 2 and
                        // dials the third number. The final else handles index 3 and would also
                        // handle any row added later.
                        if (which == 0) {
                            intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:006495550101"));
                        } else if (which == 1) {
                            intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:006495550102"));
                        } else if (which == 2) {
                            intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:045550196"));
                        } else {
                            intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:045550197"));
                        }
                        // Failures from startActivity, such as no app handling the call, are
                        // caught and ignored.
                        startActivity(intent);
                    }catch (Exception e){}
                }
            }
        });
        // styleDialog has to run after show(), because the dialog creates its views, including its
        // buttons, only when it is shown. Called earlier, getButton would return null and nothing
        // would be styled.
        AlertDialog dialog = builderSingle.create();
        dialog.show();

        styleDialog(dialog);
    }

    /**
     * Restyles a dialog that is already showing. The message text gets the body font at 14dp, and
     * the negative button gets the primary colour and the button font.
     */
    public void styleDialog(AlertDialog alertDialog) {
        // Get the alert dialog text view and button and style them
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        // A list dialog such as the one from showCallDialog may have no message view, so this
        // lookup can return null and is then skipped. The button lookup is guarded the same way.
        if(textView!=null){
            textView.setTypeface(AppConfig.bodyFont);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if(negativeButton!=null){
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            negativeButton.setTypeface(AppConfig.buttonFont);
        }
    }
}
