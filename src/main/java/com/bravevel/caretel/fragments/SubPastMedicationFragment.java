/*
 * Shows the patient's past medications in a list and opens an add/edit screen for them. The list
 * is fetched through the presenter with the session ids when the view is created. It is fetched
 * again whenever the add/edit screen, launched with request code 1, returns RESULT_OK. Each
 * presenter callback hides the loading dialog shown before the fetch. A fetch result replaces the
 * list, toggles the empty message and refreshes the adapter, while success and error messages are
 * only shown as toasts.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.IntakeAddPastMedicationActivity;
import com.bravevel.caretel.adapters.IntakePastMedicationListAdapter;
import com.bravevel.caretel.models.IntakeMedication;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SubPastMedicationFragment extends BaseFragment implements InTakeFormView {
    private Context context;
    private IntakePastMedicationListAdapter pastMedicationListAdapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    private TextView txtViewNoRecords;
    /**
     * Each fetch replaces this list. The item click listener reads this field at tap time, so it
     * indexes the list last handed to the adapter.
     */
    private ArrayList<IntakeMedication> intakePastMedicationArrayList = new ArrayList<>();


    InTakeFormPresenter inTakeFormPresenter;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run first, because the fetch and its callback use the presenter,
        // adapter and empty-message view that it sets up.
        initControls();
        fetchPastMedication();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_past_medication;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getActivity();
        // Both the add button and a row tap launch with code 1, so a successful save from either
        // one reloads the list. A cancelled screen does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            fetchPastMedication();
        }
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewIntakeActiveMedication);
        fabAdd = getView().findViewById(R.id.fab_add);
        txtViewNoRecords = getView().findViewById(R.id.txtViewNoRecords);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched with no extra for a new entry. onItemTapped passes the chosen
                // medication under "medication" for editing.
                Intent i = new Intent(getActivity(), IntakeAddPastMedicationActivity.class);
                startActivityForResult(i, 1);
            }
        });
        // The adapter starts with the empty initial list. Data arrives only through update calls
        // from onFetchIntakeForm.
        pastMedicationListAdapter = new IntakePastMedicationListAdapter(intakePastMedicationArrayList, new IntakePastMedicationListAdapter.ClickListener() {
            @Override
            public void onItemTapped(int pos) {
                IntakeMedication intakeMedication = intakePastMedicationArrayList.get(pos);
                Intent intent = new Intent(getActivity(), IntakeAddPastMedicationActivity.class);
                intent.putExtra("medication", intakeMedication);
                startActivityForResult(intent, 1);
            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pastMedicationListAdapter);
    }

    private void fetchPastMedication() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        stringHashMap.put("user_id", Session.getUserId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchPastMedications(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse intakeForm) {
        // Returns early when the fragment is detached, so a late response never casts a null
        // activity.
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();

        intakePastMedicationArrayList = intakeForm.getIntakePastMedications();
        // Zero medications shows the no-records message (VISIBLE). One or more hides it (GONE).
        txtViewNoRecords.setVisibility(intakePastMedicationArrayList.size() == 0 ? View.VISIBLE : View.GONE);
        pastMedicationListAdapter.update(intakePastMedicationArrayList);
    }

    @Override
    public void showSuccess(String response, String action) {
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        // Every success action is only shown as a toast. The list reloads through onActivityResult
        // instead.
        showToast(response);
    }

    @Override
    public void showError(String errorMessage) {
        // As in the other callbacks, a detached fragment drops the error before it touches the
        // activity.
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

}
