/*
 * Shows a fixed list of three screens the user can choose as the home screen; on save, it stores
 * the chosen screen's id in the session and goes to the home activity. The adapter keeps the
 * current choice, and the save button's listener reads it from the adapter. The connection-status
 * receiver is registered in onResume and unregistered in onPause, so it only listens while the
 * activity is in the foreground.
 */
package com.bravevel.caretel.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.HomeConfigurationRecyclerAdapter;
import com.bravevel.caretel.models.Screen;

import java.util.ArrayList;

/**
 * HomeConfigurationActivity defines the properties and behaviors of the Home Configuration Activity
 */
public class HomeConfigurationActivity extends BaseActivity {

    /**
     * List that shows one row per Screen built by getScreenArrayList.
     */
    private RecyclerView recyclerView;
    private Button save;

    /**
     * onCreate method call at the time of load the current activity
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_configuration);
        setToolBar(getResources().getString(R.string.home_configuration));
        setNavigationDrawer();
        initConnectionStatusViews();
        recyclerView          = findViewById(R.id.recycler_screen);
        save                  = findViewById(R.id.btn_save);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<Screen> screenArrayList = getScreenArrayList();
        // The adapter gets this activity as context and tracks which row is selected; the save
        // listener reads that choice back from it.
        HomeConfigurationRecyclerAdapter homeConfigurationRecyclerAdapter = new HomeConfigurationRecyclerAdapter(screenArrayList, this);
        recyclerView.setAdapter(homeConfigurationRecyclerAdapter);
        save.setOnClickListener(view -> {
            // Only the id string of the adapter's selected Screen is stored, for example "2" when
            // the emergency call entry is returned.
            Session.setHomeScreen(homeConfigurationRecyclerAdapter.getSelectedScreen().getId());
            goToHomeActivity();
        });
    }

    /**
     * Build the list of screens that can be chosen as the home screen.
     * @return ArrayList of screens
     */
    private ArrayList<Screen> getScreenArrayList() {
        // Ids "1", "2" and "3" follow list order, and the display names come from string resources
        // so they follow the device language.
        ArrayList<Screen> screenArrayList = new ArrayList<>();
        Screen screen = new Screen();
        screen.setId("1");
        screen.setName(getResources().getString(R.string.patient_list));
        screenArrayList.add(screen);

        screen = new Screen();
        screen.setId("2");
        screen.setName(getResources().getString(R.string.emergency_call));
        screenArrayList.add(screen);

        screen = new Screen();
        screen.setId("3");
        screen.setName(getResources().getString(R.string.doctor_directory));
        screenArrayList.add(screen);
        return screenArrayList;
    }

    /**
     * onResume method call when the activity comes to the foreground
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister call in onPause, so the receiver is never registered twice
        // across resume cycles.
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

}
