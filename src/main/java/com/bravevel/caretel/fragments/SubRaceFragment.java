/*
 * Loads the patient's race question from the intake presenter into a checkbox container and later
 * posts the chosen answers back. Fetching starts when the view is created. saveRaceFields must be
 * called before the presenter's "save" success arrives, because that callback notifies the
 * IntakeSubFormCallback it stores. Answers are read from every QuestionView in the container and
 * sent as one JSON array string.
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

public class SubRaceFragment extends BaseFragment implements InTakeFormView {

    private InTakeFormPresenter inTakeFormPresenter;
    private LinearLayout checkboxLayout;

    private IntakeSubFormCallback intakeSubFormCall;

    public SubRaceFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_race;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchRaceFields();
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        checkboxLayout = getView().findViewById(R.id.raceLayout);
    }

    private void fetchRaceFields() {
        HashMap<String, String> params = new HashMap<>();
        // Both ids come from the current Session. The loading dialog shown next is hidden in
        // onFetchIntakeForm or showError.
        params.put("user_id", Session.getUserId());
        params.put("patient_id", Session.getPatientId());

        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchRaceFields(params);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // Returns early when the fragment has no activity, because the response may arrive after
        // it was detached.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        QuestionView<IntakeQuestion> raceQuestionView = new QuestionView<>(getActivity());
        // The question type is overwritten with "group_check" before the view receives the
        // question, whatever type the server sent.
        response.getRaceQuestion().setQuestionType("group_check");

        raceQuestionView.setQuestion(response.getRaceQuestion());
        // Each fetch appends another view to the container.
        checkboxLayout.addView(raceQuestionView);
    }

    @Override
    public void showError(String errorMessage) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

    public void saveRaceFields(IntakeSubFormCallback intakeSubFormCallback) {
        this.intakeSubFormCall = intakeSubFormCallback;
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("patient_id", Session.getPatientId());
        // getValues reads the answers synchronously, before the request is sent.
        params.put("race_details", getValues());
        inTakeFormPresenter.savePatientRaceInformation(params);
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
                // Every child of the container is cast to QuestionView, so no other kind of view
                // may be added to this layout.
                QuestionView qv = (QuestionView) checkboxLayout.getChildAt(i);
                answers.addAll(qv.getAnswer());
            }
            // Wrapping the list lets JSONArray convert it; the first element is the converted list
            jsonArray = new JSONArray(Arrays.asList(answers));
            jsonArray = (JSONArray) jsonArray.get(0);


            // With answers a and b the result is "[a,b]"; with no children it is "[]".
            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when JSON conversion throws, and then the empty string is sent as
        // race_details.
        return "";
    }

}
