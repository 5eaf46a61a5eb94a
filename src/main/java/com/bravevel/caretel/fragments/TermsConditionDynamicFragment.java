/*
 * Loads the dynamic form named by the "string_key" argument, shows its questions as
 * QuestionViewsDynamic rows and saves the answers. When the view is created the presenter is
 * built, then fetchFormDetails runs with the form id and the selected patient. The presenter
 * replies through onFetchIntakeFormDatas, which rebuilds the rows. Proceed turns the answers into
 * a JSON array string and sends it through saveFormDatas. On success, frame1 is replaced by
 * DynamicPrieviewFragment, which gets the same form id, the position and a fromDynamic flag, and a
 * back-stack entry is added.
 */
package com.bravevel.caretel.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.NonSwipeableViewPager;
import com.bravevel.caretel.Widgets.QuestionViewsDynamic;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.models.WaitingIntakeFormData;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.WaitingRoomView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TermsConditionDynamicFragment extends BaseFragment implements WaitingRoomView {
    private LinearLayout layoutIntakeForm;
    private ArrayList<TermsAndCondition>formListIdArry=new ArrayList<>();
    private TextView txtProceed;
    private NonSwipeableViewPager viewPager;
    private CustomViewPagerAdapter adapter;
    /**
     * Index taken from the "pos" argument and passed unchanged to the preview fragment.
     */
    private int position=0;
    private String fromDownLoads="",formlistid="";
    private ArrayList<TermsAndCondition>formPDFListIdArry=new ArrayList<>();
    private WaitingRoomPresenter waitingRoomPresenter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_dynamic_terms;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initControls, and both before setData, because setData calls
        // the presenter that initControls creates.
        initViews();
        initControls();
        if (getArguments()!=null){
            formlistid=getArguments().getString("string_key");
        }
        position=getArguments().getInt("pos");
        Log.e("TAG", "formlistid: "+formlistid );
        setData(formlistid);

    }
    private void setFromPdfDownloads() {
        if (getArguments()!=null){
            fromDownLoads=getArguments().getString("fromPdfDownLoad");
            formPDFListIdArry=getArguments().getParcelableArrayList("termsDynamicArrayList");
            Log.e("TAG", "fromPdfDownLoad: "+formPDFListIdArry.size() );
            if (fromDownLoads.contentEquals("dd")) {
                setDatas(position, formPDFListIdArry);
            }
        }else {
            setDatas(position, formListIdArry);
        }
    }

    private void initControls() {
        waitingRoomPresenter = new WaitingRoomPresenter(this);
    }

    private void initViews() {
        layoutIntakeForm =getView(). findViewById(R.id.layoutDynamicForm);
        txtProceed=getView().findViewById(R.id.txtProceed);
        viewPager=getView().findViewById(R.id.viewpager);
        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveFormData();
            }
        });
    }

    private void saveFormData() {
        // "[]" means no row returned an answer, so nothing is sent.
        if (getValues().contentEquals("[]")) {
            showToast(getResources().getString(R.string.please_enter_data));
            return;
        }
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("form_id", formlistid);
        // getValues runs again here and rebuilds the JSON from the rows as they are now.
        queryMap.put("data_list", getValues());
        queryMap.put("patient_id", Session.getSelectedPatientId());
        queryMap.put("time_zone", Utils.getTimeZone());
        waitingRoomPresenter.saveFormDatas(queryMap);

    }

    @Override
    public void onSuccess(String success) {
        // Called by the presenter once the save succeeds; the preview then opens on the same form.
        Fragment fragment=new DynamicPrieviewFragment();
        FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
        Bundle bundle=new Bundle();
        bundle.putString("string_key", formlistid);
        bundle.putInt("pos", position);
        bundle.putBoolean("fromDynamic", true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame1, fragment);
        // The null-named back-stack entry makes back navigation return to this form.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Gathers every row's answers into one flat list. Arrays.asList wraps that list as a single
     * element, which JSONArray turns into a nested array, so get(0) is the answer array, whose
     * text is "[]" when nothing was answered. Every child of layoutIntakeForm must be a
     * QuestionViewsDynamic or the cast throws. On JSONException it returns "", which is not "[]",
     * so saveFormData would still send it.
     */
    private String getValues() {
        try {
            ArrayList entryList = new ArrayList<>();
            for (int i = 0; i < layoutIntakeForm.getChildCount(); i++) {
                QuestionViewsDynamic view = (QuestionViewsDynamic) layoutIntakeForm.getChildAt(i);
                if (view.getAnswer() != null)
                    entryList.addAll(view.getAnswer());
            }
            JSONArray finalArray = new JSONArray(Arrays.asList(entryList));
            return finalArray.get(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * The form id comes from the list entry at position, so position must be a valid index into
     * that list.
     */
    private void setDatas(int position, ArrayList<TermsAndCondition> formListIdArry) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("form_id", formListIdArry.get(position).
                getFormListId());
        queryMap.put("patient_id",Session.getSelectedPatientId());
        waitingRoomPresenter.fetchFormDetails(queryMap);
    }
    private void setData(String formListId) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("form_id", formListId);
        queryMap.put("patient_id",Session.getSelectedPatientId());
        waitingRoomPresenter.fetchFormDetails(queryMap);
    }
    @Override
    public void onFetchIntakeFormDatas(WaitingIntakeFormData waitingIntakeFormData) {
        // Old rows are removed first so that a repeated fetch does not stack duplicate questions.
        if (layoutIntakeForm.getChildCount()>0){
            layoutIntakeForm.removeAllViews();
        }

        for (int i=0;i<waitingIntakeFormData.getIntakeQuestionArrayList().size();i++){
            QuestionViewsDynamic dynamic = new QuestionViewsDynamic(getActivity());
            dynamic.setQuestion(waitingIntakeFormData.getIntakeQuestionArrayList().get(i) );
            layoutIntakeForm.addView(dynamic);
        }
    }


}
