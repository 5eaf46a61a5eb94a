/*
 * Lists the session patient's allergies and lets the user add, edit or delete them through
 * InTakeFormPresenter and IntakeAddAllergyActivity. It follows the same cycle as the medication
 * tab: views and adapter are set up in onViewCreated before the first fetch, and onFetchIntakeForm
 * replaces the list and toggles the empty label. showSuccess toasts and refetches, and showError
 * toasts the message. Launches use request code 1, and a RESULT_OK return triggers a reload. Each
 * request shows the host's loading dialog, and each callback hides it only while the fragment is
 * attached.
 */
package com.bravevel.caretel.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.IntakeAddAllergyActivity;
import com.bravevel.caretel.adapters.IntakeAllergiesListAdapter;
import com.bravevel.caretel.models.IntakeAllergy;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SubAllergiesFragment extends BaseFragment implements InTakeFormView {

    /**
     * Its reference is replaced on every fetch. The click handlers read positions from this field,
     * so it must match the adapter's contents.
     */
    private ArrayList<IntakeAllergy> intakeAllergies = new ArrayList<>();
    InTakeFormPresenter inTakeFormPresenter;
    private Context context;
    private IntakeAllergiesListAdapter allergiesListAdapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    private TextView txtViewNoRecords;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_allergies;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchMedicationAllergies();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is a static constant reached through the activity instance. It has the same
        // value as Activity.RESULT_OK.
        if (requestCode == 1 && resultCode == getActivity().RESULT_OK) {
            fetchMedicationAllergies();
        }
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        // The layout's list view uses this id. Renaming it in fragment_sub_allergies needs a
        // matching change here.
        recyclerView = getView().findViewById(R.id.recyclerViewIntakeActiveMedication);
        fabAdd = getView().findViewById(R.id.fab_add);
        txtViewNoRecords = getView().findViewById(R.id.txtViewNoRecords);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), IntakeAddAllergyActivity.class);
                startActivityForResult(i, 1);
            }
        });
        allergiesListAdapter = new IntakeAllergiesListAdapter(intakeAllergies, new IntakeAllergiesListAdapter.ClickListener() {
            @Override
            public void onItemTapped(int pos) {
                IntakeAllergy intakeAllergy = intakeAllergies.get(pos);
                Intent intent = new Intent(getActivity(), IntakeAddAllergyActivity.class);
                // The tapped allergy goes under the extra key "medication". Any reader of the
                // extra has to use that exact key.
                intent.putExtra("medication", intakeAllergy);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onItemDeleteTapped(int position) {
                IntakeAllergy intakeAllergy = intakeAllergies.get(position);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("patient_id", Session.getPatientId());
                // The allergy_id value comes from the allergy's getMedicationId(). Nothing is
                // removed locally; the row disappears once a refetch returns.
                hashMap.put("allergy_id", intakeAllergy.getMedicationId());
                ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
                inTakeFormPresenter.deleteallergies(hashMap);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(allergiesListAdapter);
    }

    @Override
    public void showSuccess(String response, String action) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
            showToast(response);
            // This refetches after any successful action, whatever the action string is.
            fetchMedicationAllergies();
        }
    }

    private void fetchMedicationAllergies() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchMedicationAllergies(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // The response can arrive after detach, when getActivity() is null. Returning early stops
        // the cast and hideLoading call from failing.
        if (!isAdded()) return;
        ((BaseActivity) getActivity()).hideLoading();
        intakeAllergies = response.getIntakeAllergyArrayList();
        // The label is VISIBLE only when the list has 0 entries.
        txtViewNoRecords.setVisibility(intakeAllergies.size() == 0 ? View.VISIBLE : View.GONE);
        allergiesListAdapter.update(intakeAllergies);

    }
    @Override
    public void showError(String errorMessage)
    {
        if (isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
            showToast(errorMessage);
        }
    }
}
