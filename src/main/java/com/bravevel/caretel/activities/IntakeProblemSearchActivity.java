/*
 * A search-and-select screen for ICD problem codes. Pressing Enter in the search box sends the
 * term through InTakeFormPresenter. Results arrive in onCurrentProblemResponse and are shown by
 * ProblemListAdapter, which also receives currentIcdCodes, the running selection seeded from the
 * "icdList" extra. Tapping a row adds or removes it from that selection. On save, the
 * "intakeCurrentProblem" flag chooses the path: when set, the selected ids and the "other" text
 * are posted and the screen closes when the presenter reports a "save" success; otherwise the
 * selection is handed back to the caller as the activity result.
 */
package com.bravevel.caretel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.adapters.ProblemListAdapter;
import com.bravevel.caretel.models.ICDCode;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InTakeFormView;

import java.util.ArrayList;
import java.util.HashMap;

public class IntakeProblemSearchActivity extends BaseActivity implements InTakeFormView {

    private EditText mSearchEt;
    private CheckBox mOtherCb;
    private EditText mOtherEt;
    private ProblemListAdapter adapter;
    private ListView mICDCodeLv;
    private TextView textNoDataFound;
    private ArrayList<ICDCode> icdCodeArrayList = new ArrayList<>();
    /**
     * Filled only by setSelectedProblemArray, which skips any code whose title is already in this
     * list.
     */
    private ArrayList<ICDCode> icdCodesSelectedArrayList = new ArrayList<>();
    private String parentActivity;
    /**
     * Replaced by the "icdList" extra when it is present. It holds selections made in earlier
     * searches as well as in the current one.
     */
    private ArrayList<ICDCode> currentIcdCodes=new ArrayList<>();
    private boolean isCurrentProblem;
    private String otherText="";

    InTakeFormPresenter inTakeFormPresenter;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_problem_search);
        setToolBar(getResources().getString(R.string.current_problem));
        inTakeFormPresenter = new InTakeFormPresenter(this);
        initControls();
        initConnectionStatusViews();
        // setData builds the adapter, so it has to run after initControls has swapped in the
        // intent's selection list; otherwise the adapter would receive the empty initial list.
        setData();
    }

    private boolean enableIMOSearch = false;

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterConnectionReceiver(this);
    }

    /**
     * Inits All the view
     */
    private void initControls() {

        mSearchEt = (EditText) findViewById(R.id.editSearch);
        mICDCodeLv = (ListView) findViewById(R.id.listIMOCodes);
        textNoDataFound = (TextView) findViewById(R.id.text_no_data_found);
        mOtherCb = (CheckBox) findViewById(R.id.othersCheckBox);
        mOtherEt = (EditText) findViewById(R.id.otherEditText);
        saveButton = (Button) findViewById(R.id.saveButton);
        currentIcdCodes.clear();
        if(getIntent().hasExtra("icdList")){
            currentIcdCodes=getIntent().getParcelableArrayListExtra("icdList");
        }
        if (getIntent().hasExtra("intakeCurrentProblem")) {
            isCurrentProblem = getIntent().getBooleanExtra("intakeCurrentProblem", false);
        }
        if (getIntent().hasExtra("other")) {
            otherText = getIntent().getStringExtra("other");
        }
        // The "other" checkbox and field only apply in current-problem mode. The field's initial
        // visibility comes from the layout, because the change listener only fires when the box is
        // toggled.
        mOtherCb.setVisibility(isCurrentProblem ? View.VISIBLE : View.GONE);
        saveButton.setText(isCurrentProblem?getResources().getString(R.string.save):getResources().getString(R.string.back_to_selected_list));
        mOtherEt.setText(otherText);
        mOtherCb.setOnCheckedChangeListener((buttonView, isChecked) -> mOtherEt.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        mSearchEt.setOnKeyListener((v, keyCode, event) -> {
            // Key events come in through an OnKeyListener; the Enter key press, which the
            // keyboard's search action also sends, is what starts the search.
            if ((event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // The term is trimmed and the keyboard hidden before the request. Returning false
                // lets the key event continue to its default handling.
                String searchString = mSearchEt.getText().toString().trim();
                Utils.hideSoftKeyboard(this);
                fetchCurrentProblemList(searchString);
            }
            return false;
        });
    }


    private void fetchCurrentProblemList(String searchString) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("search_key", searchString);
        // The loading indicator shown here is hidden in onCurrentProblemResponse.
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchIntakeCurrentProblemsSearch(hashMap);

    }

    @Override
    public void onCurrentProblemResponse(ArrayList<ICDCode> icdArrayList) {
        // The old list object is emptied and the field then points at the received list.
        // refreshProblemListView passes this new instance to the adapter, which was built with the
        // old one.
        icdCodeArrayList.clear();
        hideLoading();
        icdCodeArrayList = icdArrayList;
        refreshProblemListView();
    }

    /**
     * Setting datas from intake Current problem view
     */
    private void setData() {
        setProblemListAdapter();
    }

    private void setProblemListAdapter() {
        // Row taps and check-button taps both go to processCheckBoxTap. Favourite and delete taps
        // have no effect on this screen.
        adapter = new ProblemListAdapter(this, false, icdCodeArrayList,currentIcdCodes,
                new ProblemListAdapter.ClickListener() {

                    @Override
                    public void onProblemItemTapped(final int index, boolean status) {
                        processCheckBoxTap(index, status);
                    }

                    @Override
                    public void onCheckButtonTapped(final int index, boolean status) {
                        processCheckBoxTap(index, status);
                    }

                    @Override
                    public void onFavouriteButtonTapped(int index) {

                    }

                    @Override
                    public void onDeleteButtonTapped(int index) {

                    }
                });
        mICDCodeLv.setAdapter(adapter);
    }

    /**
     * status is the row's selection state before the tap. When it is true, the entry with the same
     * id is removed from currentIcdCodes; when false, the code is marked and appended. In both
     * cases the row's isSelected flag is then flipped and the list redrawn, so tapping an
     * unselected row at index 2 adds it and shows it checked.
     */
    private void processCheckBoxTap(int index, boolean status) {
        ICDCode icdCode=icdCodeArrayList.get(index);

        if(status){
            currentIcdCodes.remove(getPosition(icdCode));
        }else {
            icdCode.setStatus(true);
            currentIcdCodes.add(icdCode);
        }
        icdCodeArrayList.get(index).setIsSelected(!icdCode.getIsSelected());
        refreshProblemListView();
    }

    /**
     * Compares ids rather than object references, because codes passed in through the intent are
     * different instances from those in search results. Returns -1 when there is no match.
     */
    private int getPosition(ICDCode icdCode) {
        for (int i=0;i<currentIcdCodes.size();i++){
            if(currentIcdCodes.get(i).getId().equals(icdCode.getId())){
                return i;
            }
        }
        return -1;
    }

    /**
     * Prepare data for selected code array list
     */
    private void setSelectedProblemArray() {
        if (icdCodeArrayList.size() > 0) {
            // Only rows flagged as selected in the current results are considered, and each is
            // added at most once, matched by title.
            for (ICDCode icdCodeSelectedNew : Utils.filter(icdCodeArrayList, icdcode -> icdcode.getIsSelected())) {
                if (!isICDCodeExist(icdCodeSelectedNew)) {
                    icdCodesSelectedArrayList.add(icdCodeSelectedNew);
                }
            }
        }
    }

    private void refreshProblemListView() {
        // With an empty result the list is hidden and "no records" is shown. The adapter is not
        // updated in that case, so it keeps its previous rows out of sight.
        if (icdCodeArrayList.size() > 0) {

            adapter.update(icdCodeArrayList);
            adapter.notifyDataSetChanged();
            mICDCodeLv.setVisibility(View.VISIBLE);
            textNoDataFound.setVisibility(View.INVISIBLE);
        } else {
            mICDCodeLv.setVisibility(View.INVISIBLE);
            textNoDataFound.setText(getResources().getString(R.string.no_records));
            textNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selected problem list tapped
     *
     * @param view view
     */
    public void onSelectedProblemsButtonTapped(View view) {
        setSelectedProblemArray();
        saveProblemDatas();
        finish();
    }

    /**
     * Save problem datas
     */
    private void saveProblemDatas(){
        HashMap<String, ICDCode> icdCodeHashMap = new HashMap<>();
    }

    /**
     * Save Problem tapped
     *
     * @param view view
     */
    public void onSaveProblemsButtonTapped(View view) {
        prepareProblemData();
    }

    /**
     * Collect the selected ICD ids and either save them or return the selection to the caller
     */
    private void prepareProblemData() {
        // Ids are taken from the whole running selection, including codes that came in through the
        // intent, not only from the last search.
        final ArrayList<String> stringsList = new ArrayList<>();
        for (ICDCode icdCode : currentIcdCodes) {
            stringsList.add(icdCode.getId());
        }
        if(isCurrentProblem){
            // Current Problem
            saveCurrentProblemDatas(stringsList);

        }else {
            // The Intent only carries the result. setResult and finish return the selection to
            // whichever activity started this screen, and PreviewProblemsActivity is not launched.
            Intent intent=new Intent(this,PreviewProblemsActivity.class);
            intent.putParcelableArrayListExtra("current_problem", currentIcdCodes);
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    private HashMap<String, String> getProblemParams(ArrayList<String> icdList) {
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("patient_id", Session.getPatientId());
        // ArrayList.toString produces a bracketed, comma-and-space separated list, so ids "12" and
        // "40" are sent as "[12, 40]".
        hashMap.put("id", icdList.toString());
        if(isCurrentProblem){
            // Current Problem
            hashMap.put("current_problem", mOtherEt.getText().toString());

        }else {
            hashMap.put("examin_type", "3");
        }
        return hashMap;

    }

    /**
     * Save current problem datas
     */
    private void saveCurrentProblemDatas(ArrayList<String> icdList) {
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> hashMap = getProblemParams(icdList);
        inTakeFormPresenter.saveIntakeCurrentProblems(hashMap);
    }

    /**
     * Only the "save" action sends RESULT_OK and closes the screen. Any other action just hides
     * the loader and shows the message.
     */
    @Override
    public void showSuccess(String response, String action) {
        hideLoading();
        showToast(response);
        if(action.contentEquals("save")){
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    private void setResultBack(String response) {
        hideLoading();
        showToast(response);
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Matches by title with contentEquals, so two codes with the same title count as the same
     * entry.
     */
    private boolean isICDCodeExist(ICDCode thisIcdCode) {
        ArrayList<ICDCode> filteredicdArray =new ArrayList<>();
        filteredicdArray=(ArrayList<ICDCode>)Utils.filter(icdCodesSelectedArrayList,icdcode -> icdcode.getTitle().contentEquals(thisIcdCode.getTitle()));
        return filteredicdArray.size() > 0;
    }
}
