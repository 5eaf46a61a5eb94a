/*
 * Drives the sign-in, registration, logout and app-setup screens: each public call builds request
 * parameters, hands them to a DataManager endpoint and routes the RetrofitCallback result to one
 * LoginView method. Login, OTP check and registration share the onSuccessLogin path, and
 * saveUserDetails copies a returned User into Session, whose values logOut reads back. The
 * resource fetches decode a Base64 JSON payload into a second AppData and report success only when
 * it carries a base URL. Certificate files are downloaded to, and looked up at, the same TiaMD
 * path under the app's external Downloads directory.
 */
package com.bravevel.caretel.presenters;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.models.User;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Base64;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LoginView;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LoginPresenter {

    private LoginView loginView;
    /**
     * Public and reassigned on every downloadCertificate call; it holds the system DownloadManager
     * last fetched and is null until the first download.
     */
    public DownloadManager downloadManager;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * Parameters come from loginParams, which adds the stored push token and fixed app fields to
     * the credentials; a User answer reaches onSuccessLogin or onSuccessLoginFailed depending on
     * which RetrofitCallback method DataManager calls.
     */
    public void login(final String userName, String password) {
        DataManager.getDataManager().login(loginParams(userName, password), new RetrofitCallback<User>() {
            @Override
            public void onSuccess(User user) {
                loginView.onSuccessLogin(user);
            }

            @Override
            public void onSuccessFailed(User user) {
                loginView.onSuccessLoginFailed(user);
            }

            @Override
            public void onError(String message) {
                loginView.onError(message);
            }

        });
    }

    /**
     * Shares all three LoginView callbacks with login, so the view handles an OTP result exactly
     * like a password login; the params map is sent as given.
     */
    public void verifyOTP(HashMap<String, String> params) {
        DataManager.getDataManager().verifyOTP(params, new RetrofitCallback<User>() {
            @Override
            public void onSuccess(User user) {
                loginView.onSuccessLogin(user);
            }

            @Override
            public void onSuccessFailed(User user) {
                loginView.onSuccessLoginFailed(user);
            }

            @Override
            public void onError(String message) {
                loginView.onError(message);
            }

        });
    }

    /**
     * Unlike login, no onSuccessFailed override is given here, so any such outcome is left to
     * RetrofitCallback's own handling.
     */
    public void registerUser(HashMap<String, String> params) {
        DataManager.getDataManager().registerUser(params, new RetrofitCallback<User>() {
            @Override
            public void onSuccess(User user) {
                loginView.onSuccessLogin(user);
            }


            @Override
            public void onError(String message) {
                loginView.onError(message);
            }

        });
    }


    /**
     * Sends the session and user ids that saveUserDetails stored, so it sends whatever Session
     * holds at call time.
     */
    public void logOut() {
        DataManager.getDataManager().logOut(logOutParams(), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String str) {
                loginView.onLogOutSuccess(str);
            }

            @Override
            public void onError(String message) {
                loginView.onError(message);
            }

        });
    }

    /**
     * On success the response's app data field is a Base64 string whose UTF-8 text is JSON for
     * another AppData; that inner object is what the view receives, while isUpdated is read from
     * the outer response.
     */
    public void fetchResources(String appCode, String version) {
        DataManager.getResourceDataManager().fetchResources(appCode, version, new RetrofitCallback<AppData>() {
            @Override
            public void onSuccess(AppData appData) {
                try {
                    // A missing payload and a payload without a base URL both end in the same
                    // app-code error, so the view cannot tell them apart.
                    if (appData.getAppData() != null) {
                        byte[] data = Base64.decode(appData.getAppData(), 0);
                        String text = new String(data, "UTF-8");
                        final Gson gson = new Gson();
                        AppData baseurlData = gson.fromJson(text, AppData.class);

                        if (!TextUtils.isEmpty(baseurlData.getBaseUrl())) {
                            // The app code is stored only after the decoded data proves usable,
                            // and it is the argument the user entered, not a value from the
                            // response.
                            Session.setAppCode(appCode);
                            loginView.onSuccessResource(baseurlData, appData.isUpdated());
                        } else {
                            loginView.onError("Please enter correct App code");
                        }
                    } else {
                        loginView.onError("Please enter correct App code");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                loginView.onError(message);
            }


        });
    }

    /**
     * Same decoding flow as fetchResources, but keyed by caller-built params and with a generic
     * error text.
     */
    public void fetchLocationResources(HashMap<String, String> params) {
        DataManager.getResourceDataManager().fetchLocationResources(params, new RetrofitCallback<AppData>() {
            @Override
            public void onSuccess(AppData appData) {
                try {
                    if (appData.getAppData() != null) {
                        byte[] data = Base64.decode(appData.getAppData(), 0);
                        String text = new String(data, "UTF-8");
                        final Gson gson = new Gson();
                        AppData baseurlData = gson.fromJson(text, AppData.class);

                        if (!TextUtils.isEmpty(baseurlData.getBaseUrl())) {
                            // Here app code and country code both come from the outer response, as
                            // no code is passed in.
                            Session.setAppCode(appData.getAppCode());
                            Session.setCountryCode(appData.getCountryCode());
                            loginView.onSuccessResource(baseurlData, appData.isUpdated());
                        } else {
                            loginView.onError("Wrong Input");
                        }
                    } else {
                        loginView.onError("Wrong Input");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                loginView.onError(message);
            }


        });
    }

    /**
     * Results and errors go to their own country-list callbacks, so a failure here does not
     * surface through the shared onError.
     */
    public void fetchResourceCountryList(HashMap<String, String> params) {
        DataManager.getResourceDataManager().fetchResourceCountryList(params, new RetrofitCallback<AppData>() {
            @Override
            public void onSuccess(AppData appData) {
                loginView.onSuccessCountryList(appData.getCountryList());
            }

            @Override
            public void onError(String message) {
                loginView.onErrorCountryList(message);
            }


        });
    }

    /**
     * for download certificates
     */
    public void downloadCertificate(String fileUrl) {
        // Fetched on each call; the null check before enqueue covers getSystemService returning no
        // service.
        downloadManager = (DownloadManager) TiaPerpheralApp.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(fileUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may run over mobile data or Wi-Fi but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setMimeType(Utils.getMimeType(uri.toString()));
        request.setTitle("File Downloading ...");
        request.setVisibleInDownloadsUi(true);
        // The file name is everything from the URL's last slash on, so a URL ending in /report.pdf
        // is saved as TiaMD/report.pdf in the app's external Downloads folder; a URL with no slash
        // makes substring(-1) throw.
        request.setDestinationInExternalFilesDir
                (TiaPerpheralApp.appContext, Environment.DIRECTORY_DOWNLOADS, "/TiaMD" + fileUrl.substring(fileUrl.lastIndexOf("/")));
        // Enqueue only schedules the download; completion is not tracked here, so
        // isCertificateExistsOnLocal can be used to see whether the file has arrived.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
        }
    }

    public boolean isCertificateExistsOnLocal(String fileUrl) {
        // Must build the same path as downloadCertificate; if either naming rule changes alone,
        // existing downloads are no longer found.
        File file = new File(TiaPerpheralApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "/TiaMD" + fileUrl.substring(fileUrl.lastIndexOf("/")));
        return file.exists();
    }

    /**
     * Copies the logged-in User into Session; the two selected-id setters read back the values
     * just stored, so they must stay after setUserId and setLoginPatientId, and they reset any
     * earlier selection to the signed-in user and patient.
     */
    public void saveUserDetails(User user) {
        Session.setSessionId(user.getSessionId());
        Session.setUserName(user.getUserName());
        Session.setLocation(user.getLocation());
        Session.setTimeZone(user.getTimeZone());
        Session.setDirectoryEnabled(user.getDirectoryEnabled());
        Session.setUserId(user.getUserId());
        Session.setLoginPatientId(user.getLoginPatientId());
        Session.setSelectedUserId(Session.getUserId());
        Session.setSelectedPatientId(Session.getLoginPatientId());
        Session.setPolicyDetails(user.getInsuranceDetails());
    }

    /**
     * The user id and name go under the keys user_id and verifyId; a match is reported through
     * onVerifyUser.
     */
    public void verifyUserId(String userId, String userName) {
        HashMap<String, String> userParams = new HashMap<>();
        userParams.put("user_id", userId);
        userParams.put("verifyId", userName);
        DataManager.getDataManager().verifyUserId(userParams, new RetrofitCallback<User>() {
            @Override
            public void onSuccess(User user) {
                loginView.onVerifyUser(user);
            }

            @Override
            public void onError(String message) {
                loginView.onError(message);
            }
        });
    }

    /************
     * private methods
     ***********/

    private HashMap<String, String> loginParams(String userName, String password) {
        HashMap<String, String> loginParams = new HashMap<>();
        loginParams.put("email", userName);
        loginParams.put("password", password);
        // The push token is read from Session at call time, so it is whatever was stored before
        // login.
        loginParams.put("device_token", Session.getFCMToken());
        loginParams.put("app_type", "Cart");
        loginParams.put("device_type", "0");
        loginParams.put("app_name", "caretel");
        return loginParams;
    }

    private HashMap<String, String> logOutParams() {
        HashMap<String, String> logoutParams = new HashMap<>();
        logoutParams.put("session_id", Session.getSessionId());
        logoutParams.put("user_id", Session.getUserId());
        return logoutParams;
    }
}
