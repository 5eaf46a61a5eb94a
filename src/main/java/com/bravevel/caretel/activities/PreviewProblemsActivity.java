/*
 * Keeps a problem list of ICDCode entries in step between the screen and the server through
 * InTakeFormPresenter, which reports back through the InTakeFormView callbacks. onCreate requests
 * the list. The response replaces icdCodeArrayList, and refreshICDCodeList pushes that list into
 * the adapter and decides what is visible. The same field is also replaced by the search screen's
 * result and changed in place by row taps, so every path ends in refreshICDCodeList. That method
 * uses the views and the adapter, so initControls and setProblemListAdapter must have run before
 * the first response or result arrives.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.ProblemListAdapter;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InTakeFormView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewProblemsActivity extends BaseActivity implements InTakeFormView {

    private ListView mICDCodeLv;
    private TextView textNoDataFound;
    /**
     * Shared list behind the screen; it starts empty, so the adapter is first built over no rows,
     * and later it is replaced as a whole rather than cleared.
     */
    ArrayList<ICDCode> icdCodeArrayList = new ArrayList<>();
    private ProblemListAdapter adapter;
    private Button saveButton;
    InTakeFormPresenter inTakeFormPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_problems);

        // The presenter is given this activity as its view, so fetch, delete and save results come
        // back through onCurrentProblemResponse, showSuccess and the other InTakeFormView
        // callbacks.
        inTakeFormPresenter = new InTakeFormPresenter(this);

        initControls();
        fetchProblemList();
        setProblemListAdapter();
    }

    private void fetchProblemList() {
        // Only starts the request; the rows appear when the presenter calls
        // onCurrentProblemResponse.
        inTakeFormPresenter.fetchProblem(fetchProblemParams());
    }

    @Override
    public void onCurrentProblemResponse(ArrayList<ICDCode> icdCodeArrayList) {
        hideLoading();
        // Swaps the field to the new list; the adapter still holds the old one until
        // refreshICDCodeList calls update on it.
        this.icdCodeArrayList = icdCodeArrayList;
        refreshICDCodeList();
    }

    private HashMap<String, String> fetchProblemParams() {
        HashMap<String, String> body = new HashMap<>();
        body.put("examin_type", "3");

        return body;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initControls() {
        textNoDataFound = (TextView) findViewById(R.id.text_no_data_found);
        mICDCodeLv = (ListView) findViewById(R.id.listIMOCodes);
        saveButton = (Button) findViewById(R.id.saveButton);

        FloatingActionButton fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PreviewProblemsActivity.this, IntakeProblemSearchActivity.class);
                // The search screen gets the current list and answers under request code 1, which
                // onActivityResult checks before taking its "current_problem" list.
                intent.putParcelableArrayListExtra("icdList", icdCodeArrayList);
                intent.putExtra("intakeCurrentProblem", false);
                startActivityForResult(intent, 1);

            }
        });

    }

    private void setProblemListAdapter() {

        adapter = new ProblemListAdapter(this, true, icdCodeArrayList, icdCodeArrayList, new ProblemListAdapter.ClickListener() {
            @Override
            public void onProblemItemTapped(int position, boolean isIntakePage) {
                processCheckBoxTap(position);
            }

            @Override
            public void onCheckButtonTapped(int position, boolean isIntakePage) {
                processCheckBoxTap(position);
            }

            @Override
            public void onFavouriteButtonTapped(int position) {
                processFavouriteButtonTap(position);
            }

            @Override
            public void onDeleteButtonTapped(int position) {
                // Entries whose status is true are dropped locally with no server call; any other
                // entry is deleted through the presenter, and showSuccess then refetches the whole
                // list.
                if (icdCodeArrayList.get(position).getStatus()) {
                    icdCodeArrayList.remove(position);
                    showToast("Success");
                    refreshICDCodeList();
                } else {
                    inTakeFormPresenter.deleteProblem(deleteProblemParams(position));
                }

            }
        });
        mICDCodeLv.setAdapter(adapter);
    }

    @Override
    public void showSuccess(String message, String action) {
        showToast(message);
        // Only a "delete" result triggers a refetch, which brings the list back in line with the
        // server after onDeleteButtonTapped; other actions just show the message.
        if (action.contentEquals("delete")) {
            fetchProblemList();
        }
    }

    private HashMap<String, String> deleteProblemParams(int position) {
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("examin_type", "3");
        bodyParams.put("icd_id", icdCodeArrayList.get(position).getId());

        return bodyParams;
    }

    private void processCheckBoxTap(int position) {
        ICDCode icdCode = icdCodeArrayList.get(position);
        // Flips the selection flag in place; onSaveAndExitProblemsPreview later reads these flags
        // to sort entries into added and removed.
        icdCodeArrayList.get(position).setIsSelected(!icdCode.getIsSelected());
        refreshICDCodeList();
    }

    private void processFavouriteButtonTap(int position) {
        ICDCode icdCode = icdCodeArrayList.get(position);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // On any result other than RESULT_OK the current list is left untouched.
                icdCodeArrayList = data.getParcelableArrayListExtra("current_problem");
                refreshICDCodeList();
            }
        }
    }

    public void onSaveButtonTapped(View view) {
        ArrayList<String> icdList = new ArrayList<>();
        // Collects the id of every entry, selected or not, in list order.
        for (ICDCode icdCode : icdCodeArrayList) {
            icdList.add(icdCode.getId());
        }
        inTakeFormPresenter.saveProblem(getProblemParams(icdList));
    }


    private HashMap<String, String> getProblemParams(ArrayList<String> icdCodes) {
        HashMap<String, String> bodyParam = new HashMap<>();
        // The ids go as ArrayList's toString form, so ids 12 and 45 are sent as the single string
        // "[12, 45]".
        bodyParam.put("id", icdCodes.toString());
        bodyParam.put("examin_type", "3");


        return bodyParam;
    }

    private void refreshICDCodeList() {
        // The save button starts hidden and is shown if at least one entry has status true; with
        // three rows where only the second has status true, it ends visible.
        saveButton.setVisibility(View.GONE);
        for (int i = 0; i < icdCodeArrayList.size(); i++) {
            if (icdCodeArrayList.get(i).getStatus()) {
                saveButton.setVisibility(View.VISIBLE);
            }
        }
        // With an empty list the adapter is not updated, only hidden behind the "No Problems
        // Added" text.
        if (icdCodeArrayList.size() > 0) {
            adapter.update(icdCodeArrayList);
            adapter.notifyDataSetChanged();
            mICDCodeLv.setVisibility(View.VISIBLE);
            textNoDataFound.setVisibility(View.INVISIBLE);
        } else {
            mICDCodeLv.setVisibility(View.INVISIBLE);
            textNoDataFound.setText("No Problems Added");
            textNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    public void onCancelProblemsPreview(View view) {
        finish();
    }

    public void onSaveAndExitProblemsPreview(View view) {
        // Entries with no id that are selected count as newly added.
        ArrayList<ICDCode> newICDCodes = (ArrayList<ICDCode>) Utils.filter(icdCodeArrayList, new Utils.Predicate<ICDCode>() {
            @Override
            public boolean apply(ICDCode icdCode) {
                return TextUtils.isEmpty(icdCode.getId()) && icdCode.getIsSelected();
            }
        });
        if (newICDCodes.size() > 0) {
            updateNewlyAdded(newICDCodes);

        }

        // Entries that already have an id but are no longer selected count as removed.
        ArrayList<ICDCode> deletedIcdCodes = (ArrayList<ICDCode>) Utils.filter(icdCodeArrayList, new Utils.Predicate<ICDCode>() {
            @Override
            public boolean apply(ICDCode icdCode) {
                return !TextUtils.isEmpty(icdCode.getId()) && !icdCode.getIsSelected();
            }
        });
        if (deletedIcdCodes.size() > 0) {
            updateDeleted(deletedIcdCodes);
        }

        // The screen closes here only when nothing was added or removed; one selected row without
        // an id, for example, makes newICDCodes non-empty and the activity stays open.
        if (newICDCodes.size() <= 0 && deletedIcdCodes.size() <= 0) {
            finish();
        }


    }

    private HashMap<String, String> addICDParams(ArrayList<ICDCode> newAddedDiagnoses) {
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("session_id", Session.getSessionId());
        return bodyParams;
    }

    private void updateDeleted(ArrayList<ICDCode> deletedIcdCodes) {
    }

    private void updateNewlyAdded(ArrayList<ICDCode> newAddedDiagnoses) {
    }


}
