package com.ixrelor.mconnectnz.request;

import android.os.Bundle;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.BaseActivity;

import org.json.simple.JSONObject;

/**
 * Opening a fixed deposit, opened once the FD scheme types are in AppConfig slot 17.
 * The first commit shows no work for it: it opens with its title.
 */
public class BobOpenFD extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_open_fd);
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
