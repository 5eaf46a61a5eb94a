/*
 * Base activity for the app's screens, holding the behaviour they share: toolbar, drawer and
 * bottom-navigation wiring, loading and upload-progress dialogs, logout, date and time pickers,
 * photo capture and file picking by request code, runtime permission checks, and waiting-room step
 * navigation driven by Session.getWaitingRoomOrder(). Logout flows through LoginPresenter, which
 * reports back to onLogOutSuccess or onError, and success clears the session and socket before
 * restarting at GenerateOTPActivity. Most helpers look up views by fixed ids, so a subclass must
 * set a layout containing those ids before calling them. Picker and permission results come back
 * by request code to the subclass's onActivityResult and requestPermissionResult.
 */
package com.bravevel.caretel.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.AppointmentsListActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.activities.care.GenerateOTPActivity;
import com.bravevel.caretel.activities.care.NavigationMenuActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPatientIntakeActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPatientVerificationActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingPhysicianDetailsActivity;
import com.bravevel.caretel.activities.waitingroom.WaitingRoomConsulationActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.LoginView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


/**
 * Implements LoginView so that the LoginPresenter built in the logout dialogs can call
 * onLogOutSuccess and onError on this screen.
 */
public class BaseActivity extends AppCompatActivity implements LoginView {
    /**
     * One minute in milliseconds, the delay resetDisconnectTimer waits before timerRunnableCall
     * runs.
     */
    public static final long DISCONNECT_TIMEOUT = 60000L;
    /**
     * Static, so every BaseActivity instance shares one queue: a reset on any screen cancels the
     * countdown another screen posted. The callback returns true, so plain messages sent to it are
     * consumed without further handling.
     */
    private static Handler disconnectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });
    /**
     * At most one loading dialog at a time; null whenever none is showing, which hideLoading
     * relies on.
     */
    private ProgressDialog mProgressDialog;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    /**
     * Rebuilt on each call to showTimeOutDialog or showConfirmDialog with this activity as its
     * view.
     */
    private LoginPresenter loginPresenter;
    /**
     * Set only by registerReceiver; unRegisterConnectionReceiver must be given the same context,
     * and unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver connectionReciever;
    private RelativeLayout layoutLoading;
    /**
     * Hold the date the picker last opened on, or the date the default listener last set.
     */
    private int year, month, day;
    private int mHour, mMinute;
    /**
     * Written by createImageFile as "file:" followed by the absolute path, so it always names the
     * most recently created image file and callers must drop the prefix to use it as a plain path.
     */
    public String mCurrentPhotoPath;
    /**
     * The upload dialog built by createImageUploadProgressBar, with its bar and percentage text.
     */
    public Dialog imgProgressDialog;
    public ProgressBar imgProgressBar;
    public TextView uploadCountTextView;

    private CoordinatorLayout parentLayout;
    private BottomSheetBehavior bottomSheetBehaviorOptions;
    private FrameLayout frameLayoutOptions;
    private BottomNavigationView bottomLayout;
    private Dialog alertDialog;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity, the main thread.
     */
    private Handler timeHandler = new Handler();
    private LinearLayout layoutArrowBack;

    /**
     * Polls TiaPerpheralApp.TIMER_STATUS every five seconds once something posts it to
     * timeHandler; this class only reposts it from inside itself. A true flag ends the session and
     * shows the timeout dialog.
     */
    public Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {

            Log.d("timer", "timer status : " + TiaPerpheralApp.TIMER_STATUS + "/current time : " + TiaPerpheralApp.TIME + "/ total time :" + Session.getTimeOut());

            if (TiaPerpheralApp.TIMER_STATUS) {
                // The session id is blanked before the dialog appears, so the session is already
                // gone even if the user never taps the button.
                Session.setSessionId("");
                showTimeOutDialog();
                // Drops any queued copy so the dialog is shown once per start and polling stops
                // until the runnable is posted again.
                timeHandler.removeCallbacks(timeRunnable);
            } else {
                // Still false, so the next check is scheduled five seconds later.
                timeHandler.postDelayed(timeRunnable, 5000);
            }

        }
    };

    /**
     * Runs DISCONNECT_TIMEOUT after resetDisconnectTimer; besides logging, it only empties
     * disconnectHandler's queue.
     */
    private Runnable timerRunnableCall = new Runnable() {
        @Override
        public void run() {
            Log.d("SESSIONOUT :", "TIMEOUT");
            disconnectHandler.removeCallbacksAndMessages(null);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back to any screen restarts a dropped socket
        // connection.
        if (!SocketConnection.isConnected()) {
            SocketConnection.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showAvLoading() {
        // Looked up on each call; the current layout must contain R.id.layoutLoading or the next
        // line throws NullPointerException.
        layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    public void hideAvLoading() {
        // Guarded so calling hide before any show is a no-op.
        if (layoutLoading != null) {
            layoutLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Wires the bottom bar so each tab starts its screen and finishes this one, keeping bottom-tab
     * screens from piling up in the back stack, then marks the tab for position as checked.
     */
    public void setBottomNavigation(int position) {
        bottomLayout = findViewById(R.id.bottomNavigationView);
        bottomLayout.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        startActivity(new Intent(BaseActivity.this, DashBoardActivity.class));
                        finish();
                        break;

                    case R.id.directory:
                        startActivity(new Intent(BaseActivity.this, DoctorsListActivity.class).putExtra("fromNav", true));
                        finish();
                        break;

                    case R.id.menus:
                        startActivity(new Intent(BaseActivity.this, NavigationMenuActivity.class));
                        finish();
                        break;

                    case R.id.appointments:
                        startActivity(new Intent(BaseActivity.this, AppointmentsListActivity.class));
                        finish();
                        break;
                }
                // Returning true marks the tapped item as the selected one.
                return true;
            }
        });
        // 0 = dashboard, 1 = directory, 2 = appointments, 3 = menus
        switch (position) {
            case 0:
                bottomLayout.getMenu().findItem(R.id.home).setChecked(true);
                break;

            case 1:
                bottomLayout.getMenu().findItem(R.id.directory).setChecked(true);
                break;

            case 2:
                bottomLayout.getMenu().findItem(R.id.appointments).setChecked(true);
                break;

            case 3:
                bottomLayout.getMenu().findItem(R.id.menus).setChecked(true);
                break;
        }
    }

    /**
     * Shown when timeRunnable detects the timeout; it cannot be cancelled, so the only way out is
     * the button, which starts logout and waits for onLogOutSuccess or onError.
     */
    private void showTimeOutDialog() {
        loginPresenter = new LoginPresenter(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_out, null);
        dialog.setView(dialogView);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);
        MaterialButton btnTimeOut = dialogView.findViewById(R.id.btnTimeOut);

        // This local shadows the alertDialog field, so the dialog from showConfirmDialog is left
        // untouched.
        Dialog alertDialog = dialog.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setCancelable(false);
        alertDialog.show();
        btnTimeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(BaseActivity.this, getResources().getString(R.string.logging_out));
                loginPresenter.logOut();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Installs the toolbar as the action bar without setting a title or back handling.
     */
    protected void setToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Same as setToolBar but also sets the custom title text and makes the back arrow finish the
     * screen; the layout needs toolbar_title and layoutArrowBack.
     */
    protected void setToolBar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
        setBackNavigation();
    }

    /**
     * Title without back navigation, for screens where the back arrow should not close the
     * activity.
     */
    protected void setToolBarMeet(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    /**
     * Only updates the text; the toolbar must already be set up with a toolbar_title view.
     */
    protected void changeToolBarTitle(String title) {
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    /**
     * Returns true only when already connected. Otherwise it starts a connect, shows the socket
     * error toast and returns false even if that connect later succeeds, so the caller has to try
     * again.
     */
    public boolean checkSocketConnection() {
        if (SocketConnection.isConnected()) {
            return true;
        } else {
            SocketConnection.connect();
            showToast(getResources().getString(R.string.socket_error));
        }
        return false;
    }

    /**
     * The layout needs a CoordinatorLayout parentLayout whose child frameLayoutOptions carries a
     * bottom sheet behaviour; BottomSheetBehavior.from throws IllegalArgumentException otherwise.
     * The sheet starts hidden.
     */
    public void initConnectionStatusViews() {
        parentLayout = (CoordinatorLayout) findViewById(R.id.parentLayout);
        frameLayoutOptions = parentLayout.findViewById(R.id.frameLayoutOptions);
        bottomSheetBehaviorOptions = BottomSheetBehavior.from(frameLayoutOptions);
        bottomSheetBehaviorOptions.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void unRegisterConnectionReceiver(Context context) {
        context.unregisterReceiver(connectionReciever);
    }

    /**
     * Builds a receiver that logs each socket broadcast and maps its action to a status code from
     * 0 to 4, then registers it on the given context, whose lifetime it then shares.
     */
    public void registerReceiver(Context context) {
        connectionReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("TiaMD ", "Call Fragment Broadcast Received" + action);
                int status = -1;
                switch (action) {
                    case "com.tiatech.rapidresponzcph.Services.socketconnected":
                        status = 0;
                        break;

                    case "com.tiatech.rapidresponzcph.Services.socketReconnected":
                        status = 1;
                        break;

                    case "com.tiatech.rapidresponzcph.Services.socketdisconnected":
                        status = 2;
                        break;

                    case "connect_error":
                        status = 3;
                        break;

                    case "com.tiatech.rapidresponzcph.Services.socketReConnectError":
                        status = 4;
                        break;
                }
            }
        };

        // The five actions listed here decide which broadcasts reach onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketdisconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketReconnected");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketConnectError");
        filter.addAction("com.tiatech.rapidresponzcph.Services.socketReConnectError");

        context.registerReceiver(connectionReciever, filter);
    }

    /**
     * Sizes the drawer to the screen width divided by 1.6, for example 1080 px wide gives 675 px,
     * shows the session user name, and stores the DrawerLayout that the option listeners use. It
     * must run before the drawer icon can be tapped.
     */
    protected void setNavigationDrawer() {
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int displayViewWidth = size.x;
        NavigationView navigationView = findViewById(R.id.nav_view);
        TextView nameText = findViewById(R.id.text_profile_name);
        nameText.setText(Session.getUserName());
        final ViewGroup.LayoutParams params = navigationView.getLayoutParams();
        params.width = (int) (displayViewWidth / 1.6);
        navigationView.setLayoutParams(params);
        drawer = findViewById(R.id.drawer_layout);
        setNavigationDrawerOptionClickListeners();
    }

    /**
     * The layout must contain layoutArrowBack; tapping it finishes this screen.
     */
    public void setBackNavigation() {
        findViewById(R.id.layoutArrowBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each drawer entry closes the drawer before acting. text_menu2 and text_menu4 both open
     * PatientSelectionActivity, and text_menu6 asks for logout confirmation instead of navigating.
     * gotoFreshActivity does not finish this screen.
     */
    protected void setNavigationDrawerOptionClickListeners() {
        // Opens on the START side when the drawer is closed; otherwise it closes the START side.
        findViewById(R.id.imgDrawerIcon).setOnClickListener(v -> {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.openDrawer(GravityCompat.START);
            } else {
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        setBackNavigation();

        findViewById(R.id.text_menu1).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(AppointmentListActivity.class);
        });
        findViewById(R.id.text_menu2).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(PatientSelectionActivity.class);
        });
        findViewById(R.id.text_menu3).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(SettingsActivity.class);
        });
        findViewById(R.id.text_menu4).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(PatientSelectionActivity.class);
        });
        findViewById(R.id.text_menu5).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(DoctorsListActivity.class);
        });
        findViewById(R.id.text_menu6).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            showConfirmDialog();
        });
        findViewById(R.id.text_menu7).setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            gotoFreshActivity(HomeConfigurationActivity.class);
        });
    }

    /**
     * Session.getHomeScreen() picks the start screen: "1" appointments, "2" patient selection, "3"
     * doctors list; any other value starts nothing.
     */
    protected void goToHomeActivity() {
        switch (Session.getHomeScreen()) {
            case "1":
                gotoFreshActivity(AppointmentListActivity.class);
                break;

            case "2":
                gotoFreshActivity(PatientSelectionActivity.class);
                break;

            case "3":
                gotoFreshActivity(DoctorsListActivity.class);
                break;
        }
    }


    /**
     * Unlike the timeout dialog this one is cancelable. It is kept in the alertDialog field so
     * both button listeners can dismiss it; OK shows the logging-out loader and calls logOut
     * before dismissing.
     */
    public void showConfirmDialog() {
        loginPresenter = new LoginPresenter(this);
        View dialogView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.confirmation_screen, null);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(BaseActivity.this);
        builder1.setView(dialogView);

        Button btnOk = dialogView.findViewById(R.id.btnOk);
        Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView txtHead = dialogView.findViewById(R.id.txtHead);

        txtHead.setText(getResources().getString(R.string.logout_confirmation_msg));

        alertDialog = builder1.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading(BaseActivity.this, getResources().getString(R.string.logging_out));
                loginPresenter.logOut();
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Order matters: the loader is closed, the timer flag is reset so timeRunnable will not show
     * the timeout dialog again, the session is cleared, and GenerateOTPActivity starts with
     * NEW_TASK and CLEAR_TASK so back cannot return to a logged-in screen.
     */
    @Override
    public void onLogOutSuccess(String status) {
        hideLoading();
        TiaPerpheralApp.TIMER_STATUS = false;
        clearSessionDetails();
        Intent intent = new Intent(BaseActivity.this, GenerateOTPActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        // The error text from the presenter is shown as is and the user stays on the current
        // screen.
        hideLoading();
        showToast(errorMessage);
    }

    /**
     * Logs the socket out first, then blanks the session id, user id, user name and timeout.
     */
    private void clearSessionDetails() {
        SocketConnection.socketLogout();
        Session.setSessionId("");
        Session.setUserId("");
        Session.setUserName("");
        Session.setTimeOut("");
    }

    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the keyboard of the given activity; does nothing when no view there has focus.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(), 0);
        }
    }

    /**
     * toggleSoftInputFromWindow toggles, so calling this while the keyboard is already up can hide
     * it.
     */
    public void showSoftKeyboard(EditText edt, Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(
                edt.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Same effect as hideSoftKeyboard for this activity, with an extra null check on the input
     * method service.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void hideLoading() {
        // Only a dialog that is still showing is dismissed and cleared; a second call finds null
        // and does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showLoading(Context context, String message) {
        // Closing any current dialog first keeps a single loader on screen.
        this.hideLoading();
        mProgressDialog = Utils.showLoadingDialog(context, message);
    }

    /**
     * CLEAR_TOP finishes any screens above an existing instance of the destination in the task;
     * when there is none, a new one is started and this screen stays below it.
     */
    protected void gotoFreshActivity(Class destinationClass) {
        startActivity(new Intent(this, destinationClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens a date picker on today's date. setMaxDate caps it at the end of today and setMinDate
     * floors it at the start of today, so both true limits the choice to today. Without a callback
     * the default listener writes the chosen date into v, which must then be a TextView.
     */
    public void showDatePickerDialog(View v, boolean setMinDate, boolean setMaxDate, DatePickerDialog.OnDateSetListener callback) {
        final Date todayDate = new Date();
        String iMonth = (String) DateFormat.format("MM", todayDate);
        String iYear = (String) DateFormat.format("yyyy", todayDate);
        String iDay = (String) DateFormat.format("dd", todayDate);
        // These come from formatted strings, so month is one-based here, for example March gives
        // 3.
        year = Integer.valueOf(iYear);
        month = Integer.valueOf(iMonth);
        day = Integer.valueOf(iDay);
        DatePickerDialog dpd;
        // A supplied callback replaces the default listener entirely; v is only used by the
        // default.
        DatePickerDialog.OnDateSetListener listener = (callback != null) ? callback : (view, year, monthOfYear, dayOfMonth) -> {
            TextView textDate = (TextView) v;
            // The picker's month index is zero-based, hence +1; day 5 with monthOfYear 2 builds
            // "5-3-" followed by the year, which Utils.convertDateFromTimezone rewrites in
            // dd-MM-yyyy form.
            textDate.setText(Utils.convertDateFromTimezone("dd-MM-yyyy", (String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year)), "dd-MM-yyyy"));
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
        };

        // DatePickerDialog expects a zero-based month, so 3 becomes 2.
        dpd = new DatePickerDialog(this, listener, year, month - 1, day);
        if (setMaxDate) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, this.month - 1, day);
            // Calendar's maxima for hour, minute, second and millisecond are 23, 59, 59 and 999,
            // so the limit is the last millisecond of today.
            cal.set(Calendar.HOUR_OF_DAY, cal.getMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMaximum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMaximum(Calendar.MILLISECOND));
            dpd.getDatePicker().setMaxDate(cal.getTimeInMillis());
        }

        if (setMinDate) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, this.month - 1, day);
            // The minima are all 0, giving midnight at the start of today.
            cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
            dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
        }
        dpd.show();
    }

    /**
     * Opens a 12-hour time picker on the current time and writes the chosen time into editText in
     * hh:mm a form.
     */
    public void showTimePickerDialog(EditText editText) {

        // Get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // Launch Time Picker Dialog
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                (view, hourOfDay, minute) -> {
                    // Parts are not zero-padded: 9 hours and 5 minutes gives "9:5", which
                    // Utils.convertDate reads with the HH:mm pattern.
                    String hr = hourOfDay + ":" + minute;
                    editText.setText(Utils.convertDate("HH:mm", hr, "hh:mm a"));
                }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * replace removes fragments already in the container before adding newFragment; with
     * addToBackStack the entry is named by tag so back restores the previous one. commit runs
     * asynchronously and throws IllegalStateException once state has been saved.
     */
    public void replaceFragment(int frameLayoutID, Fragment newFragment, String tag, boolean addToBackStack) {
        FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mgr.beginTransaction();
        fragmentTransaction.replace(frameLayoutID, newFragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();
    }

    /**
     * Each call empties disconnectHandler and schedules timerRunnableCall again, so the one-minute
     * countdown restarts from the latest call.
     */
    public void resetDisconnectTimer() {
        Log.d("SESSIONOUT :", "inside resetDisconnectTimer" + Session.getTimeOut());
        disconnectHandler.removeCallbacksAndMessages(null);
        disconnectHandler.postDelayed(timerRunnableCall, DISCONNECT_TIMEOUT);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }


    /**
     * Offers camera, gallery and cancel, matching the tapped item by its localized text. Camera
     * needs camera and storage permissions with request code 9 and is refused while Session
     * reports a call in progress; gallery needs read storage with code 10. When a permission is
     * still missing, the choice is dropped and the subclass must act in requestPermissionResult.
     */
    public void getChooserDialog() {
        final CharSequence[] items = {getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_photo));
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(getResources().getString(R.string.take_photo))) {
                String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (checkForRunTimePermission(cameraPermissions, getResources().getString(R.string.camera_storage_permission_required), 9)) {
                    if (!Session.getIsCalling()) {
                        cameraChooserIntent();
                    } else {
                        showToast(getResources().getString(R.string.already_in_call));
                    }
                }

            } else if (items[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                String[] galleryPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (checkForRunTimePermission(galleryPermissions, getResources().getString(R.string.storage_permission_required), 10)) {
                    galleryChooserIntent();
                }
            } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Result returns with request code 9. The photo is written to the file behind
     * mCurrentPhotoPath.
     */
    protected void cameraChooserIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            showToast(ex.getMessage());
        }
        if (photoFile != null) {
            try {
                // createImageFile runs again here, so the URI and mCurrentPhotoPath refer to a
                // second file, not photoFile. The authority string must match a FileProvider
                // declared for the app.
                Uri photoURI = FileProvider.getUriForFile(this, "com.bravevel.caretel.provider", createImageFile());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 9);
            } catch (IOException ex) {

            }
        }
    }

    private File createImageFile() throws IOException {
        // Names look like "JPEG_" plus a yyyyMMdd_HHmmss time stamp and an underscore;
        // createTempFile then appends random digits and ".jpg", so two calls in the same second
        // still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific external pictures folder; when getExternalFilesDir returns null,
        // createTempFile falls back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile creates the empty file on disk before the camera writes to it.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Accepts any MIME type and returns with request code 10 through a system chooser.
     */
    protected void galleryChooserIntent() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 10);
    }

    /**
     * Camera capture for one of a screen's upload slots. Slot 0, 1 and 2 come back to
     * onActivityResult with request codes 9, 26 and 36, and the photo is at mCurrentPhotoPath.
     */
    protected void cameraChooserIntent(int slot) {
        int[] requestCodes = {9, 26, 36};
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createImageFile();
            Uri photoURI = FileProvider.getUriForFile(this, "com.bravevel.caretel.provider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Lets the camera app write through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // A slot outside 0 to 2 throws ArrayIndexOutOfBoundsException here, after the image
            // file already exists; the catch below handles only IOException.
            startActivityForResult(intent, requestCodes[slot]);
        } catch (IOException ex) {
            ex.printStackTrace();
            showToast(ex.getMessage());
        }
    }

    /**
     * Picks a file for one of a screen's upload slots: images only, or any document when
     * isDocument is true. Slot 0, 1 and 2 come back with request codes 20, 17 and 32.
     */
    protected void galleryChooserIntent(boolean isDocument, int slot) {
        int[] requestCodes = {20, 17, 32};
        Intent intent = new Intent();
        intent.setType(isDocument ? "*/*" : "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // As with the camera, a slot outside 0 to 2 throws ArrayIndexOutOfBoundsException before
        // anything starts.
        startActivityForResult(Intent.createChooser(intent, "Select File"), requestCodes[slot]);
    }

    /**
     * Shows the non-cancelable upload dialog with message; updateProgresBar moves its bar from 0
     * to 100 and hideProgressBar closes it.
     */
    public void createImageUploadProgressBar(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog, null);
        // Not cancelable, so back and outside taps leave it open until hideProgressBar.
        builder.setCancelable(false);
        builder.setView(layout);
        imgProgressDialog = builder.create();
        // A transparent decor view lets the custom layout's own background show.
        imgProgressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        TextView textViewMessage = layout.findViewById(R.id.messageTextView);
        textViewMessage.setText(message);
        imgProgressBar = layout.findViewById(R.id.imgProgressBar);
        uploadCountTextView = layout.findViewById(R.id.uploadCountTextView);
        // The bar runs from 0 to 100, so updateProgresBar takes a percentage directly.
        imgProgressBar.setMax(100);
        // A second call replaces the fields without dismissing a dialog already shown.
        imgProgressDialog.show();
    }

    /**
     * progress is a percentage; nothing happens when no upload dialog has been created.
     */
    public void updateProgresBar(int progress) {
        // Relies on hideProgressBar nulling the field, so updates after hiding are ignored.
        if (imgProgressDialog != null) {
            imgProgressBar.setProgress(progress);
            // 42 shows as "42 %".
            uploadCountTextView.setText(progress + " %");
        }
    }

    public void hideProgressBar() {
        if (imgProgressDialog != null) {
            imgProgressDialog.dismiss();
            imgProgressDialog = null;
        }
    }

    /**
     * Fills the waiting room's progress bar (R.id.progressBarEntryRoom): completedSteps out of the
     * organization's waiting room steps plus the entry screen, as a percentage.
     */
    public void setEntryRoomProgress(int completedSteps) {
        ProgressBar progressBarEntryRoom = findViewById(R.id.progressBarEntryRoom);
        progressBarEntryRoom.setMax(100);
        // The +1 counts the entry screen: with three steps, 2 completed gives 2 * 100 / 4 = 50.
        // Integer division truncates, so 1 of 3 gives 33, and an empty order divides by 1.
        progressBarEntryRoom.setProgress(completedSteps * 100 / (Session.getWaitingRoomOrder().size() + 1));
    }

    /**
     * Opens the waiting room screen after currentScreenPosition. Position 1 is
     * VirtualWaitingRoomActivity, positions 2 .. n+1 are the n steps of Session.getWaitingRoomOrder()
     * in order, and n+2 is WaitingRoomConsulationActivity. Each screen gets its own position in the
     * "currentScreenPosition" extra; a step name with no screen is passed over.
     */
    public void waitingRoomNavigation(String currentScreenPosition) {
        ArrayList<String> waitingRoomOrder = Session.getWaitingRoomOrder();
        // Screen positions map to list index position - 2, so currentScreenPosition must be a
        // number of at least 1; 0 would index -1, and non-numeric text makes parseInt throw
        // NumberFormatException.
        int position = Integer.parseInt(currentScreenPosition) + 1;
        // Example with order [id_verification, intake_form]: from "1", position 2 reads index 0
        // and opens verification with "2". From "3", position 4 passes size + 1 = 3, so the loop
        // ends and consultation opens with "4".
        while (position <= waitingRoomOrder.size() + 1) {
            Class<?> stepActivity = null;
            switch (waitingRoomOrder.get(position - 2)) {
                case "physician_details":
                    stepActivity = WaitingPhysicianDetailsActivity.class;
                    break;
                case "id_verification":
                    stepActivity = WaitingPatientVerificationActivity.class;
                    break;
                case "intake_form":
                    stepActivity = WaitingPatientIntakeActivity.class;
                    break;
            }
            if (stepActivity != null) {
                // The next step starts on top of this screen, which is not finished.
                startActivity(new Intent(this, stepActivity).putExtra("currentScreenPosition", String.valueOf(position)));
                return;
            }
            position++;
        }
        // Reached after the last step or when every remaining step name is unknown.
        startActivity(new Intent(this, WaitingRoomConsulationActivity.class).putExtra("currentScreenPosition", String.valueOf(waitingRoomOrder.size() + 2)));
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it asks for them and
     * returns false, and the result arrives through requestPermissionResult with requsetCode. If
     * any missing permission needs a rationale, a dialog is shown once after the loop and Yes
     * requests every missing permission.
     */
    public boolean checkForRunTimePermission(String[] permissions, String permissionMessage, final int requsetCode) {
        // Checks each permission and gathers the missing ones; an empty array returns true.
        List<String> permissionsNeeded = new ArrayList<>();
        boolean showRationale = false;
        int index = 0;
        for (String perm : permissions) {
            // index walks the array in step with perm, so both name the same permission.
            if (ContextCompat.checkSelfPermission(this,
                    permissions[index]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[index])) {
                    showRationale = true;
                }
                permissionsNeeded.add(perm);
            }
            index++;
        }
        if (showRationale) {
            // The dialog is cancelable; dismissing it without Yes requests nothing and the caller
            // has already received false.
            android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(this);
            alertBuilder.setCancelable(true);
            alertBuilder.setTitle(getResources().getString(R.string.permission_title));
            alertBuilder.setMessage(permissionMessage);
            alertBuilder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                dialog.dismiss();
                // requestPermissions exists from API 23; below that, runtime permissions are
                // granted at install, so none should be missing.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requsetCode);
                }
            });
            android.app.AlertDialog alert = alertBuilder.create();
            alert.show();
            return false;
        }
        if (permissionsNeeded.size() > 0) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requsetCode);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is forwarded to the requestPermissionResult hook.
        requestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty by default; subclasses override it to continue after a grant, for example with codes 9
     * and 10 from getChooserDialog.
     */
    protected void requestPermissionResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Before KitKat it checks that the allowed-providers list names GPS. From KitKat it reads the
     * location mode and returns true for high accuracy, sensors only or battery saving, and false
     * when location is off or the setting cannot be found.
     */
    public static boolean isGpsEnabled(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final String providers = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(providers)) {
                return false;
            }
            return providers.contains(LocationManager.GPS_PROVIDER);
        } else {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
        }
    }
}
