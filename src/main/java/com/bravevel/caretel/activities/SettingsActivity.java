/*
 * Shows and edits the location kept in Session, opens PasswordChangeActivity, and while in the
 * foreground reacts to a new-message broadcast with Utils' sound and vibration. The location label
 * is built the same way in onCreate and after each save, falling back to a prompt when the stored
 * location is empty. A save writes the trimmed text to Session and then to SocketConnection before
 * the label is rebuilt. The broadcast receiver lives only between onResume and onPause, so it is
 * created and registered afresh on each resume.
 */
package com.bravevel.caretel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PasswordChangeActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.utilities.Utils;

public class SettingsActivity extends BaseActivity {

    Boolean clickValue;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setToolBar(getResources().getString(R.string.settings));

        // Publishes this activity as the app-wide currentActivity.
        TiaPerpheralApp.currentActivity = SettingsActivity.this;

        // The location string resource takes the location as its argument; an empty stored
        // location substitutes the tap-to-enter prompt instead.
        String location = getString(R.string.location, TextUtils.isEmpty(Session.getLocation()) ?
                getString(R.string.not_entered_tap_to_enter_newone) : Session.getLocation());
        ((TextView) findViewById(R.id.txtLocation)).setText(location);

    }

    public void onLocationTextviewTapped(View view) {
        // Inflated without a parent because the AlertDialog below becomes its host through
        // setView.
        View popupView = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_location, null);
        final AlertDialog.Builder add_alert_Builder = new AlertDialog.Builder(SettingsActivity.this);
        add_alert_Builder.setView(popupView);
        final AlertDialog add_alert_Dialog = add_alert_Builder.create();
        add_alert_Dialog.show();



        Button btnSave = (Button) popupView.findViewById(R.id.buttonSend);
        Button btnCancel = (Button) popupView.findViewById(R.id.buttonCancel);

        final EditText editLocation = (EditText) popupView.findViewById(R.id.edit_location);
        // The field starts with the stored location, so a save without edits keeps it.
        editLocation.setText(Session.getLocation());


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_alert_Dialog.dismiss();
                // Both stores get the trimmed text, so a blank entry becomes an empty location and
                // the label falls back to the prompt.
                Session.setLocation(editLocation.getText().toString().trim());
                SocketConnection.updateCartLocation(editLocation.getText().toString().trim());


                String location = getString(R.string.location, TextUtils.isEmpty(Session.getLocation()) ?
                        getString(R.string.not_entered_tap_to_enter_newone) : Session.getLocation());
                ((TextView) findViewById(R.id.txtLocation)).setText(location);
            }


        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_alert_Dialog.dismiss();
            }
        });


        // Back presses and outside taps are ignored, so the dialog closes only through Save or
        // Cancel.
        add_alert_Dialog.setCanceledOnTouchOutside(false);
        add_alert_Dialog.setCancelable(false);


    }



    //Emergency chat
    private void sendEmergencyChatNotification() {
        Boolean isOnCall = Session.getEmergencyChatOnOff();
        if(isOnCall) {
            Session.setEmergencyChatOnOff(true);
        } else {
            Session.setEmergencyChatOnOff(false);
        }
        Session.mEditor.apply();
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume builds a new receiver and
        // overwrites mReceiver, so the two calls must stay balanced.
        unregisterReceiver(mReceiver);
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

        // The filter admits only this one action, matching the single case in the switch above.
        IntentFilter intentFilter = new IntentFilter("com.tiatech.rapidresponzcph.Services.newmessage");
        registerReceiver(mReceiver, intentFilter);
    }

    public void onPasswordChangeTextviewTapped(View view) {
        Intent passwordChangeActivity = new Intent(this, PasswordChangeActivity.class);
        passwordChangeActivity.putExtra("user_id", Session.getUserId());
        // Passes the current user's id and a from_login flag of false to the password screen.
        passwordChangeActivity.putExtra("from_login", false);
        startActivity(passwordChangeActivity);
    }
}
