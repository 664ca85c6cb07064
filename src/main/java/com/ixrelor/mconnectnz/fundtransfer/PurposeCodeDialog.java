/*
 * Runs a purpose-code picker as a full-screen dialog, starting from the position in the host
 * intent's ITEM_POSITION extra. onCreateDialog fills the list through loadPurposeCodes, whose
 * adapter listener keeps selectedIndex in step with taps. Cancel clears selectedIndex before
 * dismissing. onDismiss turns selectedIndex back into a position and hands the matching
 * "code|name" entry to the host, so any dismissal other than through Cancel reports the current
 * choice.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-choice picker over AppConfig.purposeCodes; on dismissal it passes the chosen entry to a
 * BobRapidFunds host unless the choice was cleared.
 */
public class PurposeCodeDialog extends DialogFragment implements ServiceCallback
{
	Activity activity;
	Context context ;
	Dialog dialog ;
	TextView titleView;
	ListView purposeCodeList;
	Button cancelButton, proceedButton ;
	PurposeCodeAdapter adapter ;

	ArrayList<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>() ;

	ArrayList<String> purposeCodes = new ArrayList<String>() ;
	/**
	 * Position of the current choice as a decimal string into purposeCodes; "" means there is
	 * nothing to report.
	 */
	String selectedIndex = "" ;
	/**
	 * Index whose flag starts checked. It is taken from ITEM_POSITION and not changed by later
	 * taps, which update only selectedIndex.
	 */
	int selectedPosition = 0 ;
	String selectedText = "" ;

	/**
	 * Appends the entries of AppConfig.purposeCodes to purposeCodes and builds flags with only
	 * selectedPosition set. For example, position 3 over five codes gives false, false, false,
	 * true, false. A position outside the list leaves every radio unchecked.
	 */
	public void loadPurposeCodes() {
		try {
			boolean[] checkedFlags = new boolean[AppConfig.purposeCodes.size()] ;

			for(int i=0;i<AppConfig.purposeCodes.size();i++)
            {
                if (i == selectedPosition)
                {
                    checkedFlags[i] = true;
                }
                else
                {
                    checkedFlags[i] = false;
                }
				purposeCodes.add(AppConfig.purposeCodes.get(i)) ;
            }

			// The listener stores the tapped position as a string, which is read back only in
			// onDismiss.
			adapter=new PurposeCodeAdapter(activity,purposeCodes, checkedFlags, context,
			   new PurposeCodeAdapter.OnSelectListener() {
                  @Override
                  public void onEvent(String action, String message) {
                      if (action.equalsIgnoreCase("SHOW_PAGE")) {
                          selectedIndex = message ;
                      }
                  }
              });

			purposeCodeList.setAdapter(adapter) ;
		}
		catch (Exception e) {

		}
	}

	@Override
	public void handleMenuAction(String title, String content) { }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = new Dialog(getActivity());
		try
		{
			// Both fields refer to the same host activity.
			context = activity = getActivity();
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.purposecode_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
			dialog.show();

			titleView = (TextView) dialog.findViewById(R.id.title) ;
			cancelButton =  (Button) dialog.findViewById(R.id.cancel) ;
			proceedButton =  (Button) dialog.findViewById(R.id.proceed) ;
			purposeCodeList =  (ListView) dialog.findViewById(R.id.accnoList) ;

			// ITEM_POSITION must be an integer string; otherwise parseInt throws and the rest of
			// this block is skipped, including loadPurposeCodes and both button listeners.
			selectedPosition = Integer.parseInt(getActivity().getIntent().getStringExtra("ITEM_POSITION"));
			// Seeds the choice with the starting position, so Proceed works before any tap.
			selectedIndex = selectedPosition+"" ;

			titleView.setText(R.string.app_name);

			loadPurposeCodes() ;

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Clearing first makes onDismiss skip the report, so Cancel leaves the host
					// unchanged.
					selectedIndex = "" ;
					dismiss();
				}
			});
			proceedButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (!selectedIndex.equalsIgnoreCase("")) {
						dismiss() ;
					}
				}
			});
		}
		catch (Exception e){}

		try
		{
			// Block screenshots of the dialog
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		}
		catch (Exception e){}

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		final Activity activity = getActivity();
		if (!selectedIndex.equalsIgnoreCase("")) {
			// The value passed is the full "code|name" string at that index; a host other than
			// BobRapidFunds receives nothing.
			if (activity instanceof BobRapidFunds) {
				((BobRapidFunds)activity).handleMenuAction("SELECTED_ACC", purposeCodes.get(Integer.parseInt(selectedIndex))) ;
			}
		}

	}

}
