/*
 * Lists the patient's family relationships as one step of the intake form and lets the user answer
 * history questions for each relationship in a popup. On view creation the fragment wires its
 * three footer buttons to the host's IntakeFormCallback and asks InTakeFormPresenter for the
 * relationships. The presenter answers through the InTakeFormView methods below, which fill the
 * list. Tapping a row opens a dialog, requests that relationship's questions, and adds one
 * QuestionView per question to the dialog's layout. Saving reads the answers back from that layout
 * as a JSON array string and sends it with the relationship name. showResultDialog and
 * checkboxLayout hold the most recent popup, so each callback acts on whichever popup was opened
 * last.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.QuestionView;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.FamilyHistoryListAdapter;
import com.bravevel.caretel.models.FamilyMember;
import com.bravevel.caretel.models.IntakeQuestion;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeFormCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterFamilyHistoryFragment extends BaseFragment implements InTakeFormView {
    private RecyclerView recyclerView;
    private FamilyHistoryListAdapter familyHistoryListAdapter;
    private Button saveAndCloseButton,saveAndNextButton,saveAndContinueButton;
    /**
     * Must stay the same list the adapter shows, because the row click listener looks up the
     * tapped item here by index.
     */
    private ArrayList<FamilyMember> familyMembers = new ArrayList<>();
    /**
     * Set from the host activity in onAttach, or later through setmCallback; the footer buttons
     * only forward their taps to it.
     */
    IntakeFormCallback mCallback;
    InTakeFormPresenter inTakeFormPresenter;
    /**
     * Dialog of the most recent popup; showSuccess and onFetchIntakeRelationShipDetails act on it.
     */
    private AlertDialog showResultDialog;
    /**
     * Question container of the most recent popup: questions are appended here when they arrive,
     * and answers are read back from here on save.
     */
    LinearLayout checkboxLayout;
    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_master_family_history;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement IntakeFormCallback, the cast fails, the error is only
        // printed, and mCallback keeps its previous value until setmCallback supplies one.
        try {
            mCallback = (IntakeFormCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Controls and the presenter must exist before the fetch, since the presenter's answer
        // calls familyHistoryListAdapter.update.
        initControls();
        fetchFamilyRelationShip();
    }
    public void setmCallback(IntakeFormCallback mCallback) {
        this.mCallback = mCallback;
    }

    private void initControls() {
        // The presenter reports back through this fragment's InTakeFormView methods.
        inTakeFormPresenter = new InTakeFormPresenter(this);
        saveAndCloseButton = (Button) getView().findViewById(R.id.saveAndCloseButton);
        saveAndNextButton = (Button) getView().findViewById(R.id.saveAndNextButton);
        saveAndContinueButton = (Button) getView().findViewById(R.id.saveAndContinueButton);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        saveAndCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onSaveCloseButtonTapped();
            }
        });
        saveAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onSaveNextButtonTapped();
            }
        });
        saveAndContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onSaveAndContinueButtonTapped();
            }
        });
        // The listener resolves the tapped position against the familyMembers field at tap time,
        // so position 2 opens the third member of the latest fetched list.
        familyHistoryListAdapter = new FamilyHistoryListAdapter(familyMembers, new FamilyHistoryListAdapter.ClickListener() {
            @Override
            public void onItemTapped(int index) {
                FamilyMember thisFamilyHistory = familyMembers.get(index);
                showPopupResultNotes(thisFamilyHistory);
            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(familyHistoryListAdapter);
    }
    /**
     * Shows the loading indicator, which stays up until onFetchIntakeForm or showError hides it.
     */
    private void fetchFamilyRelationShip(){
        ((BaseActivity)getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        inTakeFormPresenter.getPatientRelationship(stringHashMap);
    }
    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // Skipped once the fragment is detached, since the activity-based calls below need an
        // attached fragment.
        if(isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
            // The field is replaced as well as the adapter data, so row clicks index the same list
            // that is displayed.
            familyMembers = response.getFamilyMembers();
            familyHistoryListAdapter.update(familyMembers);
        }
    }
    @Override
    public void showSuccess(String response, String action) {
        // Closes the relationship popup after a save, before hiding the loading indicator and
        // showing the server message.
        showResultDialog.dismiss();
        ((BaseActivity)getActivity()).hideLoading();
        showToast(response);
    }
    public void showPopupResultNotes(FamilyMember familyHistory) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_family_history, null);
        AlertDialog.Builder showresultBuilder = new AlertDialog.Builder(getActivity());
        showresultBuilder.setView(popupView);
        showResultDialog = showresultBuilder.create();
        // The dialog is shown first and filled later, because the question views arrive
        // asynchronously in onFetchIntakeRelationShipDetails.
        showResultDialog.show();
        TextView relation=(TextView)popupView.findViewById(R.id.relation);
        Button saveButton=(Button)popupView.findViewById(R.id.saveButton);
        relation.setText(familyHistory.getRelationship());
        // Stored in the field because the asynchronous question callback has no other way to reach
        // this popup's layout.
        checkboxLayout = (LinearLayout)popupView.findViewById(R.id.familyHistoryLayout);
        getRelationshipDetails(familyHistory.getRelationship(),checkboxLayout);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRelationshipDetails(familyHistory.getRelationship(),checkboxLayout);
            }
        });
    }
    /**
     * Requests the question list for one relationship; the result comes back through
     * onFetchIntakeRelationShipDetails or showError.
     */
    private void getRelationshipDetails(String relation,LinearLayout checkboxLayout){
        ((BaseActivity)getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        stringHashMap.put("relationship", relation);
        inTakeFormPresenter.getRelationshipDetails(stringHashMap);
    }
    @Override
    public void onFetchIntakeRelationShipDetails(PatientIntakeResponse response) {
        if(isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
            // Each question becomes one QuestionView, appended in response order, so getValues
            // later reads the answers in that same order.
            for (IntakeQuestion intakeQuestion : response.getFamilyDetails()) {
                QuestionView<IntakeQuestion> questionView = new QuestionView<>(getActivity());
                questionView.setQuestion(intakeQuestion);
                checkboxLayout.addView(questionView);
            }
            // An AlertDialog built without a focusable input starts with these window flags.
            // Clearing them lets any text input among the added views take focus and raise the
            // keyboard.
            showResultDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            showResultDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
    @Override
    public void showError(String errorMessage) {
        // Guards against errors that arrive after the fragment is detached.
        if(!isAdded()) return;
        ((BaseActivity)getActivity()).hideLoading();
        showToast(errorMessage);
    }
    /**
     * Sends the relationship name together with the answers serialized by getValues; the reply
     * arrives in showSuccess or showError.
     */
    public void saveRelationshipDetails(String relation,LinearLayout checkboxLayout) {
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        stringHashMap.put("family_details", getValues(checkboxLayout));
        stringHashMap.put("relationship",relation);
        inTakeFormPresenter.saveRelationshipDetails(stringHashMap);
    }
    /**
     * Gathers the answers from every QuestionView in the layout into one list and returns them as
     * a JSON array string.
     */
    public String getValues(LinearLayout checkboxLayout) {
        try {
            JSONArray mainJSONArray = new JSONArray();
            ArrayList<JSONObject> selectedHealthProblemIds = new ArrayList<>();
            for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                // Assumes every child is a QuestionView; any other child type would throw
                // ClassCastException here.
                QuestionView qv = (QuestionView) checkboxLayout.getChildAt(i);
                selectedHealthProblemIds.addAll(qv.getAnswer());
            }
            // Arrays.asList wraps the whole list as a single element, and org.json turns that
            // inner collection into a nested JSONArray. Two answers a and b therefore give
            // [[a,b]], and index 0 yields [a,b].
            mainJSONArray = new JSONArray(Arrays.asList(selectedHealthProblemIds));
            JSONArray mJsonArray= (JSONArray) mainJSONArray.get(0);
            return mJsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a JSON step throws; an empty layout instead yields "[]".
        return "";
    }
}
