/*
 * Runs the viral screening questionnaire and saves the answers. onCreate asks InTakeFormPresenter
 * for the symptom list, and onFetchCovidSymptoms adds one QuestionView per symptom to layoutCovid.
 * Both buttons call saveCovidDetails, which gathers the answers through getValues and passes them
 * to the presenter, with the button choosing the upload flag. The presenter replies through
 * onSaveSuccess, which routes to a meeting, the uploads screen or the history screen, or through
 * showError. Saving before the questions arrive finds no answers and only shows a toast.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.QuestionView;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.MeetingActivity;
import com.bravevel.caretel.activities.PatientUploadsActivity;
import com.bravevel.caretel.models.CovidSymptoms;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

public class CovidSymptomsActivity extends BaseActivity implements InTakeFormView {


    private MaterialButton btn_return;
    private ProgressBar progressBar;
    private MaterialButton btn_upload;
    private InTakeFormPresenter takeFormPresenter;
    private ArrayList<CovidSymptoms> symptomsArrayList;
    private LinearLayout layoutCovid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_symptoms);
        setToolBar(getResources().getString(R.string.viral_screening));
        setBottomNavigation(0);
        initViews();

        // The presenter is given this activity as its view, so the fetch result comes back through
        // onFetchCovidSymptoms.
        takeFormPresenter = new InTakeFormPresenter(this);
        takeFormPresenter.fetchCovidSymptoms();

    }

    private void initViews() {
        layoutCovid = findViewById(R.id.layoutCovid);
        progressBar = findViewById(R.id.progressBar);
        btn_return = findViewById(R.id.btn_return);
        btn_upload = findViewById(R.id.btn_upload);

        btn_return.setOnClickListener(v -> saveCovidDetails(false));
        btn_upload.setOnClickListener(v -> saveCovidDetails(true));
    }

    public void saveCovidDetails(boolean upload) {
        // getValues returns "[]" only when no question has an answer. For example, three questions
        // with one answered give "[{...}]", which passes this check.
        if (getValues().contentEquals("[]")) {
            showToast(getResources().getString(R.string.please_enter_data));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("encounter_id", Session.getEncounterId());
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getSelectedPatientId());
        params.put("covid_questions", String.valueOf(getValues()));
        // The loading dialog is closed in showError or in the non-call branch of onSaveSuccess.
        // The call branch finishes the activity without calling hideLoading.
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        takeFormPresenter.saveCovidDetails(params, upload);

    }

    @Override
    public void onSaveSuccess(String viralId, boolean upload) {
        // Used when this screen is reached from call confirmation. It starts MeetingActivity as
        // the call initiator, passes along the new viral id and callFromEmergency (default false),
        // and closes this screen.
        if (getIntent().hasExtra("from_call_confirm") && getIntent().getBooleanExtra("from_call_confirm", false)) {
            Intent intent = new Intent(this, MeetingActivity.class);
            intent.putExtra("isInitiater", true);
            intent.putExtra("viral_id", viralId);
            intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
            startActivity(intent);
            finish();
        } else {
            hideLoading();
            showToast("Success");
            if (upload) {
                Intent intent = new Intent(this, PatientUploadsActivity.class);
                // CLEAR_TOP reuses an existing PatientUploadsActivity in the task and removes the
                // activities above it. Otherwise a new one is started on top, and this activity is
                // not finished here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, PatientHistoryActivity.class));

            }
        }

    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    public String getValues() {
        ArrayList<Object> covidDetails = new ArrayList<>();
        for (int ii = 0; ii < layoutCovid.getChildCount(); ii++) {
            // Every child is cast without a check, so layoutCovid must contain only QuestionViews
            // or a ClassCastException is thrown.
            QuestionView questionView = (QuestionView) layoutCovid.getChildAt(ii);
            // Questions whose details print as "{}" count as unanswered and are left out. The
            // result is the list's toString, for example "[{a}, {b}]".
            if (!questionView.getCovidDetails().toString().contentEquals("{}")) {
                covidDetails.add(questionView.getCovidDetails());
            }
        }
        return covidDetails.toString();
    }

    @Override
    public void onFetchCovidSymptoms(CovidSymptoms covidSymptoms) {
        // Views are appended without clearing layoutCovid first, so a second callback would add
        // the questions twice.
        progressBar.setVisibility(View.GONE);
        symptomsArrayList = covidSymptoms.getSymptomsArrayList();
        for (CovidSymptoms covidSymptoms1 : symptomsArrayList) {
            QuestionView questionView = new QuestionView<>(this, this);
            questionView.strokeDetailsSetquestion(covidSymptoms1);
            layoutCovid.addView(questionView);
        }
    }
}
