package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.models.InboxMaster;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.ProgressRequestBody;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InboxView;

import java.io.File;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter for inbox replies: sends a reply with its optional attachment and reports the saved
 * message, upload progress or the error to InboxView.
 */
public class InboxPresenter {

    private InboxView inboxView;

    public InboxPresenter(InboxView inboxView) {
        this.inboxView = inboxView;
    }

    /**
     * Sends message as a reply in the thread of messageId, from fromUserId to toUserId. A
     * non-empty filePath is uploaded as the attachment; an empty one leaves the single file slot
     * null, so no file is sent.
     */
    public void saveInboxDetails(String userId, String fromUserId, String toUserId, String messageId, String message, String filePath) {
        MultipartBody.Part[] fileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(filePath)) {
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(1, new File(filePath), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percent) {
                    inboxView.onUploadProgress(percent);
                }

                @Override
                public void onProgressTitle(int filesFailed) {

                }

                @Override
                public void onFinish() {
                }
            });
            fileParts[0] = Utils.prepareFilePart("file_upload[]", filePath, progressRequestBody);
        }
        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("user_id", RequestBody.create(MultipartBody.FORM, userId));
        params.put("from_user_id", RequestBody.create(MultipartBody.FORM, fromUserId));
        params.put("to_user_id", RequestBody.create(MultipartBody.FORM, toUserId));
        params.put("message_id", RequestBody.create(MultipartBody.FORM, messageId));
        params.put("content", RequestBody.create(MultipartBody.FORM, message));
        DataManager.getDataManager().saveInboxDetails(params, fileParts, new RetrofitCallback<InboxMaster>() {
            @Override
            public void onSuccess(InboxMaster response) {
                inboxView.onInboxSaveSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                inboxView.onInboxError(errorMessage);
            }
        });
    }
}
