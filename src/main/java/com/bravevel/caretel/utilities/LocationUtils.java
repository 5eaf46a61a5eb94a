/*
 * Obtains periodic device locations through Google Play services for one Activity, keeps the
 * latest fix and shares it with the rest of the app. Callers construct it, call initializeClient
 * and then connectClient. Once the GoogleApiClient reports onConnected, a fresh callback, a
 * 10-second balanced-power request and a matching settings request are built. The settings check
 * then either starts fused updates or asks the user to change settings. Each update is stored in
 * currentLocation and in Session as latitude and longitude strings, then announced by an
 * app-internal broadcast; disconnectClient ends both the connection and the updates.
 */
package com.bravevel.caretel.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;

/**
 * Acts as its own connection listener, so the location pipeline starts only from onConnected,
 * never from construction or initializeClient alone.
 */
public class LocationUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once in createGoogleAPIClient; until initializeClient runs it stays null, and
     * connectClient, disconnectClient and isConnected then do nothing or report false.
     */
    private GoogleApiClient googleApiClient;
    private Activity mActivity;
     /**
      * Latest fix from the fused provider; null until the first update arrives, then overwritten
      * on every update.
      */
     public Location currentLocation;
    /**
     * Request code passed to startIntentSenderForResult when the settings check needs the user's
     * resolution; the Activity receives it in onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 14;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;

    public LocationUtils(Activity mActivity) {
        this.mActivity = mActivity;
    }
    /**
     * Must run before connectClient, because getLocationUpdates later dereferences settingsClient
     * and mFusedLocationClient.
     */
    public void initializeClient() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
        settingsClient = LocationServices.getSettingsClient(mActivity);
        createGoogleAPIClient();
    }

    public void connectClient() {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Removing the current callback as well as disconnecting means no further fixes reach Session
     * after this call; before initializeClient it does nothing, since each reference is
     * null-checked.
     */
    public void disconnectClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    private void createGoogleAPIClient() {
        // The null check keeps a second initializeClient call from building another client that
        // would also call back into this object.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Order matters: the settings request wraps mLocationRequest, and getLocationUpdates needs the
     * callback, the request and the settings request, so building them in this sequence leaves
     * none of them null when the check completes.
     */
    private void startLocationUpdates() {
        createLocationCallback();
        buildLocationRequest();
        buildLocationSettingsRequest();
        getLocationUpdates();

    }
    public void createLocationCallback() {
        // Unregisters the previous callback first; otherwise a reconnect would leave the old
        // callback registered and each fix would be handled twice.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                 // getLastLocation gives the most recent location in this batch of results.
                 currentLocation = locationResult.getLastLocation();

                 Log.d("caretelsocket","Current Latitude :"+currentLocation.getLatitude());
                 Log.d("caretelsocket","Current Longitude :"+currentLocation.getLongitude());
                     Session.setLat(String.valueOf(currentLocation.getLatitude()));
                    Session.setLng(String.valueOf(currentLocation.getLongitude()));

                // A broadcast with this action string, limited by setPackage to this app's own
                // receivers, tells listeners that Session now holds a new position.
                Intent in = new Intent("10334");
                in.setPackage(TiaPerpheralApp.appContext.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                TiaPerpheralApp.appContext.sendBroadcast(in);


            }
        };
    }
    private void buildLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(10000);

        // Trades positional precision for lower battery use compared with the high-accuracy
        // priority.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        Log.d("caretelsocket","buildLocationRequest");
    }
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        Log.d("caretel","buildLocationSettingsRequest");
    }
    public void getLocationUpdates() {
        // Both listeners are scoped to the Activity and are dropped when it stops. On success,
        // updates are requested only if fine location is already granted; otherwise nothing
        // happens and no permission prompt is shown here. Because the success listener runs on the
        // main thread, Looper.myLooper() delivers fixes on the main looper.
        settingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(mActivity, locationSettingsResponse -> {
                    if (ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("caretel","requestLocationUpdates");
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                    }
                })
                .addOnFailureListener(mActivity, e -> {

                    int statusCode = ((ApiException) e).getStatusCode();
                    Log.d("caretel","requestLocationOnFailure "+statusCode);
                    // Only two status codes are handled; any other failure is just logged and no
                    // updates start.
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Shows the system dialog for switching location on; the answer
                                // goes to the Activity under REQUEST_CHECK_SETTINGS, and this
                                // class does not itself retry the request afterwards.
                                mActivity.startIntentSenderForResult(rae.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException sie) {

                            }
                            break;
                        // The user cannot fix this from a dialog, so only a log line is written
                        // and no updates start.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";

                            Log.d("caretel",errorMessage);
                    }

                });

    }

    @Override
    public void onConnected(Bundle bundle) {

        Log.d("caretel","Goggle Client connected");
        startLocationUpdates();
    }

    /**
     * Has a side effect: when a client exists but is not connected, it starts a connection attempt
     * and still returns false, so a later onConnected will start updates.
     */
    public boolean isConnected(){
        if(googleApiClient != null){
            if(googleApiClient.isConnected()){
                return true;
            }else{
                googleApiClient.connect();
                return false;
            }
        }else{
            return false;
        }
    }
    /**
     * Suspended and failed connections are ignored here; no reconnect or retry is attempted.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Reads a geocoding result from a Message: what equal to 1 carries a bundle with the result
     * text, an Address parcel and a code, and any other value leaves the address null and the code
     * empty. The handler only logs what it receives.
     */
    class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String locationAddress;
            String code = "";
            Address address = null;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("result");
                    address = bundle.getParcelable("address");
                    code = bundle.getString("code");
                    break;
                default:
                    locationAddress = null;
            }
            Log.d("caretel","LOCATION "+locationAddress);
            Log.d("caretel","Code "+code);
            if(address != null){
                Log.d("caretel","Address "+address.getAdminArea());
                Log.d("caretel","Address "+address.getAdminArea());

            }
        }
    }
}
