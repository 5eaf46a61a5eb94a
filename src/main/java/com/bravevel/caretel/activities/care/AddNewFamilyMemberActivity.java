/*
 * Collects a new family member's name, date of birth, gender and relationship, and sends them to
 * FamilyMemberPresenter. onCreate binds the views, then asks the presenter for relationship
 * options, which come back through onFetchRelationData and fill the spinner behind a "- select -"
 * placeholder. The save listener checks the relationship choice and builds a string map of the
 * form fields, with the date turned from month-first into year-first order. It then shows a
 * loading dialog and calls addNewFamilyMembers. onSuccess closes the screen after a toast; onError
 * only hides the dialog and shows the message, so the form stays filled for another try.
 */
package com.bravevel.caretel.activities.care;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.SpinnerPreset;
import com.bravevel.caretel.presenters.FamilyMemberPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.FamilyMemberView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity to add a new family member
 */
public class AddNewFamilyMemberActivity extends BaseActivity implements FamilyMemberView {

    private EditText edtFirstName, edtLastName, edtDOB;
    private RadioGroup radioGnder;
    private RadioButton radioMale;
    private Spinner spinnerRelation;
    /**
     * Starts empty and is replaced by the list handed to onFetchRelationData, which is also the
     * spinner adapter's list, so a spinner position indexes straight into it.
     */
    private ArrayList<SpinnerPreset> spinnerPresetsList = new ArrayList<>();
    private Button btnSave;

    private FamilyMemberPresenter memberPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_new_family_member);

        initViews();
        setToolBar(getResources().getString(R.string.add_new_member_small));

        setBottomNavigation(0);

        memberPresenter = new FamilyMemberPresenter(this);

        // The relationship spinner has no entries until the presenter answers through
        // onFetchRelationData.
        memberPresenter.fetchRelationShipDatas();

    }

    private void initViews() {
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtDOB = findViewById(R.id.edtDOB);
        radioGnder = findViewById(R.id.radioGnder);
        radioMale = findViewById(R.id.radioMale);
        spinnerRelation = findViewById(R.id.spinnerRelation);
        btnSave = findViewById(R.id.btnSave);

        // Male is checked up front, so getGender returns a non-empty id unless the user can clear
        // the group.
        radioMale.setChecked(true);

        edtDOB.setOnClickListener(datePickerOnClickListener);
        btnSave.setOnClickListener(saveOnClickListener);

    }

    View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Index 0 is always the "- select -" placeholder with id "-1", so this rejects a save
            // made before a relationship is picked. Before the relationship list arrives the list
            // is empty, so a position outside the list is rejected the same way.
            int selectedPosition = spinnerRelation.getSelectedItemPosition();
            if (selectedPosition < 0 || selectedPosition >= spinnerPresetsList.size()
                    || spinnerPresetsList.get(selectedPosition).getId().contentEquals("-1")) {
                showToast(getResources().getString(R.string.select_relationship));
                return;
            }
            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("user_id", Session.getUserId());

            if (spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId().contentEquals("-1")) {
                stringHashMap.put("relationship_id","");
            } else {
                stringHashMap.put("relationship_id",spinnerPresetsList.get(spinnerRelation.getSelectedItemPosition()).getId());
            }
            stringHashMap.put("gender",getGender());
            stringHashMap.put("first_name",edtFirstName.getText().toString());
            stringHashMap.put("last_name",edtLastName.getText().toString());
            // The date field holds the MM-dd-yyyy text written by the date picker, and the request
            // wants yyyy-MM-dd, so the same digits are reordered with the year first.
            stringHashMap.put("dob", Utils.convertDate("MM-dd-yyyy", edtDOB.getText().toString(), "yyyy-MM-dd"));

            // Shown before the request and hidden again in either onSuccess or onError.
            showLoading(AddNewFamilyMemberActivity.this,getResources().getString(R.string.msg_please_wait));

            memberPresenter.addNewFamilyMembers(stringHashMap);
        }
    };

    View.OnClickListener datePickerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePickerDialog(v, false, true, (view, year, monthOfYear, dayOfMonth) -> {
                EditText textDate = (EditText) v;
                // The picker reports months from zero, so one is added: monthOfYear 0 becomes
                // month 1. Day, month and year are joined with dashes in dd-MM-yyyy order and
                // rewritten as MM-dd-yyyy, the order the save handler parses.
                textDate.setText(Utils.convertDate("dd-MM-yyyy", String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year), "MM-dd-yyyy"));
            });
        }
    };

    /**
     * Maps the visible label of the checked radio button to an id: "Male" gives "1", "Female"
     * gives "2", "Transgender" gives "3". No checked button, or any other label text, returns "".
     * The match is on the exact label string.
     */
    public String getGender() {
        String genderId = "";

        int id = radioGnder.getCheckedRadioButtonId();
        if (id != -1) {
            RadioButton radioButton = findViewById(radioGnder.getCheckedRadioButtonId());

            switch (radioButton.getText().toString()) {
                case "Male":
                    genderId = "1";
                    break;
                case "Female":
                    genderId = "2";
                    break;
                case "Transgender":
                    genderId = "3";
                    break;
            }
        }
        return genderId;
    }

    @Override
    public void onFetchRelationData(ArrayList<SpinnerPreset> spinnerPresets) {
        SpinnerPreset spinnerPreset = new SpinnerPreset();
        spinnerPreset.setId("-1");
        spinnerPreset.setName("- select -");
        // The placeholder goes into the received list itself at index 0, so spinner position 0
        // means no relationship was chosen and real entries start at position 1.
        spinnerPresets.add(0,spinnerPreset);

        spinnerPresetsList = spinnerPresets;
        ArrayAdapter<SpinnerPreset> dataAdapter = new ArrayAdapter<>(AddNewFamilyMemberActivity.this, android.R.layout.simple_list_item_1, spinnerPresets);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        spinnerRelation.setAdapter(dataAdapter);
    }

    @Override
    public void onSuccess(String message) {
        hideLoading();
        showToast(message);

        // Only a successful save closes the screen.
        finish();
    }

    @Override
    public void onError(String errorMessage) {
        super.onError(errorMessage);
        hideLoading();
        showToast(errorMessage);
    }
}
