/*
 * Opens the socket connection, then offers two call routes through initiateCall, whose boolean
 * picks the target screen and the callFromEmergency extra. The confirm button checks camera and
 * microphone permissions and, once both are held, opens the doctor list. The cancel button empties
 * the session's doctor id and opens the user agreement as an emergency call.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.utilities.PermissionUtil;
import com.google.android.material.button.MaterialButton;

public class CallConfirmationActivity extends BaseActivity {
    private TextView toolbarTitle,txtDoctorName;
    private MaterialButton btnConfirm,btnCancel;
    private RelativeLayout layoutToolBar;
    private Toolbar toolbar;
    private LinearLayout layoutEmergencyCall,layoutNormalCall;
    private static final String[] MANDATORY_PERMISSIONS =
            new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
    private PermissionUtil.PermissionRequestObject mPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_confirmation);
        setToolBar(getResources().getString(R.string.call_options));
        SocketConnection.connect();
        initViews();
        initControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unRegisterConnectionReceiver in onPause, so BaseActivity's connection
        // receiver is live only while this screen is in the foreground.
        registerReceiver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system's answer to the request object built in the confirm handler, which
        // holds the callback that calls initiateCall(true).
        mPermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    private void initViews() {
        toolbarTitle =findViewById(R.id.toolbar_title);
        txtDoctorName =findViewById(R.id.txtDoctorName);
        btnConfirm =findViewById(R.id.btnConfirm);
        btnCancel =findViewById(R.id.btnCancel);
        toolbar =findViewById(R.id.toolbar);
        layoutToolBar =findViewById(R.id.layoutToolBar);
        layoutEmergencyCall =findViewById(R.id.layoutEmergencyCall);
        layoutNormalCall =findViewById(R.id.layoutNormalCall);
    }

    private void initControls(){

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Although the button is named cancel, it starts the emergency route (type false).
                initiateCall(false);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both permissions already granted the doctor list opens at once; otherwise
                // both are requested with request code 9, and the same route runs from the
                // callback passed to request.
                if (PermissionUtil.with(CallConfirmationActivity.this).has(android.Manifest.permission.CAMERA)
                        && PermissionUtil.with(CallConfirmationActivity.this).has(android.Manifest.permission.RECORD_AUDIO)) {
                    initiateCall(true);
                } else {
                    mPermissionRequest = PermissionUtil.with(CallConfirmationActivity.this)
                            .request(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO},
                                    () -> initiateCall(true))
                            .ask(9);
                }
            }
        });
    }

    /*
    * When selected from Emergency, type = false
    *             selected as Call with Doctor, type = true
    * */
    public void initiateCall(boolean type) {
        if (type) {
            Intent intent = new Intent(this,DoctorsListActivity.class);
            // CLEAR_TOP reuses an instance of the target that is already in the back stack and
            // closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("callFromEmergency", false);
            startActivity(intent);
        }
        else {
            // The emergency route goes ahead with no chosen doctor, so the stored doctor id is
            // emptied before it leaves.
            Session.setDoctorId("");
            Intent intent = new Intent(this, UserAgreementActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("callFromEmergency", true);
            startActivity(intent);
        }

    }

}
