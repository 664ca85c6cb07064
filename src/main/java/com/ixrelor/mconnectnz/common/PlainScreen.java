package com.ixrelor.mconnectnz.common;

import android.os.Bundle;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;

/**
 * A screen that the app only opens: it shows its title, the label the manifest gives it.
 */
public class PlainScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getTitle());
        title.setTypeface(AppConfig.titleFont);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
