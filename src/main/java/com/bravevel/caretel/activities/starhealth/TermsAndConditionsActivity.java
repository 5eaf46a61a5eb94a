/*
 * Presents terms-and-conditions pages one at a time in a WebView and lets the user move on only
 * after ticking a checkbox that enables the agree button. onCreate wires the views, starts with
 * agree disabled, then loads the pages: bundled string resources when there is no session or the
 * server returns no pages, otherwise the organization's pages starting at index 0. Each agree
 * click advances termPageCount, and once every page has been accepted the session flag is set and
 * the user is either sent through consent saving or routed by intent extras. setTermsAndCondition
 * shortens long pages according to the screen diagonal and offers a read-more control that shows
 * the full page.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.activities.care.DashBoardActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.fragments.TermsConditionDynamicFragment;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.OnSingleClickListener;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TermsAndConditionsActivity extends BaseActivity {
    private TextView txtAgree;
    private TextView txtData;
    private LinearLayout layoutArrowBack;
    private LinearLayout layoutReadMore;
    private int termPageCount = 0;
    private CustomViewPagerAdapter adapter;
    private CheckBox chkBoxData;
    private WebView webViewterms;
    private int count = 0;
    private NonSwipeableViewPager viewPager;
    private TextView txtPages;
    private ArrayList<TermsAndCondition> termsAndConditionArrayList = new ArrayList<>();
    private TermsConditionDynamicFragment termsConditionDynamicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);


        setToolBarMeet(getResources().getString(R.string.terms_and_conditions));


        txtAgree = findViewById(R.id.txtAgree);
        txtData = findViewById(R.id.txtData);
        layoutArrowBack = findViewById(R.id.layoutArrowBack);

        layoutReadMore = findViewById(R.id.layoutReadMore);
        chkBoxData = findViewById(R.id.chkBoxData);
        webViewterms = findViewById(R.id.webViewterms);
        txtPages = findViewById(R.id.txtPages);
        // The dark background is paired with the white span wrapper used in every loadData call,
        // so the text stays readable.
        webViewterms.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_dark));


        txtPages.setVisibility(View.GONE);
        txtData.setVisibility(View.GONE);
        layoutReadMore.setVisibility(View.GONE);

        viewPager = findViewById(R.id.viewpager);
        layoutArrowBack.setVisibility(View.GONE);
        // Agree starts grey, disabled and faded; only the checkbox listener below turns it on.
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        txtAgree.setEnabled(false);
        txtAgree.setAlpha(0.6f);


        fetchTermsandcondition();
        chkBoxData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles agree between its enabled look and its disabled look, so each page must
                // be ticked before it can be accepted.
                if (isChecked) {
                    txtAgree.setEnabled(true);
                    txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));
                    txtAgree.setAlpha(1);
                } else {
                    txtAgree.setEnabled(false);
                    txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                    txtAgree.setAlpha(0.6f);
                }
            }
        });
        webViewterms.getSettings().setDefaultTextEncodingName("utf-8");
        txtAgree.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Incremented before the check, so termPageCount becomes the index of the next
                // page to show.
                termPageCount++;
                // Resets agree and the checkbox so the next page needs its own tick; unchecking
                // also fires the checkbox listener, which applies the same disabled state.
                txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                txtAgree.setEnabled(false);
                txtAgree.setAlpha(0.6f);
                chkBoxData.setChecked(false);
                // With 3 pages, the first two clicks show indexes 1 and 2 and the third makes the
                // count 3, which finishes. With an empty list (the default text, or a failed
                // fetch) the first click finishes.
                if (termPageCount == termsAndConditionArrayList.size() || termsAndConditionArrayList.size() == 0) {
                    Session.setTermsConditions(true);
                    // This branch does not finish here; saveConsentDateandTime navigates and
                    // finishes only when the request succeeds, and on failure the user stays on
                    // the last page.
                    if (getIntent().hasExtra("fromNewRegistration")) {
                        saveConsentDateandTime();
                    } else {
                        // A true loginSuccessORG extra takes priority over loginSuccess; with
                        // neither set, the user goes to the dashboard.
                        if (getIntent().hasExtra("loginSuccessORG") && getIntent().getBooleanExtra("loginSuccessORG", false)) {
                            gotoFreshActivity(DynamicFormActivity.class);

                        } else if (getIntent().hasExtra("loginSuccess") && getIntent().getBooleanExtra("loginSuccess", false)) {
                            gotoFreshActivity(OrganizationListActivity.class);

                        } else {

                            gotoFreshActivity(DashBoardActivity.class);
                        }
                        // Finishing removes this screen from the back stack so back does not
                        // return to the terms.
                        finish();
                    }
                } else {
                    // txtData shows the 1-based page number, so index 1 is displayed as 2 next to
                    // the "/N" total.
                    txtData.setText(String.valueOf(termPageCount + 1));
                    setTermsAndCondition(termPageCount);
                }

            }
        });


    }

    private double getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Computes the diagonal in inches from pixel counts divided by xdpi for both sides; for
        // example 1080x2340 at 400 dpi gives 2.7 and 5.85, so sqrt(7.29 + 34.22) is about 6.44,
        // which selects the 1600-character limit.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.xdpi, 2);
        return Math.sqrt(x + y);
    }

    private void saveConsentDateandTime() {
        HashMap<String, String> paramHash = new HashMap<>();
        paramHash.put("patient_id", Session.getSelectedPatientId());
        paramHash.put("user_id", Session.getUserId());
        // The consent time is sent converted to UTC in the same yyyy-MM-dd HH:mm:ss pattern as the
        // local time.
        paramHash.put("consent_date_time", Utils.convertDateToUTC("yyyy-MM-dd HH:mm:ss", Utils.getDateTime(), "yyyy-MM-dd HH:mm:ss"));


        DataManager.getDataManager().saveConsentDateandTime(paramHash, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String object) {
                hideLoading();
                // After consent is saved the user always goes to the dashboard, whatever login
                // extras the intent carries.
                gotoFreshActivity(DashBoardActivity.class);
                finish();
            }

            @Override
            public void onError(String error) {
                hideLoading();
                showToast(error);
            }
        });
    }

    private void fetchTermsandcondition() {
        // Without a session id there is no network call: txtPages and txtData stay hidden and the
        // list stays empty, so one accepted click completes.
        if (TextUtils.isEmpty(Session.getSessionId())) {
            setDefaultTermsAndConditions();
        } else {
            HashMap<String, String> paramHash = new HashMap<>();
            paramHash.put("organization_id", Session.getOrganizationId());
            chkBoxData.setEnabled(false);
            DataManager.getDataManager().fetchTermsandcondition(paramHash, new RetrofitCallback<TermsAndCondition>() {
                @Override
                public void onSuccess(TermsAndCondition object) {
                    // Replaces the list with the server pages; txtPages shows the total as "/N"
                    // next to the current page number in txtData.
                    termsAndConditionArrayList = object.getTermsAndConditionList();
                    chkBoxData.setEnabled(true);
                    txtPages.setText("/" + termsAndConditionArrayList.size());
                    txtData.setText("1");
                    txtPages.setVisibility(View.VISIBLE);
                    txtData.setVisibility(View.VISIBLE);
                    if (termsAndConditionArrayList.size() == 0) {
                        setDefaultTermsAndConditions();

                    } else {
                        setTermsAndCondition(0);
                    }
                }

                @Override
                public void onError(String error) {
                    // On error a toast appears and the bundled default text is shown; the list
                    // stays empty, so ticking and pressing agree still completes the flow.
                    showToast(error);
                    setDefaultTermsAndConditions();
                    chkBoxData.setEnabled(true);
                }
            });
        }
    }

    private void setDynamicPage(ArrayList<TermsAndCondition> termsAndConditionArrayList) {
        adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < termsAndConditionArrayList.size(); i++) {
        }
        viewPager.setAdapter(adapter);
    }


    private void setDefaultTermsAndConditions() {
        // The bundled half text is shown first with read more visible; tapping it hides the
        // control and loads the full bundled text.
        layoutReadMore.setVisibility(View.VISIBLE);
        webViewterms.loadData("<span style=color:white>" + Html.fromHtml(getResources().getString(R.string.termsconditions_half)), "text/html; charset=utf-8",
                "UTF-8");
        layoutReadMore.setOnClickListener(v -> {
            layoutReadMore.setVisibility(View.GONE);
            webViewterms.loadData("<span style=color:white>" + Html.fromHtml(getResources().getString(R.string.termsconditions_full)), "text/html; charset=utf-8",
                    "UTF-8");
        });

    }

    /**
     * The parameter is the index of the page in termsAndConditionArrayList to show, 0 for the
     * first page.
     */
    private void setTermsAndCondition(int pageIndex) {

        // Number of characters shown before "read more", chosen by screen diagonal in inches
        int pagePercentag = 0;
        double size = getScreenSize();

        // Larger screens get longer previews: 6.5 inches or more gives 2000 characters, above 6.0
        // gives 1600, above 5.0 up to 6.0 gives 1200, and 5.0 or less gives 650.
        if (size >= 6.5)
            pagePercentag = 2000;
        else if (size < 6.5 && size > 6.0)
            pagePercentag = 1600;
        else if (size > 5.0 && size <= 6.0)
            pagePercentag = 1200;
        else if (size <= 5.0)
            pagePercentag = 650;


        // A page with empty content falls back to the bundled default text instead of showing a
        // blank page.
        if (!TextUtils.isEmpty(termsAndConditionArrayList.get(pageIndex).getContent())) {
            // The length is measured on the rendered text; when it exceeds the limit, the first
            // pagePercentag characters of the content are shown followed by "...".
            if (Html.fromHtml(termsAndConditionArrayList.get(pageIndex).getContent()).length() > pagePercentag) {
                layoutReadMore.setVisibility(View.VISIBLE);
                webViewterms.loadData("<span style=color:white>" + Html.fromHtml(termsAndConditionArrayList.get(pageIndex).getContent().substring(0, pagePercentag)) + "...", "text/html; charset=utf-8",
                        "UTF-8");

            } else {
                layoutReadMore.setVisibility(View.GONE);
                webViewterms.loadData("<span style=color:white>" + Html.fromHtml(termsAndConditionArrayList.get(pageIndex).getContent()), "text/html; charset=utf-8",
                        "UTF-8");
            }
            // The listener is replaced for every page, so read more always loads the full content
            // of the page shown now and not an earlier one.
            layoutReadMore.setOnClickListener(v -> {
                layoutReadMore.setVisibility(View.GONE);
                webViewterms.loadData("<span style=color:white>" + Html.fromHtml(termsAndConditionArrayList.get(pageIndex).getContent()), "text/html; charset=utf-8",
                        "UTF-8");
            });

        } else {
            setDefaultTermsAndConditions();

        }
    }


}
