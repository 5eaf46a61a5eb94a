/*
 * Menu screen that shows the app version and the user's name and sends each of seven menu entries
 * to a screen. Most entries open their screen with gotoFreshActivity. Entry five builds its own
 * intent for DoctorsListActivity, and entry six shows the confirmation dialog instead of moving
 * on. Entries two and four both open PatientSelectionActivity.
 */
package com.bravevel.caretel.activities.care;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.AppointmentListActivity;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.DoctorsListActivity;
import com.bravevel.caretel.activities.HomeConfigurationActivity;
import com.bravevel.caretel.activities.PatientSelectionActivity;
import com.bravevel.caretel.activities.SettingsActivity;
import com.bravevel.caretel.presenters.LoginPresenter;
import com.bravevel.caretel.utilities.Utils;

public class NavigationMenuActivity extends BaseActivity {

    private TextView txtVersion;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_many);
        // Passes index 3 to the BaseActivity bottom navigation.
        setBottomNavigation(3);

        txtVersion = findViewById(R.id.txtVersion);
        // Shows "Version " followed by the name from Utils.getVersionName.
        txtVersion.setText("Version " + Utils.getVersionName(this));

        findViewById(R.id.text_menu1).setOnClickListener(view -> gotoFreshActivity(AppointmentListActivity.class));
        findViewById(R.id.text_menu2).setOnClickListener(view -> gotoFreshActivity(PatientSelectionActivity.class));
        findViewById(R.id.text_menu3).setOnClickListener(view -> gotoFreshActivity(SettingsActivity.class));
        findViewById(R.id.text_menu4).setOnClickListener(view -> gotoFreshActivity(PatientSelectionActivity.class));
        findViewById(R.id.text_menu5).setOnClickListener(view -> {
            Intent intent = new Intent(NavigationMenuActivity.this, DoctorsListActivity.class);
            // Passes false for callFromEmergency and adds clear-top and new-task flags, as the OTP
            // screen does when it moves on.
            intent.putExtra("callFromEmergency", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // Opens the BaseActivity confirmation dialog; the menu stays on screen behind it.
        findViewById(R.id.text_menu6).setOnClickListener(view -> showConfirmDialog());
        findViewById(R.id.text_menu7).setOnClickListener(view -> gotoFreshActivity(HomeConfigurationActivity.class));

        TextView textView = findViewById(R.id.text_profile_name);
        // The name comes from Session and is set once, when the screen is created.
        textView.setText(Session.getUserName());

    }

}
