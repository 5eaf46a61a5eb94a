/*
 * Uploads and retrieves the marked images for a patient under the current Session user; saves go
 * out as multipart form data with the image parts, fetches as a plain parameter map, and both
 * report errors through onErrorImage.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.MarkedImage;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.PainScaleView;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PainScalePresenter {
    private PainScaleView painScaleView;

    public PainScalePresenter(PainScaleView painScaleView) {
        this.painScaleView = painScaleView;
    }

    public void saveMarkedImages(String patientId, MultipartBody.Part[] files) {
        HashMap<String, RequestBody> images = new HashMap<>();
        // Ids are wrapped as form-type RequestBody parts because the save call is multipart; the
        // user id is read from Session at call time, not passed in.
        images.put("patient_id", RequestBody.create(MultipartBody.FORM, patientId));
        images.put("user_id", RequestBody.create(MultipartBody.FORM, Session.getUserId()));
        DataManager.getDataManager().saveMarkedImages(images, files, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String fileName) {
                painScaleView.onSaveImageSuccess(fileName);
            }

            @Override
            public void onError(String message) {
                painScaleView.onErrorImage(message);
            }
        });
    }

    public void fetchMarkedImages(String patientId) {
        HashMap<String, String> fetchImages = new HashMap<>();
        fetchImages.put("patient_id", patientId);
        fetchImages.put("user_id", Session.getUserId());
        DataManager.getDataManager().fetchMarkedImages(fetchImages, new RetrofitCallback<MarkedImage>() {
            @Override
            public void onSuccess(MarkedImage markedImage) {
                // Only the images list is passed on, not the whole MarkedImage response.
                painScaleView.onFetchMarkedImages(markedImage.getImages());

            }

            @Override
            public void onError(String message) {
                painScaleView.onErrorImage(message);
            }
        });
    }
}
