/*
 * Builds the ethnicity section of the patient intake form from questions the server returns, then
 * sends the answers back. When the view is created, a presenter fetch starts with the session's
 * user and patient ids. The presenter answers through the InTakeFormView callbacks, which hide the
 * loading dialog and then either add one QuestionView per question or show a toast. A host calls
 * saveEthnicityFields with a callback, and that callback is told when the presenter reports a
 * "save" success.
 */
package com.bravevel.caretel.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.QuestionView;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.IntakeQuestion;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeSubFormCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubEthnicityFragment extends BaseFragment implements InTakeFormView {

    private LinearLayout checkboxLayout;

    InTakeFormPresenter inTakeFormPresenter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_ethnicity;
    }



    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run first, because it creates the presenter and finds the layout that
        // the fetch and its callbacks use.
        initControls();
        fetchEthnicityFields();
    }


    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        checkboxLayout = getView().findViewById(R.id.ethnicityLayout);

    }


    private void fetchEthnicityFields() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchEthnicityFields(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse intakeForm) {
        // A late response after the fragment has left its activity is dropped, so a null activity
        // is never cast.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        // Each question becomes one QuestionView, appended in response order. Existing children of
        // the layout stay.
        for (IntakeQuestion question : intakeForm.getEthnicityDetailsQuestion()) {
            QuestionView<IntakeQuestion> questionView;
            questionView = new QuestionView<>(getActivity());
            questionView.setQuestion(question);
            checkboxLayout.addView(questionView);
        }
    }

    @Override
    public void showError(String errorMessage) {

        // The isAdded check skips the update when the fragment is no longer attached, so hiding
        // the dialog never runs against a missing activity.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }


    /**
     * Set only by saveEthnicityFields and read by showSuccess, so the host hears of a save only
     * when it went through that method.
     */
    IntakeSubFormCallback intakeSubFormCall;
    public void saveEthnicityFields (IntakeSubFormCallback intakeSubFormCallback) {
        intakeSubFormCall = intakeSubFormCallback;

        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        // The answers are read from the views before the loading dialog appears. A JSONException
        // during that read sends an empty string under "ethnicity_details".
        stringHashMap.put("ethnicity_details", getValues());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.saveEthnicityFields(stringHashMap);
    }
    @Override
    public void showSuccess(String response, String action) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();

        // Only the save action notifies the host. Any other action just hides the dialog.
        if (action.contentEquals("save")) {
            showToast(response);
            intakeSubFormCall.onSaved();
        }
    }

    /**
     * Merges every QuestionView's answers into one JSON array string. For example, answers of one
     * and three objects give a four-element array. A JSONException returns an empty string.
     */
    public String getValues() {
        JSONArray jsonArray = null;
        try {

            jsonArray = new JSONArray();

            // Collect the answers of every QuestionView
            ArrayList<JSONObject> array0 = new ArrayList<JSONObject>();


            for (int i = 0; i < checkboxLayout.getChildCount(); i++) {

                // The cast relies on the layout holding only QuestionViews, as added by
                // onFetchIntakeForm.
                QuestionView qv = (QuestionView) checkboxLayout.getChildAt(i);
                array0.addAll(qv.getAnswer());

            }

            // Wrapping the list lets JSONArray convert it into a nested JSONArray
            jsonArray = new JSONArray(Arrays.asList(array0));

            // The single element at index 0 is the inner array of answers, which unwraps the outer
            // array.
            jsonArray = (JSONArray) jsonArray.get(0);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonArray.toString();

    }

}
