/*
 * Takes an app code, prefilled from Session, and on Continue shows a wait dialog and asks
 * LoginPresenter for resource data, passing the app's version name. On success it stores the
 * returned base, node, socket and TURN settings, certificate path and project type in Session and
 * DataManager. It then either starts a certificate download and returns, or re-initialises
 * DataManager, stops any service the app holds, reopens the socket connection and moves to
 * GenerateOTPActivity. downloadReceiver, registered only between onStart and onStop, completes the
 * download path with the same set-up and navigation, except that it does not stop the service. A
 * second receiver maps socket status broadcasts to a bottom sheet that hides on connect and
 * expands on failure.
 */
package com.bravevel.caretel.activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LoginView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class AppCodeActivity extends BaseActivity implements LoginView {
    EditText edtTextData;
    Button btnContinue;
    private BottomSheetBehavior bottomSheetBehaviorOptions;

    private FrameLayout frameLayoutOptions;
    private BroadcastReceiver connectionReciever;
    private CoordinatorLayout parentLayout;
    private LoginPresenter loginPresenter;
    /**
     * Acts on every download-complete broadcast it receives; the action and download ID (0 when
     * the extra is absent) are read but not compared. So any finished download while the activity
     * is started triggers DataManager set-up, the socket connection and the jump to
     * GenerateOTPActivity.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            String action = intent.getAction();
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DataManager.getResourceDataManager();
            DataManager.init();
            TiaPerpheralApp.getInstance().setSocketConnection();
            gotoFreshActivity(GenerateOTPActivity.class);
            // Finishing after navigating keeps Back from returning to the app-code screen.
            AppCodeActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_code);
        initViews();
    }

    /**
     * Maps socket status broadcasts to the bottom sheet; only actions added to the IntentFilter
     * below ever reach onReceive.
     */
    private void registerReceiver() {
        connectionReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("TiaMD ", "Call Fragment Broadcast Received" + action);
                // 0 connected, 1 reconnected, 2 disconnected, 3 connect error, 4 reconnect error
                int status = -1;
                // A String switch throws NullPointerException on a null action; any unmatched
                // action leaves status at -1, which changes nothing below.
                switch (action) {
                    case "com.tiatech.rapidresponzcph.Services.socketconnected":
                        status = 0;
                        break;
                    case "connect_error":
                        status = 3;
                        break;
                    case "com.tiatech.rapidresponzcph.Services.socketdisconnected":
                        status = 2;
                        break;
                    case "com.tiatech.rapidresponzcph.Services.socketReconnected":
                        status = 1;
                        break;
                    case "com.tiatech.rapidresponzcph.Services.socketReConnectError":
                        status = 4;
                        break;

                }
                // Example: a reconnected broadcast gives status 1 and hides the sheet. A
                // disconnected broadcast gives 2 and expands it; the state check skips setState
                // when the sheet is already expanded.
                if (status == 0 || status == 1) {
                    bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if (status == 2 || status == 3 || status == 4) {
                    if (bottomSheetBehaviorOptions.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

        };
        IntentFilter connectionStatusIntentFilter = new IntentFilter();
        connectionStatusIntentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");
        connectionStatusIntentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketdisconnected");
        connectionStatusIntentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketReconnected");
        connectionStatusIntentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketConnectError");
        connectionStatusIntentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketReConnectError");
        registerReceiver(connectionReciever, connectionStatusIntentFilter);
    }

    private void initViews() {
        loginPresenter = new LoginPresenter(this);
        edtTextData = (EditText) findViewById(R.id.edtTextData);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        // Prefills the last saved code so the user can continue without retyping it.
        edtTextData.setText(Session.getAppCode());
        // Each click sends a new request with the text as typed, including an empty string.
        btnContinue.setOnClickListener(view -> {
            fetchResources(edtTextData.getText().toString());
        });

    }

    private void fetchResources(String appcode) {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        // The result comes back through the LoginView callbacks onSuccessResource or onError, and
        // both dismiss the dialog shown above.
        loginPresenter.fetchResources(appcode, Utils.getVersionName(this));

    }

    @Override
    public void onSuccessResource(AppData appData, boolean serviceAccess) {
        hideLoading();
        // URLs and credentials are written to Session and to DataManager's current instance before
        // any re-initialisation below.
        Session.setBaseUrl(appData.getBaseUrl());
        DataManager.getDataManager().setUrl(appData.getBaseUrl());
        DataManager.getDataManager().setNodeUrl(appData.getBaseUrlNode());
        Session.setNodeUrl(appData.getBaseUrlNode());
        Session.setSocketUrl(appData.getSocketUrl());
        Session.setTurnUrl(appData.getTurnUrl());
        Session.setTurnPass(appData.getTurnPassword());
        Session.setTurnUName(appData.getTurnUsereName());
        Session.setCertificatePath(appData.getCertificatePath());
        Session.setProjectType(appData.getProjectType());
        // Three outcomes. With no certificate path, the app is set up and navigates. With a path
        // whose file is missing, a download starts and the method returns, leaving navigation to
        // downloadReceiver. With a path whose file is on disk, the set-up matches the no-path
        // case.
        if (!TextUtils.isEmpty(Session.getCertificatePath())) {
            if (!loginPresenter.isCertificateExistsOnLocal(Session.getCertificatePath())) {
                loginPresenter.downloadCertificate(Session.getCertificatePath());
                return;
            } else {
                DataManager.getResourceDataManager();
                DataManager.init();
                // Any service the app already started is stopped before setSocketConnection opens
                // a new connection.
                if (TiaPerpheralApp.intentService != null)
                    stopService(TiaPerpheralApp.intentService);
                TiaPerpheralApp.getInstance().setSocketConnection();
            }
        } else {
            DataManager.getResourceDataManager();
            DataManager.init();
            if (TiaPerpheralApp.intentService != null)
                stopService(TiaPerpheralApp.intentService);
            TiaPerpheralApp.getInstance().setSocketConnection();
        }
        // Navigation happens here when no certificate download is pending; otherwise
        // downloadReceiver navigates once the download completes.
        gotoFreshActivity(GenerateOTPActivity.class);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because the receiver is removed in onStop, a download that finishes while the activity
        // is stopped is not delivered here and triggers no navigation.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onError(String errorMessage) {
        // Dismisses the dialog so the user can correct the code and press Continue again.
        hideLoading();
        showToast(errorMessage);
    }
}
