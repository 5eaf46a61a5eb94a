/*
 * Builds an auto-details questionnaire from questions fetched for the session user and patient,
 * adding one QuestionView per question to a LinearLayout. When saving, it gathers every view's
 * answers into one JSON array string and sends it with the patient id. saveAutoFields is called by
 * the host with an IntakeSubFormCallback, which is stored in a field. A later showSuccess with
 * action "save" toasts and calls onSaved on that stored callback, so saveAutoFields must run
 * before that success arrives.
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

public class SubAutoFragment extends BaseFragment implements InTakeFormView{

    InTakeFormPresenter inTakeFormPresenter;
    private LinearLayout checkboxLayout;
    /**
     * This is set only by saveAutoFields and read in showSuccess. It is null until a save has been
     * requested.
     */
    IntakeSubFormCallback intakeSubFormCall;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_auto;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        fetchAutoFields();
    }


    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        checkboxLayout = getView().findViewById(R.id.autoLayout);
    }

    private void fetchAutoFields() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchAutoFields(stringHashMap);
    }


    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        if(!isAdded())
            return;

        ((BaseActivity) getActivity()).hideLoading();
        ArrayList<IntakeQuestion> autoQuestions = response.getAutoDetailsQuestion();
        // Views are appended to whatever the layout already holds. Nothing clears it first, so
        // each fetch that answers adds its own set.
        for (IntakeQuestion autoQuestion : autoQuestions) {
            QuestionView<IntakeQuestion> questionView = new QuestionView<>(getActivity());
            questionView.setQuestion(autoQuestion);
            checkboxLayout.addView(questionView);
        }

    }

    @Override
    public void showError(String errorMessage) {
        if(!isAdded())
            return;
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

    public void saveAutoFields(IntakeSubFormCallback intakeSubFormCall) {
        this.intakeSubFormCall =  intakeSubFormCall;
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        stringHashMap.put("auto_details", getValues());
        inTakeFormPresenter.saveAutoInformation(stringHashMap);
    }

    @Override
    public void showSuccess(String response, String action) {
        if(!isAdded())
            return;
        ((BaseActivity) getActivity()).hideLoading();
        // Only the "save" action toasts and advances the host. Any other action just hides the
        // loading dialog.
        if (action.contentEquals("save")) {
            showToast(response);
            intakeSubFormCall.onSaved();
        }
    }


    /**
     * It concatenates each child's getAnswer() results in child order. For example, two questions
     * returning one and two objects give a three-element JSON array string. On a JSONException it
     * returns an empty string.
     */
    public String getValues() {
        String string = "";
        try {
            JSONArray jsonArray = new JSONArray();
            ArrayList<JSONObject> objects = new ArrayList<>();
            for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                // Every child of the layout must be a QuestionView, or this cast throws
                // ClassCastException.
                QuestionView qv = (QuestionView) checkboxLayout.getChildAt(i);
                objects.addAll(qv.getAnswer());
            }
            // Arrays.asList gives a one-element list whose only element is the whole ArrayList.
            // JSONArray wraps that inner collection as a nested JSONArray, so element 0 below
            // holds all the answers.
            jsonArray = new JSONArray(Arrays.asList(objects));
            JSONArray array = (JSONArray) jsonArray.get(0);
            string = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
}
