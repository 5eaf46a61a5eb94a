/*
 * Builds the surgical-history step of the intake form. After the view is created it sets up a
 * RecyclerView of extra ("other") entries. It then asks InTakeFormPresenter for the patient's
 * surgical-history question, which arrives in onFetchIntakeForm together with the current extra
 * entries. A floating button or an edit tap opens a dialog whose text box runs a server search on
 * each change; picking a suggestion stores its id in surgicalId, and saving sends an add request.
 * The save buttons serialize the question's answers and send them. buttonAction decides where the
 * host navigates after a "save" reply, while replies to any other action trigger a fresh fetch.
 */
package com.bravevel.caretel.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.InstantAutoCompleteTextView;
import com.bravevel.caretel.Widgets.QuestionView;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.OthersListAdapter;
import com.bravevel.caretel.models.IntakeQuestion;
import com.bravevel.caretel.models.OtherValue;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.models.SearchOtherPastResponse;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeFormCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSurgicalMedicalHistoryFragment extends BaseFragment implements InTakeFormView {
    /**
     * Host that receives navigation events after a save. It is set in onAttach when the activity
     * implements IntakeFormCallback, and through setmCallback otherwise.
     */
    IntakeFormCallback mCallback;
    InTakeFormPresenter inTakeFormPresenter;
    private Button saveAndCloseButton;
    private Button saveAndNextButton;
    private Button saveAndContinue;
    private LinearLayout checkboxLayout;
    /**
     * Set to "close", "next" or "continue" by the save buttons just before saving, and read in
     * showSuccess for "save" replies only.
     */
    private String buttonAction = "";

    private FloatingActionButton fabAdd;
    private RecyclerView recyclerView;
    private OthersListAdapter othersListAdapter;
    /**
     * Adapter of the dialog that is open now. It is replaced each time showAdd runs, so search
     * results always fill the newest dialog's dropdown.
     */
    ArrayAdapter adapter;
    /**
     * Last search reply, kept so that onItemClick can look a picked suggestion up in its list and
     * find the suggestion's id.
     */
    private SearchOtherPastResponse otherPastResponse;
    /**
     * Holds the id of the last suggestion picked in the dialog. It is reset each time a dialog
     * opens.
     */
    private String surgicalId;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_master_surgical_medical_history;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast only prints the trace, leaving mCallback for setmCallback to supply.
            mCallback = (IntakeFormCallback) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls();
        // Order matters: initControls creates the presenter and finds the RecyclerView that
        // setupOthersAdapter and the fetch rely on.
        setupOthersAdapter();
        fetchPastSurgicalHistoryFields();
    }

    public void setmCallback(IntakeFormCallback callback) {
        this.mCallback = callback;
    }

    private void initControls() {
        inTakeFormPresenter = new InTakeFormPresenter(this);
        saveAndCloseButton = getView().findViewById(R.id.saveAndCloseButton);
        saveAndNextButton = getView().findViewById(R.id.saveAndNextButton);
        saveAndContinue = getView().findViewById(R.id.saveAndContinueButton);
        fabAdd = getView().findViewById(R.id.fab_add);
        recyclerView = getView().findViewById(R.id.otherSurgicalHistoryRecyclerView);
        saveAndCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonAction = "close";
                saveSurgical();
            }
        });
        saveAndNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonAction = "next";
                saveSurgical();
            }
        });
        saveAndContinue.setOnClickListener(view -> {
            buttonAction = "continue";
            saveSurgical();
        });
        checkboxLayout = getView().findViewById(R.id.surgicalHistoryLayout);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null argument opens the dialog in add mode.
                showAdd(null);
            }
        });
    }

    private void setupOthersAdapter() {
        // The adapter starts with an empty list, and onFetchIntakeForm fills it from each fetch
        // reply. Row taps arrive as adapter positions.
        othersListAdapter = new OthersListAdapter(new ArrayList<>(), new OthersListAdapter.ClickListener() {
            @Override
            public void onDeleteItemTapped(int i) {
                OtherValue value = othersListAdapter.get(i);
                // Deletion goes straight to the server by the entry's id. The list is refreshed
                // when the reply leads showSuccess to fetch again.
                deleteOtherHistory(value.getId());
            }

            @Override
            public void onEditItemTapped(int i) {
                // Editing reuses the add dialog, prefilled with the entry's name.
                showAdd(othersListAdapter.get(i));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(othersListAdapter);
    }

    /**
     * Opens a dialog to add a new extra surgical entry when otherValue is null, or to edit that
     * entry otherwise. Clearing surgicalId first stops a suggestion picked in an earlier dialog
     * from being sent with this one.
     */
    public void showAdd(OtherValue otherValue) {
        surgicalId = null;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_add_medical_history, null);

        AlertDialog.Builder showresultBuilder = new AlertDialog.Builder(getActivity());
        showresultBuilder.setView(popupView);

        final AlertDialog showResultDialog = showresultBuilder.create();
        showResultDialog.show();
        TextView heading = popupView.findViewById(R.id.heading);
        Button buttonCancel = popupView.findViewById(R.id.buttonCancel);
        Button buttonSave = popupView.findViewById(R.id.buttonSave);
        InstantAutoCompleteTextView history = popupView.findViewById(R.id.editBox);
        // The dropdown starts empty and is filled only by onIntakeSearchPastResponse.
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<SpinnerPreset>());
        history.setAdapter(adapter);
        history.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit sends a search request for the whole current text, with no delay or
                // minimum length in this code.
                HashMap<String, String> map = new HashMap<>();
                map.put("search_key", s.toString());
                map.put("type", "past_surgical_history");
                inTakeFormPresenter.searchPastMedicalHistory(map);
            }
        });
        heading.setText("Add Surgical Medical History");
        // The watcher is already attached, so prefilling the text for an existing entry also
        // starts a search.
        if (otherValue != null) {
            history.setText(otherValue.getName());
            heading.setText("Edit Surgical Medical History");
        }
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index points into the dropdown's current list, so the picked item is looked
                // up in the last search reply.
                Object picked = adapterView.getItemAtPosition(i);
                // indexOf compares items with equals, so the match depends on the model's
                // equality. When nothing matches, surgicalId goes back to null.
                int index = otherPastResponse.getOtherData().indexOf(picked);
                surgicalId = index >= 0 ? otherPastResponse.getOtherData().get(index).getId() : null;
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResultDialog.dismiss();

            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New entries are sent with "0" as their id and existing ones with their own id.
                // The dialog closes right after the request is sent, whatever its result.
                addOtherHistory(history.getText().toString().trim(), otherValue == null ? "0" : otherValue.getId());
                showResultDialog.dismiss();
            }
        });
    }

    @Override
    public void onIntakeSearchPastResponse(SearchOtherPastResponse response) {
        // Stored before the adapter is refilled, so onItemClick can map a picked item back to its
        // id.
        otherPastResponse = response;
        adapter.clear();
        adapter.addAll(response.getOtherData());
        adapter.notifyDataSetChanged();
    }

    private void addOtherHistory(String data, String otherId) {
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        stringHashMap.put("surgical_other", data);
        stringHashMap.put("surgical_other_id", otherId);
        // surgical_id is added only when a suggestion was picked in this dialog. Typed free text
        // is sent without it.
        if (!TextUtils.isEmpty(surgicalId)) {
            stringHashMap.put("surgical_id", surgicalId);
        }
        this.inTakeFormPresenter.addOtherSurgicalHistory(stringHashMap);
    }

    @Override
    public void showSuccess(String response, String action) {
        showToast(response);
        // "save" replies drive navigation. Any buttonAction other than "next" or "close" ends in
        // onSaveAndContinueButtonTapped.
        if(action.contentEquals("save")){
            if (buttonAction.equals("next")) {
                mCallback.onSaveNextButtonTapped();
            } else if (buttonAction.equals("close")) {
                mCallback.onSaveCloseButtonTapped();
            } else {
                mCallback.onSaveAndContinueButtonTapped();
            }
        }
        else{
            // Replies to other actions, such as adding or deleting an extra entry, refetch the
            // form. That reply's onFetchIntakeForm then hides the loading and refreshes both the
            // question and the extra list.
            fetchPastSurgicalHistoryFields();
        }
    }

    private void deleteOtherHistory(String id) {
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        // The entry is identified by its own id alone, and patient_id is sent as an empty string.
        stringHashMap.put("surgical_other_id", id);
        stringHashMap.put("patient_id", "");
        this.inTakeFormPresenter.deleteOtherSurgicalHistory(stringHashMap);
    }

    private void fetchPastSurgicalHistoryFields() {
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        this.inTakeFormPresenter.fetchPastSurgicalHistoryFields(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse response) {
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        // The layout is cleared because this method runs again after each add or delete, and the
        // new question must replace the old one rather than pile up.
        if (checkboxLayout.getChildCount() > 0) {
            checkboxLayout.removeAllViews();
        }
        QuestionView questionView = new QuestionView<IntakeQuestion>(getActivity());
        // This step has a single question, taken whole from the reply rather than from a list.
        questionView.setQuestion(response.getPastSurgicalHistory());
        checkboxLayout.addView(questionView);
        // When the reply carries no extra values, the list keeps the rows it already shows.
        if (response.getOtherValues() != null) {
            othersListAdapter.update(response.getOtherValues());
        }
    }

    /**
     * Show error
     */
    @Override
    public void showError(String errorMessage) {
        // Hides loading and shows the message.
        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).hideLoading();
        showToast(errorMessage);
    }

    public void saveSurgical() {
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("patient_id", Session.getPatientId());
        // Answers are read at the moment of saving, so the request reflects the question view's
        // current state.
        stringHashMap.put("surgical_details", getValues());
        this.inTakeFormPresenter.savePastSurgicalHistory(stringHashMap);
    }

    /**
     * Collects the answer objects of every child QuestionView into one flat list, in layout order.
     * For example, one question giving three answers produces a three-element array string.
     * Returns "" if building the JSON throws.
     */
    public String getValues() {
        try {
            int i;
            JSONArray json_array = new JSONArray();
            ArrayList<JSONObject> arrayList = new ArrayList<>();
            for (i = 0; i < checkboxLayout.getChildCount(); i++) {
                QuestionView questionView = (QuestionView) checkboxLayout.getChildAt(i);
                arrayList.addAll(questionView.getAnswer());
            }
            // The list becomes the only element of an outer array. Element 0 is then read back as
            // a JSONArray of the answer objects, and its string form is returned.
            json_array = new JSONArray(Arrays.asList(arrayList));
            JSONArray array = (JSONArray) json_array.get(0);
            return array.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
