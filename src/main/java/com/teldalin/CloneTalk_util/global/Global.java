package com.teldalin.CloneTalk_util.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers: a picture file read at a bounded size, a picture saved as PNG, and its square centre. */
public class Global {
    /** The picture in the file, read at no more than about 1024 pixels a side. */
    public static Bitmap UriToBitmapCompress(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void SaveBitmapToPath(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
        }
    }

    /** A new square picture: the centre of the given one. */
    public static Bitmap faceBitmap(Bitmap src) {
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap face = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // The offset is negative on the longer side, so its middle lands in the square: 400×300 is
        // drawn 50 pixels to the left, cutting 50 from each side.
        new Canvas(face).drawBitmap(src, (side - src.getWidth()) / 2f, (side - src.getHeight()) / 2f, null);
        return face;
    }
}
