/*
 * Shows a full-screen, title-less dialog with a heading from the TITLE argument. It also lists the
 * messages taken from the DETAILS argument, split on "|". Rows go into the static messages list,
 * which is handed to a MessageListAdapter for the ListView. The Close button dismisses the dialog,
 * and FLAG_SECURE is set on its window.
 */
package com.ixrelor.mconnectnz;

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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageDialogFragment extends DialogFragment {

    /**
     * This list is static, so every instance shares it. The adapter gets this same list, so
     * building another dialog clears and refills the rows an open one shows.
     */
    public static ArrayList<HashMap<String, String>> messages = new ArrayList<>();
    Button close;
    Activity activity;
    ListView messageList;

    /**
     * An empty public constructor is needed so the framework can re-create the fragment, for
     * example after a configuration change.
     */
    public MessageDialogFragment() {

    }

    /**
     * Populate the message list
     **/
    public void populateList() {
        MessageListAdapter messageListAdapter;

        try {
            // After onCreateDialog the list always holds at least one entry, because split returns
            // at least one element even for "".
            if (messages.size() > 0) {
                messageListAdapter = new MessageListAdapter(activity, messages);
                messageList.setAdapter(messageListAdapter);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        String title, details;
        String[] messagesSplit;
        HashMap<String, String> map;

        // requestFeature must run before setContentView, or the framework throws
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.bob_common_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        activity = getActivity();

        //Fetch Action items from layout and assign action listener
        TextView lblTitle = (TextView) dialog.findViewById(R.id.lblmessage);
        messageList = (ListView) dialog.findViewById(android.R.id.list);
        close = (Button) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //Retrieve title and details from bundle
        title = getArguments().getString("TITLE");
        details = getArguments().getString("DETAILS");
        // The pipe is escaped because "|" alone is regex alternation. Trailing empty pieces are
        // dropped, so "A|B|" gives two rows. A missing DETAILS makes details null, and this call
        // then throws.
        messagesSplit = details.split("\\|");
        lblTitle.setText(title);
        lblTitle.setTypeface(AppConfig.titleFont);

        //Clear existing message and populate list
        messages.clear();
        for (int i = 0; i < messagesSplit.length; i++) {
            map = new HashMap<>();
            map.put("MSG", messagesSplit[i].toString());
            messages.add(map);
        }
        populateList();

        // FLAG_SECURE stops screenshots and keeps the content off non-secure displays.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
