/*
 * Shows the session patient's active medications in a list and lets the user add, edit, delete or
 * view the sig of each entry, with all server calls going through InTakeFormPresenter.
 * onViewCreated wires the views and adapter before it starts the first fetch, because the fetch
 * uses the presenter built there. Results come back through onFetchIntakeForm, which swaps in the
 * new list, and through showSuccess, which toasts and fetches again. Add and edit both open
 * IntakeAddMedicationActivity with request code 1, so either one returning RESULT_OK reloads the
 * list. Every request shows the host BaseActivity's loading dialog, and the callbacks hide it only
 * while the fragment is still added.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.IntakeAddMedicationActivity;
import com.bravevel.caretel.adapters.IntakeActiveMedicationListAdapter;
import com.bravevel.caretel.models.IntakeMedication;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeSubFormCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SubActiveMedicationFragment extends BaseFragment implements InTakeFormView {

    private IntakeActiveMedicationListAdapter activeMedicationAdapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    private TextView txtViewNoRecords;
    InTakeFormPresenter inTakeFormPresenter;
    /**
     * Starts empty and is handed to the adapter. onFetchIntakeForm later points it at the
     * response's list, and the click handlers index this field by adapter position, so it must
     * hold the same list the adapter is showing.
     */
    private ArrayList<IntakeMedication> intakeMedications = new ArrayList<>();
    /**
     * Captured in onAttach and used to build and inflate the sig dialog.
     */
    private Context context;
    IntakeSubFormCallback intakeSubFormCallback;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_active_medication;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchActiveMedication();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit share request code 1, so a successful return from either reloads the list.
        // A cancelled return leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            fetchActiveMedication();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        // getView() is non-null here because initControls runs only from onViewCreated, after the
        // view exists.
        recyclerView = getView().findViewById(R.id.recyclerViewIntakeActiveMedication);
        fabAdd = getView().findViewById(R.id.fab_add);
        txtViewNoRecords = getView().findViewById(R.id.txtViewNoRecords);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), IntakeAddMedicationActivity.class);
                startActivityForResult(i, 1);
            }
        });
        activeMedicationAdapter = new IntakeActiveMedicationListAdapter(intakeMedications, new IntakeActiveMedicationListAdapter.ClickListener() {
            @Override
            public void onItemTapped(int pos) {
                IntakeMedication medication = intakeMedications.get(pos);
                Intent intent = new Intent(getActivity(), IntakeAddMedicationActivity.class);
                // Edit uses the same activity as add, with the tapped entry passed under the
                // "medication" key. The receiver has to read that exact key.
                intent.putExtra("medication", medication);
                startActivityForResult(intent, 1);

            }

            @Override
            public void onItemDeleteTapped(int pos) {
                IntakeMedication medication = intakeMedications.get(pos);
                // The local list is not changed here. The row goes away only when a later fetch,
                // such as the one showSuccess starts, returns a list without it.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("patient_id", Session.getPatientId());
                hashMap.put("medication_id", medication.getMedicationId());
                ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
                inTakeFormPresenter.deleteActiveMedication(hashMap);
            }

            @Override
            public void onSigButtonTapped(int pos) {
                IntakeMedication medication = intakeMedications.get(pos);
                // The dialog is built from the Context saved in onAttach, so this needs the
                // fragment to still be attached when the button is tapped.
                final Dialog dialog = new Dialog(context);
                View sigDialogView = LayoutInflater.from(context).inflate(R.layout.intake_medication_sig, null);
                TextView txtViewAction = sigDialogView.findViewById(R.id.txtViewAction);
                TextView txtViewDose = sigDialogView.findViewById(R.id.txtViewDose);
                TextView txtViewUnit = sigDialogView.findViewById(R.id.txtViewUnit);
                TextView txtViewRoute = sigDialogView.findViewById(R.id.txtViewRoute);
                TextView txtViewDoseTimimg = sigDialogView.findViewById(R.id.txtViewDoseTimimg);
                TextView txtViewDoseOther = sigDialogView.findViewById(R.id.txtViewDoseOther);
                Button btnClose = sigDialogView.findViewById(R.id.btnClose);

                dialog.setTitle("Sig");
                dialog.setContentView(sigDialogView);
                // A touch outside the dialog does not close it. btnClose below cancels it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                txtViewAction.setText(medication.getActionName());
                txtViewDose.setText(medication.getDosage());
                txtViewUnit.setText(medication.getUnitName());
                txtViewRoute.setText(medication.getRouteName());
                txtViewDoseTimimg.setText(medication.getDoseTimingName());
                txtViewDoseOther.setText(medication.getDoseOtherName());

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(activeMedicationAdapter);
    }


    private void fetchActiveMedication() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchIntakeActiveMedications(stringHashMap);
    }
	
	
    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // The presenter may answer after the fragment is detached. Then getActivity() would be
        // null and the BaseActivity cast and hideLoading call would throw, so the whole update is
        // skipped.
        if (isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
            intakeMedications = response.getIntakeMedications();
            // An empty list shows the no-records label and hides it otherwise. For example, 0
            // items make it VISIBLE and 3 make it GONE.
            txtViewNoRecords.setVisibility(intakeMedications.size() == 0 ? View.VISIBLE : View.GONE);
            activeMedicationAdapter.update(intakeMedications);

        }
    }


    @Override
    public void showSuccess(String response, String action) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(response);
        // Runs for every action value, not only deletes. The refetch shows the loading dialog
        // again until onFetchIntakeForm hides it.
        fetchActiveMedication();
    }

}
