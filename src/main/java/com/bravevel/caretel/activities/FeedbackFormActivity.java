/*
 * Shows the "what went wrong" screen after a call and sends the feedback to the server. It loads
 * the "normal" question list into a RecyclerView and keeps selectedCheckbox in step with the boxes
 * the user ticks, using the adapter's listener. On submit it sends one record. The record holds
 * the call details from the intent, a description made from the typed reason and the ticked
 * questions, and the participants as a JSON array string. The "rating" extra also picks the face
 * image at the top. A successful save opens FeedbackCompleteActivity and closes this screen, while
 * skip goes to the dashboard.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFormActivity extends BaseActivity {
    private RecyclerView listQuestions;
    private ArrayList<CallRating> questionArraylist = new ArrayList<>();
    private CallRatingQuestionAdapter callRatingQuestionAdapter;
    private MaterialButton btnSubmit;
    private ArrayList<CallRating> selectedCheckbox = new ArrayList<>();
    private TextView txtskipButton;
    private ProgressBar progressBar;
    private EditText edtOtherReason;
    private ArrayList<CallParticipants> callParticipants = new ArrayList<>();
    private CircleImageView imgRating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);
        setToolBar(getString(R.string.what_went_wrong));
        setBottomNavigation(0);
        // initViews must run before setDatas, because setDatas shows progressBar and its callback
        // sets the adapter on listQuestions, so both views must already be looked up.
        initViews();
        setDatas();
        initControls();
    }

    private void setDatas() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("type", "normal");
        DataManager.getDataManager().fetchQuestions(params, new RetrofitCallback<CallRating>() {
            @Override
            public void onSuccess(CallRating callRating) {
                progressBar.setVisibility(View.GONE);
                // The server's list replaces the empty starting list, and the adapter is built
                // around this new list.
                questionArraylist = callRating.getFormItems();
                callRatingQuestionAdapter = new CallRatingQuestionAdapter(getApplicationContext(),
                        questionArraylist, 1, new CallRatingQuestionAdapter.TextListener() {
                    @Override
                    public void getCheckString(CallRating callRating, boolean isAdd) {
                        // isAdd true appends the question with no duplicate check. False removes
                        // the entry whose id matches, which getDataPosition finds, so the list
                        // order follows the order the user ticked.
                        if (isAdd) {
                            selectedCheckbox.add(callRating);
                        } else {
                            selectedCheckbox.remove(getDataPosition(callRating));
                        }
                    }
                });
                listQuestions.setAdapter(callRatingQuestionAdapter);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });
    }

    private void initViews() {
        listQuestions = findViewById(R.id.listQuestions);
        listQuestions.setHasFixedSize(true);
        listQuestions.setLayoutManager(new LinearLayoutManager(this));
        btnSubmit = findViewById(R.id.btnSubmit);
        txtskipButton = findViewById(R.id.skipButton);
        edtOtherReason = findViewById(R.id.edtOtherReason);
        progressBar = findViewById(R.id.progressBar);
        imgRating = findViewById(R.id.imgRating);

        if (getIntent().hasExtra("rating")) {
            String stringExtra = getIntent().getStringExtra("rating");
            // Only "1" to "5" map to a face image. Any other value leaves imgRating unchanged.
            switch (stringExtra) {
                case "1":
                    imgRating.setImageResource(R.drawable.verypoor);
                    break;
                case "2":
                    imgRating.setImageResource(R.drawable.poor);
                    break;
                case "3":
                    imgRating.setImageResource(R.drawable.satisfactory);
                    break;
                case "4":
                    imgRating.setImageResource(R.drawable.happy);
                    break;
                case "5":
                    imgRating.setImageResource(R.drawable.excellent);
                    break;
            }
        }
    }


    private void initControls() {
        // These participants are read once, here, and turned into JSON only when submit is
        // pressed.
        callParticipants = getIntent().getParcelableArrayListExtra("participate_name");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);
                HashMap<String, String> data = new HashMap<>();
                data.put("user_id", Session.getUserId());
                // The intent extras call_duration, rating, call_start and call_end are passed on
                // unchanged. A missing extra puts a null value in the map.
                data.put("call_duration", getIntent().getStringExtra("call_duration"));
                data.put("rating", getIntent().getStringExtra("rating"));
                // The typed reason comes first and the ticked questions follow it. Example: the
                // reason "Noise" with ticks "Echo" and "Lag" gives "Noise,Echo,Lag". An empty
                // reason gives "Echo,Lag", and no ticks gives "Noise".
                data.put("description", TextUtils.isEmpty(edtOtherReason.getText().toString()) ? getSelectedCheckDatas() : edtOtherReason.getText().toString() + (TextUtils.isEmpty(getSelectedCheckDatas()) ? "" : ("," + getSelectedCheckDatas())));
                data.put("start_time", getIntent().getStringExtra("call_start"));
                data.put("end_time", getIntent().getStringExtra("call_end"));
                data.put("participate_name", getParticipateList(callParticipants));
                data.put("app_name", getResources().getString(R.string.app_name));
                data.put("broadcast_id", Session.getEmergencyId());
                Log.d("starhealthsocket", "fetchCallS : " + getIntent().getStringExtra("broadcast_id"));

                DataManager.getDataManager().saveCallFeedback(data, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        progressBar.setVisibility(View.GONE);
                        showToast(data);
                        // Opens the completion screen, then finishes this one so Back does not
                        // return to the form.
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
     * Joins the question texts in tick order, separated by commas with no spaces. Example:
     * ["Echo","Lag"] gives "Echo,Lag", and an empty selection gives "".
     */
    private String getSelectedCheckDatas() {
        StringBuilder builder = new StringBuilder();
        if (selectedCheckbox.size() > 0) {
            builder.append(selectedCheckbox.get(0).getQuestion());
        }
        for (int i = 1; i < selectedCheckbox.size(); i++) {
            builder.append(",");
            builder.append(selectedCheckbox.get(i).getQuestion());
        }
        return builder.toString();
    }

    /**
     * Searches in order for the first entry whose id has the same characters as the given item. It
     * returns that index, or 0 when nothing matches.
     */
    private int getDataPosition(CallRating callRating) {
        int checkboxPosition = 0;
        for (int i = 0; i < selectedCheckbox.size(); i++) {
            if (selectedCheckbox.get(i).getId().contentEquals(callRating.getId())) {
                checkboxPosition = i;
                break;
            }
        }
        return checkboxPosition;
    }

    /**
     * Builds one {"user_id", "name"} object for each participant. ArrayList.toString then joins
     * them as "[{...}, {...}]", and an empty list gives "[]".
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
