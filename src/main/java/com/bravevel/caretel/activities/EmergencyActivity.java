/*
 * Drives an emergency call flow: tapping the image opens patient selection, its result opens a
 * message dialog, and sending that dialog starts a five-second on-screen countdown. The countdown
 * ends by opening CallConfirmationActivity with the message, patient id and location. toggleLayout
 * swaps between the idle screen and the countdown screen, while the cancel button resets the
 * countdown and the skip button cuts it short. The timer runs on a background thread, but every
 * tick is posted to the main-thread handler, so countText and the views are only touched on the
 * main thread. While the activity is resumed, a receiver plays a notification sound for
 * new-message broadcasts.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.Patient;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;
import java.util.TimerTask;

public class EmergencyActivity extends BaseActivity {
    TimerTask timerTask;
    final Handler handler = new Handler();
    /**
     * Seconds left in the countdown; every reset puts it back to 5.
     */
    int countText = 5;
    TextView countDownText;
    Timer timer;
    ImageView imageEmergency;
    LinearLayout emergencyBottomLayout;
    RelativeLayout emergencyCountdownLayout;
    Button buttonEmergencyCancel, buttonEmergencySkip;
    TextView emergencyText, emergencyCancelText, emergencyDetailsText;
    String message = "";
    String location = "";
    DrawerLayout drawer;
    private static final String[] MANDATORY_PERMISSIONS = {
            android.Manifest.permission.CALL_PHONE
    };
    /**
     * Patient picked for the call; emergencyAction reads its id, and both cancel and a started
     * call clear it.
     */
    private Patient thisPatient;
    /**
     * A new receiver is created on each resume and unregistered on each pause.
     */
    private BroadcastReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        // Stores this activity in an app-wide static field.
        TiaPerpheralApp.currentActivity = this;
        Utils.cancelAllNotifications();
        setToolBar(getResources().getString(R.string.emergency_call));
        setNavigationDrawer();
        countDownText = findViewById(R.id.txtVw_emergency_countdown);
        imageEmergency = findViewById(R.id.image_emergency);
        emergencyCountdownLayout = findViewById(R.id.emergency_countdown_layout);
        emergencyBottomLayout = findViewById(R.id.emergency_bottom);
        buttonEmergencyCancel = findViewById(R.id.button_emergency_cancel);
        buttonEmergencySkip = findViewById(R.id.button_emergency_skip);
        buttonEmergencySkip = findViewById(R.id.button_emergency_skip);
        emergencyText = findViewById(R.id.emergency_text);
        emergencyCancelText = findViewById(R.id.emergency_cancel_text);
        emergencyDetailsText = findViewById(R.id.emergency_details_text);

        Utils.askForPermissions(EmergencyActivity.this);

        Utils.showLocationSettingsAlert(this);

        Intent intentLocationService = new Intent(getApplicationContext(), LocationServices.class);
        startService(intentLocationService);


        imageEmergency.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                Intent i = new Intent(EmergencyActivity.this, PatientSelectionActivity.class);
                // Request code 10000 ties the selection result back to onActivityResult.
                startActivityForResult(i, 10000);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so the receiver is only active while the
        // activity is in the foreground.
        unregisterReceiver(mReceiver);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result codes 20000 and 20001 open the dialog, and any other code from patient
        // selection is ignored. Without a network, only a toast appears.
        if (requestCode == 10000 && (resultCode == 20001 || resultCode == 20000)) {
            if (Utils.isNetworkOnline(TiaPerpheralApp.appContext)) {
                View popupView;
                LayoutInflater layoutInflater
                        = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                popupView = layoutInflater.inflate(R.layout.popup_emergency_message, null);

                AlertDialog.Builder addAlertBuilder = new AlertDialog.Builder(EmergencyActivity.this);
                addAlertBuilder.setView(popupView);
                final AlertDialog addAlertDialog = addAlertBuilder.create();
                addAlertDialog.show();

                Button btnSave = popupView.findViewById(R.id.buttonSend);
                Button buttonPatientList = popupView.findViewById(R.id.buttonPatientList);
                final EditText editMessage = popupView.findViewById(R.id.edit_message);
                final TextView editPatient = popupView.findViewById(R.id.edit_patient);
                final EditText editLocation = popupView.findViewById(R.id.edit_location);

                // 20000 brings a chosen patient in the patient extra. 20001 brings none: it keeps
                // an earlier patient if one exists, or else creates an empty Patient and hides
                // both the patient label and the button to pick again.
                if (resultCode == 20000) {
                    thisPatient = data.getParcelableExtra("patient");
                    // The patient label shows only for a non-empty MRN.
                    editPatient.setVisibility(!thisPatient.getMrn().contentEquals("") ? View.VISIBLE : View.GONE);
                    editPatient.setText(thisPatient.getMrn());
                } else if (resultCode == 20001) {
                    if (thisPatient == null) {
                        thisPatient = new Patient();
                        buttonPatientList.setVisibility(View.GONE);
                        editPatient.setVisibility(View.GONE);
                    } else {
                        editPatient.setVisibility(!thisPatient.getMrn().contentEquals("") ? View.VISIBLE : View.GONE);
                        editPatient.setText(thisPatient.getMrn());
                    }
                }

                // Location is prefilled from the session but may be edited before sending.
                editLocation.setText(Session.getLocation());

                buttonPatientList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing another patient closes this dialog; the next result builds a
                        // fresh one.
                        Intent i = new Intent(EmergencyActivity.this, PatientSelectionActivity.class);
                        startActivityForResult(i, 10000);
                        addAlertDialog.dismiss();
                    }
                });

                btnSave.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        addAlertDialog.dismiss();

                        // The text is copied into fields here because emergencyAction reads
                        // message and location later, when the countdown ends.
                        message = editMessage.getText().toString();
                        location = editLocation.getText().toString();

                        onEmergencyButtonClick();
                        Utils.hideSoftKeyboard(EmergencyActivity.this);
                    }
                });

                // The dialog can only be left through its two buttons.
                addAlertDialog.setCanceledOnTouchOutside(false);
                addAlertDialog.setCancelable(false);
            } else {
                Toast.makeText(EmergencyActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Shows the countdown screen and starts counting; the call starts when the count reaches zero
     * unless cancel is pressed first.
     */
    public void onEmergencyButtonClick() {
        toggleLayout(true);
        startTimer();
    }

    /**
     * true shows the countdown screen and hides the idle one; false restores the idle screen.
     */
    void toggleLayout(boolean toggle) {
        if (toggle) {
            imageEmergency.setVisibility(View.GONE);
            imageEmergency.setVisibility(View.GONE);
            emergencyBottomLayout.setVisibility(View.GONE);
            emergencyCountdownLayout.setVisibility(View.VISIBLE);
            buttonEmergencyCancel.setVisibility(View.VISIBLE);
            buttonEmergencySkip.setVisibility(View.VISIBLE);
            emergencyText.setVisibility(View.GONE);
            emergencyCancelText.setVisibility(View.VISIBLE);
            emergencyDetailsText.setVisibility(View.VISIBLE);

        } else {
            imageEmergency.setVisibility(View.VISIBLE);
            emergencyBottomLayout.setVisibility(View.VISIBLE);
            emergencyCountdownLayout.setVisibility(View.GONE);
            buttonEmergencyCancel.setVisibility(View.GONE);
            buttonEmergencySkip.setVisibility(View.GONE);
            emergencyText.setVisibility(View.VISIBLE);
            emergencyCancelText.setVisibility(View.GONE);
            emergencyDetailsText.setVisibility(View.GONE);


        }
    }

    /**
     * Cancel stops the timer and clears the message and patient before showing the idle screen
     * again.
     */
    public void onEmergencyCancelClick(View view) {
        stopTimerTask();
        countText = 5;
        message = "";
        thisPatient = null;
        toggleLayout(false);
    }

    /**
     * Skip ends the countdown at once through the same path the timer uses at zero.
     */
    public void onEmergencySkipClick(View view) {
        emergencyAction();
    }

    /**
     * Any running timer is cancelled first, which also resets countText to 5, so starting twice
     * never doubles the ticks.
     */
    public void startTimer() {
        //set a new Timer
        stopTimerTask();
        timer = new Timer();
        // 5 appears immediately. The scheduled ticks then show 5, 4, 3, 2, 1 and 0 at about 0.1 s,
        // 1.1 s and so on up to 5.1 s, and the tick that shows 0 calls emergencyAction.
        countDownText.setText(String.valueOf(countText));
        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 100ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 100, 1000);
    }

    /**
     * A cancelled Timer cannot be reused, which is why startTimer always builds a new one.
     */
    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countText = 5;
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Timer threads cannot touch views, so each tick is handed to the main-thread
                // handler, which also keeps countText updates on one thread.
                handler.post(new Runnable() {
                    public void run() {
                        countDownText.setText(String.valueOf(countText));
                        if (countText <= 0) {
                            // stopTimerTask inside emergencyAction resets countText to 5, so the
                            // decrement below leaves it at 4. That is harmless, because startTimer
                            // resets it before the next countdown.
                            emergencyAction();
                        }

                        countText--;
                    }
                });
            }
        };
    }

    private int backButtonCount;

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }

    /**
     * Shared by skip and the end of the countdown; it stops the timer first so no later tick calls
     * it again.
     */
    private void emergencyAction() {
        stopTimerTask();
        // Otherwise it asks the app to set up the socket connection again and shows a failure
        // toast, and the layout is left as it was.
        if (SocketConnection.isConnected()) {
            toggleLayout(false);
            Intent intent = new Intent(this, CallConfirmationActivity.class);
            intent.putExtra("isInitiater", true);
            intent.putExtra("callFromEmergency", true);
            intent.putExtra("message", message);
            // The id comes from the patient chosen in the dialog flow, or from the empty Patient
            // created for result 20001.
            intent.putExtra("patientId", thisPatient.getId());
            intent.putExtra("location", location);
            startActivity(intent);

            // Cleared after the call starts, so the next attempt needs a new selection.
            thisPatient = null;

        } else {
            TiaPerpheralApp.getInstance().setSocketConnection();
            Toast.makeText(getApplicationContext(), getString(R.string.connecting_to_server_failed), Toast.LENGTH_LONG).show();
        }
    }

    public void onChatClick(View view) {
        Toast.makeText(this, getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
    }

    public void onPhoneClick(View view) {
        Log.d("TiaMD ", "Phone Click");
        Intent intent = new Intent(this, UserGroupContactActivity.class);
        startActivity(intent);
    }

    /**
     * On API 23 and above, requests the call permission when it is missing. The call intent itself
     * starts only if permission was already granted at check time, so a grant given at the prompt
     * takes effect on a later call.
     */
    void makeCall() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:5550100"));
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || permissionCheck == PackageManager.PERMISSION_GRANTED) {
        } else {
            ActivityCompat.requestPermissions(this, MANDATORY_PERMISSIONS, 1);
        }

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    public void onVideoClick(View view) {
        Toast.makeText(this, getString(R.string.feature_not_available), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        stopTimerTask();
        // Cancels the timer and drops any queued tick, so none runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("TiaMD ", "Broadcast Received" + action);
                switch (action) {

                    case "com.tiatech.rapidresponzcph.Services.newmessage":

                        Utils.playNotificationSoundVibrate();


                        break;
                }
            }
        };

        // Only the new-message action is listened for; it plays a sound and vibration.
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.tiatech.rapidresponzcph.Services.newmessage");

        // Registered as not exported, so other apps cannot deliver broadcasts to it.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
