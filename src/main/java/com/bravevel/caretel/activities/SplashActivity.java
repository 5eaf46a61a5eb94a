/*
 * Splash screen that waits for a connectivity report, then loads the app's resource settings and
 * routes the user onward. onStart creates the presenter and registers the receivers;
 * networkAvailable leads to setMasterDatas, which asks the presenter for resources keyed by the
 * stored app code and version name. onSuccessResource copies the returned server settings into
 * Session, then either downloads a certificate (finished in downloadReceiver), shows the update
 * prompt, or calls doNavigation. The isLoading and isUpdatePending fields carry state between
 * these asynchronous callbacks. A separate country-list dialog lets a picked country drive a
 * location resource request through the same presenter.
 */
package com.bravevel.caretel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.ChatActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.utilities.NetworkStateReceiver;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LoginView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Entry screen that loads the app resources and then moves to the next screen.
 */
public class SplashActivity extends BaseActivity implements LoginView, NetworkStateReceiver.NetworkStateReceiverListener {
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    /**
     * Set to true when the update prompt is shown and back to false when its cancel button is
     * pressed.
     */
    private boolean isUpdateAvailablePrompt = false;
    /**
     * Keeps the isUpdated flag from onSuccessResource while the certificate downloads, so
     * downloadReceiver can choose between the update prompt and navigation afterwards.
     */
    private boolean isUpdatePending = false;
    /**
     * Permission results are acted on only when their request code equals this value.
     */
    private int reqCode = 1;
    /**
     * Stays null until registerBroadcast runs, which is why onStop checks it before unregistering.
     */
    private BroadcastReceiver receiver;
    /**
     * Replaced with a new instance on every onStart, so every fetch and callback goes through the
     * presenter built for the current start.
     */
    LoginPresenter loginPresenter;

    private NetworkStateReceiver networkStateReceiver;
    private boolean isAPICalled=false;
    private ProgressBar progressBar;
    private ListView listView ;
    private Dialog dialog;
    private ArrayAdapter<String> countryListAdapter;
    private View dialogView;

    /**
     * Holds the same list given to the country adapter, so a clicked row position indexes directly
     * into it.
     */
    private ArrayList<String> stringArrayList;
    /**
     * Blocks a second resource fetch while one is running; only onSuccessResource and onError
     * clear it.
     */
    private boolean isLoading = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        // The network receiver is created here and registered in onStart, matching its removal in
        // onStop; networkAvailable is what starts the resource fetch once connectivity is reported.
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash);
        networkStateReceiver = new NetworkStateReceiver();
        setUpAdapter();
    }
    /**
     * Builds the country dialog once, up front; it is not cancelable, so it closes only when a row
     * is picked.
     */
    private void setUpAdapter(){
        dialogView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_country_list, null);
        progressBar = dialogView.findViewById(R.id.progressBar);
        listView = dialogView.findViewById(R.id.listView);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        // The window exists only after create(), so the transparent background is applied to the
        // built dialog, not to the builder.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setCancelable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(dialog!=null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The row position maps straight to the country name because the adapter shows
                // stringArrayList unchanged.
                callLocationAPI(stringArrayList.get(position));
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered without a guard in onStop, so the two calls must stay
        // paired across the lifecycle.
        registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        loginPresenter = new LoginPresenter(this);
        // The listener is attached before the receiver is registered so the first connectivity
        // report reaches networkAvailable.
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Resets the selected user and patient to the logged-in ones each time the screen starts.
        Session.setSelectedUserId(Session.getUserId());
        Session.setSelectedPatientId(Session.getLoginPatientId());

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();

                            Log.d("caretelsocket", "onCreate:deeplink " + deepLink);
                            // The text after the first "org_id=" up to the next "&" becomes the
                            // org id; for "...?org_id=42" the stored value is
                            // "42". A link without the marker, or with nothing after it, leaves
                            // the stored org id unchanged.
                            String[] links = deepLink.toString().split("org_id=");
                            String orgId = links.length > 1 ? links[1].split("&")[0] : "";
                            if (!TextUtils.isEmpty(orgId)) {
                                Session.setOrgId(orgId);
                            }
                            Log.d("caretelsocket", "org_id: " + Session.getOrgId());

                        }

                    }

                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("caretelsocket", "getDynamicLink:onFailure", e);
                    }
                });


    }

    /**
     * When permissions are not yet granted nothing is fetched here; the fetch restarts from
     * onRequestPermissionsResult. isLoading is set even if the app code is empty, and then stays
     * set because no callback arrives to clear it.
     */
    private void setMasterDatas() {
        if(Utils.askForPermissions(SplashActivity.this)){
            if(!isLoading) {
                isLoading = true;
                if(!TextUtils.isEmpty(Session.getAppCode()))
                loginPresenter.fetchResources(Session.getAppCode(),Utils.getVersionName(this));
            }
        }
    }

    /**
     * Shows the dialog with its spinner first; the list is filled later by onSuccessCountryList or
     * left empty by onErrorCountryList.
     */
    private void fetchCountryList(){
        if(dialog!=null)
            dialog.show();
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_name","TIACAREANDROID");
        hashMap.put("type","android");
        hashMap.put("environment","production");
        loginPresenter.fetchResourceCountryList(hashMap);
    }

    @Override
    public void onSuccessCountryList(ArrayList<String> countryList) {
        this.stringArrayList = countryList;
        progressBar.setVisibility(View.GONE);
        // A null list leaves the dialog open with no rows and only a toast, because the dialog
        // cannot be cancelled.
        if(this.stringArrayList!=null) {
            countryListAdapter = new ArrayAdapter<String>(SplashActivity.this, android.R.layout.simple_list_item_1, stringArrayList);
            listView.setAdapter(countryListAdapter);
        }else{
            showToast("NO COUNTRY FOUND");
        }
    }
    @Override
    public void onErrorCountryList(String errorMessage) {
        // Only the spinner is hidden; the non-cancelable dialog stays on screen with whatever rows
        // it already had.
        progressBar.setVisibility(View.GONE);
        showToast(errorMessage);
    }
    /**
     * The receiver is kept in a field so onStop can unregister it; calling this again replaces the
     * field with a new receiver.
     */
    private void registerBroadcast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                String action = intent.getAction();

                switch (action) {
                    case "10334":
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("10334");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission aborts without fetching. When all are granted, the fetch runs
        // directly and does not check or set isLoading.
        if (reqCode == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            if(!TextUtils.isEmpty(Session.getAppCode()))
                loginPresenter.fetchResources(Session.getAppCode(),Utils.getVersionName(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from removing the listener or unregistering the network receiver is
        // ignored, so onStop still goes on to the other receivers.
        try {
            networkStateReceiver.removeListener(this);
            unregisterReceiver(networkStateReceiver);
        }catch (Exception ex){
        }

        unregisterReceiver(downloadReceiver);

        if (receiver != null)
            unregisterReceiver(receiver);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onSuccessResource(AppData results,  boolean isUpdated) {
        isLoading = false;
        hideLoading();
        Session.setBaseUrl(results.getBaseUrl());
            Session.setSocketUrl(results.getSocketUrl());
            Session.setTurnUrl(results.getTurnUrl());
            Session.setTurnPass(results.getTurnPassword());
            Session.setTurnUName(results.getTurnUsereName());
            Session.setCertificatePath(results.getCertificatePath());
        Session.setProjectType(results.getProjectType());

        // Example: a non-empty path with no local copy starts a download and saves isUpdated for
        // downloadReceiver. An empty path, or a file already present, shows the update prompt when
        // isUpdated is true and navigates otherwise.
        if (!TextUtils.isEmpty(Session.getCertificatePath()) && !loginPresenter.isCertificateExistsOnLocal(Session.getCertificatePath())) {
                isUpdatePending = isUpdated;
                loginPresenter.downloadCertificate(Session.getCertificatePath());
            } else {
                if (isUpdated) {
                    showUpdateAvailablePrompt();
                } else {
                    doNavigation();
                }
            }
    }

    @Override
    public void onError(String message) {
        isLoading = false;
        hideLoading();
        showToast(message);
    }


    /**
     * Runs after the certificate download completes. It re-initialises the data manager and socket
     * so they pick up the new file, then applies the saved update flag.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            String action = intent.getAction();
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DataManager.getResourceDataManager().init();
            TiaPerpheralApp.getInstance().setSocketConnection();
            if (isUpdatePending) {
                showUpdateAvailablePrompt();
            } else {
                doNavigation();
            }
        }
    };


    /**
     * Initialises resources, stops any running app service and opens the socket before routing. An
     * empty session id goes to OTP generation; a chat-notification launch opens the dashboard with
     * chat above it; any other case opens the dashboard. The chat branch starts the two screens
     * without finishing the splash.
     */
    private void doNavigation() {
        DataManager.getResourceDataManager().init();

        if (TiaPerpheralApp.intentService != null) {
            stopService(TiaPerpheralApp.intentService);
        }

        TiaPerpheralApp.getInstance().setSocketConnection();
        if (Session.getSessionId().isEmpty()) {
            gotoFreshActivity(GenerateOTPActivity.class);
            finish();
        } else if (getIntent().hasExtra("fromChatNotification") &&
                getIntent().getBooleanExtra("fromChatNotification", false)) {
            startActivities(new Intent[]{new Intent(TiaPerpheralApp.appContext, DashBoardActivity.class),
                    new Intent(TiaPerpheralApp.appContext, ChatActivity.class)});
        } else {
            gotoFreshActivity(DashBoardActivity.class);
            finish();
        }

    }

    /**
     * The prompt cannot be dismissed by back or an outside tap, so one of its two buttons must be
     * used to leave it.
     */
    private void showUpdateAvailablePrompt() {
        LayoutInflater factory = LayoutInflater.from(SplashActivity.this);
        final View textEntryView = factory.inflate(
                R.layout.confirmation_screen, null);
        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this);
        alert.setView(textEntryView);

        final Button btnOk = textEntryView.findViewById(R.id.btnOk);
        final Button btnCancel = textEntryView.findViewById(R.id.btnCancel);
        final TextView txtHead = textEntryView.findViewById(R.id.txtHead);
        final TextView txtHeadData = textEntryView.findViewById(R.id.txtHeadData);
        txtHeadData.setText(getResources().getString(R.string.app_name));
        txtHead.setText(getResources().getString(R.string.update_available));

        isUpdateAvailablePrompt = true;
        final androidx.appcompat.app.AlertDialog alertDialog = alert.create();

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Accepting the update only dismisses the prompt without navigating, so the splash
                // remains underneath.
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpdateAvailablePrompt = false;
                // Declining the update continues with normal routing, just as when no update was
                // reported.
                doNavigation();
                alertDialog.dismiss();

            }
        });
    }

    private void initLocationClient() {
    }

    /**
     * Registers the local broadcast receiver and prepares location. If GPS is off, it only shows a
     * toast asking the user to enable location.
     */
    private void checkGPS() {

        registerBroadcast();
        initLocationClient();

        if (!isGpsEnabled(SplashActivity.this)) {
            showToast(getResources().getString(R.string.enable_location));
        }

    }

    /**
     * Sends the picked country with the app version and fixed app, platform and environment
     * values. The loading indicator stays up until the presenter responds.
     */
    private void callLocationAPI(String countryName){
        isAPICalled = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("version", Utils.getVersionName(this));
        hashMap.put("app_name","TIACAREANDROID");
        hashMap.put("type","android");
        hashMap.put("country",countryName);
        hashMap.put("environment","production");
        showLoading(this,getResources().getString(R.string.msg_please_wait));
        loginPresenter.fetchLocationResources(hashMap);
    }

    /**
     * Reverse-geocodes the coordinates stored in Session and returns the first result's country.
     * It returns "" when there are no results or an IOException occurs. Stored coordinates that
     * are not numeric make parseDouble throw a NumberFormatException, which is not caught here.
     */
    public String getCountryName() {
        String countryName = "";
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(Double.parseDouble(Session.getLat()), Double.parseDouble(Session.getLng()), 1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5
            if (addresses != null && !addresses.isEmpty() && addresses.get(0) != null) {
                countryName = addresses.get(0).getCountryName();
                return countryName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void networkAvailable() {
        Log.d("caretelsocket","networkAvailable: ");
        setMasterDatas();
    }

    @Override
    public void networkUnavailable() {
        showToast(getResources().getString(R.string.error_no_internet_connection));
        Log.d("caretelsocket","networkUnavailable: ");
    }

}
