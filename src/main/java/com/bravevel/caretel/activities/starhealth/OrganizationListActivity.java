/*
 * Lists the user's organizations and commits one as the active organization in Session. Two modes
 * are chosen by the from_settings extra: coming from login a tap saves the tapped row at once,
 * while from settings a tap only highlights it and the change button saves it. The list is fetched
 * again on every onStart, and the organization id already stored in Session preselects a row.
 * Saving posts the choice through DataManager, copies the returned settings into Session and opens
 * the dashboard.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.adapters.OrganizationListAdapter;
import com.bravevel.caretel.models.ConcentForm;
import com.bravevel.caretel.models.Organization;
import com.bravevel.caretel.models.Organizations;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganizationListActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private MaterialButton btnChange;
    /**
     * Stays null until the first successful fetch; saveOrganization and getSelectedItemPos index
     * into it by adapter position.
     */
    private ArrayList<Organizations> organizationsArrayList;
    private OrganizationListAdapter organizationListAdapter;
    private TextView txtNoData;
    private boolean fromSettings = false;
    /**
     * Adapter position of the highlighted organization, with -1 meaning none is selected.
     */
    private int selectedItem = -1;
    private Organization organization;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);
        // The mode is on only when the extra exists and is true; an absent extra leaves it false.
        if (getIntent().hasExtra("from_settings") && getIntent().getBooleanExtra("from_settings", false))
            fromSettings = true;

        setToolBar(fromSettings ? getResources().getString(R.string.change_organization) : getResources().getString(R.string.choose_organization));

        if (fromSettings) {
            setBottomNavigation(4);
        } else
            findViewById(R.id.bottomNavigationView).setVisibility(View.GONE);
        Log.e("TAG", "onCreate: "+ Session.getTermsConditions());
        initViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        fetDatas();
    }


    private void initViews() {
        txtNoData = findViewById(R.id.txtNoData);
        btnChange = findViewById(R.id.btnChange);
        progressBar = findViewById(R.id.progressBar);
        btnChange.setVisibility(fromSettings ? View.VISIBLE : View.GONE);

        // The adapter starts empty with no selection and is filled by fetDatas once the list
        // arrives.
        organizationListAdapter = new OrganizationListAdapter(this, selectedItem, new ArrayList<>(), new OrganizationListAdapter.OrganizationEventListener() {
            @Override
            public void onOrganizationTapped(int pos) {
                // Outside settings a tap commits immediately; in settings it only moves the
                // highlight until the change button is pressed.
                if (!fromSettings) {
                    saveOrganization(pos);
                } else {
                    selectedItem = pos;
                    organizationListAdapter.updatePos(selectedItem);
                }
            }


        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(organizationListAdapter);

        btnChange.setOnClickListener(view -> {
            // A -1 selection happens when nothing was tapped and the stored organization id
            // matched no row.
            if (selectedItem == -1) {
                showToast(getResources().getString(R.string.please_select_org));
            } else {
                saveOrganization(selectedItem);
            }
        });

    }


    /**
     * pos must index into organizationsArrayList, so this only works after fetDatas has loaded the
     * list.
     */
    private void saveOrganization(int pos) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("doctor_id", "0");
        hashMap.put("user_id", Session.getUserId());
        hashMap.put("organization_id", organizationsArrayList.get(pos).getOrganizationId());

        showLoading(this, getResources().getString(R.string.msg_please_wait));
        DataManager.getDataManager().saveDoctorOrganization(hashMap, new RetrofitCallback<ConcentForm>() {
            @Override
            public void onSuccess(ConcentForm concentForm) {
                Session.setVisitTypeStatus(concentForm.getVisitsubtypes());
                Session.setWaitingRoomOrder(concentForm.getWaitingRoomOrderArray());

                // Name and id are read from the list at pos when the response arrives, not when
                // the request was sent.
                Session.setOrganizationId(organizationsArrayList.get(pos).getOrganizationId());
                Session.setOrganizationName(organizationsArrayList.get(pos).getOrganizationName());
                Session.setConcentForm(concentForm.getConcentForm());
                Session.setMaxSessions(concentForm.getMaxSessions());
                Session.setMultipleAppointments(concentForm.getMultipleAppointments());
                Session.setConsentFormEnable(concentForm.getConcentFormEnable());
                Session.setTerms(concentForm.getTermsAndConditions());
                Session.setBroadcastCallEnable(concentForm.getBroadCastCallEnable());

                Session.setChatEnable(concentForm.getChatEnable());
                Session.setMessageEnable(concentForm.getWelcomeScreenMessage());
                Session.setDetailedRegistration(concentForm.getDetailedRegistrationForm());
                Session.setInboxMessageFlag(concentForm.getInboxMessageFlag());
                // Unlike the login screen's save, this one also stores the insurance-mandatory
                // setting.
                Session.setInsuranceMandatoryEnable(concentForm.getInsuranceMandatory());

                Session.setDirectoryEnabled(concentForm.getDirectoryEnabled());
                Log.d("starhealthsocket","jdd"+Session.getInboxMessageFlag());
                Log.d("starhealthsocket", "getChatEnable: " + Session.getChatEnable());

                hideLoading();
                Log.d("starhealthsocket","setOrganizationId: "+Session.getOrganizationId());
                // From settings the dashboard opens through gotoFreshActivity; from login it opens
                // with clear-top and new-task flags.
                if (fromSettings) {
                    gotoFreshActivity(DashBoardActivity.class);
                    finish();
                } else {
                    Intent intent = new Intent(OrganizationListActivity.this, DashBoardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
                hideLoading();
            }
        });
    }

    private void fetDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", Session.getUserId());
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getDataManager().fetchOrganizationList(hashMap, new RetrofitCallback<Organizations>() {
            @Override
            public void onSuccess(Organizations organizations) {
                progressBar.setVisibility(View.GONE);
                // A null response or an empty list shows the no-data text and hides the change
                // button.
                if (organizations != null && organizations.getOrganizationList().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    organizationsArrayList = organizations.getOrganizationList();
                    // Preselects the row matching the stored organization, e.g. stored id "7" at
                    // index 2 gives 2.
                    selectedItem = getSelectedItemPos();
                    organizationListAdapter.update(organizations.getOrganizationList(), selectedItem);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    btnChange.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(String message) {
                showToast(message);
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Returns the first index whose organization id equals Session's organization id, or -1 when
     * none match or the list is empty.
     */
    private int getSelectedItemPos() {
        for (int i = 0; i < organizationsArrayList.size(); i++) {
            if (organizationsArrayList.get(i).getOrganizationId().contentEquals(Session.getOrganizationId())) {
                return i;
            }
        }
        return -1;
    }
}
