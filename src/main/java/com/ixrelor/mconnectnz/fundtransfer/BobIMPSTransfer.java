/*
 * Shows the IMPS transfer submenu, whose rows start the P2A, P2P, P2M and P2U transfer screens and
 * whose button opens MMID management. The third row, for P2M, is hidden with GONE, so its listener
 * is attached but the row cannot be tapped while it stays hidden. Nothing in this class calls
 * callService, so buildRequest passes parameters through unchanged and handleResponse ignores
 * replies. onResume restores currentActivity and checks the session on each return.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;
import org.json.simple.JSONObject;

public class BobIMPSTransfer extends BaseActivity {
    /**
     * Static handles to the latest instance, set in onCreate and used as the Context for the
     * Intents below.
     */
    public static Activity activity;
    public static Context context;
    TextView titleView,otherBankTitle,otherBankView1,otherBankView2,otherBankView3,otherBankView4;
    RelativeLayout otherBankLayout1,otherBankLayout2,otherBankLayout3,otherBankLayout4;
    Button manageMMIDButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_imps_transfer);
        try {
            activity=this;
            context=this;
            currentActivity=this;

            titleView=(TextView)findViewById(R.id.title);
            otherBankTitle=(TextView)findViewById(R.id.otherBankTitle);
            otherBankView1=(TextView)findViewById(R.id.txtotherBank1);
            otherBankView2=(TextView)findViewById(R.id.txtotherBank2);
            otherBankView3=(TextView)findViewById(R.id.txtotherBank3);
            otherBankView4=(TextView)findViewById(R.id.txtotherBank4);

            titleView.setTypeface(AppConfig.titleFont);
            otherBankTitle.setTypeface(AppConfig.titleFont);
            otherBankView1.setTypeface(AppConfig.bodyFont);
            otherBankView2.setTypeface(AppConfig.bodyFont);
            otherBankView3.setTypeface(AppConfig.bodyFont);
            otherBankView4.setTypeface(AppConfig.bodyFont);

            otherBankLayout1=(RelativeLayout)findViewById(R.id.otherBankLayout1);
            otherBankLayout2=(RelativeLayout)findViewById(R.id.otherBankLayout2);
            otherBankLayout3=(RelativeLayout)findViewById(R.id.otherBankLayout3);
            otherBankLayout4=(RelativeLayout)findViewById(R.id.otherBankLayout4);

            otherBankLayout1.setClickable(true);
            otherBankLayout2.setClickable(true);
            otherBankLayout3.setClickable(true);
            otherBankLayout4.setClickable(true);

            // GONE also removes the row from layout, so the rows below it close up the space.
            otherBankLayout3.setVisibility(View.GONE);

            otherBankLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobImpsP2A.class);
                    startActivity(intent);
                }
            });

            otherBankLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobImpsP2P.class);
                    startActivity(intent);
                }
            });

            // The listener is kept so that making the row visible again is enough to enable P2M.
            otherBankLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobImpsP2M.class);
                    startActivity(intent);
                }
            });

            otherBankLayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BobImpsP2U.class);
                    startActivity(intent);
                }
            });

            manageMMIDButton = (Button) findViewById(R.id.manageMMID);
            manageMMIDButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ManageMMID.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * This is required by BaseActivity, but no request is built here, so parameters are returned
     * as given.
     */
    @Override
    public JSONObject buildRequest(String methodName, JSONObject methodParams) {
        return methodParams;
    }
    /**
     * This is left empty because this screen starts no service calls.
     */
    @Override
    public void handleResponse(String methodType, JSONObject response) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restores currentActivity after returning from any of the child transfer screens.
        currentActivity=activity;
        if(!isSessionValid())
            showSessionExpired("Session Expired! Please LOGIN again");
    }
}
