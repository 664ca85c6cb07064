/*
 * Reads a QR code, either live from the camera or from an image picked in the gallery. On success
 * it returns the code's text to the caller in the DATA extra with RESULT_OK and closes. The camera
 * runs only while the screen is in front: onResume starts it and onPause stops it. A live read
 * arrives in onQRCodeRead, where scanPending makes only the first decoded code count. A gallery
 * pick comes back through onActivityResult and is decoded in decodeQrImage with the ZXing reader.
 * Failures show an alert and keep the screen open.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.simple.JSONObject;

import java.io.InputStream;

public class BobmVisaScan extends  BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    public static Activity currentActivity;
    public static Context currentContext;

    TextView titleView;

    ImageView topLeftCorner, topRightCorner, bottomLeftCorner, bottomRightCorner;

    private QRCodeReaderView qrReaderView;

    TextView instruction1Label, instruction2Label, instruction3Label;

    ImageView galleryButton;

    /**
     * Resource names of the corner images shown once a code is read. They are turned into ids at
     * run time with getIdentifier.
     */
    String topLeftDrawableName = "@drawable/g_top_left";
    String topRightDrawableName = "@drawable/g_top_right";
    String bottomLeftDrawableName = "@drawable/g_bottom_left";
    String bottomRightDrawableName = "@drawable/g_bottom_right";

    /**
     * Request code for the gallery picker, checked in onActivityResult.
     */
    int galleryRequestCode = 1;

    /**
     * True until the first camera read. Once it is false, any later call to onQRCodeRead only
     * stops the camera and does nothing else.
     */
    boolean scanPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_mvisa_scan);
        try {
            currentActivity = BobmVisaScan.this;
            currentContext = BobmVisaScan.this;
            BaseActivity.currentActivity = BobmVisaScan.this;

            titleView = (TextView) findViewById(R.id.title);

            titleView.setTypeface(AppConfig.titleFont);

            topLeftCorner = (ImageView) findViewById(R.id.t_top_left);
            topRightCorner = (ImageView) findViewById(R.id.t_top_right);
            bottomLeftCorner = (ImageView) findViewById(R.id.t_bottom_left);
            bottomRightCorner = (ImageView) findViewById(R.id.t_bottom_right);

            qrReaderView = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
            qrReaderView.setOnQRCodeReadListener(BobmVisaScan.this);
            qrReaderView.setQRDecodingEnabled(true);
            qrReaderView.setAutofocusInterval(2000L);
            qrReaderView.setFrontCamera();
            qrReaderView.setBackCamera();

            galleryButton = (ImageView) findViewById(R.id.gallery);
            instruction1Label = (TextView) findViewById(R.id.instruction1);
            instruction2Label = (TextView) findViewById(R.id.instruction2);
            instruction3Label = (TextView) findViewById(R.id.instruction3);

            instruction1Label.setTypeface(AppConfig.bodyFont);
            instruction2Label.setTypeface(AppConfig.titleFont);
            instruction3Label.setTypeface(AppConfig.bodyFont);

            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_PICK on the external images collection lets the user choose a photo.
                    // The chosen item's URI comes back in onActivityResult.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(galleryIntent, galleryRequestCode );
                }
            });
        } catch (Exception e) {}
    }

    @Override
    public void onQRCodeRead(String text, PointF[] result) {
        // The camera is stopped before anything else, so no more frames are read while this result
        // is handled.
        qrReaderView.stopCamera();
        if (scanPending) {
            scanPending = false;
            try {
                // Each name is turned into a drawable id at run time, and the four corner images
                // are swapped in before the result is returned. A failure anywhere in this block
                // lands in the catch, which shows an alert instead of returning the text.
                int topLeftId = getResources().getIdentifier(topLeftDrawableName, null, getPackageName());
                int topRightId = getResources().getIdentifier(topRightDrawableName, null, getPackageName());
                int bottomLeftId = getResources().getIdentifier(bottomLeftDrawableName, null, getPackageName());
                int bottomRightId = getResources().getIdentifier(bottomRightDrawableName, null, getPackageName());

                Drawable topLeftDrawable = getResources().getDrawable(topLeftId);
                Drawable topRightDrawable = getResources().getDrawable(topRightId);
                Drawable bottomLeftDrawable = getResources().getDrawable(bottomLeftId);
                Drawable bottomRightDrawable = getResources().getDrawable(bottomRightId);

                topLeftCorner.setImageDrawable(topLeftDrawable);
                topRightCorner.setImageDrawable(topRightDrawable);
                bottomLeftCorner.setImageDrawable(bottomLeftDrawable);
                bottomRightCorner.setImageDrawable(bottomRightDrawable);

                Intent data = new Intent();
                data.putExtra("DATA", text);
                // RESULT_OK is the value the payment screen checks for.
                setResult(RESULT_OK, data);
                finish();
            } catch (Exception e) {
                scanPending = false;
                showAlert("Invalid QR code");
            }
        }
    }

    /**
     * Decodes in two passes over the same URI. The first pass reads only the image size, and the
     * second loads the bitmap at the chosen sample size. The stream is opened twice because the
     * first decode consumes it.
     */
    public void decodeQrImage(Uri imageUri) {
        try {
            // The size is read first, and a large photo is decoded at a half, a quarter ... of it,
            // no more than 2048 pixels a side, so that the bitmap and its pixel array fit in memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = currentActivity.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            in = currentActivity.getContentResolver().openInputStream(imageUri);
            Bitmap bMap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // decodeStream gives null when the data is not an image the platform can decode.
            if (bMap == null) {
                showAlert("Invalid QR code.");
            } else {
                int width = bMap.getWidth(), height = bMap.getHeight();
                // The pixels are copied out as ARGB ints and the bitmap is recycled at once, so
                // only one copy of the image is held while the reader works.
                int[] pixels = new int[width * height];
                bMap.getPixels(pixels, 0, width, 0, 0, width, height);
                bMap.recycle();
                bMap = null;

                // The luminance source turns the colours into brightness, and the hybrid binarizer
                // turns that into black and white using local thresholds. MultiFormatReader then
                // tries the formats it supports. decode throws when it finds no code, and that
                // shows the alert.
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                try {
                    String contents = reader.decode(bitmap).getText();

                    Intent data = new Intent();
                    data.putExtra("DATA", contents);
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    showAlert("Unable to read QR code.");
                }
            }
        } catch (Exception e) {
            showAlert("Unable to read QR code.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity.currentActivity = BobmVisaScan.this;
        // Only a successful pick that comes back with an Intent is decoded. A cancelled pick
        // leaves the screen as it was, and onResume starts the camera again.
        if ((requestCode == galleryRequestCode) && (resultCode == RESULT_OK) && (data != null)) {
            decodeQrImage(data.getData());
        }
    }

    @Override
    public JSONObject buildRequest(String functionName, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String functionName, JSONObject response) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while the gallery or another screen is in front. onResume starts it
        // again.
        qrReaderView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity.currentActivity = BobmVisaScan.this;
        qrReaderView.startCamera();
    }
}
