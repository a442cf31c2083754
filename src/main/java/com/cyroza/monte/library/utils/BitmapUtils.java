/*
 * Static helpers for bitmaps: fitting one into a box with an optional quarter-turn rotation,
 * copying into a chosen pixel config, converting to JPEG bytes and back, and reading the display
 * size in pixels.
 */
package com.cyroza.monte.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        return resizeBitmap(src, width, height, 0);
    }

    public static Bitmap resizeBitmap(Bitmap src, int width, int height, int rotate){
        int w = src.getWidth();
        int h = src.getHeight();

        boolean resize = false;

        // For 90 or 270 the box is swapped so the image fits the requested box after rotating. For
        // example, 4000x3000 turned 90 into 1000x2000 is fitted into 2000x1000, which gives
        // 1333x1000, and that rotates to 1000x1333.
        if(rotate == 90 || rotate == 270){
            int t = width; width = height; height = t;
        }

        // The side that overflows its box more sets the scale. For example, 4000x3000 into
        // 1000x1000 gives 1000x750. A portrait 3000x4000 goes to the else branch and gives
        // 750x1000.
        if(w > width || h > height){
            if((float)w / width > (float)h / height) {
                h = (int)(h * ((float)width / w));
                w = width;
            }else{
                w = (int)(w * ((float)height / h));
                h = height;
            }
            resize = true;
        }

        // A bitmap that already fits and needs no rotation is returned as the same object, not as
        // a copy.
        if(src != null && !src.isRecycled() && (resize || rotate != 0)){
            if(rotate == 0){
                src = Bitmap.createScaledBitmap(src, w, h, true);
            }else{
                Matrix m = new Matrix();
                // The factors are the target size over the source size and are applied before the
                // rotation, so a quarter turn yields the swapped dimensions.
                m.postScale((float)w / src.getWidth(), (float)h / src.getHeight());
                m.postRotate(rotate);
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            }
        }
        return src;
    }

    public static Bitmap copy(Bitmap bitmap, Bitmap.Config config){
        // A null config falls back to ARGB_8888.
        if(config == null) config = Bitmap.Config.ARGB_8888;

        Bitmap bitmapCopyTo = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);

        Canvas canvas = new Canvas(bitmapCopyTo);
        // Drawing onto the new bitmap through a Canvas converts the pixels to the target config;
        // the identity Matrix keeps the size and the position.
        canvas.drawBitmap(bitmap, new Matrix(), null);
        return bitmapCopyTo;
    }

    public static Point getDisplayPixelSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel and is lossy even at quality 100, so a bitmap sent through
        // byteArrayToBitmap does not come back identical.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap byteArrayToBitmap(byte[] byteArray) {
        // BitmapFactory returns null when the bytes do not decode as an image.
        return BitmapFactory.decodeByteArray(byteArray, 0 ,byteArray.length);
    }
}
