package com.bravevel.caretel.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;

public class IncidentImageConversion extends AsyncTask<byte[], Void, Bitmap> {

    ImageProcessingEvents processingEvents;

    public IncidentImageConversion(ImageProcessingEvents processingEvents) {
        this.processingEvents = processingEvents;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Bitmap doInBackground(byte[]... inputs) {
        // The input array must hold encoded image data; if decoding yields null the scaling below
        // throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(inputs[0], 0, inputs[0].length);
        bitmap = scaleBitmap(bitmap);
        // The result is turned a quarter turn counterclockwise after scaling, so the final width
        // equals the scaled height.
        bitmap = rotateBitmap(bitmap, -90);
        publishProgress();
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        processingEvents.onGetProcessedImage(bitmap);
    }

    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private Bitmap scaleBitmap(Bitmap bitmap) {
        /*
         * First check the actual height and width of the image
         */
        int actualWidth = bitmap.getWidth();
        int actualHeight = bitmap.getHeight();
/*
 * Now we check which is greater height or width
 */
        Log.v("Pictures", "Width and height are " + actualWidth + "--" + actualHeight);
        // The longer side is shrunk to match the shorter one, giving a square; a 400x300 image
        // becomes 225x300 before the swap below.
        if (actualWidth > actualHeight) {/*
 * Here the width is greater than the height so we calculate the ratio
 * of the it
 */
            float ratio = actualWidth / (float) actualHeight;
            /*
   * Dividing the actual height by the ratio gives the shorter side,
   * which replaces the width
   */
            actualWidth = (int) (actualHeight / ratio);
        } else if (actualHeight > actualWidth) {
            float ratio = actualHeight / (float) actualWidth;
            actualHeight = (int) (actualWidth / ratio);
        }
        // the resulting dimensions are passed swapped: height as width and width as height
        Log.v("Pictures", "after scaling Width and height are " + actualHeight + "--" + actualWidth);
        // Because the two sides are passed in swapped order, 225x300 becomes 300x225 here.
        bitmap = Bitmap.createScaledBitmap(bitmap, actualHeight, actualWidth, true);
        return bitmap;
    }

    /**
     * Receives the processed bitmap on the UI thread.
     */
    public interface ImageProcessingEvents {
        void onGetProcessedImage(Bitmap bitmap);
    }
}
