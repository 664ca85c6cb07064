/*
 * Loads the page named by the URL intent extra into the layout's WebView when the activity is
 * created. Of the base activity's hooks, the request hook returns its request unchanged and the
 * response hook ignores every reply.
 */
package com.ixrelor.mconnectnz.request;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * Shows the web page of its URL extra.
 */
public class WebViewScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_screen);
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
