/*
 * Builds the employment section of the patient intake form from questions the server returns, then
 * sends the answers back. When the view is created, a presenter fetch starts with the session's
 * user and patient ids. The presenter answers through the InTakeFormView callbacks, which hide the
 * loading dialog and then either add one QuestionView per question to the layout or show a toast.
 * A host calls saveEmploymentFields with a callback, and that callback is told when the presenter
 * reports a "save" success.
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

public class SubEmploymentFragment extends BaseFragment implements InTakeFormView {

    private LinearLayout checkboxLayout;
    private String patientId;


    InTakeFormPresenter inTakeFormPresenter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_employment;
    }



    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run first, because it creates the presenter and finds the layout that
        // the fetch and its callbacks use.
        initControls();
        fetchEmploymentFieldFields();
    }


    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        checkboxLayout = getView().findViewById(R.id.employmentLayout);

    }


    private void fetchEmploymentFieldFields() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        // The loading dialog shown just above is hidden by whichever of onFetchIntakeForm or
        // showError the presenter calls.
        inTakeFormPresenter.fetchEmploymentFields(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse intakeForm) {
        // A response can arrive after the fragment has left its activity, and returning early
        // keeps the code from casting and using a null activity.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        // Each question becomes one QuestionView, appended in the order the response lists them.
        // The layout is not cleared first.
        for (IntakeQuestion question : intakeForm.getEmploymentDetailsQuestion()) {
            QuestionView<IntakeQuestion> questionView;
            questionView = new QuestionView<>(getActivity());
            questionView.setQuestion(question);
            checkboxLayout.addView(questionView);
        }
    }

    @Override
    public void showError(String errorMessage) {

        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }


    /**
     * Set only by saveEmploymentFields and read by showSuccess, so the host is told of a save only
     * when the save went through that method.
     */
    IntakeSubFormCallback intakeSubFormCall;
    public void saveEmploymentFields (IntakeSubFormCallback intakeSubFormCallback) {
        intakeSubFormCall = intakeSubFormCallback;

        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        // The answers go as one JSON array string under "employment". If building it fails,
        // getValues yields an empty string and that is what gets sent.
        stringHashMap.put("employment", getValues());
        inTakeFormPresenter.saveEmploymentInformation(stringHashMap);
    }
    @Override
    public void showSuccess(String response, String action) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();

        // Only the save action reports back to the host. Any other action just hides the loading
        // dialog.
        if (action.contentEquals("save")) {
            showToast(response);
            intakeSubFormCall.onSaved();
        }
    }

    /**
     * Flattens every question's answers into one JSON array string. For example, two questions
     * giving one and two answer objects produce a three-element array. A JSONException yields an
     * empty string.
     */
    public String getValues() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();

            // Collect the answers of every QuestionView
            ArrayList<JSONObject> array0 = new ArrayList<JSONObject>();


            for (int i = 0; i < checkboxLayout.getChildCount(); i++) {

                // The cast expects every child of the layout to be a QuestionView, as added by
                // onFetchIntakeForm.
                QuestionView qv = (QuestionView) checkboxLayout.getChildAt(i);
                array0.addAll(qv.getAnswer());

            }

            // Wrapping the list lets JSONArray convert it into a nested JSONArray
            jsonArray = new JSONArray(Arrays.asList(array0));

            // Element 0 is the inner array built from the answer list, so this drops the
            // one-element outer wrapper.
            jsonArray = (JSONArray) jsonArray.get(0);

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonArray.toString();

    }

}
