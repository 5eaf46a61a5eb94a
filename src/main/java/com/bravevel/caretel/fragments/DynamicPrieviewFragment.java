/*
 * Shows one page of a form's terms and conditions for the selected patient and makes the user tick
 * a checkbox before moving on. On view creation it reads the form list id and page index from the
 * arguments and requests the terms from DataManager. The returned HTML is rendered into textDat
 * alongside a "page/total" counter. Ticking the box enables the agree button. Pressing it closes
 * the gate again, posts a save request for the same form and tells the hosting DynamicFormActivity
 * to advance to the next index. The save runs asynchronously and does not delay the advance.
 */
package com.bravevel.caretel.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.NonSwipeableViewPager;
import com.bravevel.caretel.activities.starhealth.DynamicFormActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicPrieviewFragment extends BaseFragment{

    private WebView webViewterms;
    private TextView txtAgree;
    private NonSwipeableViewPager viewPager;
    private CheckBox chkBoxData;
    private LinearLayout layoutArrowBack;
    private CustomViewPagerAdapter adapter;
    private TextView txtPages;
    private TextView txtData;
    private TextView textDat;
    private TermsAndCondition termsAndCondition;
    private TermsConditionDynamicFragment termsConditionDynamicFragment;
    private LinearLayout layoutReadMore;
    private int termPageCount=0;
    private int count=0;
    private ArrayList<TermsAndCondition> termsAndConditionArrayList=new ArrayList<>();
    /**
     * Sent as forms_list_id in both requests; stays empty when the fragment has no arguments.
     */
    private String formListId = "";
    /**
     * Zero-based index of this page in the host's sequence; shown as postion+1 in the counter.
     */
    private int postion;
    private ArrayList<TermsAndCondition> termsDynamicArrayList=new ArrayList<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_dynamic_prieview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtPages = getView().findViewById(R.id.txtPages);
        txtData = getView().findViewById(R.id.txtData);
        layoutArrowBack = getView().findViewById(R.id.layoutArrowBack);
        layoutReadMore = getView().findViewById(R.id.layoutReadMore);
        webViewterms = getView().findViewById(R.id.webViewterms);
        webViewterms.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue_dark));
        chkBoxData = getView().findViewById(R.id.chkBoxDatas);
        txtAgree = getView().findViewById(R.id.txtAgree);
        viewPager = getView().findViewById(R.id.viewpagerss);
        textDat = getView().findViewById(R.id.textDat);

        // The agree button starts disabled, grey and at 60% opacity; the click handler repeats
        // this reset so every page needs a fresh tick.
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        txtAgree.setEnabled(false);
        txtAgree.setAlpha(0.6F);

        // The counter and heading stay hidden until the fetch succeeds; the read-more section
        // stays hidden throughout.
        txtPages.setVisibility(View.GONE);
        txtData.setVisibility(View.GONE);
        layoutReadMore.setVisibility(View.GONE);

        // Arguments are keyed "string_key" for the form list id and "pos" for the index; without a
        // bundle the id stays "" and the index 0.
        if(getArguments()!=null) {
            formListId= getArguments().getString("string_key");
            postion = getArguments().getInt("pos");
        }
        Log.e("TAG", "onViewCreated:previww "+postion);

        // The fetch is asynchronous, so the next line runs first; the success callback later
        // overwrites the counter with the total from Session.getTermsNconditionSize().
        fetchTermsandConditionPreview();
        txtPages.setText((postion+1)+"/"+termsAndConditionArrayList.size());

        chkBoxData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Keeps the agree button in step with the checkbox: ticked gives the left_button tint
            // at full opacity and enables it, unticked restores grey at 0.6 and disables it.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    txtAgree.setEnabled(true);
                    txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
                    txtAgree.setAlpha(1);
                } else {
                    txtAgree.setEnabled(false);
                    txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                    txtAgree.setAlpha(0.6F);

                }
            }
        });

        // Sets UTF-8 as the encoding the WebView assumes for content that declares no charset.
        webViewterms.getSettings().setDefaultTextEncodingName("utf-8");



        txtAgree.setOnClickListener(new View.OnClickListener() {
            // The button is disabled before anything else runs, so a second tap cannot fire
            // another save and advance.
            @Override
            public void onClick(View view) {
                termPageCount++;
                txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                txtAgree.setEnabled(false);
                txtAgree.setAlpha(0.6F);
                chkBoxData.setChecked(false);
                downloadTermsandConditionPreview();
                // The host gets the next index, e.g. a page opened with pos 2 asks for 3; the cast
                // throws ClassCastException if the host activity is not DynamicFormActivity.
                int positon = postion+1;
                Log.e("TAG", "onClick:positionpr " + positon);
                ((DynamicFormActivity) getActivity()).showTermsAt(positon,"");


            }
        });

    }

    /**
     * Posts the same identifiers as the fetch plus type "save" to record agreement; success
     * changes nothing on screen, a failure is shown as a toast.
     */
    private void downloadTermsandConditionPreview() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", Session.getOrganizationId());
        params.put("patient_id", Session.getSelectedPatientId());
        params.put("forms_list_id", formListId);
        params.put("time_zone", Utils.getTimeZone());
        params.put("type", "save");
        DataManager.getDataManager().downloadTermsandConditionPreview(params, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition data) {


            }

            @Override
            public void onError(String error) {
                if (getActivity() != null) {
                    showToast(error);
                }
            }
        });
    }


    private void fetchTermsandConditionPreview() {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", Session.getOrganizationId());
        params.put("patient_id", Session.getSelectedPatientId());
        params.put("forms_list_id", formListId);
        params.put("time_zone", Utils.getTimeZone());
        DataManager.getDataManager().fetchTermsandConditionPreview(params, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition data) {
                termsAndCondition = data;
                txtPages.setText((postion+1)+"/"+Session.getTermsNconditionSize());
                txtPages.setVisibility(View.VISIBLE);
                txtData.setVisibility(View.VISIBLE);
                setTermsAndCondition(0);
               textDat.setText(Html.fromHtml(data.getContents()));



            }

            @Override
            public void onError(String error) {
                chkBoxData.setChecked(false);
                chkBoxData.setEnabled(false);
                if (getActivity() != null) {
                    showToast(error);
                }
            }
        });
    }

    /**
     * Returns the display diagonal in inches by dividing both pixel sides by xdpi and applying
     * Pythagoras; e.g. 1080×1920 at xdpi 440 gives about 2.45 and 4.36 inches, and
     * sqrt(6.03+19.04) ≈ 5.0.
     */
    private double getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = width / dm.xdpi;
        double hi = height / dm.xdpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    private void setTermsAndCondition(int position){
    }


}
