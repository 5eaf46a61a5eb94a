/*
 * Signs a user in with a user name and password through LoginPresenter and, on success, saves the
 * user, hands this screen to SocketConnection and opens the dashboard. On creation it also asks
 * Firebase for the instance ID token and stores it in Session. App code resources come back
 * through onSuccessResource, which writes server, socket, TURN and certificate settings into
 * Session. It then either starts a certificate download or sets up the resource DataManager and
 * the socket connection straight away. A download-complete receiver, registered between onStart
 * and onStop, runs the same setup when a download finishes. Each presenter callback hides the
 * loading indicator shown before its request.
 */
package com.bravevel.caretel.activities;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.ForgotPasswordActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LoginView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class LoginActivity extends BaseActivity implements LoginView {

    /**
     * Created in initViews with this activity as its LoginView, so results come back through
     * onSuccessLogin, onSuccessResource and onError.
     */
    LoginPresenter loginPresenter;
    EditText userName, password;
    MaterialButton signIn;
    TextView txtForgot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();


        // The token request runs asynchronously and login does not wait for it; on failure it is
        // only logged and Session keeps whatever FCM token it held before.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("", "getInstanceId failed", task.getException());
                            return;
                        }


                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        Session.setFCMToken(token);
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so downloads that finish while the screen is not
        // visible do not reach this receiver.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Shows an untitled loading indicator, then asks the presenter for the resources of this app
     * code and this build's version name; onSuccessResource or onError hides the indicator again.
     */
    private void fetchResources(String appcode) {
        showLoading(this,"");
        loginPresenter.fetchResources(appcode, Utils.getVersionName(LoginActivity.this));
    }

    private void initViews() {
        loginPresenter = new LoginPresenter(this);

        userName = (EditText) findViewById(R.id.edit_user_name);
        password = (EditText) findViewById(R.id.edit_password);
        signIn = (MaterialButton) findViewById(R.id.btn_sign_in);
        txtForgot = (TextView) findViewById(R.id.txtForgot);

        // Forgot password opens on top without finishing this screen, so Back returns here.
        txtForgot.setOnClickListener(view -> {
           startActivity(new Intent(this, ForgotPasswordActivity.class));
        });
        signIn.setOnClickListener(v -> {

            // validateFields already shows its own toast when it fails, so nothing else is needed
            // in that branch.
            if (validateFields()) {
                // Login needs a base URL in DataManager; while it is empty, a prompt about the app
                // code is shown and no request is sent.
                if(TextUtils.isEmpty(DataManager.getDataManager().BASE_URL))
                    showToast(getResources().getString(R.string.please_enter_correct_app_code));
                else{
                    showLoading(this, getResources().getString(R.string.logging_in));
                    // Only the user name is trimmed; the password is sent as typed, including any
                    // leading or trailing spaces.
                    loginPresenter.login(userName.getText().toString().trim(), password.getText().toString());

                }
            }


        });

    }


    /**
     * The dialog cannot be dismissed by Back or an outside tap, only by its two buttons; OK passes
     * the entered text, untrimmed and possibly empty, to fetchResources.
     */
    private void setDialogChangeAppData() {
        final Dialog dialog= new Dialog(this);
        View dialogView= LayoutInflater.from(this).inflate(R.layout.popup_change_appdata,null);

        EditText edtTextData =dialogView.findViewById(R.id.edtTextData);

        Button btnOk =dialogView.findViewById(R.id.btnOk);
        Button btnCancel =dialogView.findViewById(R.id.btnCancel);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);

        dialog.show();

        btnOk.setOnClickListener((View v)-> {
            String appCode= edtTextData.getText().toString();
            dialog.cancel();
            fetchResources(appCode);

        });

        btnCancel.setOnClickListener((View v)-> {
            dialog.cancel();
        });


    }

    /**
     * The user name is checked first, so with both fields empty only the user-name toast appears;
     * whitespace-only input passes because isEmpty only tests length.
     */
    private boolean validateFields() {
        if (!TextUtils.isEmpty(userName.getText().toString())) {
            if (!TextUtils.isEmpty(password.getText().toString())) {
                return true;
            } else {
                showToast(getResources().getString(R.string.please_enter_password));
                return false;
            }
        } else {
            showToast(getResources().getString(R.string.please_enter_user_name));
            return false;
        }
    }

    @Override
    public void onSuccessLogin(User user) {
        hideLoading();
        // The user details are saved before the socket is given this screen and before the
        // dashboard starts; finish() then removes the login screen from the back stack.
        loginPresenter.saveUserDetails(user);
        SocketConnection.setUser(this);
        gotoFreshActivity(DashBoardActivity.class);
        finish();
    }

    @Override
    public void onSuccessLoginFailed(User user) {

    }

    /**
     * On a download-complete broadcast it builds the resource DataManager and sets up the socket
     * connection, the same steps onSuccessResource takes when the certificate is already on disk.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DataManager dataManager = DataManager.getResourceDataManager();
            dataManager.init();
            TiaPerpheralApp.getInstance().setSocketConnection();
        }
    };

    @Override
    public void onSuccessResource(AppData response, boolean isUpdated) {
        hideLoading();
        // The base URL goes both into Session and into the current DataManager, and the node URL
        // only into the DataManager.
        Session.setBaseUrl(response.getBaseUrl());
        DataManager.getDataManager().setUrl(response.getBaseUrl());
        DataManager.getDataManager().setNodeUrl(response.getBaseUrlNode());
        Session.setSocketUrl(response.getSocketUrl());
        Session.setTurnUrl(response.getTurnUrl());
        Session.setTurnPass(response.getTurnPassword());
        Session.setTurnUName(response.getTurnUsereName());
        Session.setCertificatePath(response.getCertificatePath());
        Session.setProjectType(response.getProjectType());
        // Three cases: no certificate path means set up now; a path whose file is missing locally
        // means download it and let downloadReceiver finish the setup; a file already present
        // means set up now.
        if (!TextUtils.isEmpty(Session.getCertificatePath())) {
            if (!loginPresenter.isCertificateExistsOnLocal(Session.getCertificatePath())) {
                loginPresenter.downloadCertificate(Session.getCertificatePath());
            } else {
                DataManager dataManager = DataManager.getResourceDataManager();
                dataManager.init();
                // Any running intent service is stopped before the socket connection is set up
                // again.
                if (TiaPerpheralApp.intentService != null)
                    stopService(TiaPerpheralApp.intentService);
                TiaPerpheralApp.getInstance().setSocketConnection();
            }
        } else {
            DataManager dataManager = DataManager.getResourceDataManager();
            dataManager.init();
            if (TiaPerpheralApp.intentService != null)
                stopService(TiaPerpheralApp.intentService);
            TiaPerpheralApp.getInstance().setSocketConnection();
        }

    }

    @Override
    public void onError(String message) {
        hideLoading();
        showToast(message);
    }
    /**
     * The count never times out and resets only when it triggers, so the taps need not come
     * quickly.
     */
    private int tapCount = 0;
    // Eight taps on the logo open the app code screen
    public void onImageLogoClick(View view){
        tapCount++;
        if (tapCount == 8) {
            tapCount = 0;
            gotoFreshActivity(AppCodeActivity.class);
        }
    }

}
