/*
 * Lists the organization's terms-and-conditions forms and opens the chosen one as a PDF.
 * fetchTermsandcondition loads the list into TermsAdapter. Tapping a row sends one of two
 * requests: a preview download when the form has a forms-list id, or a plain PDF request when it
 * does not. Either way the returned path opens in PdfDownloaderActivity, but only when its MIME
 * type is PDF.
 */
package com.bravevel.caretel.activities.starhealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.TermsAdapter;
import com.bravevel.caretel.models.TermsAndCondition;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class DownLoadTermsConditionActivity extends BaseActivity {

    private TextView textHeaders;
    private RecyclerView termsRecycler;
    private TermsAdapter termsAdapter;
    /**
     * Starts empty so the adapter has a list to bind before the fetch returns; the fetch later
     * replaces this reference.
     */
    private ArrayList<TermsAndCondition> termsAndConditionArrayList = new ArrayList<>();
    private int formID;
    private String formListId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_terms_condition);
        setToolBar(getResources().getString(R.string.terms_and_conditions));
        // The request starts before initViews, but its success callback uses termsAdapter, so the
        // result must arrive after onCreate finishes.
        fetchTermsandcondition();
        initViews();
    }

    private void initViews() {

        textHeaders = findViewById(R.id.textHeader);
        termsRecycler = findViewById(R.id.termsRecycler);
        termsRecycler.setLayoutManager(new LinearLayoutManager(this));
        termsAdapter = new TermsAdapter(this, termsAndConditionArrayList, new TermsAdapter.EventListener() {
            @Override
            public void onItemTapped(int position) {
                Log.d("ff","positiongetHeader");
                formID = position;
               // Rows with a non-empty forms-list id go through the preview download; rows with an
               // empty one fall back to the form-id PDF request.
               if (!termsAndConditionArrayList.get(position).getFormListId().contentEquals("")){
                   downloadTermsandConditionPreview(position);
               }else {
                   termsandconditionPDF(position);
               }


            }
        });
        termsRecycler.setAdapter(termsAdapter);

    }

    /**
     * The argument is a row position, not a form id; it picks the row whose forms-list id and
     * header are sent and forwarded.
     */
    private void downloadTermsandConditionPreview(int form_id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("patient_id", Session.getSelectedPatientId());
        hashMap.put("forms_list_id", termsAndConditionArrayList.get(form_id).getFormListId());
        hashMap.put("time_zone", Utils.getTimeZone());
        hashMap.put("type", "download");
        DataManager.getDataManager().downloadTermsandConditionPreview(hashMap, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition data) {
                if(TextUtils.isEmpty(data.getFilePath())){
                    showToast("Invalid file");
                    return;
                }
                // Only PDF paths open the viewer; any other non-empty path is dropped without a
                // message.
                if(Utils.getMimeType(data.getFilePath()).contains("application/pdf")) {
                    startActivity(new Intent(DownLoadTermsConditionActivity.this, PdfDownloaderActivity.class)
                            .putExtra("pdf_view_url", data.getFilePath())
                            .putExtra("fromDownloadTerms", true)
                    .putExtra("formId",termsAndConditionArrayList.get(form_id).getFormListId())
                    .putExtra("header",termsAndConditionArrayList.get(form_id).getHeader()));
                }
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });

    }


    /**
     * The argument is a row position; its form id is sent. The response path is read from getPath,
     * not getFilePath as in the preview request.
     */
    private void termsandconditionPDF(int form_id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("organization_id", Session.getOrganizationId());
        hashMap.put("patient_id", Session.getSelectedPatientId());
        hashMap.put("form_id", termsAndConditionArrayList.get(form_id).getFormId());

        DataManager.getDataManager().termsandconditionPDF(hashMap, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition data) {
                if(TextUtils.isEmpty(data.getPath())){
                    showToast("Invalid file");
                    return;
                }
                if(Utils.getMimeType(data.getPath()).contains("application/pdf")) {
                    startActivity(new Intent(DownLoadTermsConditionActivity.this, PdfDownloaderActivity.class)
                            .putExtra("pdf_view_url", data.getPath()));
                }
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });

    }


    private void fetchTermsandcondition() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("organization_id", Session.getOrganizationId());

        DataManager.getDataManager().fetchTermsandcondition(hashMap, new RetrofitCallback<TermsAndCondition>() {
            @Override
            public void onSuccess(TermsAndCondition data) {
                // Takes the server's list as the field, so later taps index into the same list the
                // adapter now shows; a null list leaves the adapter as it was.
                termsAndConditionArrayList = data.getTermsAndConditionList();
                if (termsAndConditionArrayList != null) {
                    termsAdapter.update(termsAndConditionArrayList);

                }
            }

            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

}
