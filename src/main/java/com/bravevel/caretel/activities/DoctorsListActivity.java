/*
 * Shows a searchable list of online doctors whose data arrives over a socket connection rather
 * than from direct calls. fetchOnlineUsers sends a request built from the current filter type and
 * search text. The replies come back as broadcasts, handled by the receiver that registerReceivers
 * sets up in onStart and that onStop removes. Those broadcasts replace the doctor list, refresh
 * online status, load a queue list or trigger a new fetch once the socket connects. The
 * doctorsArrayList field is shared between the adapter callbacks and the receiver, and it is
 * replaced rather than edited when a new list arrives.
 */
package com.bravevel.caretel.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.Connectors.SocketConnection;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.UserAgreementActivity;
import com.bravevel.caretel.adapters.DoctorsListAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.OnlineUser;
import com.bravevel.caretel.presenters.DoctorlistPresenter;
import com.bravevel.caretel.views.DoctorListView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists online doctors with filtering and searching.
 */

public class DoctorsListActivity extends BaseActivity implements DoctorListView {
	
	private DoctorlistPresenter doctorlistPresenter;
	private DoctorsListAdapter doctorsListAdapter;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private TextView txtNoData;
	private EditText editSearch;
	private ChipGroup chipGroupFilters;
	/**
	 * Backs the adapter; tap handlers index into whichever list this field holds now, so it must
	 * match what the adapter last received through update.
	 */
	private ArrayList<OnlineUser> doctorsArrayList = new ArrayList<>();
	/**
	 * Sent as search_type; set from the checked chip, or empty when no chip is found.
	 */
	private String filterType = "username";
	private String searchString = "";

	private boolean isLoading = false;

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Last JSON text received with the online_users extra; updateOnline parses it again for each
	 * doctor.
	 */
	private String onlineUsersData = "";

	private Appointment appointment;
	private CardUser cardUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctors_list);
		setToolBar(getResources().getString(R.string.physician_directory));

		setBottomNavigation(1);

		// Both extras are optional; the fields stay null without them.
		if (getIntent().hasExtra("appointment"))
			appointment = getIntent().getParcelableExtra("appointment");

		if (getIntent().hasExtra("patient_details"))
			cardUser = getIntent().getParcelableExtra("patient_details");

		initViews();
		initControls();
		progressBar.setVisibility(View.VISIBLE);
		fetchOnlineUsers();

	}

	/**
	 * The request carries the current filterType and searchString, so a changed chip only takes
	 * effect on the next fetch. When the session's directory flag is not "1", nothing is sent and
	 * the no-data text is shown instead.
	 */
	private void fetchOnlineUsers() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", Session.getUserId());
			jsonObject.put("users_type", "DOCTOR");
			jsonObject.put("search_type", filterType);
			jsonObject.put("search_string", searchString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (Session.getDirectoryEnabled().contentEquals("1"))
			SocketConnection.fetchOnlineUsers(jsonObject);
		else {
			txtNoData.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so replies are handled while the activity
		// is visible.
		registerReceivers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(DoctorsListActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unRegisterConnectionReceiver(DoctorsListActivity.this);
	}

	private void initViews() {
		editSearch = (EditText) findViewById(R.id.editSearch);
		chipGroupFilters = (ChipGroup) findViewById(R.id.chipGroupFilters);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// When opened from navigation, the back arrow is hidden.
		if (getIntent().hasExtra("fromNav") &&
				getIntent().getBooleanExtra("fromNav", false))
			findViewById(R.id.layoutArrowBack).setVisibility(View.GONE);
	}

	private void initControls() {
		doctorlistPresenter = new DoctorlistPresenter(this);
		doctorsListAdapter = new DoctorsListAdapter(this, doctorsArrayList, new DoctorsListAdapter.DoctorListEventListener() {
			@Override
			public void onCallTapped(int position) {
				// The selected doctor's id goes into Session before UserAgreementActivity starts,
				// and the emergency flag from this screen's intent is passed along.
				Session.setDoctorId(doctorsArrayList.get(position).getUserId());
				Intent intent = new Intent(DoctorsListActivity.this, UserAgreementActivity.class);
				intent.putExtra("callFromEmergency", getIntent().getBooleanExtra("callFromEmergency", false));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}

			@Override
			public void onQueueTapped(int position) {
				SocketConnection.fetchScheduledCallList(doctorsArrayList.get(position).getUserId());

			}
		});

		recyclerView.setAdapter(doctorsListAdapter);
		chipGroupFilters.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ChipGroup group, int checkedId) {
				// Matches the chip by its label text: the doctor-name string gives username, the
				// speciality string gives speciality, any other label gives hospital, and no chip
				// found gives an empty filter.
				Chip chip = group.findViewById(checkedId);
				if (chip != null) {
					String chipData = chip.getText().toString();
					if (chipData.contentEquals(getResources().getString(R.string.doctor_name))) {
						filterType = "username";
					} else if (chipData.contentEquals(getResources().getString(R.string.specality))) {
						filterType = "speciality";
					} else {
						filterType = "hospital";
					}
				} else {
					filterType = "";
				}

			}
		});


		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				searchString = editable.toString();
				// The adapter is cleared until a reply broadcast calls update.
				doctorsArrayList = new ArrayList<>();
				doctorsListAdapter.update(doctorsArrayList);
				progressBar.setVisibility(View.VISIBLE);
				// Each edit sends a new request carrying the whole current text.
				fetchOnlineUsers();
			}
		});

	}

	private void registerReceivers() {

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				int type = -1;

				// Unlisted actions keep type -1 and pass through the second switch untouched; each
				// listed action maps to a code from 0 to 3 that selects a branch below.
				switch (action) {
					case "com.tiatech.rapidresponzcph.Services.socketconnected":
						type = 1;
						break;
					case "111126":
						type = 2;
						break;
					case "111127":
						type = 3;
						break;
					case "100113":
						type = 0;
						break;
				}

				switch (type) {
					case 0:
						// Action 100113 delivers the queued_list extra straight to the adapter's
						// queue view.
						doctorsListAdapter.updateQueueList(intent.getParcelableArrayListExtra("queued_list"));
						break;
					case 1:
						// A socket-connected broadcast resends the request with the current filter
						// and search text.
						fetchOnlineUsers();
						break;
					case 2:
						// Action 111126 only refreshes status: each current doctor's online status
						// is recomputed from the new data, then the adapter is redrawn with the
						// same list.
						onlineUsersData = intent.getStringExtra("online_users");

						for (int i = 0; i < doctorsArrayList.size(); i++) {
							doctorsArrayList.get(i).setOnlineStatus(updateOnline(doctorsArrayList.get(i).getUserId()));
						}
						doctorsListAdapter.update(doctorsArrayList);
						break;
					case 3:

						if (progressBar != null)
							progressBar.setVisibility(View.GONE);
						if (intent.hasExtra("online_user_data")) {
							// Action 111127 replaces the whole list. The no-data text appears only
							// when a list arrives with zero items; a missing list becomes empty
							// but keeps the text hidden, and an intent without the extra leaves
							// the list as it is.
							doctorsArrayList = intent.getParcelableArrayListExtra("online_user_data");
							boolean listMissing = doctorsArrayList == null;
							if (listMissing)
								doctorsArrayList = new ArrayList<>();
							if (listMissing || doctorsArrayList.size() != 0) {
								txtNoData.setVisibility(View.GONE);
							} else {
								txtNoData.setVisibility(View.VISIBLE);
							}
							if (doctorsListAdapter != null)
								doctorsListAdapter.update(doctorsArrayList);
						}

						break;

				}
			}
		};

		IntentFilter intentFilter = new IntentFilter("100113");
		intentFilter.addAction("111127");
		intentFilter.addAction("111126");
		intentFilter.addAction("com.tiatech.rapidresponzcph.Services.socketconnected");

		ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * Expects onlineUsersData like {"users":"{\"42\":\"abc\",\"7\":\"\"}"}, where the users value
	 * is parsed again as an object keyed by user id. For that input, user 42 is online because its
	 * value is non-empty, 7 is idle because its value is empty, and any other id, or data that
	 * fails to parse, is offline.
	 */
	public String updateOnline(String userId) {
		String userLIst = null;
		try {
			// getString also returns a nested object's text, so users may be either a string or an
			// object.
			userLIst = new JSONObject(onlineUsersData).getString("users");


			JSONObject jsonData = new JSONObject(userLIst);
			if (jsonData.has(userId)) {
				if (!TextUtils.isEmpty(jsonData.getString(userId))) {
					return "online";
				} else {
					return "idle";
				}
			} else {
				return "offline";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "offline";
	}

	@Override
	public void onError(String error) {
		progressBar.setVisibility(View.GONE);
		showToast(error);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onfinishedAssesment() {
		// DoctorListView callback that opens the appointment list, clearing activities above it if
		// it is already in the stack.
		Intent intent = new Intent(this, AppointmentListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
}
