/*
 * Lets the user mark spots on a pain image by touching it and uploads the marked picture for the
 * current patient. Each touch adds a marker ImageView to the header layout and records it in
 * imageViews, and undo removes markers from the end of that list. Save renders the header layout,
 * image and markers together, into a bitmap, writes it as a JPEG in app storage and passes it to
 * the presenter as a multipart part. On success the screen sets RESULT_OK and finishes, which the
 * history screen uses to reload its list.
 */
package com.bravevel.caretel.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.presenters.PainScalePresenter;
import com.bravevel.caretel.views.PainScaleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PainScaleActivity extends BaseActivity implements PainScaleView {

    ImageView imageView;
    RelativeLayout headerLayout;

    /**
     * Markers in the order they were placed, kept in step with the markers added to headerLayout
     * so undo can remove the newest one.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private PainScalePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pain_scale);
        setToolBar(getResources().getString(R.string.marked_images));
        setNavigationDrawer();
        initConnectionStatusViews();
        presenter = new PainScalePresenter(this);
        imageView = (ImageView) findViewById(R.id.image_pain);
        headerLayout = (RelativeLayout) findViewById(R.id.rlHeader);
        Button saveImage = (Button) findViewById(R.id.btn_save);
        Button btnUndo = (Button) findViewById(R.id.btn_undo);
        btnUndo.setOnClickListener(v -> {
            // Guard for an empty list, where size() - 1 would be -1.
            if (imageViews.isEmpty())
                return;
            headerLayout.removeView(imageViews.get(imageViews.size() - 1));
            imageViews.remove(imageViews.size() - 1);
        });
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showLoading(PainScaleActivity.this, getResources().getString(R.string.uploading));
                    // The drawing cache captures headerLayout as drawn, so the markers added as
                    // its children appear in the saved image.
                    headerLayout.setDrawingCacheEnabled(true);
                    headerLayout.buildDrawingCache();
                    Bitmap bmp = headerLayout.getDrawingCache();
                    File storageLoc = getFilesDir();
                    File dir = new File(storageLoc, "Test");
                    dir.mkdirs();
                    // The current time in milliseconds makes each save a new file instead of
                    // overwriting the previous one.
                    String fileName = String.format("painScale%d.jpg", System.currentTimeMillis());
                    File outFile = new File(dir, fileName);

                    try {
                        FileOutputStream out = new FileOutputStream(outFile);
                        // Quality 100 is the highest JPEG quality setting.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();

                        MultipartBody.Part attachments[] = new MultipartBody.Part[1];
                        RequestBody requestFile = RequestBody
                                .create(MediaType.parse("multipart/form-data"), outFile);
                        // The single part is sent under the field name "files[]" with the file's
                        // own name.
                        attachments[0] = MultipartBody.Part.createFormData("files[]", outFile.getName(), requestFile);
                        presenter.saveMarkedImages(Session.getPatientId(), attachments);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                } catch (Exception ex) {
                    hideLoading();
                    Log.d("Test", "Saving marked image failed", ex);
                }

            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                float touchY = event.getY();

                // The marker is shifted left by 40 and up by 50 from the touch point; a touch at
                // (200, 300) puts its top-left corner at (160, 250).
                touchX = touchX - (40);
                touchY = touchY - (50);

                ImageView imageView = new ImageView(PainScaleActivity.this);
                imageView.setImageDrawable(ContextCompat.getDrawable(PainScaleActivity.this, R.drawable.personal_rem_bg));
                imageView.setX(touchX);
                imageView.setY(touchY);
                imageViews.add(imageView);
                headerLayout.addView(imageView);
                // Every touch event delivered here adds a marker, because the action type is never
                // checked.
                return false;
            }
        });

    }

    @Override
    public void onSaveImageSuccess(String message) {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onErrorImage(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection-status receiver is active only between onResume and onPause.
        registerReceiver(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

}
