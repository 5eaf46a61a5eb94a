/*
 * Walks the user through the organization's terms and conditions one entry at a time. Each step
 * calls fetchTermsandcondition, which downloads the whole list for the session's organization. If
 * the requested index is in range, it sets the toolbar title from that entry, sorts the entries
 * into static and dynamic lists, and puts a fragment for the entry into frame1. Once the index is
 * past the end of the list, the read status is posted to the server and the organization list
 * opens as a fresh task. onCreate starts at index 0 and passes the "newFromPdf" marker only when
 * the launching intent has that extra. Other indexes come in through the public showTermsAt.
 */
package com.bravevel.caretel.activities.starhealth;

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
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.StaticPreviewFragment;
import com.bravevel.caretel.fragments.TermsConditionDynamicFragment;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.presenters.WaitingRoomPresenter;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.WaitingRoomView;

import java.util.ArrayList;
import java.util.HashMap;

public class  DynamicFormActivity extends BaseActivity implements WaitingRoomView {
    private WaitingRoomPresenter waitingRoomPresenter;
    private LinearLayout layoutIntakeForm, layoutReadMore,layoutArrowBack;
    private NonSwipeableViewPager viewPager;
    private TextView txtProceed;
   private String formId="";
    private CustomViewPagerAdapter adapter;
    private TermsConditionDynamicFragment termsConditionDynamicFragment;
    private StaticPreviewFragment termsConditionPreviewFragment;
    /**
     * The full list from the last successful response, indexed by the position passed along each
     * step. It is replaced, not merged, on every success.
     */
    private ArrayList<TermsAndCondition> termsAndConditionArrayList=new ArrayList<>();
    /**
     * Filled by setViewPager: entries with an empty form list id go to the static list and the
     * rest to the dynamic list. Nothing clears either list, so each successful fetch appends to
     * them again.
     */
    private ArrayList<TermsAndCondition> termsStaticArrayList=new ArrayList<>();
    private ArrayList<TermsAndCondition> termsDynamicArrayList=new ArrayList<>();
    /**
     * Holds the toolbar title from the entry at the current position. setViewPager then overwrites
     * it with the header of the last dynamic entry.
     */
    private String headers ="";
    /**
     * The index onCreate starts from. It is never reassigned here; the methods below take their
     * own position parameter that hides this field.
     */
    private int position=0;
    public static String loginSuccess="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        initViews();
        initControls();
        // Both branches fetch index 0. They differ only in the marker, which decides in
        // fragmenttransc whether a static entry at that index gets a fragment.
        if(getIntent().hasExtra("newFromPdf"))
        {
            Log.d("ff","newFromPdf");
            showTermsAt(0,"newFromPdf");
        }else {
            Log.d("ffhh","ne");
            fetchTermsandcondition(position,"");

        }
    }

    private void initViews() {
        waitingRoomPresenter = new WaitingRoomPresenter(this);
        layoutIntakeForm = findViewById(R.id.layoutDynamicForm);
        txtProceed = findViewById(R.id.txtProceed);
        viewPager = findViewById(R.id.viewpager);
        layoutArrowBack = findViewById(R.id.layoutArrowBack);
        layoutArrowBack.setVisibility(View.GONE);
    }


    /**
     * Each call refetches the whole list rather than reusing the last response, so the index is
     * checked against the current server data. A failed request hides the loading dialog and shows the error.
     */
    private void fetchTermsandcondition(int position, String marker) {
        showLoading(DynamicFormActivity.this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> data = new HashMap<>();
        // The request carries only the organization id from the session, not the user id.
        data.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().fetchTermsandcondition(data, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition response) {
                hideLoading();
                termsAndConditionArrayList =response.getTermsAndConditionList();
                // The list size is stored in the session as a string, for example "3" for three
                // entries.
                Session.setTermsNconditionSize(String.valueOf(termsAndConditionArrayList.size()));
                Log.e("TAG", "onSuccess: "+position+"  "+termsAndConditionArrayList.size() );
                // With three entries, positions 0 to 2 show a fragment, and position 3 falls
                // through to marking the terms as read.
                if(position<termsAndConditionArrayList.size()) {
                    headers =response.getTermsAndConditionList().get(position).getHeader();
                    setToolBar(headers);
                    setViewPager(termsAndConditionArrayList);
                    fragmenttransc(position,marker);


                }else {
                    // All terms have been shown
                    updateTermsAndConditionReadStatus();
                }

            }

            @Override
            public void onError(String error) {
                hideLoading();
                showToast(error);
            }
        });
    }

    /**
     * Only on success is the terms flag set and the back stack replaced by the organization list;
     * on error the user stays here and the message is shown.
     */
    private void updateTermsAndConditionReadStatus() {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Session.getUserId());
        params.put("session_id", Session.getSessionId());
        DataManager.getDataManager().updateTermsAndConditionReadStatus(params, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Session.setTermsConditions(true);

                // gotoFreshActivity is used so the terms screens are not left behind the
                // organization list.
                DynamicFormActivity.this.gotoFreshActivity(OrganizationListActivity.class);


            }

            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }


    /**
     * Does not touch the view pager or the adapter; it only partitions the given entries. For
     * example, ids "", "7" and "" add two entries to the static list and one to the dynamic list.
     */
    private void setViewPager(ArrayList<TermsAndCondition> termsAndConditionList) {

          for (int i=0; i<termsAndConditionList.size(); i++){
              if(!termsAndConditionList.get(i).getFormListId().contentEquals("")){
                    termsDynamicArrayList.add(termsAndConditionList.get(i));
                  headers =termsAndConditionList.get(i).getHeader();
                  Log.e("TAG", "ist: "+termsAndConditionList.get(i).getFormListId() );
              }else {
                  termsStaticArrayList.add(termsAndConditionList.get(i));
              }


          }
    }

    /**
     * Chooses the fragment by the entry at this index in the full list, and reads the form id from
     * that same entry.
     */
    private void fragmenttransc(int position, String marker) {
        Log.e("TAG", "fragmenttransc: "+termsAndConditionArrayList.get(position).getFormListId() );
        // A non-empty form list id means a dynamic form. Its id goes under "string_key" and its
        // index under "pos" so the fragment knows both which form to load and where it sits in the
        // sequence.
        if(!termsAndConditionArrayList.get(position).getFormListId().contentEquals("")){
            Fragment fragment = new TermsConditionDynamicFragment();
            FragmentManager manager = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("string_key", termsAndConditionArrayList.get(position).getFormListId());
            bundle.putInt("pos",position);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frame1, fragment);
            // Every step is added to the back stack, so going back returns to the previous entry's
            // fragment rather than leaving the activity.
            transaction.addToBackStack(null);
            transaction.commit();

        }else {
            // With the "newFromPdf" marker, a static entry gets no new fragment, and frame1 keeps
            // whatever it already showed.
            if(!marker.contentEquals("newFromPdf")){
            Fragment fragment = new StaticPreviewFragment();
            FragmentManager manager = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putInt("pos",position);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frame1, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            }
        }
    }

    @Override
    public void onSuccess(String successMessage) {

    }

    private void initControls() {
    }


    /**
     * Public entry point for showing a given index. It goes through a fresh fetch rather than the
     * cached list, so the index is checked against current server data.
     */
    public void showTermsAt(int position, String marker){
        Log.e("TAG", "showTermsAt: *"+"*"+position );
  fetchTermsandcondition(position,marker);
    }
}
