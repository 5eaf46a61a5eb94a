/*
 * Lists the marked images saved for the patient ID held in Session and links onward to patient
 * history, the intake form or a new marking. onCreate shows a loader and requests the images, and
 * onFetchMarkedImages replaces the contents of the list the adapter displays. The optional
 * appointment and patient detail extras from the incoming intent are forwarded to the next
 * screens. A new marking starts PainScaleActivity with request code 2, and a RESULT_OK reply
 * triggers a fresh fetch.
 */
package com.bravevel.caretel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.adapters.PainScaleRecyclerAdapter;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.CardUser;
import com.bravevel.caretel.models.MarkedImage;
import com.bravevel.caretel.presenters.PainScalePresenter;
import com.bravevel.caretel.views.PainScaleView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class PainScaleHistoryActivity extends BaseActivity implements PainScaleView {

    private PainScalePresenter presenter;
    private RecyclerView markedImageList;
    private PainScaleRecyclerAdapter adapter;
    /**
     * The adapter is given this same list instance, so updates must change its contents in place
     * rather than assign a new list.
     */
    private ArrayList<MarkedImage> markedImageArrayList = new ArrayList<>();
    private FloatingActionButton fabNew;

    private Appointment appointment;
    private CardUser cardUser;

    private Button btnContinue, btnReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pain_scale_history);
        setToolBar(getResources().getString(R.string.marked_images));
        setNavigationDrawer();
        presenter = new PainScalePresenter(this);
        initViews();
        initConnectionStatusViews();
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        presenter.fetchMarkedImages(Session.getPatientId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    private void initViews() {
        // Both extras are optional; only those present are stored and later forwarded.
        if (getIntent().hasExtra("appointment")) {
            appointment = getIntent().getParcelableExtra("appointment");
        }

        if (getIntent().hasExtra("patient_details")) {
            cardUser = getIntent().getParcelableExtra("patient_details");
        }
        markedImageList = (RecyclerView) findViewById(R.id.recycler_markedImage_history);
        fabNew = (FloatingActionButton) findViewById(R.id.fab_new);
        btnContinue = (Button) findViewById(R.id.btn_continue);
        btnReturn = (Button) findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(view -> {
            Intent i = new Intent(this, PatientHistoryActivity.class);
            // If the target screen already runs in this task, the activities above it are closed
            // instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (appointment != null)
                i.putExtra("appointment", appointment);
            if (cardUser != null)
                i.putExtra("patient_details", cardUser);
            startActivity(i);
        });
        btnContinue.setOnClickListener(view -> {
            Intent i = new Intent(PainScaleHistoryActivity.this, IntakeFormActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (appointment != null)
                i.putExtra("appointment", appointment);
            if (cardUser != null)
                i.putExtra("patient_details", cardUser);
            startActivity(i);
        });
        fabNew.setOnClickListener(view -> {
            Intent intent = new Intent(PainScaleHistoryActivity.this, PainScaleActivity.class);
            // Request code 2 is the value onActivityResult matches.
            startActivityForResult(intent, 2);
        });
        markedImageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PainScaleRecyclerAdapter(markedImageArrayList, this);
        markedImageList.setAdapter(adapter);

    }

    @Override
    public void onFetchMarkedImages(ArrayList<MarkedImage> markedImages) {
        hideLoading();
        // Clear and addAll keep the list instance the adapter holds, then notify it to redraw.
        markedImageArrayList.clear();
        markedImageArrayList.addAll(markedImages);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorImage(String message) {
        // On failure the loader is hidden, no message is shown and the current list stays as it
        // is.
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful save from the marking screen triggers a refetch; leaving it any other
        // way leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            showLoading(this, getResources().getString(R.string.msg_please_wait));
            presenter.fetchMarkedImages(Session.getPatientId());
        }
    }
}
