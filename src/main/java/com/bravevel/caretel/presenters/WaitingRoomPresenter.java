package com.bravevel.caretel.presenters;

import android.text.TextUtils;

import com.bravevel.caretel.models.Doctor;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.models.WaitingIntakeFormData;
import com.bravevel.caretel.models.WaitingRoomIntakeHead;
import com.bravevel.caretel.models.WaitingRoomPatient;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.ProgressRequestBody;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.WaitingRoomView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MultipartBody;

/**
 * Presenter for the virtual waiting room steps and the dynamic forms: intake forms, physician
 * details, ID proof and face uploads and the appointment's call status. Every error goes to
 * view.onError.
 */
public class WaitingRoomPresenter {

    private WaitingRoomView view;

    public WaitingRoomPresenter(WaitingRoomView view) {
        this.view = view;
    }

    /**
     * The intake forms (id and name) the doctor asks for.
     */
    public void fetchIntakeHeadDatas(HashMap<String, String> params) {
        DataManager.getDataManager().fetchIntakeHeadDatas(params, new RetrofitCallback<ArrayList<WaitingRoomIntakeHead>>() {
            @Override
            public void onSuccess(ArrayList<WaitingRoomIntakeHead> response) {
                view.onFetchIntakeHeadDatas(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The questions of one form, with the patient's earlier answers.
     */
    public void fetchFormDetails(HashMap<String, String> params) {
        DataManager.getDataManager().fetchFormDetails(params, new RetrofitCallback<WaitingIntakeFormData>() {
            @Override
            public void onSuccess(WaitingIntakeFormData response) {
                view.onFetchIntakeFormDatas(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    public void saveFormDatas(HashMap<String, String> params) {
        DataManager.getDataManager().saveFormDatas(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    public void fetchPhysicianDetails(HashMap<String, String> params) {
        DataManager.getDataManager().fetchPhysicianDetails(params, new RetrofitCallback<Doctor>() {
            @Override
            public void onSuccess(Doctor response) {
                view.onPhysicianSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The server's status text is the call status: "1" when the call may start.
     */
    public void fetchAppointmentTimeStatus(HashMap<String, String> params) {
        DataManager.getDataManager().fetchAppointmentTimeStatus(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onAppointmentStatus(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    public void fetchIdTypes(HashMap<String, String> params) {
        DataManager.getDataManager().fetchIdTypes(params, new RetrofitCallback<ArrayList<SpinnerPreset>>() {
            @Override
            public void onSuccess(ArrayList<SpinnerPreset> response) {
                view.onIdTypesSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The ID proof on file, if any (its upload path and proof type).
     */
    public void fetchPatientIdProof(HashMap<String, String> params) {
        DataManager.getDataManager().fetchPatientIdProof(params, new RetrofitCallback<WaitingRoomPatient>() {
            @Override
            public void onSuccess(WaitingRoomPatient response) {
                view.onFetchIdProofSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * The face picture on file, if any; it arrives through the same callback as the ID proof.
     */
    public void fetchPatientIdentity(HashMap<String, String> params) {
        DataManager.getDataManager().fetchPatientIdentity(params, new RetrofitCallback<WaitingRoomPatient>() {
            @Override
            public void onSuccess(WaitingRoomPatient response) {
                view.onFetchIdProofSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Uploads the ID proof at filePath with the encrypted form string the screen builds.
     */
    public void savePatientIdProof(String params, String filePath) {
        DataManager.getDataManager().savePatientIdProof(params, getFileParts(filePath), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * Uploads the face picture at filePath with the encrypted form string the screen builds.
     */
    public void savePatientIdentity(String params, String filePath) {
        DataManager.getDataManager().savePatientIdentity(params, getFileParts(filePath), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onSuccess(response);
            }

            @Override
            public void onError(String errorMessage) {
                view.onError(errorMessage);
            }
        });
    }

    /**
     * One "file_upload[]" part for a non-empty path, reporting upload progress to the view; an
     * empty path leaves the single slot null, so no file is sent.
     */
    private MultipartBody.Part[] getFileParts(String filePath) {
        MultipartBody.Part[] fileParts = new MultipartBody.Part[1];
        if (!TextUtils.isEmpty(filePath)) {
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(1, new File(filePath), new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percent) {
                    view.onUploadProgressData(percent);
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
        return fileParts;
    }
}
