package com.bravevel.caretel.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Scales a picked or captured image down to at most 816 x 612 pixels (keeping its aspect ratio
 * and turning it upright from its EXIF orientation) and saves it as a JPEG of quality 80 in the
 * app's pictures folder. compressImage returns the new file's path, or "" when the image can't be
 * read or written.
 */
public class CompressImageFile {

    private static final float MAX_HEIGHT = 816.0f;
    private static final float MAX_WIDTH = 612.0f;

    public String compressImage(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists())
            return "";
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            if (actualHeight <= 0 || actualWidth <= 0)
                return "";

            // Fits the image inside MAX_WIDTH x MAX_HEIGHT, whichever side limits it.
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = MAX_WIDTH / MAX_HEIGHT;
            int targetWidth = actualWidth;
            int targetHeight = actualHeight;
            if (actualHeight > MAX_HEIGHT || actualWidth > MAX_WIDTH) {
                if (imgRatio < maxRatio) {
                    targetHeight = (int) MAX_HEIGHT;
                    targetWidth = (int) (MAX_HEIGHT * imgRatio);
                } else if (imgRatio > maxRatio) {
                    targetWidth = (int) MAX_WIDTH;
                    targetHeight = (int) (MAX_WIDTH / imgRatio);
                } else {
                    targetHeight = (int) MAX_HEIGHT;
                    targetWidth = (int) MAX_WIDTH;
                }
            }

            options.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null)
                return "";
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(targetWidth, 1), Math.max(targetHeight, 1), true);

            int rotation = getRotation(filePath);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
            }

            File file = new File(getOutputDirectory(context),
                    "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private File getOutputDirectory(Context context) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null)
            directory = new File(context.getFilesDir(), "Pictures");
        directory.mkdirs();
        return directory;
    }

    private int getRotation(String filePath) {
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth)
            inSampleSize *= 2;
        return inSampleSize;
    }
}
