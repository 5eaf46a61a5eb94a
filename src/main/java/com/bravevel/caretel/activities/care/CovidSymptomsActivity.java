/*
 * Builds a screening form from symptoms fetched by InTakeFormPresenter and submits the answers
 * through it. onFetchCovidSymptoms adds one QuestionView per symptom to layoutCovid. getValues
 * later walks those child views and joins each non-empty answer object into a JSON array string.
 * Both buttons call saveCovidDetails and differ only in the flag that onSaveSuccess uses to pick
 * the next screen. When the launching intent has from_call_confirm set true, success opens
 * MeetingActivity instead.
 */
package com.bravevel.caretel.activities.care;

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
import com.bravevel.caretel.models.IntakeQuestion;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CovidSymptomsActivity extends BaseActivity implements
        InTakeFormView {

    private ProgressBar progressBar;
    private LinearLayout layoutCovid;
    private MaterialButton btn_return, btn_upload;
    private InTakeFormPresenter takeFormPresenter;
    private ArrayList<CovidSymptoms> symptomsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_symptoms);
        setToolBar(getResources().getString(R.string.viral_screening));
        setBottomNavigation(0);
        initViews();
        takeFormPresenter = new InTakeFormPresenter(this);
        // The form has no questions until onFetchCovidSymptoms adds them and hides the progress
        // bar.
        takeFormPresenter.fetchCovidSymptoms();
    }

    private void initViews() {

        layoutCovid = (LinearLayout) findViewById(R.id.layoutCovid);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_return = (MaterialButton) findViewById(R.id.btn_return);
        btn_upload = (MaterialButton) findViewById(R.id.btn_upload);

        btn_return.setOnClickListener(view -> saveCovidDetails(false));
        btn_upload.setOnClickListener(view -> saveCovidDetails(true));
    }

    public void saveCovidDetails(boolean flag) {
        // "[]" means no question produced an answer, so a toast is shown and nothing is sent.
        if (getValues().contentEquals("[]")) {
            showToast(this.getResources()
                    .getString(R.string.please_enter_data));
            return;
        }
        // Every value is a string; the answers travel as the JSON array text that getValues
        // builds.
        HashMap<String, String> jsonObject = new HashMap<>();
        jsonObject.put("encounter_id", Session.getEncounterId());
        jsonObject.put("user_id", Session.getUserId());
        jsonObject.put("patient_id", Session.getSelectedPatientId());
        jsonObject.put("covid_questions", String.valueOf(getValues()));
        showLoading(CovidSymptomsActivity.this, getResources()
                .getString(R.string.msg_please_wait));
        // onSaveSuccess treats a true flag as going to uploads and a false one as going to
        // history.
        takeFormPresenter.saveCovidDetails(jsonObject, flag);

    }

    @Override
    public void onSaveSuccess(String id, boolean flag) {
        // In this branch the flag is ignored: the meeting opens as initiator, carrying the saved
        // id and the callFromEmergency value, and this screen finishes.
        if (getIntent().hasExtra("from_call_confirm") && getIntent().getBooleanExtra("from_call_confirm", false)) {
            Intent intent = new Intent(CovidSymptomsActivity.this, MeetingActivity.class);
            intent.putExtra("isInitiater", true);
            intent.putExtra("viral_id", id);
            intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
            startActivity(intent);
            finish();
            return;
        }
        hideLoading();
        showToast("Success");
        if (flag){
            Intent intent = new Intent(this, PatientUploadsActivity.class);
            // CLEAR_TOP brings an existing PatientUploadsActivity in the task forward and closes
            // the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, PatientHistoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    public String getValues() {
        ArrayList<JSONObject> symtomsArray = new ArrayList<>();
        for (int index = 0; index < layoutCovid.getChildCount(); index++) {
            // The cast relies on every child of layoutCovid being a QuestionView, which holds
            // while only onFetchCovidSymptoms adds views.
            QuestionView<CovidSymptoms> qv = (QuestionView<CovidSymptoms>) layoutCovid.getChildAt(index);
            // Answers whose object serializes to "{}" are skipped. For example, three questions
            // with one unanswered give a two-element array.
            if (!qv.getCovidDetails().toString().contentEquals("{}"))
                symtomsArray.add(qv.getCovidDetails());
        }
        return symtomsArray.toString();
    }

    @Override
    public void onFetchCovidSymptoms(CovidSymptoms details) {

        progressBar.setVisibility(View.GONE);
        symptomsArrayList = details.getSymptomsArrayList();

        // One view per fetched symptom, added in list order.
        for (CovidSymptoms quest : symptomsArrayList) {
            QuestionView<IntakeQuestion> raceQuestionView = new QuestionView(
                    this,this);
            raceQuestionView
                    .strokeDetailsSetquestion(quest);
            layoutCovid.addView(raceQuestionView);
        }

    }
}
