/*
 * Shows a front-camera preview and, on one tap, captures a JPEG picture, then passes the bytes
 * through IncidentImageConversion. The processed bitmap is written as a JPEG into the public
 * DCIM/Camera directory and handed to the media scanner. The activity then finishes with RESULT_OK
 * and the file path under the extra "filePath", or with RESULT_CANCELED if the file cannot be
 * created or written. The camera is released in onStop and reopened in onStart, which also
 * re-enables the capture button.
 */
package com.bravevel.caretel.activities.waitingroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevel.caretel.R;
import com.bravevel.caretel.utilities.CameraPreview;
import com.bravevel.caretel.utilities.IncidentImageConversion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WaitingRoomFaceCaptureActivity extends AppCompatActivity {

    private FrameLayout cameraViewFrameLayout;
    private ImageButton imgCameraBtn;

    private CameraPreview mCameraPreview;
    private Camera mCamera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room_face_capture);

        cameraViewFrameLayout = findViewById(R.id.cameraViewFrameLayout);
        imgCameraBtn = findViewById(R.id.imgCameraBtn);

        imgCameraBtn.setOnClickListener(view -> {
            // Disabled before the capture so a second tap cannot start another one; only onStart
            // enables it again.
            imgCameraBtn.setEnabled(false);
            // Only the third, JPEG callback is given, so mPicture receives compressed JPEG bytes.
            mCamera.takePicture(null, null, mPicture);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        imgCameraBtn.setEnabled(true);
        setCameraPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            IncidentImageConversion imageConversion = new IncidentImageConversion(new IncidentImageConversion.ImageProcessingEvents() {
                @Override
                public void onGetProcessedImage(Bitmap bitmap) {
                    FileOutputStream fos;
                    File pictureFile = getOutputMediaFile();
                    // Null means the DCIM/Camera directory could not be created.
                    if (pictureFile == null) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }
                    try {
                        fos = new FileOutputStream(pictureFile);
                        // Written at JPEG quality 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // The scan runs in the background and its completion callback does
                        // nothing.
                        MediaScannerConnection.scanFile(WaitingRoomFaceCaptureActivity.this,
                                new String[]{pictureFile.getAbsolutePath()}, null, (path, uri) -> {
                                });
//                    close the stream
                        fos.close();
                    } catch (IOException ignored) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    }
                    // The path is returned only when writing succeeded.
                    String imageStoragePath = pictureFile.getAbsolutePath();
                    setResult(RESULT_OK, new Intent().putExtra("filePath", imageStoragePath));
                    finish();
                }

            });
            // Starts conversion of the captured bytes; the result comes back through
            // onGetProcessedImage above.
            imageConversion.execute(data);
        }
    };


    /**
     * Builds a path in DCIM/Camera named "IMG_" plus the current time as yyyyMMdd_HHmmss plus
     * ".jpg". The name has second precision, so two captures within the same second map to the
     * same file.
     */
    private File getOutputMediaFile() {
        File mediaDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!mediaDir.exists()) {
            if (!mediaDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    private void setCameraPreview() {


        // An open camera is reused; after onStop the field is null and a fresh one is opened.
        if (mCamera == null) {
            mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        if (mCamera == null) {
            return;
        }


        mCamera.startPreview();
        Camera.Parameters parameters = mCamera.getParameters();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size size = sizes.get(0);
        // Keeps the size with the greatest width; on equal widths the earlier entry stays.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > size.width)
                size = sizes.get(i);
        }
        parameters.setPictureSize(size.width, size.height);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        mCamera.setParameters(parameters);
        // Any earlier preview view is removed so the frame holds only the one for the current
        // camera.
        if (mCameraPreview != null) {
            cameraViewFrameLayout.removeView(mCameraPreview);
        }
        mCameraPreview = new CameraPreview(this, mCamera);
        cameraViewFrameLayout.addView(mCameraPreview);
    }

    /**
     * The display orientation is fixed at 90 degrees. If Camera.open throws, null is returned, and
     * setCameraPreview then shows no preview.
     */
    public static Camera getCameraInstance(int cameraId) {
        Camera c = null;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
            c.setDisplayOrientation(90);
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }
}
