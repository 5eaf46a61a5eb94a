/*
 * Shows a summary of a finished call (start, end, duration and participants) taken from intent
 * extras, and collects a 1 to 5 rating from five face images. On submit, a rating of 3 or less
 * opens the full feedback form. A higher rating on a call under 20 seconds opens the short-call
 * feedback screen. Any other rating is posted to the server, and the completion screen follows.
 * initViews runs before initControls because it sets the duration and participant list that the
 * submit handler reads. Skip returns to the dashboard without sending anything.
 */
package com.bravevel.caretel.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.adapters.ParticipantListAdapter;
import com.bravevel.caretel.models.CallParticipants;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallRatingActivity extends BaseActivity {

    TextView txtStartTime, txtEndTime, txtDuration, txtskipButton;
    MaterialButton btnSubmit;
    RecyclerView listParticipants;

    CircleImageView imgVeryPoor, imgPoor, imgSatisfactory, imgGood, imgExcellent;

    /**
     * Raw strings from the intent: start and end in "yyyy-MM-dd HH:mm:ss", duration in "hh:mm:ss".
     * They are forwarded unchanged to the feedback screens and the request.
     */
    private String callStart, callEnd, callDuration, broadcastId;

    private BroadcastReceiver broadcastReceiver;
    /**
     * The chosen face, from 1 (very poor) to 5 (excellent). 0 means nothing is chosen yet, and
     * submit then only shows a toast.
     */
    private int rating = 0;
    private ParticipantListAdapter participantListAdapter;
    /**
     * Replaced in initViews by the list parsed from the callParticipant extra. It is shown in the
     * list and forwarded on submit.
     */
    private ArrayList<CallParticipants> callParticipants = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_rating);

        setToolBar(getString(R.string.callSummary));
        setBottomNavigation(0);
        initViews();
        initControls();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initViews() {
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        txtDuration = findViewById(R.id.txtDuration);
        txtskipButton = findViewById(R.id.skipButton);


        btnSubmit = findViewById(R.id.btnSubmit);
        listParticipants = findViewById(R.id.listParticipants);

        imgVeryPoor = findViewById(R.id.imgVeryPoor);
        imgPoor = findViewById(R.id.imgPoor);
        imgSatisfactory = findViewById(R.id.imgSatisfactory);
        imgGood = findViewById(R.id.imgGood);
        imgExcellent = findViewById(R.id.imgExcellent);

        listParticipants.setHasFixedSize(true);
        listParticipants.setLayoutManager(new LinearLayoutManager(this));

        callStart = getIntent().getStringExtra("callStart");
        callEnd = getIntent().getStringExtra("callEnd");
        callDuration = getIntent().getStringExtra("callDuration");
        broadcastId = getIntent().getStringExtra("broadcast_id");

        // Utils.convertDateFromUTC rewrites each time from the stored pattern into a 12-hour time
        // followed by day, full month name and year.
        txtStartTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", callStart, "hh:mm a, dd MMMM yyyy"));
        txtEndTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", callEnd, "hh:mm a, dd MMMM yyyy"));
        // The duration string is reformatted once per field, three times in all, to give the
        // hours, minutes and seconds text.
        txtDuration.setText(Utils.convertDate("hh:mm:ss", callDuration, "HH") + " hours " + Utils.convertDate("hh:mm:ss", callDuration, "mm") + " minutes " + Utils.convertDate("hh:mm:ss", callDuration, "ss") + " seconds");

        // Call length in seconds, used to detect short calls
        String []durStr = Utils.convertDate("hh:mm:ss", callDuration, "HH:mm:ss").split(":");
        // Hours, minutes and seconds all count. For example "01:01:05" gives
        // 1*3600+1*60+5 = 3665 seconds.
        duration = Integer.parseInt(durStr[0]) * 3600 + Integer.parseInt(durStr[1]) * 60 + Integer.parseInt(durStr[2]);


        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CallParticipants objects rather than plain maps.
        callParticipants = new Gson().fromJson(getIntent().getStringExtra("callParticipant"), new TypeToken<ArrayList<CallParticipants>>() {
        }.getType());
        participantListAdapter = new ParticipantListAdapter(getApplicationContext(), callParticipants);
        listParticipants.setAdapter(participantListAdapter);


    }

    /**
     * Set in initViews and read by the submit handler to pick out calls shorter than 20 seconds.
     */
    int duration;
    private void initControls() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order of checks matters. A low rating always goes to the full form, even on
                // a short call, so the short-call screen only ever gets ratings 4 or 5.
                if (rating == 0) {
                    showToast(getString(R.string.please_select_string));
                } else if (rating <= 3) {
                    // The participant ArrayList goes in as a Serializable extra. This screen stays
                    // open, so Back from the form returns here.
                    Intent intent = new Intent(CallRatingActivity.this, FeedbackFormActivity.class);
                    intent.putExtra("call_duration", callDuration);
                    intent.putExtra("call_start", callStart);
                    intent.putExtra("call_end", callEnd);
                    intent.putExtra("rating", String.valueOf(rating));
                    intent.putExtra("participate_name", callParticipants);
                    startActivity(intent);
                }
                else if (duration < 20) {
                    Intent intent = new Intent(CallRatingActivity.this, FeedbackShortCallActivity.class);
                    intent.putExtra("call_duration", callDuration);
                    intent.putExtra("call_start", callStart);
                    intent.putExtra("call_end", callEnd);
                    intent.putExtra("rating", String.valueOf(rating));
                    intent.putExtra("participate_name", callParticipants);
                    startActivity(intent);
                }
                else {
                    // Only ratings of 4 or 5 on calls of 20 seconds or more reach this branch. No
                    // text is collected on this path, so the description is sent empty.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_id", Session.getUserId());
                    map.put("call_duration", callDuration);
                    map.put("rating", String.valueOf(rating));
                    map.put("description", "");
                    map.put("start_time", callStart);
                    map.put("end_time", callEnd);
                    // Sent as JSON array text built from each participant's user id and name.
                    map.put("participate_name", getParticipateList(callParticipants));
                    map.put("app_name", getResources().getString(R.string.app_name));
                    // The broadcast id sent here comes from Session. The broadcastId read from the
                    // intent is only logged below.
                    map.put("broadcast_id", Session.getEmergencyId());

                    Log.d("starhealthsocket", "fetchCallS : " + broadcastId);


                    DataManager.getDataManager().saveCallFeedback(map, new RetrofitCallback<String>() {
                        @Override
                        public void onSuccess(String result) {

                            // The server's message is shown, then this screen finishes so Back
                            // does not return to the rating.
                            showToast(result);
                            Intent intent = new Intent(CallRatingActivity.this, FeedbackCompleteActivity.class);
                            intent.putExtra("rating", String.valueOf(rating));
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(String message) {
                            // On error the screen stays open with the rating kept, so the user can
                            // submit again.
                            showToast(message);
                        }
                    });
                }
            }
        });

        imgVeryPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rating = 1;

                // Each face handler sets its rating, gives its own image the grey1 background and
                // clears the other four. Only the last face tapped looks selected.
                imgVeryPoor.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgExcellent.setBackground(null);
                imgSatisfactory.setBackground(null);
                imgPoor.setBackground(null);

            }
        });

        imgPoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 2;
                imgPoor.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgExcellent.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgSatisfactory.setBackground(null);

            }
        });

        imgSatisfactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 3;

                imgSatisfactory.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgExcellent.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgPoor.setBackground(null);

            }
        });

        imgGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rating = 4;
                imgGood.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgExcellent.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgPoor.setBackground(null);
                imgSatisfactory.setBackground(null);

            }
        });

        imgExcellent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 5;
                imgExcellent.setBackgroundColor(getResources().getColor(R.color.grey1));
                imgGood.setBackground(null);
                imgVeryPoor.setBackground(null);
                imgPoor.setBackground(null);
                imgSatisfactory.setBackground(null);

            }
        });


        txtskipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for the dashboard and closes this screen, sending no feedback.
                gotoFreshActivity(DashBoardActivity.class);
                finish();
            }
        });
    }


    /**
     * Turns the participants into JSON array text. For example, two participants give
     * "[{"user_id":…,"name":…},{…}]" and an empty list gives "[]". If a put throws, the stack
     * trace is printed and the object is still added.
     */
    private String getParticipateList(ArrayList<CallParticipants> callParticipants) {

        List<JSONObject> jsonObjects = new ArrayList<>();

        for (CallParticipants callParticipant : callParticipants) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("user_id", callParticipant.getUserId());
                jsonObject.put("name", callParticipant.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonObjects.add(jsonObject);
        }

        // List.toString wraps the elements in brackets and separates them with commas. Each
        // element prints through JSONObject.toString, so the result reads as a JSON array.
        return jsonObjects.toString();
    }

}
