package com.teldalin.CloneTalk_util.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The cropper: the picked picture (the intent's data) is written whole to the
 * "output" file, with no cropping of its own, and the result is OK.
 */
public class CropImage extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
             OutputStream out = getContentResolver().openOutputStream(getIntent().getParcelableExtra("output"))) {
            // decodeStream gives null when the data is not a picture. The exception that follows
            // lands in the catch, and the result is CANCELED.
            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The result carries the request's own intent back.
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
