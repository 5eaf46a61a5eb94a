/*
 * Shows a dynamic form page in frame1 through EditDynamicFragment, using the form id and header
 * from the launching intent. At start it shows page 0 with no network call. Each showTermsAt call
 * fetches the organization's terms and conditions and titles the toolbar with the header of the
 * entry at that position. It then keeps the entries that have a form list id, stores their count
 * in Session and swaps in a fresh fragment for that position. formId comes only from the intent,
 * so every fragment gets the same id and differs only in position.
 */
package com.bravevel.caretel.activities;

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
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.EditDynamicFragment;
import com.bravevel.caretel.fragments.StaticPreviewFragment;
import com.bravevel.caretel.fragments.TermsConditionDynamicFragment;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts EditDynamicFragment in frame1. The fragment calls showTermsAt(position) to reload terms and redraw
 * at that page.
 */
public class EditDynamicActivity extends BaseActivity {

    private LinearLayout layoutIntakeForm, layoutArrowBack, layoutReadMore;
    private TextView txtProceed;
    private CustomViewPagerAdapter adapter;

    private StaticPreviewFragment termsConditionPreviewFragment;
    private TermsConditionDynamicFragment termsConditionDynamicFragment;
    private WaitingRoomPresenter waitingRoomPresenter;

    private NonSwipeableViewPager viewPager;
    /**
     * Stays empty unless the intent carries newFromPdf. It is handed to every fragment as
     * string_key.
     */
    private String formId = "";
    public static String loginSuccess = "";
    private ArrayList<TermsAndCondition> termsAndConditionArrayList = new ArrayList<>();
    private ArrayList<TermsAndCondition> termsStaticArrayList = new ArrayList<>();
    private ArrayList<TermsAndCondition> termsDynamicArrayList = new ArrayList<>();
    private String headers = "";
    private int position = 0;


    private void initViews() {
        layoutIntakeForm = findViewById(R.id.layoutDynamicForm);
        txtProceed = findViewById(R.id.txtProceed);
        viewPager = findViewById(R.id.viewpager);
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        layoutArrowBack.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);

        initViews();
        initControls();
        // Both extras are read only when newFromPdf is present; otherwise the toolbar title is the
        // empty header.
        if (getIntent().hasExtra("newFromPdf")) {
            formId = getIntent().getStringExtra("formListid");
            headers = getIntent().getStringExtra("header");
        }

        setToolBar(headers);

        // Page 0 is shown at once. frame1 is still empty then, so this first transaction is not
        // added to the back stack.
        fragmenttransc(0);
    }

    private void initControls() {


    }


    private void fetchTermsandcondition(int position) {

        showLoading(this, getResources().getString(R.string.msg_please_wait));

        HashMap<String, String> map = new HashMap<>();
        // Only the organization id is sent, and the result holds the full terms list.
        map.put("organization_id", Session.getOrganizationId());

        DataManager.getDataManager().fetchTermsandcondition(map, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition result) {

                hideLoading();

                termsAndConditionArrayList = result.getTermsAndConditionList();

                Log.e("TAG", "onSuccess: " + position + "  " + termsAndConditionArrayList.size());
                // position indexes the full list, not the filtered one, so it must be below the
                // full list's size. setViewPager later overwrites the headers field, but the
                // toolbar keeps this title.
                headers = result.getTermsAndConditionList().get(position).getHeader();
                setToolBar(headers);
                setViewPager(termsAndConditionArrayList);
                // Stores the dynamic list size once setViewPager has filled it.
                Session.setTermsNconditionSize(String.valueOf(termsDynamicArrayList.size()));

                fragmenttransc(position);

            }

            // On error the loading indicator is hidden and the message is shown.
            @Override
            public void onError(String message) {
                hideLoading();
                showToast(message);
            }
        });

    }


    /**
     * Keeps only entries with a non-empty form list id. It clears the list first, so repeated
     * calls do not build up duplicates. headers ends as the last kept entry's header.
     */
    private void setViewPager(ArrayList<TermsAndCondition> termsAndConditionArrayList) {
        termsDynamicArrayList.clear();
        for (int i = 0; i < termsAndConditionArrayList.size(); i++) {
            if (!termsAndConditionArrayList.get(i).getFormListId().contentEquals("")) {


                termsDynamicArrayList.add(termsAndConditionArrayList.get(i));
                headers = termsAndConditionArrayList.get(i).getHeader();
                Log.e("TAG", "ist: " + termsAndConditionArrayList.get(i).getFormListId());
            }
        }
    }

    private void fragmenttransc(int pos) {
        // A new fragment is made on every call. Its arguments carry the form id as string_key and
        // the page as pos.
        Fragment fragment = new EditDynamicFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("string_key", formId);
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame1, fragment);
        // Each later load goes onto the back stack, so Back steps through earlier pages.
        if (fragmentManager.findFragmentById(R.id.frame1) != null) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Every call runs a new fetch; nothing from an earlier call is reused.
     */
    public void showTermsAt(int position) {
        Log.e("TAG", "showTermsAt: **" + position);
        fetchTermsandcondition(position);
    }
}
