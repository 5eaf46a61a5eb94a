/*
 * Builds the workers' compensation part of the intake form. When the view is created it asks the
 * intake presenter for the questions, adds one QuestionView per question to a container, and later
 * sends the collected answers back on request. The presenter reports through onFetchIntakeForm,
 * showError or showSuccess, and each of these hides the loading dialog shown before the request. A
 * "save" success notifies the callback stored by saveWorkerCompensationFields, so that method must
 * run before the success arrives.
 */
package com.bravevel.caretel.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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

public class SubWorkerCompensationFragment extends BaseFragment implements InTakeFormView {


    InTakeFormPresenter inTakeFormPresenter;
    IntakeSubFormCallback intakeSubFormCall;
    private LinearLayout checkboxLayout;

    public SubWorkerCompensationFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_worker_compensation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchCompensationFields();
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        checkboxLayout = getView().findViewById(R.id.compensationLayout);
    }

    private void fetchCompensationFields() {
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        // Both ids come from the current Session.
        params.put("patient_id", Session.getPatientId());
        inTakeFormPresenter.fetchCompensationFields(params);
    }


    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // The result is dropped when the fragment is detached, since getActivity() would then be
        // null.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        // Questions are added in the order the response lists them; an empty list leaves the
        // container empty.
        for (IntakeQuestion intakeQuestion : response.getWorkersCompensationQuestion()) {
            QuestionView<IntakeQuestion> questionView = new QuestionView<>(getActivity());
            questionView.setQuestion(intakeQuestion);
            checkboxLayout.addView(questionView);
        }
    }


    @Override
    public void showError(String errorMessage) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

    public void saveWorkerCompensationFields(IntakeSubFormCallback intakeSubFormCallback) {
        this.intakeSubFormCall = intakeSubFormCallback;
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());
        // Answers are serialised when this is called, before the request starts.
        params.put("workers_data", getValues());
        inTakeFormPresenter.saveWorkerCompensationInformation(params);
    }

    @Override
    public void showSuccess(String response, String action) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        // Only the save action shows the message and notifies the caller; other actions just hide
        // the loader.
        if (action.contentEquals("save")) {
            showToast(response);
            intakeSubFormCall.onSaved();
        }
    }

    public String getValues() {
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<JSONObject> answers = new ArrayList<>();

            for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                QuestionView qv = (QuestionView) checkboxLayout.getChildAt(i);
                // Each child's answers are appended in view order, so the array follows question
                // order.
                answers.addAll(qv.getAnswer());
            }

            // Wrapping the list lets JSONArray convert it; the first element is the converted list
            jsonArray = new JSONArray(Arrays.asList(answers));
            jsonArray = (JSONArray) jsonArray.get(0);
            // With answers a and b the result is "[a,b]"; with no questions it is "[]".
            return jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only when JSON conversion throws, and then sent as workers_data.
        return "";
    }

}
