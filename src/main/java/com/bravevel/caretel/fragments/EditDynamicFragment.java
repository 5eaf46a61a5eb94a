/*
 * Lets the user edit and resubmit a dynamic form for the selected patient. After binding views and
 * creating the WaitingRoomPresenter, it reads the form id from the arguments and asks the
 * presenter for the form's questions. onFetchIntakeFormDatas then builds one QuestionViewsDynamic
 * row per question. Pressing proceed gathers every row's answers into a JSON array string and
 * saves it through the presenter. The presenter's onSuccess then replaces frame1 with
 * EditDynamicPrieviewFragment for the same form and position, on the back stack.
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

public class EditDynamicFragment extends BaseFragment  implements WaitingRoomView{

    private NonSwipeableViewPager viewPager;
    private CustomViewPagerAdapter adapter;
    private LinearLayout layoutIntakeForm;
    private WaitingRoomPresenter waitingRoomPresenter;
    private TextView txtProceed;
    private ArrayList<TermsAndCondition> formListIdArry=new ArrayList<>();
    /**
     * Read from "pos" and forwarded unchanged to the preview; also selects which list entry
     * setDatas loads.
     */
    private int position = 0;
    private String fromDownLoads="";

    private String formlistid="";
    private ArrayList<TermsAndCondition> formPDFListIdArry=new ArrayList<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.edit_fragment_dynamic_terms;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initControls();
        if(getArguments()!=null) {
            formlistid= getArguments().getString("string_key");
            position = getArguments().getInt("pos");
        }
        Log.e("TAG", "formlistid: "+formlistid );
         // Needs both the presenter created in initControls and the id read just above, so this
         // call stays last.
         setData(formlistid);
    }

    /**
     * Loads the form from a list entry instead of a direct id. With arguments, it loads only when
     * "fromPdfDownLoad" equals "dd", using the "termsDynamicArrayList" parcelable list. Without
     * arguments, it falls back to formListIdArry.
     */
    private void setFromPdfDownloads() {
        if(getArguments()!=null) {
            fromDownLoads = getArguments().getString("fromPdfDownLoad");
            formPDFListIdArry = getArguments().getParcelableArrayList("termsDynamicArrayList");
            Log.e("TAG", "fromPdfDownLoad: "+formPDFListIdArry.size());
            if(fromDownLoads.contentEquals("dd")){
                setDatas(position,formPDFListIdArry);
            }
        }else {
            setDatas(position,formListIdArry);
        }
    }


    private void initControls() {
        waitingRoomPresenter = new WaitingRoomPresenter(this);
    }

    private void initViews() {
        layoutIntakeForm = getView().findViewById(R.id.layoutDynamicForm);
        txtProceed = getView().findViewById(R.id.txtProceed);
        viewPager = getView().findViewById(R.id.viewpager);

        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFormData();


            }
        });
    }

    /**
     * getValues returns "[]" when no row produced an answer; in that case a toast asks for data
     * and nothing is sent.
     */
    private void saveFormData() {
        String dataList = getValues();
        if (dataList.contentEquals("[]")) {
            showToast(getResources().getString(R.string.please_enter_data));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formlistid);
        params.put("data_list", dataList);
        params.put("patient_id", Session.getSelectedPatientId());
        params.put("time_zone", Utils.getTimeZone());

        waitingRoomPresenter.saveFormDatas(params);
    }


    @Override
    public void onSuccess(String msg) {
        Fragment fragment = new EditDynamicPrieviewFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
         Bundle bundle = new Bundle();
        bundle.putString("string_key", formlistid);
        bundle.putInt("pos",position);
        bundle.putBoolean("fromDynamic", true);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame1, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Flattens every row's answers, in layout order, into one list; rows whose getAnswer() is null
     * add nothing. Arrays.asList makes that list the single element of an outer JSONArray, so
     * element 0 is the inner array. Its toString is the JSON text, e.g. answers "yes" and "3" give
     * ["yes","3"] and no answers give "[]". Returns "" only when a JSONException is thrown.
     */
    private String getValues() {
        JSONArray lister = null;
        try {
            lister = new JSONArray();
            ArrayList<String> dataList = new ArrayList<>();
            for (int i = 0; i < layoutIntakeForm.getChildCount(); i++) {
                // The cast holds because onFetchIntakeFormDatas is the only code here that adds
                // children, and it adds only QuestionViewsDynamic.
                QuestionViewsDynamic childView = (QuestionViewsDynamic) layoutIntakeForm.getChildAt(i);
                if (childView.getAnswer() != null) {
                    dataList.addAll(childView.getAnswer());
                }
            }
            JSONArray jsonList = new JSONArray(Arrays.asList(dataList));
            return jsonList.get(0).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Fetches details for the form at index pos of the given list; pos must lie within the list's
     * bounds.
     */
    private void setDatas(int pos, ArrayList<TermsAndCondition> formPDFTerms) {
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formPDFTerms.get(pos).getFormListId());
        params.put("patient_id", Session.getSelectedPatientId());
        waitingRoomPresenter.fetchFormDetails(params);
    }

    private void setData(String formId){
        HashMap<String, String> params = new HashMap<>();
        params.put("form_id", formId);
        params.put("patient_id", Session.getSelectedPatientId());
        waitingRoomPresenter.fetchFormDetails(params);
    }

    @Override
    public void onFetchIntakeFormDatas(WaitingIntakeFormData data) {
        if (layoutIntakeForm.getChildCount() > 0) {
            layoutIntakeForm.removeAllViews();
        }
        for (int i=0; i<data.getIntakeQuestionArrayList().size(); i++) {
            QuestionViewsDynamic questionViewsDynamic = new QuestionViewsDynamic(getActivity());
            questionViewsDynamic.setQuestion(data.getIntakeQuestionArrayList().get(i));
            layoutIntakeForm.addView(questionViewsDynamic);
        }
    }
}
