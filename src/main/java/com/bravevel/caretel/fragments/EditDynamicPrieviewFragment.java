/*
 * Shows the terms preview reached after an edited form is saved, behind an agree checkbox. It
 * reads the form list id and index from the arguments, fetches the terms for the session's
 * organization and selected patient, and renders the returned HTML into textDat. The checkbox
 * toggles the agree button between a grey disabled state and an enabled one. Each press closes the
 * gate again, posts a save request and starts DownLoadTermsConditionActivity without waiting for
 * the request to finish.
 */
package com.bravevel.caretel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.bravevel.caretel.activities.starhealth.DownLoadTermsConditionActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EditDynamicPrieviewFragment extends BaseFragment{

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
    private String formListId = "";
    /**
     * Index from "pos"; here it is only logged and used to compute positon.
     */
    private int postion;
    private ArrayList<TermsAndCondition> termsDynamicArrayList=new ArrayList<>();

    @Override
    protected int getFragmentLayout() {
        return R.layout.edit_fragment_dynamic_prieview;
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

        // Initial gate: the button is disabled, grey and at 60% opacity until the checkbox is
        // ticked.
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        txtAgree.setEnabled(false);
        txtAgree.setAlpha(0.6F);

        // Hidden until the fetch succeeds; the read-more section stays hidden throughout.
        txtPages.setVisibility(View.GONE);
        txtData.setVisibility(View.GONE);
        layoutReadMore.setVisibility(View.GONE);

        // Without a bundle the form id stays "" and the index 0, and the fetch still runs with
        // those values.
        if(getArguments()!=null) {
            formListId= getArguments().getString("string_key");
            postion = getArguments().getInt("pos");
        }
        Log.e("TAG", "onViewCreated:previww "+postion);

        // No counter text is set before the fetch; the success callback writes it.
        fetchTermsandConditionPreview();

        chkBoxData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Ticked enables the button with the left_button tint at full opacity; unticked
            // restores grey at 0.6 and disables it.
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

        webViewterms.getSettings().setDefaultTextEncodingName("utf-8");



        txtAgree.setOnClickListener(new View.OnClickListener() {
            // The gate is reset and the checkbox cleared first, so returning to this screen shows
            // the button disabled again. The save request does not block the activity start that
            // follows.
            @Override
            public void onClick(View view) {
                termPageCount++;
                txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                txtAgree.setEnabled(false);
                txtAgree.setAlpha(0.6F);
                chkBoxData.setChecked(false);
                downloadTermsandConditionPreview();
                int positon = postion+1;
                Intent intent = new Intent(getActivity(), DownLoadTermsConditionActivity.class);
                startActivity(intent);
                Log.e("TAG", "onClick:positionpr " + positon);



            }
        });

    }

    /**
     * Posts the fetch identifiers plus type "save"; success changes nothing on screen, a failure
     * is shown as a toast.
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
                txtPages.setText("/1");
                txtPages.setVisibility(View.VISIBLE);
                txtData.setVisibility(View.VISIBLE);

                setTermsAndCondition(0);

                if(!TextUtils.isEmpty(data.getContents())) {
                    textDat.setText(Html.fromHtml(data.getContents()));
                }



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
     * Diagonal in inches from both pixel sides divided by xdpi; e.g. 720×1280 at xdpi 320 gives
     * 2.25 and 4.0 inches, and sqrt(5.06+16) ≈ 4.59.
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
