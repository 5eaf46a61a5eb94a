/*
 * Shows the feedback screen for a short call. It works like the normal feedback form but asks the
 * server for the "short" question set. The adapter's listener takes no events, so no selection is
 * tracked here. On submit, the description is built from the adapter's summaryData joined with the
 * typed reason, and is sent with the call details from the intent and the participants as a JSON
 * array string. A successful save goes to FeedbackCompleteActivity, and skip goes back to the
 * dashboard. Both close this screen.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.adapters.CallRatingQuestionAdapter;
import com.bravevel.caretel.models.CallParticipants;
import com.bravevel.caretel.models.CallRating;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackShortCallActivity extends BaseActivity {
    private RecyclerView listRadioQuestions;
    private ArrayList<CallRating> questionArraylist = new ArrayList<>();
    private CallRatingQuestionAdapter callRatingQuestionAdapter;
    private MaterialButton btnSubmit;
    private TextView txtskipButton;
    private ProgressBar progressBar;
    private EditText edtOtherReason;
    private ArrayList<CallParticipants> callParticipants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_short_call);
        setToolBar(getString(R.string.callSummary));
        setBottomNavigation(0);
        // initViews must come before setDatas, because setDatas uses progressBar and
        // listRadioQuestions right away.
        initViews();
        setDatas();
        initControls();
    }

    private void setDatas() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        // "short" picks the question set for short calls. The normal form sends "normal".
        params.put("type", "short");
        DataManager.getDataManager().fetchQuestions(params, new RetrofitCallback<CallRating>() {
            @Override
            public void onSuccess(CallRating callRating) {
                progressBar.setVisibility(View.GONE);
                questionArraylist = callRating.getFormItems();
                // The listener is left empty because answers are read from the adapter's
                // summaryData when the form is submitted, not collected through callbacks.
                callRatingQuestionAdapter = new CallRatingQuestionAdapter(getApplicationContext(), questionArraylist, 0,
                        new CallRatingQuestionAdapter.TextListener() {
                    @Override
                    public void getCheckString(CallRating ratingmodel, boolean isChecked) {
                        //No need any data from adapter
                    }
                });
                listRadioQuestions.setAdapter(callRatingQuestionAdapter);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });
    }

    private void initViews() {
        listRadioQuestions = findViewById(R.id.listRadioQuestions);
        listRadioQuestions.setHasFixedSize(true);
        listRadioQuestions.setLayoutManager(new LinearLayoutManager(this));
        btnSubmit = findViewById(R.id.btnSubmit);
        edtOtherReason = findViewById(R.id.edtOtherReason);
        txtskipButton = findViewById(R.id.skipButton);
        progressBar = findViewById(R.id.progressBar);
    }

    private void initControls() {
        // The participant list comes from the intent. saveDatas turns it into JSON on each submit.
        callParticipants = getIntent().getParcelableArrayListExtra("participate_name");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callRatingQuestionAdapter is assigned only after fetchQuestions succeeds; before
                // that the summary is sent empty.
                saveDatas();
            }
        });
        txtskipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFreshActivity(DashBoardActivity.class);
                finish();
            }
        });
    }

    /**
     * Sends the feedback once and blocks nothing while it runs. Only the progress bar shows, so
     * each tap of submit sends another request.
     */
    private void saveDatas() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", Session.getUserId());
        data.put("call_duration", getIntent().getStringExtra("call_duration"));
        data.put("rating", getIntent().getStringExtra("rating"));
        String summaryData = callRatingQuestionAdapter == null ? "" : callRatingQuestionAdapter.summaryData;
        // The typed reason comes before the adapter summary. Example: "Dropped" with the summary
        // "Yes" gives "Dropped,Yes". An empty reason sends just the summary.
        data.put("description", TextUtils.isEmpty(edtOtherReason.getText().toString()) ? summaryData : edtOtherReason.getText().toString() + (TextUtils.isEmpty(summaryData) ? "" : ("," + summaryData)));
        data.put("start_time", getIntent().getStringExtra("call_start"));
        data.put("end_time", getIntent().getStringExtra("call_end"));
        data.put("participate_name", getParticipateList(callParticipants));
        data.put("app_name", getResources().getString(R.string.app_name));
        data.put("broadcast_id", Session.getEmergencyId());
        // Logs the same session emergency id that is sent as broadcast_id.
        Log.d("starhealthsocket", "fetchCallS : " + Session.getEmergencyId());
        DataManager.getDataManager().saveCallFeedback(data, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String data) {
                progressBar.setVisibility(View.GONE);
                showToast(data);
                // The user goes to the completion screen only on success. On error they stay on
                // the form with a toast and can submit again.
                gotoFreshActivity(FeedbackCompleteActivity.class);
                finish();

            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });

    }

    /**
     * Makes a JSON array string of {"user_id", "name"} objects using ArrayList.toString. For
     * example, two participants give "[{...}, {...}]".
     */
    private String getParticipateList(ArrayList<CallParticipants> callParticipants) {
        ArrayList<JSONObject> jsonParticipationList = new ArrayList<>();
        for (CallParticipants callParticipants1 : callParticipants) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", callParticipants1.getUserId());
                jsonObject.put("name", callParticipants1.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonParticipationList.add(jsonObject);
        }
        return jsonParticipationList.toString();
    }

}
