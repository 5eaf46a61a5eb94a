/*
 * Shows the waiting-room intake form for an appointment and submits the patient's answers. The
 * form id must be set through setInstance before the view is created, because view creation
 * fetches the form through WaitingRoomPresenter at once. The reply arrives in
 * onFetchIntakeFormDatas, which fills the layout with QuestionView rows. Answers are serialized by
 * getValues and saved along three paths. The save button rejects an empty form and the public
 * saveFormDatas does not; both report through roomNavigation.onSaveSuccess. loadFragment calls
 * DataManager directly, sets the Session intake flag and reports through onSaveDataSuccess. Doctor
 * and patient ids come from the app's appointment data when it exists, otherwise from Session.
 */
package com.bravevel.caretel.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.QuestionView;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.app.TiaPerpheralApp;
import com.bravevel.caretel.models.IntakeQuestion;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.models.WaitingIntakeFormData;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.WaitingRoomNavigation;
import com.bravevel.caretel.views.WaitingRoomView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WaitingRoomPatientIntakeFormFragment extends BaseFragment implements WaitingRoomView {
    /**
     * Holds one QuestionView per question; getValues casts every child to QuestionView.
     */
    public LinearLayout layoutIntakeForm;
    private String formId = "";
    private MaterialButton btnSave;
    public ArrayList<IntakeQuestion> fetchArrayList=new ArrayList<>();
    private ArrayList<IntakeQuestion> saveArrayList = new ArrayList<>();
    private String dataItem;
    public  ArrayList<IntakeQuestion>arrayList=new ArrayList<>();
    private WaitingRoomPresenter waitingRoomPresenter;
    private WaitingRoomNavigation roomNavigation;
    private String id;
    public boolean loadFragmentExecuted = false;
    private TextView txtHeadDatas1;
    private Dialog dialog1;
    private TextView txtOk;


    /**
     * Receives the save results, so it must be non-null: both onSuccess and loadFragment call it.
     */
    public WaitingRoomPatientIntakeFormFragment(WaitingRoomNavigation roomNavigation) {
        this.roomNavigation = roomNavigation;
    }

    /**
     * Used by the system when it recreates the fragment; the callback is then taken from the host.
     */
    public WaitingRoomPatientIntakeFormFragment() {
    }

    @Override
    protected int getFragmentLayout() {
       return R.layout.fragment_intake_form_content;
    }

    /**
     * Must be called before the view is created; otherwise the fetch and the saves send an empty
     * form_id.
     */
    public void setInstance(String formId) {
        this.formId = formId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            formId = savedInstanceState.getString("form_id", formId);
        }
        initViews();
        initControls();
        setDatas();
        // Clears the intake flag that loadFragment sets to true.
        Session.setIntakeFrom(false);
        getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (roomNavigation == null && context instanceof WaitingRoomNavigation) {
            roomNavigation = (WaitingRoomNavigation) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("form_id", formId);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {
        // The presenter is created here, ahead of initControls and setDatas, which both use it.
        waitingRoomPresenter = new WaitingRoomPresenter(this);
        layoutIntakeForm = getView().findViewById(R.id.layoutIntakeForm);
        btnSave = getView().findViewById(R.id.btnSave);
    }

    private void initControls() {
        btnSave.setOnClickListener(v -> {
            // "[]" means no question was answered, so the request is skipped.
            if (getValues().contentEquals("[]")) {
                showToast(getResources().getString(R.string.please_enter_data));
                return;
            }
            // dataItem keeps one serialization of the answers; the request map gets a fresh
            // getValues result.
            dataItem=getValues();
            HashMap<String, String> queryMap = new HashMap<>();
            queryMap.put("form_id", formId);
            queryMap.put("data_list", getValues());
            queryMap.put("time_zone", Utils.getTimeZone());
            queryMap.put("is_intake_form", "true");
            queryMap.put("booking_id", Session.getappoinmentBookingId());
                Log.d("formI","formI"+formId);
            // When the app holds appointment data, its doctor and patient ids take priority over
            // the Session values.
            if (TiaPerpheralApp.getInstance().getAppointmentData() != null) {
                MemberAppointment obj = TiaPerpheralApp.getInstance().getAppointmentData();
                queryMap.put("doctor_id", obj.getDoctorId());
                queryMap.put("patient_id", obj.getPatientId());
            } else {
                queryMap.put("doctor_id", Session.getappoinmentDoctorId());
                queryMap.put("patient_id", Session.getSelectedPatientId());
            }
            // The progress bar is hidden again in onSuccess or onError once the presenter replies.
            showProgressBar(getActivity());
            waitingRoomPresenter.saveFormDatas(queryMap);
        });
    }
    /**
     * Sends the same request as the save button but skips the empty check, so an unanswered form
     * goes out with data_list "[]".
     */
    public void saveFormDatas() {

        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("form_id", formId);
        queryMap.put("data_list", getValues());
        queryMap.put("time_zone", Utils.getTimeZone());
        queryMap.put("is_intake_form", "true");
        queryMap.put("booking_id", Session.getappoinmentBookingId());
        Log.d("formI","formI"+formId);
        if (TiaPerpheralApp.getInstance().getAppointmentData() != null) {
            MemberAppointment obj = TiaPerpheralApp.getInstance().getAppointmentData();
            queryMap.put("doctor_id", obj.getDoctorId());
            queryMap.put("patient_id", obj.getPatientId());
        } else {
            queryMap.put("doctor_id", Session.getappoinmentDoctorId());
            queryMap.put("patient_id", Session.getSelectedPatientId());
        }
        showProgressBar(getActivity());
        waitingRoomPresenter.saveFormDatas(queryMap);
    }

    /**
     * Presenter callback for a successful save; fetch results arrive in onFetchIntakeFormDatas
     * instead.
     */
    @Override
    public void onSuccess(String success) {
        hideProgressBar();
        roomNavigation.onSaveSuccess(success);
    }

    @Override
    public void onError(String error) {
        hideProgressBar();
        showToast(error);
    }

    /**
     * Gathers all rows' answers into one list. Arrays.asList wraps it as a single element, which
     * JSONArray turns into a nested array, so get(0) is the answer array, for example "[]" when
     * nothing is answered. Every child must be a QuestionView or the cast throws. On JSONException
     * it returns "".
     */
    public String getValues() {
        try {
            ArrayList entryList = new ArrayList<>();
            for (int i = 0; i < layoutIntakeForm.getChildCount(); i++) {
                QuestionView view = (QuestionView) layoutIntakeForm.getChildAt(i);
                if (view.getAnswer() != null)
                    entryList.addAll(view.getAnswer());
                Log.d("formid","formid"+view);
            }
            JSONArray finalArray = new JSONArray(Arrays.asList(entryList));
            return finalArray.get(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the fetch request from formId, so setInstance must already have run.
     */
    private void setDatas() {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("form_id", formId);

        // doctor_id is sent only when there is no appointment data; patient_id always comes from
        // Session here.
        if (TiaPerpheralApp.getInstance().getAppointmentData() == null){
            queryMap.put("doctor_id",Session.getappoinmentDoctorId());
        }
        queryMap.put("patient_id", Session.getSelectedPatientId());

        waitingRoomPresenter.fetchFormDetails(queryMap);
    }

    @Override
    public void onFetchIntakeFormDatas(WaitingIntakeFormData waitingIntakeFormData) {
        Log.d("getIntakeQu","getIntakeQu"+waitingIntakeFormData.getIntakeQuestionArrayList());
        // Returns before touching any view if the fragment is detached. The host must be a
        // BaseActivity for the hideLoading cast to succeed.
        if (getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        // Clearing the old rows keeps a repeated fetch from adding duplicate questions.
        if (layoutIntakeForm.getChildCount()>0){
            layoutIntakeForm.removeAllViews();
        }

        for (int i=0;i<waitingIntakeFormData.getIntakeQuestionArrayList().size();i++){
            QuestionView intakeQuestions = new QuestionView(getActivity());
            intakeQuestions.setQuestion(waitingIntakeFormData.getIntakeQuestionArrayList().get(i) );
            layoutIntakeForm.addView(intakeQuestions);
        }
    }
    /**
     * Saves through DataManager rather than the presenter, so the result goes to
     * roomNavigation.onSaveDataSuccess and not to this fragment's onSuccess. The intake flag is
     * set to true before the request and stays set even if the save fails. No empty-answer check
     * is made.
     */
    public void loadFragment(){
        Session.setIntakeFrom(true);
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("form_id", formId);
        queryMap.put("data_list", getValues());
        queryMap.put("time_zone", Utils.getTimeZone());
        queryMap.put("is_intake_form", "true");
        queryMap.put("booking_id", Session.getappoinmentBookingId());
        Log.d("formIdformId","formIdformId"+formId);
        if (TiaPerpheralApp.getInstance().getAppointmentData() != null) {
            MemberAppointment obj = TiaPerpheralApp.getInstance().getAppointmentData();
            queryMap.put("doctor_id", obj.getDoctorId());
            queryMap.put("patient_id", obj.getPatientId());
        } else {
            queryMap.put("doctor_id", Session.getappoinmentDoctorId());
            queryMap.put("patient_id", Session.getSelectedPatientId());
        }
        Log.d("loadFragment","loadFragment"+formId);
        showProgressBar(getActivity());
        DataManager.getDataManager().saveFormDatas(queryMap, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String success) {
                hideProgressBar();
                roomNavigation.onSaveDataSuccess(success);
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                showToast(error);
            }
        });
    }

}
