/*
 * Builds the social-history step of the intake form. Once the view exists it asks
 * InTakeFormPresenter for the social-history questions of the patient in Session, then renders one
 * QuestionView per question into a LinearLayout. Each of the three save buttons records its choice
 * in buttonAction, then turns every QuestionView's answers into one JSON array string and sends it
 * through the presenter. The presenter answers through the InTakeFormView methods, and showSuccess
 * reads buttonAction to tell the host callback where to go next. A loading dialog is shown before
 * each request and is hidden by whichever of onFetchIntakeForm, showError or showSuccess runs.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.QuestionView;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.IntakeQuestion;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeFormCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSocialHistoryFragment extends BaseFragment implements InTakeFormView {
    /**
     * Host that receives navigation events after a save. onAttach sets it when the activity
     * implements IntakeFormCallback, and setmCallback sets it otherwise.
     */
    IntakeFormCallback mCallback;
    InTakeFormPresenter inTakeFormPresenter;
    private Button saveAndCloseButton;
    private Button saveAndNextButton;
    private Button saveAndContinueButton;
    private LinearLayout checkboxLayout;
    /**
     * Set to "close", "next" or "continue" by the button listeners just before saving, and read in
     * showSuccess. It stays empty until a button is pressed.
     */
    private String buttonAction = "";

    private FloatingActionButton fabAdd;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_master_social_history;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast fails and the trace is
            // printed. mCallback then keeps whatever value it had, so setmCallback must supply it
            // before a save succeeds.
            mCallback = (IntakeFormCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public void setmCallback(IntakeFormCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run first because it creates the presenter and finds the layout that
        // the fetch reply fills.
        initControls();
        fetchSocialHistoryFields();
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        saveAndCloseButton = getView().findViewById(R.id.saveAndCloseButton);
        saveAndNextButton = getView().findViewById(R.id.saveAndNextButton);
        saveAndContinueButton = getView().findViewById(R.id.saveAndContinueButton);
        saveAndCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonAction = "close";
                saveSocialHistory();
            }
        });
        saveAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonAction = "next";
                saveSocialHistory();
            }
        });
        saveAndContinueButton.setOnClickListener(view -> {
            buttonAction = "continue";
            saveSocialHistory();
        });
        // Question views go into the layout with id surgicalHistoryLayout, and getValues reads its
        // children back in the same order.
        checkboxLayout = getView().findViewById(R.id.surgicalHistoryLayout);
    }

    private void fetchSocialHistoryFields() {
        ((BaseActivity)getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        // The request carries only the patient id from Session. The loading shown above stays up
        // until the presenter calls back.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        this.inTakeFormPresenter.fetchSocialHistoryFields(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // The reply can arrive after the fragment is detached, and returning here avoids using a
        // null activity.
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        // Views are appended without clearing the layout, so each fetch reply adds its questions
        // after any already shown.
        for (IntakeQuestion question : response.getSocialHistory()) {

            QuestionView questionView = new QuestionView<IntakeQuestion>(getActivity());
            questionView.setQuestion(question);
            checkboxLayout.addView(questionView);
        }
    }

    /**
     * Show error
     */
    @Override
    public void showError(String errorMessage) {
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

    public void saveSocialHistory() {
        ((BaseActivity)getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        // Answers are read at the moment of saving, so the request reflects the current state of
        // every QuestionView.
        stringHashMap.put("social_details" , getValues());
        this.inTakeFormPresenter.saveSocialHistory(stringHashMap);
    }

    @Override
    public void showSuccess(String response, String action) {
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        showToast(response);
        // Navigation happens only for replies tagged "save". Any buttonAction other than "next" or
        // "close", including the empty initial value, leads to onSaveAndContinueButtonTapped.
        if(action.contentEquals("save")){
            if (buttonAction.equals("next")) {
                mCallback.onSaveNextButtonTapped();
            }
            else if(buttonAction.equals("close")){
                mCallback.onSaveCloseButtonTapped();
            }
            else{
                mCallback.onSaveAndContinueButtonTapped();
            }
        }
    }

    /**
     * Collects the answer objects of every child QuestionView into one flat list, in layout order.
     * For example, two questions giving two answers and one answer produce a three-element array.
     * Returns "" if building the JSON throws.
     */
    public String getValues() {
        try {
            int i;
            JSONArray json_array = new JSONArray();
            ArrayList<JSONObject> arrayList = new ArrayList<>();
            for (i = 0; i < checkboxLayout.getChildCount(); i++) {
                QuestionView questionView = (QuestionView) checkboxLayout.getChildAt(i);
                arrayList.addAll(questionView.getAnswer());
            }
            // The list becomes the single element of an outer array. Reading element 0 back as a
            // JSONArray yields the answer objects, and its string form is returned.
            json_array = new JSONArray(Arrays.asList(arrayList));
            JSONArray array = (JSONArray) json_array.get(0);
            return array.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
