/*
 * Passes each intake-form screen action to the shared DataManager singleton and sends the
 * asynchronous result back to the one InTakeFormView given at construction. Most section fetches
 * yield a PatientIntakeResponse that reaches the view through the single onFetchIntakeForm entry
 * point. Insurance, searches, medication lists and COVID data each have their own callbacks.
 * Writes return a String that goes to showSuccess with a tag of save, delete or add, and failures
 * go to showError, except for the relation, state and city lookups, whose error branches are
 * empty. Nothing here links a result to the request that produced it, so when several fetches
 * overlap, the view alone must tell their results apart. Only downloadRecord and
 * saveIntakeInsurance do local work before or instead of a DataManager call.
 */
package com.bravevel.caretel.presenters;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.models.MedicationSigResponse;
import com.bravevel.caretel.models.Medicine;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.models.SearchOtherPastResponse;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InTakeFormView;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Keeps no data beyond the view reference and returns no values. Every method except
 * downloadRecord finishes through a view callback once DataManager answers, so the presenter
 * itself sets no order in which the methods must be called.
 */
public class InTakeFormPresenter {
    /**
     * The anonymous callbacks below read this field through the enclosing presenter when a result
     * arrives, not when the request is sent. No callback checks it for null, so it must be
     * non-null for any result to reach the screen.
     */
    private InTakeFormView inTakeFormView;

    /**
     * There is no setter and the field is never reassigned in this class. A presenter therefore
     * serves one view for its whole life, and a new screen instance needs a new presenter.
     */
    public InTakeFormPresenter(InTakeFormView inTakeFormView) {
        this.inTakeFormView = inTakeFormView;
    }

    /**
     * fetch patient information
     *
     * @param hashMap
     */
    public void fetchPatientInformation(HashMap<String, String> hashMap) {
        // The caller's map goes to DataManager unchanged. The presenter adds, removes and checks
        // no keys, so every request parameter is the calling screen's responsibility.
        DataManager.getDataManager().fetchPatientInformation(hashMap, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                // A null body is dropped without telling the view, so in that case the screen gets
                // neither form data nor an error. Every callback in this class except the two
                // COVID ones follows the same pattern.
                if (response != null)
                    inTakeFormView.onFetchIntakeForm(response);
            }

            @Override
            public void onError(String errorMessage) {
                // The message is forwarded as received, and the view decides how to present it.
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Delivers the relationship and country pick-lists to onIntakeRelationAndCountry, which is
     * kept apart from onFetchIntakeForm so the view can fill these choices without reading them as
     * section data.
     */
    public void fetchRelationAndCountryList(HashMap<String, String> relationAndCountryParams) {
        DataManager.getDataManager().fetchCountryRelationship(relationAndCountryParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onIntakeRelationAndCountry(response);

                }
            }

            // This error branch is empty, so a failed lookup reaches no view method. A screen
            // waiting on these lists hears nothing back in that case.
            @Override
            public void onError(String errorMessage) {

            }
        });
    }


    /**
     * Fetch state list
     *
     * @param listParams
     */
    public void fetchStateList(HashMap<String, String> listParams) {
        // The result goes to onIntakeStateList rather than onFetchIntakeForm, so the view can
        // refresh only the state choices. The map is passed through as given.
        DataManager.getDataManager().fetchIntakeStateList(listParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onIntakeStateList(response);
                }
            }

            // Empty, as in fetchRelationAndCountryList, so a failed state lookup produces no
            // callback.
            @Override
            public void onError(String errorMessage) {

            }
        });
    }


    /**
     * Fetch city list
     *
     * @param listParams
     */
    public void fetchCityList(HashMap<String, String> listParams) {
        // Same shape as fetchStateList but ends in onIntakeCityList, so the view can refresh the
        // city choices on their own.
        DataManager.getDataManager().fetchIntakeCityList(listParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onIntakeCityList(response);
                }
            }

            // Also empty, so a failed city lookup produces no callback.
            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Save information on server
     *
     * @param intModuleParam
     */
    public void saveIntakePatientInformation(HashMap<String, String> intModuleParam) {
        // Save endpoints answer with a plain String rather than a model, and that String becomes
        // the message handed to the view.
        DataManager.getDataManager().saveIntakePatientInformation(intModuleParam, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    // The second argument tags the kind of operation. The tags used in this class
                    // are save, delete and add, which lets one showSuccess method on the view tell
                    // the outcomes apart.
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * fetch information from server
     *
     * @param fetchParam
     */
    public void fetchRaceFields(HashMap<String, String> fetchParam) {
        // Shares onFetchIntakeForm with patient information and most other section fetches. The
        // view must know which section it asked for in order to read the response correctly.
        DataManager.getDataManager().fetchRaceFields(fetchParam, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null)
                    inTakeFormView.onFetchIntakeForm(response);
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Save race information on server
     *
     * @param raceParams
     */
    public void savePatientRaceInformation(HashMap<String, String> raceParams) {
        // Like the other section saves, success is reported with the save tag and failure goes
        // through showError.
        DataManager.getDataManager().savePatientRaceInformation(raceParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Fetch ethnicity fields
     *
     * @param fieldParam
     */
    public void fetchEthnicityFields(HashMap<String, String> fieldParam) {
        // Ethnicity fields also arrive through onFetchIntakeForm, in the same response type as the
        // race fields.
        DataManager.getDataManager().fetchEthnicityFields(fieldParam, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Save fields
     *
     * @param fieldParams
     */
    public void saveEthnicityFields(HashMap<String, String> fieldParams) {
        // The server's reply string is shown as the success message with the save tag.
        DataManager.getDataManager().saveEthnicityFields(fieldParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }




  /* Emloyement account*/




    /**
     * fetch fields for employment
     *
     * @param fieldParams
     */
    public void fetchEmploymentFields(HashMap<String, String> fieldParams) {
        // Employment section fetch. Its result reaches the view through the shared
        // onFetchIntakeForm entry.
        DataManager.getDataManager().fetchEmploymentFields(fieldParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * save information for emplyment
     *
     * @param fieldParams
     */
    public void saveEmploymentInformation(HashMap<String, String> fieldParams) {
        // Employment save, reported with the save tag. A null reply is ignored.
        DataManager.getDataManager().saveEmploymentInformation(fieldParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Insurance data comes back as IntakeInsurance, not PatientIntakeResponse, and has its own
     * view callback. fetchIntakeInsurancePresetData uses that same callback.
     */
    public void fetchPatientInsuranceList(HashMap<String, String> intakeInsuranceListParams) {
        DataManager.getDataManager().fetchPatientInsuranceList(intakeInsuranceListParams, new RetrofitCallback<IntakeInsurance>() {
            @Override
            public void onSuccess(IntakeInsurance response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeInsuranceForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * delete intake insurance
     *
     * @param deleteParams
     */
    public void deleteIntakeInsurance(HashMap<String, String> deleteParams) {
        // Reported with the delete tag so the view can handle a removal differently from a save.
        DataManager.getDataManager().deleteIntakeInsurance(deleteParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "delete");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Hands the attachment at url to the system DownloadManager, which saves it under Downloads
     * with the name it has on the server.
     */
    public void downloadRecord(Context context, String url) {
        // The download is queued in the system service and continues after this method returns.
        // The id that enqueue returns is not kept, so nothing in this class can track or cancel
        // the download.
        Uri uri = Uri.parse(url);
        // DownloadManager.Request accepts only http and https URIs and throws
        // IllegalArgumentException for any other scheme, so url must use one of those.
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The MIME type is worked out by Utils from the url text and overrides whatever content
        // type the server reports for the file.
        request.setMimeType(Utils.getMimeType(uri.toString()));
        // The notification stays visible while the file downloads and after it completes, so the
        // user can open the finished file from it.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is everything from the last slash on, slash included: a url ending in
        // records/scan.pdf is saved as /scan.pdf under Downloads. A url with no slash gives
        // lastIndexOf -1, and substring then throws, so url must contain a path.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf("/")));
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }




    /*Automobile Account*/


    /**
     * Fetch Automobile fields
     *
     * @param automobileParams
     */
    public void fetchAutoFields(HashMap<String, String> automobileParams) {
        // Automobile section fetch, delivered through onFetchIntakeForm like the other sections.
        DataManager.getDataManager().fetchAutoFields(automobileParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * Save automobile information
     *
     * @param automobileParams
     */
    public void saveAutoInformation(HashMap<String, String> automobileParams) {
        // The save tag and showError are used as in every other section save.
        DataManager.getDataManager().saveAutoInformation(automobileParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }



    /*Worker Compensation*/


    public void fetchCompensationFields(HashMap<String, String> workerCompensationParams) {
        // Worker compensation fetch, delivered through onFetchIntakeForm like the other section
        // fetches.
        DataManager.getDataManager().fetchCompensationFields(workerCompensationParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Worker information
     *
     * @param workerCompensationParams
     */
    public void saveWorkerCompensationInformation(HashMap<String, String> workerCompensationParams) {
        // The DataManager method called is saveWorkerInformation, a different name from this
        // presenter method, which matters when searching for the endpoint.
        DataManager.getDataManager().saveWorkerInformation(workerCompensationParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * fetch problems
     *
     * @param problemParam
     */
    public void fetchIntakeCurrentProblems(HashMap<String, String> problemParam) {
        // Loads the intake's current problems into the shared form callback. Compare
        // fetchIntakeCurrentProblemsSearch and fetchProblem further down, which deliver bare lists
        // to onCurrentProblemResponse instead.
        DataManager.getDataManager().fetchIntakeCurrentProblems(problemParam, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * delete intake current problems
     *
     * @param problemParam
     */
    public void deleteIntakeCurrentProblems(HashMap<String, String> problemParam) {
        // Reported with the delete tag.
        DataManager.getDataManager().deleteIntakeCurrentProblems(problemParam, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "delete");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Fetch Contra indication Fields
     *
     * @param constructorParams
     */
    public void fetchContraIndicationFields(HashMap<String, String> constructorParams) {
        // Contraindication fields come through onFetchIntakeForm like the other sections.
        DataManager.getDataManager().fetchContraIndicationFields(constructorParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Save contraindication
     *
     * @param contraIndParams
     */
    public void saveContraIndicationInformation(HashMap<String, String> contraIndParams) {

        // Contraindication save, reported with the save tag.
        DataManager.getDataManager().saveContraIndicationInformation(contraIndParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });

    }


    /**
     * SaveIntake insurance
     *
     * @param intakeInsParams
     * @param documentPath
     */
    public void saveIntakeInsurance(HashMap<String, RequestBody> intakeInsParams, String documentPath) {
        // Stays null when no document was chosen and is then passed to DataManager as null, so the
        // insurance fields are sent without a file part.
        MultipartBody.Part filesData = null;
        // TextUtils.isEmpty is true for both a null path and a zero-length one, and either skips
        // building the upload.
        if (!TextUtils.isEmpty(documentPath)) {
            // The path is not checked for existence or readability here; the file is read only
            // when the request body is written.
            File file1 = new File(documentPath);
            // The part body is typed multipart/form-data whatever the file's real type, so the
            // server cannot rely on this header to tell an image from a PDF.
            RequestBody filePart = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
            // file_upload is the form field name the server receives. getName keeps only the last
            // path element, so a path ending in docs/card.jpg is uploaded as card.jpg.
            filesData = MultipartBody.Part.createFormData("file_upload", file1.getName(), filePart);
        }

        // The text fields arrive from the caller already wrapped as RequestBody values, because a
        // multipart request needs every field as its own part rather than as a plain string map.
        DataManager.getDataManager().saveIntakeInsurance(intakeInsParams, filesData, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Fetch intake insurance presets
     *
     * @param fetchPreSetParams
     */
    public void fetchIntakeInsurancePresetData(HashMap<String, String> fetchPreSetParams) {
        // Uses the same view callback as fetchPatientInsuranceList, so the view receives both
        // presets and the saved list through one method.
        DataManager.getDataManager().fetchIntakeInsurancePresetData(fetchPreSetParams, new RetrofitCallback<IntakeInsurance>() {
            @Override
            public void onSuccess(IntakeInsurance response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeInsuranceForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Fetch past medical history
     *
     * @param pastMedicalParams
     */
    public void fetchPastMedicalHistoryFields(HashMap<String, String> pastMedicalParams) {
        // Past medical history fields come through onFetchIntakeForm.
        DataManager.getDataManager().fetchPastMedicalHistoryFields(pastMedicalParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Search past medical history
     *
     * @param searchParams
     */
    public void searchPastMedicalHistory(HashMap<String, String> searchParams) {
        // Search results have their own model and view callback, onIntakeSearchPastResponse. This
        // keeps them apart from the section data that fetchPastMedicalHistoryFields delivers.
        DataManager.getDataManager().searchPastMedicalHistory(searchParams, new RetrofitCallback<SearchOtherPastResponse>() {
            @Override
            public void onSuccess(SearchOtherPastResponse response) {
                if (response != null) {
                    inTakeFormView.onIntakeSearchPastResponse(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }



    /*OTHER PAST MEDICAL*/

    /**
     * for other past addOtherPastHistory
     *
     * @param addParams
     */
    public void addOtherPastHistory(HashMap<String, String> addParams) {
        // Reported with the add tag, not save, so the view can tell a new history entry from a
        // whole-section save.
        DataManager.getDataManager().addOtherPastHistory(addParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "add");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * For past surgical
     *
     * @param addParams
     */
    public void addOtherSurgicalHistory(HashMap<String, String> addParams) {
        // Surgical counterpart of addOtherPastHistory, also tagged add.
        DataManager.getDataManager().addOtherSurgicalHistory(addParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "add");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * delete PastHistory
     *
     * @param deleteParams
     */
    public void deleteOtherPastHistory(HashMap<String, String> deleteParams) {
        // Reported with the delete tag.
        DataManager.getDataManager().deleteOtherPastHistory(deleteParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "delete");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Surgical counterpart of deleteOtherPastHistory, with the same delete tag and error path.
     */
    public void deleteOtherSurgicalHistory(HashMap<String, String> deleteParams) {
        DataManager.getDataManager().deleteOtherSurgicalHistory(deleteParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "delete");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * savePast medical history
     *
     * @param pastMedicalParam
     */
    public void savePastMedicalHistory(HashMap<String, String> pastMedicalParam) {
        // Past medical history save, tagged save.
        DataManager.getDataManager().savePastMedicalHistory(pastMedicalParam, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * fetch Past surgical histories
     *
     * @param fetchSurgicalParams
     */
    public void fetchPastSurgicalHistoryFields(HashMap<String, String> fetchSurgicalParams) {
        // Past surgical history fields, delivered through onFetchIntakeForm.
        DataManager.getDataManager().fetchPastSurgicalHistoryFields(fetchSurgicalParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * save past surgical history
     *
     * @param savePastSurgicalParam
     */
    public void savePastSurgicalHistory(HashMap<String, String> savePastSurgicalParam) {
        // Past surgical history save, tagged save.
        DataManager.getDataManager().savePastSurgicalHistory(savePastSurgicalParam, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Get patient relationship
     *
     * @param relationParams
     */
    public void getPatientRelationship(HashMap<String, String> relationParams) {
        // The relationship list arrives through onFetchIntakeForm, while the details of a single
        // relationship use the separate callback in getRelationshipDetails.
        DataManager.getDataManager().getPatientRelationship(relationParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Fetch relationship details
     *
     * @param relationDetailsParams
     */
    public void getRelationshipDetails(HashMap<String, String> relationDetailsParams) {
        // Goes to onFetchIntakeRelationShipDetails rather than the shared form callback, so the
        // view can show one relationship's details without treating them as section data.
        DataManager.getDataManager().getRelationshipDetails(relationDetailsParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeRelationShipDetails(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Save relationship details
     *
     * @param saveRelationParams
     */
    public void saveRelationshipDetails(HashMap<String, String> saveRelationParams) {
        // Relationship details save, tagged save.
        DataManager.getDataManager().saveRelationshipDetails(saveRelationParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /********* For Social History ***********/

    public void fetchSocialHistoryFields(HashMap<String, String> fetchSocialHsParam) {
        // Social history fields, delivered through onFetchIntakeForm.
        DataManager.getDataManager().fetchSocialHistoryFields(fetchSocialHsParam, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Save social History
     *
     * @param saveSoHiParams
     */
    public void saveSocialHistory(HashMap<String, String> saveSoHiParams) {
        // Social history save, tagged save.
        DataManager.getDataManager().saveSocialHistory(saveSoHiParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /******************** Intake module for active medications start ***********************/

    public void fetchIntakeActiveMedications(HashMap<String, String> activeMedParams) {
        // Active medications for the intake, delivered through onFetchIntakeForm.
        DataManager.getDataManager().fetchIntakeActiveMedications(activeMedParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * Delete active medication
     *
     * @param activeMedeParams
     */
    public void deleteActiveMedication(HashMap<String, String> activeMedeParams) {
        // Although this removes a medication, success is reported with the save tag, so the view
        // handles it along its save path; deleteallergies does the same.
        DataManager.getDataManager().deleteActiveMedication(activeMedeParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");

                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     *intake module fetching past medications
     *
     * @param pastMedParams
     */
    public void fetchPastMedications(HashMap<String, String> pastMedParams) {
        // Past medications share the onFetchIntakeForm entry with active medications, so the view
        // must know which of the two it requested.
        DataManager.getDataManager().fetchPastMedications(pastMedParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);

                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * Fetch pre-fill lists for active medications
     *
     * @param medicalPrefillParams
     */
    public void fetchActiveMedicationPreList(HashMap<String, String> medicalPrefillParams) {
        // The pre-fill choices come as a MedicationSigResponse through onMedicationSigResponse,
        // separate from the medication records themselves.
        DataManager.getDataManager().fetchActiveMedicationPreList(medicalPrefillParams, new RetrofitCallback<MedicationSigResponse>() {
            @Override
            public void onSuccess(MedicationSigResponse response) {
                if (response != null) {
                    inTakeFormView.onMedicationSigResponse(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /******************** Intake module for active medications end ***********************/


    /******************** Intake module for review ***********************/


    public void fetchReviewFields(HashMap<String, String> fetchPresentParam) {
        // Review section fields, delivered through onFetchIntakeForm.
        DataManager.getDataManager().fetchReviewFields(fetchPresentParam, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }


    /**
     * Review save, tagged save.
     */
    public void saveReviewInformation(HashMap<String, String> saveHistoryParams) {
        DataManager.getDataManager().saveReviewInformation(saveHistoryParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /******************** Intake module for current problem begin ***********************/
//Fetch intake current problems search results
    public void fetchIntakeCurrentProblemsSearch(HashMap<String, String> searchParams) {
        // Only the search list is taken from the response before it reaches the view.
        DataManager.getDataManager().fetchIntakeCurrentProblemsSearch(searchParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    // onCurrentProblemResponse also receives the ICD code list from fetchProblem,
                    // so the view gets both problem sources through one method and cannot tell
                    // from the call which one answered.
                    inTakeFormView.onCurrentProblemResponse(response.getCurrentProblemSearchList());
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * To fetch problems
     *
     * @param problemParam
     */
    public void fetchProblem(HashMap<String, String> problemParam) {
        // The ICDCode response is unwrapped to its code list before reaching the view. The rest of
        // the model is not passed on.
        DataManager.getDataManager().fetchProblem(problemParam, new RetrofitCallback<ICDCode>() {
            @Override
            public void onSuccess(ICDCode response) {
                if (response != null) {
                    inTakeFormView.onCurrentProblemResponse(response.getIcdCodeArrayList());
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * To delete problem
     *
     * @param problemParam
     */
    public void deleteProblem(HashMap<String, String> problemParam) {
        // Reported with the delete tag.
        DataManager.getDataManager().deleteProblem(problemParam, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "delete");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * To save current problem
     *
     * @param saveProblemParams
     */
    public void saveProblem(HashMap<String, String> saveProblemParams) {
        // Calls a different DataManager endpoint from saveIntakeCurrentProblems, though both
        // report success with the save tag.
        DataManager.getDataManager().saveProblem(saveProblemParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * To save intake current problem
     *
     * @param problemParam
     */
    public void saveIntakeCurrentProblems(HashMap<String, String> problemParam) {
        // Success and failure are reported exactly as in saveProblem, so the view cannot tell from
        // the callback which of the two endpoints answered.
        DataManager.getDataManager().saveIntakeCurrentProblems(problemParam, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");

                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);

            }
        });
    }
    /******************** Intake module for current problem end ***********************/
    /******************** Intake module for active medications start ***********************/
//intake module save active medications
    public void saveIntakeMedications(HashMap<String, String> activeMedParams) {
        // Active medication save, tagged save.
        DataManager.getDataManager().saveIntakeMedications(activeMedParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    inTakeFormView.showSuccess(response, "save");
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }
//get medicine list
    public void getMedicineList(HashMap<String, String> medicinesParam) {
        // Medicine search for the medication picker.
        DataManager.getDataManager().getMedicineList(medicinesParam, new RetrofitCallback<Medicine>() {
            @Override
            public void onSuccess(Medicine response) {
                if (response != null) {

                    // Only the medicines list from the Medicine response reaches the view, through
                    // onMedicationResultResponse.
                    inTakeFormView.onMedicationResultResponse(response.getMedicinesList());
                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }
    /******************** Intake module for active medications end ***********************/
    /******************** Intake module for medication allergies start ***********************/
//Fetch medication allergies
    public void fetchMedicationAllergies(HashMap<String, String> allergiesParams) {
        // Medication allergies come through onFetchIntakeForm like the section fetches.
        DataManager.getDataManager().fetchMedicationAllergies(allergiesParams, new RetrofitCallback<PatientIntakeResponse>() {
            @Override
            public void onSuccess(PatientIntakeResponse response) {
                if (response != null) {
                    inTakeFormView.onFetchIntakeForm(response);

                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * Delete allergies
     *
     * @param allergiesParams
     */
    public void deleteallergies(HashMap<String, String> allergiesParams) {
        // Allergy removal, with success and failure reported as described on the next lines.
        DataManager.getDataManager().deleteallergies(allergiesParams, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    // Tagged save even though this is a removal, matching deleteActiveMedication.
                    inTakeFormView.showSuccess(response, "save");

                }
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);

            }
        });
    }
    /******************** Intake module for medication allergies end ***********************/
    public void fetchCovidSymptoms() {
        // Takes no parameters, so the symptom request carries nothing from the caller.
        DataManager.getDataManager().fetchCovidSymptoms(new RetrofitCallback<CovidSymptoms>() {
            @Override
            public void onSuccess(CovidSymptoms response) {
                // The response is passed on without the null test the other callbacks use, so a
                // null body would reach the view as null.
                inTakeFormView.onFetchCovidSymptoms(response);
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }

    /**
     * isFromIntakeForm is not sent to the server. The callback captures it and hands it back with
     * the saved id, so the view knows which flow started the save.
     */
    public void saveCovidDetails(HashMap<String, String> params, boolean isFromIntakeForm) {
        DataManager.getDataManager().saveCovidDetails(params, new RetrofitCallback<CovidSymptoms>() {
            @Override
            public void onSuccess(CovidSymptoms response) {
                // Only the saved record's id is passed on. getId is called directly on response,
                // so a non-null body is required here.
                inTakeFormView.onSaveSuccess(response.getId(), isFromIntakeForm);
            }

            @Override
            public void onError(String errorMessage) {
                inTakeFormView.showError(errorMessage);
            }
        });
    }
}
