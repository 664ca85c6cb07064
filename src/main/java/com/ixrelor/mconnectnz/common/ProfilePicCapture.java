/*
 * Opens the camera app as soon as the screen is created, saves the bitmap it returns as a JPEG in
 * the app's files and then finishes. The screen shows only the plain layout while the camera is
 * open.
 */
package com.ixrelor.mconnectnz.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes the profile picture with the camera and keeps it as myProfile.jpg in the app's files;
 * RESULT_OK tells the home screen to show it.
 */
public class ProfilePicCapture extends BaseActivity {

    private static final int CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        try {
            // If no app handles the capture intent, the alert is shown and the screen stays open,
            // because onActivityResult is never called.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE);
        } catch (Exception e) {
            showAlert("No camera app is available.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            try {
                // The camera returns a small bitmap under the "data" extra, not the full-size
                // photo.
                Bitmap picture = (Bitmap) data.getExtras().get("data");
                FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "myProfile.jpg"));
                // Quality is 90 of 100. FileOutputStream overwrites any earlier picture.
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK);
            } catch (Exception e) {
            }
        }
        // The screen finishes on every result. RESULT_OK is set only after the file has been
        // written and closed; otherwise the caller gets the default RESULT_CANCELED.
        finish();
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
