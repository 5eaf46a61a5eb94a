/*
 * Shows one terms-and-conditions page, chosen by the "pos" argument, in a WebView and only enables
 * an agree button while a checkbox is ticked. When the view is created it fetches the
 * organization's terms list through DataManager. With no session id, or an empty list, it shows
 * the built-in half and full strings instead. Long content is cut to a preview length picked from
 * the screen diagonal, and a read-more bar reloads the full text. Tapping agree resets the
 * checkbox and button, then passes the next page index to the hosting DynamicFormActivity.
 */
package com.bravevel.caretel.fragments;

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
import com.bravevel.caretel.activities.starhealth.DynamicFormActivity;
import com.bravevel.caretel.adapters.CustomViewPagerAdapter;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticPreviewFragment extends BaseFragment {

    private TextView txtPages,txtData,txtAgree;
    private LinearLayout layoutArrowBack,layoutReadMore;
    private WebView webViewterms;
    /**
     * termPageCount goes up by one on every agree tap and is never reset in this fragment.
     */
    private int termPageCount=0,count=0;
    /**
     * Zero-based page index read from the "pos" argument; the counter shows it as pos+1, and agree
     * sends pos+1 on as the next page.
     */
    private int position;
    private ArrayList<TermsAndCondition>termsAndConditionArrayList=new ArrayList<>();
    private CustomViewPagerAdapter adapter;
    private TermsAndCondition termsAndCondition;
    private CheckBox chkBoxData;
    private View view;
    private String formListId="";
    private ArrayList<TermsAndCondition>termsDynamicArrayList=new ArrayList<>();
    private String headers="";
    private NonSwipeableViewPager viewPager;
    private TermsConditionDynamicFragment termsConditionDynamicFragment;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("TAG", "getArguments: "+getArguments().getInt("pos") );
        if (getArguments()!=null){
            position=getArguments().getInt("pos");
        }
        txtPages=getView().findViewById(R.id.txtPages);
        txtData=getView().findViewById(R.id.txtData);
        layoutArrowBack=getView().findViewById(R.id.layoutArrowBack);
        layoutReadMore=getView().findViewById(R.id.layoutReadMore);
        webViewterms=getView().findViewById(R.id.webViewterms);
        webViewterms.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.blue_dark));
        chkBoxData=getView().findViewById(R.id.chkBoxDatas);
        txtAgree=getView().findViewById(R.id.txtAgree);
        viewPager=getView().findViewById(R.id.viewpagerss);
        // Agree starts disabled, grey and at 60% alpha. The counter, text and read-more bar stay
        // hidden until the fetch result decides what to show.
        txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
        txtAgree.setEnabled(false);
        txtAgree.setAlpha(0.6f);
        txtPages.setVisibility(View.GONE);
        txtData.setVisibility(View.GONE);
        layoutReadMore.setVisibility(View.GONE);

        Log.e("TAG", "onViewCreated:position "+position );

     // The fetch starts only after every view is bound, because its callbacks write to txtPages,
     // txtData, the WebView and the read-more bar.
     fetchTermsandcondition(position);
        // Checking applies the left_button tint at full opacity; unchecking restores the disabled
        // grey look, so agree is clickable only while the box is ticked.
        chkBoxData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked==true){
                    txtAgree.setEnabled(true);
                    txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.left_button));

                    txtAgree.setAlpha(1);
                }else {
                    txtAgree.setEnabled(false);
                    txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                    txtAgree.setAlpha(0.6f);
                }
            }
        });

        webViewterms.getSettings().setDefaultTextEncodingName("utf-8");
        txtAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termPageCount=termPageCount+1;
                txtAgree.setBackgroundTintList(getResources().getColorStateList(R.color.grey));
                txtAgree.setEnabled(false);
                txtAgree.setAlpha(0.6f);
                // Unticking here also fires the checked listener with false, which applies the
                // same disabled styling a second time.
                chkBoxData.setChecked(false);

                int positionstat=position+1;
                    // For example, on the page at pos 2 the activity receives 3. The cast throws
                    // unless the host is a DynamicFormActivity.
                    Log.e("TAG", "onClick:positionstat "+positionstat );
                    ((DynamicFormActivity)getActivity()).showTermsAt(positionstat, "");

            }
        });

    }

    private void fetchTermsandcondition(int pos) {
        // The progress bar is shown before the session check, so both branches start with it
        // visible and hide it again.
        showProgressBar(getActivity());
        // Without a session id no request is sent and the bundled default text is shown.
        if (TextUtils.isEmpty(Session.getSessionId())){
            hideProgressBar();
            setDefaultTermsAndConditions();
            return;
        }
        HashMap<String,String> objMap = new HashMap<>();
        objMap.put("organization_id", Session.getOrganizationId());
        DataManager.getDataManager().fetchTermsandcondition(objMap, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition termsAndCondition) {
                if (getActivity() == null) return;
                hideProgressBar();
                termsAndConditionArrayList=termsAndCondition.getTermsAndConditionList();
                Log.e("TAG", "termsList: "+String.valueOf(termsAndConditionArrayList) );
                // For example, pos 0 with three entries reads "1/3".
                txtPages.setText((pos+1) + "/" +termsAndConditionArrayList.size() );
                // The header is read only when pos falls inside the list, which avoids an index
                // error on that lookup.
                if (pos < termsAndConditionArrayList.size()) {
                    headers=termsAndCondition.getTermsAndConditionList().get(pos).getHeader();
                }
                txtPages.setVisibility(View.VISIBLE);
                txtData.setVisibility(View.VISIBLE);

                // An empty list falls back to the default strings rather than indexing into it.
                if (termsAndConditionArrayList.size()==0){
                    setDefaultTermsAndConditions();
                }else {
                    setTermsAndCondition(pos);
                }
            }

            @Override
            public void onError(String error) {
                // On error only a toast appears; the WebView keeps whatever it held before.
                if (getActivity() == null) return;
                hideProgressBar();
                showToast(error);
            }
        });
    }

    /**
     * Loads the entry at pos either whole or as a preview cut to a character limit, and wires
     * read-more to load the full content.
     */
    private void setTermsAndCondition(int pos) {
        // Preview length in characters, chosen by the screen diagonal in inches
        int i = 0;
        // Example: 1080×2340 px at 400 dpi gives 2.7 and 5.85 inches, a diagonal of about 6.44, so
        // the limit is 1600. A diagonal of exactly 6, or of 4 or less, matches no branch and
        // leaves the limit at 0.
        double screenSize = getScreenSize();
        if (screenSize >= 6.5) {
            i = 2000;
        } else if (screenSize < 6.5 && screenSize > 6){
            i = 1600;
        } else if (screenSize > 5 && screenSize < 6){
            i = 1200;
        } else if (screenSize > 4 && screenSize <= 5) {
            i = 650;
        }
        // Null or empty content loads nothing and leaves the read-more bar as it was.
        if (!TextUtils.isEmpty(termsAndConditionArrayList.get(pos).getContent())) {
            // The length tested is that of the text left after Html.fromHtml strips the tags.
            // Above the limit, the first i characters of the raw content are rendered with "..."
            // appended, and read-more is shown.
            if (Html.fromHtml(termsAndConditionArrayList.get(pos).getContent()).length() > i) {
                layoutReadMore.setVisibility(View.VISIBLE);
                // Joining the Spanned result to a String calls toString, so the WebView gets plain
                // text inside a white-text span rather than the original markup.
                webViewterms.loadData("<span style=color:white>"+ Html.fromHtml(termsAndConditionArrayList.get(pos).getContent().substring(0, i))+"...", "text/html; charset=utf-8", "UTF-8");
            }
            else {
                layoutReadMore.setVisibility(View.GONE);
                webViewterms.loadData("<span style=color:white>"+Html.fromHtml(termsAndConditionArrayList.get(pos).getContent()), "text/html; charset=utf-8", "UTF-8");
            }
            // The listener captures pos, loads the full content and hides the bar itself.
            layoutReadMore.setOnClickListener(view -> {
                layoutReadMore.setVisibility(View.GONE);
                webViewterms.loadData("<span style=color:white>"+Html.fromHtml(termsAndConditionArrayList.get(pos).getContent()), "text/html; charset=utf-8", "UTF-8");
            });
        }
    }

    /**
     * Estimates the screen diagonal in inches: the pixel width and height are each divided by the
     * display's xdpi, then combined as sqrt(w² + h²).
     */
    private double getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an attached activity, because getActivity() supplies the window manager.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        double wi = (double)width / (double)dm.xdpi;
        double hi = (double)height / (double)dm.xdpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }
    /**
     * Fallback content: shows the short resource text with read-more visible; tapping the bar
     * loads the full resource text and hides the bar.
     */
    private void setDefaultTermsAndConditions() {
        layoutReadMore.setVisibility(View.VISIBLE);
        webViewterms.loadData("<span style=color:white>"+Html.fromHtml(getResources().getString(R.string.termsconditions_half)), "text/html; charset=utf-8", "UTF-8");
        layoutReadMore.setOnClickListener(view -> {
            layoutReadMore.setVisibility(View.GONE);
            webViewterms.loadData("<span style=color:white>"+Html.fromHtml(getResources().getString(R.string.termsconditions_full)), "text/html; charset=utf-8", "UTF-8");
        });
    }
}
