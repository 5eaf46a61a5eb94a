/*
 * Builds the review-of-systems step of the intake form. It fetches the questions for the patient
 * in Session through InTakeFormPresenter and renders one QuestionView for each. When any of the
 * three buttons is pressed, it serializes all answers into one JSON array string and saves them.
 * The presenter reports back through the InTakeFormView methods. A loading dialog is shown before
 * each request and hidden by the reply or error handler. Unlike the other intake steps,
 * showSuccess navigates after every success reply, whatever its action.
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
import com.bravevel.caretel.models.ReviewSystem;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeFormCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewSystemFragment extends BaseFragment implements InTakeFormView {
    private Button saveAndCloseButton;
    private Button saveAndContinueButton;
    private Button saveAndNextButton;
    private LinearLayout reviewSystemLayout;
    /**
     * Host that receives navigation events after a save. It is set in onAttach when the activity
     * implements IntakeFormCallback, or through setmCallback.
     */
    IntakeFormCallback mCallback;
    InTakeFormPresenter inTakeFormPresenter;
    private ArrayList<ReviewSystem> reviewSystemArrayList = new ArrayList<>();
    /**
     * Set to "close", "next" or "continue" by the button listeners just before saving, and read in
     * showSuccess.
     */
    private String buttonAction = "";

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_review_system;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast prints the trace and leaves mCallback for setmCallback to supply.
            mCallback = (IntakeFormCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run first because the fetch uses the presenter it creates, and the
        // reply fills the layout it finds.
        initControls();
        fetchReviewFields();
    }

    public void setmCallback(IntakeFormCallback callback) {
        this.mCallback = callback;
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
                saveReviewSystemFields();
            }
        });
        saveAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonAction = "next";
                saveReviewSystemFields();
            }
        });
        saveAndContinueButton.setOnClickListener(view -> {
            buttonAction = "continue";
            saveReviewSystemFields();
        });
        // getValues reads this layout's children back in the order onFetchIntakeForm added them.
        reviewSystemLayout = getView().findViewById(R.id.reviewSystemLayout);
    }

    private void fetchReviewFields() {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity)getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        // The loading shown just above stays up until onFetchIntakeForm or showError hides it.
        this.inTakeFormPresenter.fetchReviewFields(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        // The reply can arrive after the fragment is detached, and returning here avoids using a
        // null activity.
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        // Views are appended without clearing the layout, so each fetch reply adds its questions
        // after any already shown.
        for (IntakeQuestion question : response.getReviewDetails()) {
            QuestionView<IntakeQuestion> questionView = new QuestionView<IntakeQuestion>(getActivity());
            questionView.setQuestion(question);
            reviewSystemLayout.addView(questionView);
        }
    }

    @Override
    public void showSuccess(String response, String action) {
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        showToast(response);
        // The action argument is not checked here, so every success reply navigates. Any
        // buttonAction other than "next" or "close", including the empty initial value, ends in
        // onSaveAndContinueButtonTapped.
        if (buttonAction.equals("next")) {
            mCallback.onSaveNextButtonTapped();
        } else if (buttonAction.equals("close")) {
            mCallback.onSaveCloseButtonTapped();
        } else {
            mCallback.onSaveAndContinueButtonTapped();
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

    public void saveReviewSystemFields() {
        // When the fragment is detached, the press is ignored and no request is sent.
        if(getActivity() != null) {
            ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("patient_id", Session.getPatientId());
            // Answers are read at the moment of saving, so the request reflects the current state
            // of every question view.
            stringHashMap.put("review_data", getValues());
            this.inTakeFormPresenter.saveReviewInformation(stringHashMap);
        }
    }

    /**
     * Collects the answer objects of every child QuestionView into one flat list, in layout order.
     * For example, three questions giving one answer each produce a three-element array. Returns
     * "" if building the JSON throws.
     */
    public String getValues() {
        try {
            int i;
            JSONArray json_array = new JSONArray();
            ArrayList<JSONObject> arrayList = new ArrayList<>();
            for (i = 0; i < reviewSystemLayout.getChildCount(); i++) {
                QuestionView questionView = (QuestionView) reviewSystemLayout.getChildAt(i);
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
