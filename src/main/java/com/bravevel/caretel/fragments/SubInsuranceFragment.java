/*
 * Lists the patient's saved insurances and lets the user add, edit or delete them, or download an
 * insurance's attachment. The list is fetched through the presenter with the session ids when the
 * view is created. It is fetched again when the add/edit screen returns RESULT_OK for request code
 * 1, and again after a "delete" success. Downloading an attachment needs storage permissions. If
 * checkForRunTimePermission returns false, the tapped insurance is kept in a field, and the
 * download runs from requestPermissionResult for request code 10.
 */
package com.bravevel.caretel.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.IntakeAddInsuranceActivity;
import com.bravevel.caretel.adapters.IntakeInsuranceListAdapter;
import com.bravevel.caretel.models.IntakeInsurance;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeSubFormCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SubInsuranceFragment extends BaseFragment implements InTakeFormView {

    /**
     * Each fetch replaces this list. The adapter listeners read this field at tap time, so a
     * position indexes the list last passed to the adapter.
     */
    private ArrayList<IntakeInsurance> intakeInsuranceArrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    private IntakeInsuranceListAdapter intakeInsuranceListAdapter;
    private TextView textViewNoRecords;
      /**
       * These permissions are checked together under request code 10 before any attachment
       * download.
       */
      private String[] storage_permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

      /**
       * Holds the insurance whose attachment was last tapped. requestPermissionResult downloads
       * its file, so it must be set before the permission result arrives.
       */
      private IntakeInsurance intakeInsurance;


    InTakeFormPresenter inTakeFormPresenter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_insurance;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchPatientInsuranceList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit launch with code 1, so either one returning RESULT_OK reloads the
        // list. A cancelled screen leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            fetchPatientInsuranceList();
        }
    }

    private void fetchPatientInsuranceList() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchPatientInsuranceList(stringHashMap);
    }

    @Override
    public void onFetchIntakeInsuranceForm(IntakeInsurance intakeForm) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        intakeInsuranceArrayList = intakeForm.getInsurances();
        // A null list from the response becomes an empty one, so the size check and adapter update
        // below do not fail.
        if (intakeInsuranceArrayList == null) {
            intakeInsuranceArrayList = new ArrayList<>();
        }
        // A null or empty list shows the empty message and clears the adapter.
        if (intakeInsuranceArrayList.size() != 0) {
            textViewNoRecords.setVisibility(View.GONE);
        } else {
            textViewNoRecords.setVisibility(View.VISIBLE);
        }
        intakeInsuranceListAdapter.update(intakeInsuranceArrayList);
    }

    @Override
    public void showError(String errorMessage) {

        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

    @Override
    public void showSuccess(String response, String action) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(response);
        // Only a delete triggers a reload, because nothing removes the deleted row from the local
        // list. Other actions only show the toast.
        if (action.contentEquals("delete")) {
            fetchPatientInsuranceList();
        }

    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewInsurance);
        fabAdd = getView().findViewById(R.id.fab_add);
        textViewNoRecords = getView().findViewById(R.id.textViewNoRecords);
        // The add button opens the screen with no extra for a new entry. onItemTapped opens the
        // same activity with an "insurance" extra for editing.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), IntakeAddInsuranceActivity.class);
                startActivityForResult(i, 1);
            }
        });

        intakeInsuranceListAdapter = new IntakeInsuranceListAdapter(intakeInsuranceArrayList, new IntakeInsuranceListAdapter.ClickListener() {
            @Override
            public void onItemTapped(int pos) {
                Intent intent = new Intent(getActivity(), IntakeAddInsuranceActivity.class);
                // The cast picks the Parcelable putExtra overload, and it fails at runtime if the
                // item is not Parcelable.
                intent.putExtra("insurance", (Parcelable) intakeInsuranceArrayList.get(pos));
                startActivityForResult(intent, 1);
            }

            @Override
            public void onDeleteItemTapped(int pos) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("patient_id", Session.getPatientId());
                // The row stays in the list until showSuccess reports "delete" and the refetch
                // replaces the list.
                hashMap.put("insurance_id", intakeInsuranceArrayList.get(pos).getId());
                ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
                inTakeFormPresenter.deleteIntakeInsurance(hashMap);
            }

            @Override
            public void onAttachmentTapped(int pos) {
                intakeInsurance = intakeInsuranceArrayList.get(pos);

                // When the permissions are already held, the download starts at once. Otherwise it
                // waits for requestPermissionResult with code 10.
                if (checkForRunTimePermission(storage_permissions, getResources().getString(R.string.storage_permission_required), 10)) {
                    inTakeFormPresenter.downloadRecord(getActivity(), intakeInsurance.getFilePath());
                }
            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(intakeInsuranceListAdapter);
    }

    @Override
    protected void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.requestPermissionResult(requestCode, permissions, grantResults);

        // The download goes ahead only when every requested permission is granted.
        if (allGranted(grantResults)) {
            // Code 10 is the only request handled here. It downloads the file of the insurance
            // kept by onAttachmentTapped.
            switch (requestCode) {
                case 10:
                    inTakeFormPresenter.downloadRecord(getActivity(), intakeInsurance.getFilePath());
                    break;
            }
        }
    }

    /**
     * An empty result array, which Android delivers when a permission request is interrupted,
     * counts as not granted. For example, {GRANTED, DENIED} returns false at the second entry, and
     * {GRANTED, GRANTED} returns true.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * Insurances are saved one at a time through the add screen and delete calls, so moving on
     * needs no save and the host is told at once.
     */
    public void goToNextTab(IntakeSubFormCallback intakeSubFormCallback) {
        intakeSubFormCallback.onSaved();
    }

}
