/*
 * Lists the session patient's current problems as ICD codes, plus one free-text "other" problem
 * behind a checkbox. The first fetch starts after initControls has built the presenter.
 * onFetchIntakeForm refills the list the adapter holds and fills the other text. The add button
 * opens IntakeProblemSearchActivity with the current codes, a flag and the other text under
 * request code 1, and RESULT_OK triggers a refetch. Deletes go through the presenter, and
 * showSuccess toasts and refetches. goToNextTab reports success to the host at once, without any
 * request.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.IntakeProblemSearchActivity;
import com.bravevel.caretel.adapters.IntakeCurrentProblemListAdapter;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeSubFormCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class SubCurrentProblemFragment extends BaseFragment implements InTakeFormView {

    private RecyclerView recyclerView;
    private FloatingActionButton fabAdd;
    private IntakeCurrentProblemListAdapter currentProblemListAdapter;
    InTakeFormPresenter inTakeFormPresenter;
    /**
     * This is the same instance the adapter was built with. It is cleared and refilled rather than
     * replaced, so notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<ICDCode> icdCodeArrayList = new ArrayList<>();
    private TextView otherTextView;
    private CheckBox otherCheckBox;
    IntakeSubFormCallback intakeSubFormCall;
    /**
     * Holds the server's other-problem strings from the last fetch. Only the first one is shown.
     */
    ArrayList<String> others = new ArrayList<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_current_problem;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchCurrentProblemList();

    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        recyclerView = getView().findViewById(R.id.recyclerViewCurentProblem);
        fabAdd = getView().findViewById(R.id.fab_add);
        otherCheckBox = getView().findViewById(R.id.othersCheckBox);
        otherTextView = getView().findViewById(R.id.otherText);

        otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This only hides or shows the text. Its content stays and is still sent by the
                // add button when the box is unchecked.
                otherTextView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), IntakeProblemSearchActivity.class);
                // The current codes and the other text go to the search activity, so it opens with
                // what this tab already shows.
                i.putParcelableArrayListExtra("icdList", icdCodeArrayList);
                i.putExtra("intakeCurrentProblem", true);
                i.putExtra("other", otherTextView.getText().toString());
                startActivityForResult(i, 1);
            }
        });
        currentProblemListAdapter = new IntakeCurrentProblemListAdapter(icdCodeArrayList, new IntakeCurrentProblemListAdapter.ClickListener() {
            @Override
            public void onDeleteItemTapped(int pos) {
                ICDCode icdCode = icdCodeArrayList.get(pos);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("patient_id", Session.getPatientId());
                // The server id of the tapped code is sent. The list changes only when the refetch
                // from showSuccess returns.
                hashMap.put("id", icdCode.getId());
                ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
                inTakeFormPresenter.deleteIntakeCurrentProblems(hashMap);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(currentProblemListAdapter);
    }


    @Override
    public void showSuccess(String response, String action) {
        if(!isAdded())
            return;
        // Loading is not hidden here. The refetch shows it again, and it is hidden when
        // onFetchIntakeForm or showError answers.
        showToast(response);
        fetchCurrentProblemList();
    }

    private void fetchCurrentProblemList() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchIntakeCurrentProblems(hashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse intakeResponse) {
        if(!isAdded())
            return;
        ((BaseActivity) getActivity()).hideLoading();
        icdCodeArrayList.clear();
        icdCodeArrayList.addAll(intakeResponse.getCurrentProblemList());
        // This redraws every row. There is no per-item diff because the whole list was replaced in
        // place.
        currentProblemListAdapter.notifyDataSetChanged();
        others.clear();
        others.addAll(intakeResponse.getOtherProblemList());
        // Reads only the first "other" entry; an empty list from the server leaves the text blank.
        otherTextView.setText(others.isEmpty() ? "" : others.get(0));
    }

    @Override
    public void showError(String errorMessage) {

        // Only the loading dialog is hidden. The error message is not shown on this tab.
        if(!isAdded())
            return;
        ((BaseActivity) getActivity()).hideLoading();
    }

    public void goToNextTab(IntakeSubFormCallback intakeSubFormCallback) {
        // Calls the host back immediately. The problem list itself changes only through the search
        // activity and deletes.
        intakeSubFormCallback.onSaved();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used only by the add button here, so RESULT_OK means the search
        // activity reported a change.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            fetchCurrentProblemList();
        }
    }
}
