/*
 * Loads one patient's intake record into an editable form, lets the user change it, and sends it
 * back as one JSON string. When the view is created the record is requested. Its callback stores
 * the response, requests the relationship and country lists and fills the text fields. The country
 * list feeds a country, state and city cascade in which each selection with a non-empty id
 * requests the next level's list. Every spinner list gets a placeholder at index 0 and is
 * preselected from the stored record's ids, so the record must be loaded before any list arrives.
 * The selected country, state, city and relationship objects and the picker's year, month and day
 * are shared between the listeners and the save method.
 */
package com.bravevel.caretel.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.CustomSpinnerAdapter;
import com.bravevel.caretel.models.City;
import com.bravevel.caretel.models.Country;
import com.bravevel.caretel.models.IntakePatientInformation;
import com.bravevel.caretel.models.PatientIntakeResponse;
import com.bravevel.caretel.models.RelationShip;
import com.bravevel.caretel.models.State;
import com.bravevel.caretel.presenters.InTakeFormPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.InTakeFormView;
import com.bravevel.caretel.views.IntakeSubFormCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for InTakeFormPresenter: requests go out through the presenter, and each
 * result comes back through one of the InTakeFormView callbacks below, each of which hides the
 * loading indicator while the fragment is attached.
 */
public class SubPatientInformationFragment extends BaseFragment implements InTakeFormView {

    /**
     * Bound in initControls; setData fills them from the loaded record, and
     * savePatientIntakeInformation reads their trimmed text back under the server's key names.
     */
    private EditText edtTextMrn, edtTextMiddleName, edtTextLastName, edtAge, edtTxtDob, editDriverLicenseNumber, editSS,
            edtTextAddress, edtCellPhone, edtZip, edtAlternativePhone, edtTextEmail, edtEmergencyContact,
            edtEmergencyPhoneNumber, edtReferringPhysician, edtReferringPhysicianAddress, edtReferringPhysicianPhone,
            edtPrimaryCarePhysician, edtPrimaryCarePhysicianPhone, edtPrimaryCarePhysicianAddress,
            edtReferringPhysicianFax, edtPreferredPharmacy, edtPreferredPharmacyPhone, edtPreferredPharmacyAddress,
            edtTextFirstName, editMonths;

    /**
     * Country, state and city form a cascade: picking an entry with a non-empty id requests the
     * next level's list, while the relationship spinner only records its choice.
     */
    private Spinner spinnerCountry, spinnerState, spinnerCity, spinnerRelationShip;

    private RadioGroup radioGroupGender;
    private RadioButton radioBtnMale, radioBtnFeMale;

    /**
     * Date the picker opens on, with the month zero-based as DatePickerDialog expects; each tap
     * reloads these from the field text, and choosing a date overwrites them.
     */
    int year, month, day;

    /**
     * Current selections whose ids savePatientIntakeInformation sends. They start as empty
     * instances, so a save before any list arrives sends empty strings instead of failing. setData
     * copies the stored ids into the country, state and city objects, and the spinner listeners
     * later replace them with list entries.
     */
    private Country selectedCountry = new Country();
    private RelationShip selectedRelationShip = new RelationShip();
    private State selectedState = new State();
    private City selectedCity = new City();
    private TextView countryName, stateName, cityName;
    /**
     * Every request in this fragment goes through this presenter, so it is created before the
     * first fetch.
     */
    private InTakeFormPresenter inTakeFormPresenter;

    private IntakePatientInformation intakePatientInformation;

    /**
     * Record from the latest onFetchIntakeForm; the spinner setup methods read its stored ids to
     * preselect entries, so it must be set before any list reply is handled.
     */
    private PatientIntakeResponse patientInformation;

    /**
     * Set by savePatientIntakeInformation and notified from showSuccess once the save reply
     * arrives.
     */
    IntakeSubFormCallback intakeSubFormCall;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_sub_patient_information;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and the bound views must exist before fetchPatientIntakeInformation,
        // because that reply writes straight into the views.
        inTakeFormPresenter = new InTakeFormPresenter(this);
        initControls();
        fetchPatientIntakeInformation();
    }

    /**
     * Initialize the Controls.
     */
    private void initControls() {
        // getView() is non-null at this point because this runs from onViewCreated, after the
        // layout is inflated.
        edtTextMrn = (EditText) getView().findViewById(R.id.edtTextMrn);
        edtTextFirstName = (EditText) getView().findViewById(R.id.edtTextFirstName);
        edtTextMiddleName = (EditText) getView().findViewById(R.id.edtTextMiddleName);
        edtTextLastName = (EditText) getView().findViewById(R.id.edtTextLastName);
        edtAge = (EditText) getView().findViewById(R.id.edtAge);
        editMonths = (EditText) getView().findViewById(R.id.editMonths);
        editDriverLicenseNumber = (EditText) getView().findViewById(R.id.editDriverLicenseNumber);
        editSS = (EditText) getView().findViewById(R.id.editSS);
        edtTextAddress = (EditText) getView().findViewById(R.id.edtTextAddress);
        edtZip = (EditText) getView().findViewById(R.id.edtZip);
        edtAlternativePhone = (EditText) getView().findViewById(R.id.edtAlternativePhone);
        edtCellPhone = (EditText) getView().findViewById(R.id.edtCellPhone);
        edtTextEmail = (EditText) getView().findViewById(R.id.edtTextEmail);
        edtEmergencyContact = (EditText) getView().findViewById(R.id.edtEmergencyContact);
        edtEmergencyPhoneNumber = (EditText) getView().findViewById(R.id.edtEmergencyPhoneNumber);
        edtReferringPhysician = (EditText) getView().findViewById(R.id.edtReferringPhysician);
        edtReferringPhysicianPhone = (EditText) getView().findViewById(R.id.edtReferringPhysicianPhone);
        edtReferringPhysicianAddress = (EditText) getView().findViewById(R.id.edtReferringPhysicianAddress);
        edtPrimaryCarePhysician = (EditText) getView().findViewById(R.id.edtPrimaryCarePhysician);
        edtPrimaryCarePhysicianPhone = (EditText) getView().findViewById(R.id.edtPrimaryCarePhysicianPhone);
        edtPrimaryCarePhysicianAddress = (EditText) getView().findViewById(R.id.edtPrimaryCarePhysicianAddress);
        edtReferringPhysicianFax = (EditText) getView().findViewById(R.id.edtReferringPhysicianFax);
        edtPreferredPharmacy = (EditText) getView().findViewById(R.id.edtPreferredPharmacy);
        edtPreferredPharmacyPhone = (EditText) getView().findViewById(R.id.edtPreferredPharmacyPhone);
        edtPreferredPharmacyAddress = (EditText) getView().findViewById(R.id.edtPreferredPharmacyAddress);

        edtTxtDob = (EditText) getView().findViewById(R.id.edtTxtDob);
        radioGroupGender = (RadioGroup) getView().findViewById(R.id.radioGroupGender);
        radioBtnMale = (RadioButton) getView().findViewById(R.id.radioBtnMale);
        radioBtnFeMale = (RadioButton) getView().findViewById(R.id.radioBtnFeMale);

        spinnerCountry = (Spinner) getView().findViewById(R.id.spinnerCountry);
        spinnerState = (Spinner) getView().findViewById(R.id.spinnerState);
        spinnerCity = (Spinner) getView().findViewById(R.id.spinnerCity);
        spinnerRelationShip = (Spinner) getView().findViewById(R.id.spinnerRelationShip);

        // Tapping the date field opens a picker through onDatePickerTapped, which also updates the
        // age fields.
        edtTxtDob.setOnClickListener(onDatePickerTapped);
    }

    /**
     * Fetch Intake Relation and Country List;
     */
    private void fetchRelationAndCountryList() {
        // Only the user id is sent; the one reply carries both the relationship and country lists
        // and is handled in onIntakeRelationAndCountry.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", Session.getUserId());
        inTakeFormPresenter.fetchRelationAndCountryList(params);
    }

    @Override
    public void onIntakeRelationAndCountry(PatientIntakeResponse patientInformation) {
        // A reply can arrive after the fragment has left its activity; without this check the cast
        // and the spinner setup would run with no activity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
            setRelationhipCountry(patientInformation);
        }
    }

    /**
     * Get Selected Country Position
     */
    private int getSelectedCountryPosition(ArrayList<Country> countries, String data) {
        // Linear search for the first country whose id equals data. It returns 0, the placeholder
        // slot, when nothing matches, when data is null or when the list is empty. For example, if
        // id "9" sits at position 2 and no earlier entry matches, the result is 2.
        int pos = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getId().equals(data)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Get Selected State Position
     */
    private int getSelectedStatePosition(ArrayList<State> states, String data) {
        // Same search as for countries, over states: the first matching index, else 0.
        int pos = 0;
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).getId().equals(data)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Get Selected City Position
     */
    private int getSelectedCityPosition(ArrayList<City> cities, String data) {
        // Same search over cities: the first matching index, else 0.
        int pos = 0;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getId().equals(data)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Get Select RealtionShip Position
     */
    private int getSelectedRelationShipPosition(ArrayList<RelationShip> realtionShipArray, String relationShipId) {
        // Same search over relationships: the first matching index, else 0, the "Select
        // Relationship" placeholder.
        int pos = 0;
        for (int i = 0; i < realtionShipArray.size(); i++) {
            if (realtionShipArray.get(i).getId().equals(relationShipId)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Set Relationship and Country Values
     */
    private void setRelationhipCountry(PatientIntakeResponse intakeResponse) {
        // The placeholder goes into the response's own list, so adapter positions and the indexes
        // the listener reads from that list stay aligned.
        RelationShip relationShip = new RelationShip();
        relationShip.setName("Select Relationship");
        intakeResponse.getRelationShips().add(0, relationShip);
        final CustomSpinnerAdapter spinnerRelationShipAdapter = new CustomSpinnerAdapter<RelationShip>(getActivity(), intakeResponse.getRelationShips());
        spinnerRelationShip.setAdapter(spinnerRelationShipAdapter);
        // Selection relies on the patient record already being loaded; onFetchIntakeForm stores it
        // before requesting this list, so the order there must be kept. An unknown relationship
        // id falls back to position 0, the placeholder.
        spinnerRelationShip.setSelection(getSelectedRelationShipPosition(intakeResponse.getRelationShips(), patientInformation.getIntakePatientInformation().getEmergencyContactRelationship()));
        // Only records the choice; its id is read when the form is saved.
        spinnerRelationShip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRelationShip = intakeResponse.getRelationShips().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Country placeholder, inserted at index 0 of the response list for the same alignment as
        // the relationship list.
        Country country = new Country();
        country.setName("Select Country");
        intakeResponse.getCountryList().add(0, country);
        final CustomSpinnerAdapter spinnerCountryAdapter = new CustomSpinnerAdapter<Country>(getActivity(), intakeResponse.getCountryList());
        spinnerCountry.setAdapter(spinnerCountryAdapter);
        // Preselects the country from the loaded record, or the placeholder when its id is not in
        // the list.
        spinnerCountry.setSelection(getSelectedCountryPosition(intakeResponse.getCountryList(), patientInformation.getIntakePatientInformation().getCountryId()));
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry replaces the object setData filled in, so from here on the save
                // sends the list entry's id.
                selectedCountry = intakeResponse.getCountryList().get(position);
                spinnerCountry.setSelection(position, true);
                // The placeholder is created without an id, so choosing it requests nothing, and
                // the state and city spinners keep whatever lists they already show.
                if (!TextUtils.isEmpty(selectedCountry.getId())) {
                    fetchStateList(selectedCountry.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetch State List
     */
    private void fetchStateList(String id) {
        // Keyed by the chosen country id; the reply comes back through onIntakeStateList.
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("country_id", id);
        inTakeFormPresenter.fetchStateList(stringHashMap);
    }

    @Override
    public void onIntakeStateList(PatientIntakeResponse patientInformation) {
        // Drops replies that arrive after the fragment is detached, when getActivity would be
        // null.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        setStateList(patientInformation);
    }

    /**
     * Installs a fresh state list each time a country is chosen. Preselection always uses the
     * state id from the loaded record, not the user's earlier pick, so after switching country it
     * lands on the placeholder unless that id is in the new list.
     */
    private void setStateList(PatientIntakeResponse intakeResponse) {
        State state = new State();
        state.setName("Select State");
        intakeResponse.getStateList().add(0, state);
        final CustomSpinnerAdapter spinnerStateAdapter = new CustomSpinnerAdapter<State>(getActivity(), intakeResponse.getStateList());
        spinnerState.setAdapter(spinnerStateAdapter);
        spinnerState.setSelection(getSelectedStatePosition(intakeResponse.getStateList(), patientInformation.getIntakePatientInformation().getStateId()));
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedState = intakeResponse.getStateList().get(position);
                // A non-empty state id requests that state's cities; the placeholder requests
                // nothing.
                if (!TextUtils.isEmpty(selectedState.getId())) {
                    fetchCityList(selectedState.getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fetch City List
     */
    private void fetchCityList(String id) {
        // Keyed by the chosen state id; the reply arrives in onIntakeCityList.
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("state_id", id);
        inTakeFormPresenter.fetchCityList(stringHashMap);
    }

    @Override
    public void onIntakeCityList(PatientIntakeResponse patientInformation) {
        // Same detachment guard as the other replies, written as a positive check.
        if (isAdded()) {
            ((BaseActivity) getActivity()).hideLoading();
            setCityList(patientInformation);
        }
    }

    @Override
    public void showError(String msg) {
        // Error path from the presenter: unless the fragment is detached, it hides the loading
        // indicator and shows the message as a toast.
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        showToast(msg);
    }

    /**
     * Last level of the cascade: picking a city only records it and requests nothing further. As
     * with states, preselection uses the city id from the loaded record.
     */
    private void setCityList(PatientIntakeResponse intakeResponse) {
        City city = new City();
        city.setName("Select City");
        intakeResponse.getCityList().add(0, city);
        final CustomSpinnerAdapter spinnerCityAdapter = new CustomSpinnerAdapter<City>(getActivity(), intakeResponse.getCityList());
        spinnerCity.setAdapter(spinnerCityAdapter);
        spinnerCity.setSelection(getSelectedCityPosition(intakeResponse.getCityList(), patientInformation.getIntakePatientInformation().getCityId()));
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = intakeResponse.getCityList().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * SetData to controls
     */
    private void setData(IntakePatientInformation intakePatientInformation) {
        // Copies the loaded record into the form. The relationship is not set here; it is chosen
        // when the relationship list arrives.
        edtTextMrn.setText(intakePatientInformation.getMrn());
        edtTextFirstName.setText(intakePatientInformation.getPatientName());
        edtTextMiddleName.setText(intakePatientInformation.getMiddleName());
        edtTextLastName.setText(intakePatientInformation.getLastName());
        edtAge.setText(intakePatientInformation.getAge());
        editMonths.setText(intakePatientInformation.getAgeMonths());
        edtTxtDob.setText(intakePatientInformation.getDob());
        editDriverLicenseNumber.setText(intakePatientInformation.getDrivers_license_no());
        editSS.setText(intakePatientInformation.getSsn());
        edtTextAddress.setText(intakePatientInformation.getAddress());
        edtZip.setText(intakePatientInformation.getZip());

        // The alternative phone field shows the home phone and is saved back under home_phone.
        edtAlternativePhone.setText(intakePatientInformation.getHomePhone());
        edtCellPhone.setText(intakePatientInformation.getCellPhone());
        edtTextEmail.setText(intakePatientInformation.getEmail());
        edtEmergencyContact.setText(intakePatientInformation.getEmergencyContact());
        edtEmergencyPhoneNumber.setText(intakePatientInformation.getEmergencyPhoneNumber());
        edtReferringPhysician.setText(intakePatientInformation.getReferringPhysician());
        edtReferringPhysicianPhone.setText(intakePatientInformation.getReferringPhysicianPhone());
        edtReferringPhysicianAddress.setText(intakePatientInformation.getReferringPhysicianAddress());
        edtReferringPhysicianFax.setText(intakePatientInformation.getReferringPhysicianFax());
        edtPrimaryCarePhysician.setText(intakePatientInformation.getPrimaryCarePhysician());
        edtPrimaryCarePhysicianPhone.setText(intakePatientInformation.getPrimaryCarePhysicianPhone());
        edtPrimaryCarePhysicianAddress.setText(intakePatientInformation.getPrimaryCarePhysicianAddress());
        edtPreferredPharmacy.setText(intakePatientInformation.getPreferredPharmacy());
        edtPreferredPharmacyPhone.setText(intakePatientInformation.getPreferredPharmacyPhone());
        edtPreferredPharmacyAddress.setText(intakePatientInformation.getPreferredPharmacyAddress());

        // Copying the stored ids lets a save send the record's location even when no spinner
        // listener has reported a selection yet.
        selectedCountry.setId(intakePatientInformation.getCountryId());
        selectedCountry.setName(intakePatientInformation.getCountryName());

        selectedState.setId(intakePatientInformation.getStateId());
        selectedState.setName(intakePatientInformation.getStateName());

        selectedCity.setId(intakePatientInformation.getCityId());
        selectedCity.setName(intakePatientInformation.getCityName());

        // Gender codes: "1" checks male and "2" checks female, matching the codes
        // savePatientIntakeInformation writes. An empty or other value leaves the radio buttons as
        // they already are.
        if (!TextUtils.isEmpty(intakePatientInformation.getGender())) {
            switch (intakePatientInformation.getGender()) {
                case "1":
                    radioBtnMale.setChecked(true);
                    break;
                case "2":
                    radioBtnFeMale.setChecked(true);
                    break;
            }
        }

    }

    /**
     * Fetch Intake Patient Information
     */
    private void fetchPatientIntakeInformation() {
        // Used both on view creation and after a successful save to reload the form; the loading
        // shown here is hidden by onFetchIntakeForm or showError.
        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("user_id", Session.getUserId());
        stringHashMap.put("patient_id", Session.getPatientId());
        ((BaseActivity) getActivity()).showLoading(getActivity(), getResources().getString(R.string.msg_please_wait));
        inTakeFormPresenter.fetchPatientInformation(stringHashMap);
    }

    @Override
    public void onFetchIntakeForm(PatientIntakeResponse patientInformation) {
        // Stored before the activity check, so the record is kept even when the reply arrives
        // while no activity is attached.
        this.patientInformation = patientInformation;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
            fetchRelationAndCountryList();
            setData(patientInformation.getIntakePatientInformation());

        }
    }

    /**
     * On Date Picker Tapped
     */
    View.OnClickListener onDatePickerTapped = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Parses with the session's date pattern in the device time zone, so the field text
            // must match that pattern to be read.
            SimpleDateFormat dateFormat = new SimpleDateFormat(Session.getDateFormat());
            dateFormat.setTimeZone(TimeZone.getDefault());
            // The handler is keyed on the view's resource entry name; only the "edtTxtDob" case
            // parses the field text.
            String name = v.getResources().getResourceEntryName(v.getId()); // convert id to string//
            // Starts as now; if parsing fails, the exception is printed and the picker opens on
            // today.
            Date date = new Date();
            try {
                switch (name) {
                    case "edtTxtDob":
                        // The text "select date", in any case, means no date yet. Today is
                        // formatted and parsed back, which keeps only the parts of today that the
                        // session pattern holds.
                        if (edtTxtDob.getText().toString().toLowerCase().contentEquals("select date"))
                            date = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
                        else
                            date = dateFormat.parse(edtTxtDob.getText().toString());
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Uses android.text.format.DateFormat, which formats a Date with the given pattern
            // string.
            String intMonth = (String) DateFormat.format("MM", date);
            String inyear = (String) DateFormat.format("yyyy", date);
            String inday = (String) DateFormat.format("dd", date);

            year = Integer.valueOf(inyear);
            // DatePickerDialog months run from 0 to 11, hence the minus one. Example: 7 March 1990
            // gives "03", "1990" and "07", so month is 2, year is 1990 and day is 7.
            month = Integer.valueOf(intMonth) - 1;
            day = Integer.valueOf(inday);

            DatePickerDialog dpd = new DatePickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int years,
                                              int monthOfYear, int dayOfMonth) {
                            // Writes month-day-year without zero padding, with the zero-based
                            // month moved back to 1-12: monthOfYear 2, day 7 and year 1990 become
                            // "3-7-1990". On the next tap this text is parsed with the session
                            // pattern, and if it does not parse, the picker opens on today.
                            edtTxtDob.setText((monthOfYear + 1) + "-" + (dayOfMonth) + "-" + years);
                            // Age in years and the months value are recomputed from the chosen
                            // date, with the month passed zero-based as the dialog supplied it.
                            edtAge.setText(String.valueOf(Utils.getAge(years,monthOfYear,dayOfMonth)));
                            editMonths.setText(Utils.getMonths(years,monthOfYear,dayOfMonth));

                            // Kept for the next dialog, although the next tap first reloads them
                            // from the field text.
                            year = years;
                            month = monthOfYear;
                            day = dayOfMonth;

                        }
                    }, year, month, day);
            // No date after the moment the dialog opens can be picked.
            dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dpd.show();
        }
    };

    /**
     * Save patient intake information
     */
    public void savePatientIntakeInformation(IntakeSubFormCallback intakeSubFormCallBack) {
        // Kept so that showSuccess can call onSaved on it when the save reply arrives.
        intakeSubFormCall = intakeSubFormCallBack;
        ((BaseActivity) getActivity()).showLoading(getParentFragment().getActivity(), getResources().getString(R.string.msg_please_wait));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_name", edtTextFirstName.getText().toString().trim());
            jsonObject.put("middle_name", edtTextMiddleName.getText().toString().trim());
            jsonObject.put("last_name", edtTextLastName.getText().toString().trim());
            jsonObject.put("age", edtAge.getText().toString().trim());
            jsonObject.put("dobmonth", editMonths.getText().toString().trim());
            jsonObject.put("dob", edtTxtDob.getText().toString().trim());

            // With no button checked, the switch matches neither case, so gender is sent as an
            // empty string.
            String gender = "";
            switch (radioGroupGender.getCheckedRadioButtonId()) {
                case R.id.radioBtnMale:
                    gender = "1";
                    break;
                case R.id.radioBtnFeMale:
                    gender = "2";
                    break;
            }

            jsonObject.put("gender", gender);


            // Null or empty ids become empty strings, so a placeholder choice or a selection never
            // filled sends an empty value.
            jsonObject.put("patient_city", TextUtils.isEmpty(selectedCity.getId()) ? "" : selectedCity.getId());
            jsonObject.put("state", TextUtils.isEmpty(selectedState.getId()) ? "" : selectedState.getId());
            jsonObject.put("country", TextUtils.isEmpty(selectedCountry.getId()) ? "" : selectedCountry.getId());

            // The relationship object is set only by its spinner listener, so this stays empty
            // until that spinner reports a choice.
            jsonObject.put("emergency_contact_person_relation", !TextUtils.isEmpty(selectedRelationShip.getId()) ? selectedRelationShip.getId() : "");

            jsonObject.put("drivers_license_no", editDriverLicenseNumber.getText().toString().trim());
            jsonObject.put("ssn", editSS.getText().toString().trim());
            jsonObject.put("address", edtTextAddress.getText().toString().trim());
            jsonObject.put("zip", edtZip.getText().toString().trim());
            jsonObject.put("home_phone", edtAlternativePhone.getText().toString().trim());
            jsonObject.put("cell_phone", edtCellPhone.getText().toString().trim());
            jsonObject.put("email", edtTextEmail.getText().toString().trim());
            // emergency_contactno takes the contact's name field. phone_no1 to phone_no4 are the
            // emergency, referring, primary care and pharmacy phones, and address1 to address3 are
            // the referring, primary care and pharmacy addresses.
            jsonObject.put("emergency_contactno", edtEmergencyContact.getText().toString().trim());
            jsonObject.put("phone_no1", edtEmergencyPhoneNumber.getText().toString().trim());
            jsonObject.put("ref_physician", edtReferringPhysician.getText().toString().trim());
            jsonObject.put("phone_no2", edtReferringPhysicianPhone.getText().toString().trim());
            jsonObject.put("address1", edtReferringPhysicianAddress.getText().toString().trim());
            jsonObject.put("fax", edtReferringPhysicianFax.getText().toString().trim());
            jsonObject.put("primary_physician", edtPrimaryCarePhysician.getText().toString().trim());
            jsonObject.put("phone_no3", edtPrimaryCarePhysicianPhone.getText().toString().trim());
            jsonObject.put("address2", edtPrimaryCarePhysicianAddress.getText().toString().trim());
            jsonObject.put("pref_pharmacy", edtPreferredPharmacy.getText().toString().trim());
            jsonObject.put("phone_no4", edtPreferredPharmacyPhone.getText().toString().trim());
            jsonObject.put("address3", edtPreferredPharmacyAddress.getText().toString().trim());
        } catch (JSONException exception) {
            // A JSON failure is only printed; the request still goes out with whatever keys were
            // put before it.
            exception.printStackTrace();
        }

        HashMap<String, String> stringHashMap = new HashMap<String, String>();
        stringHashMap.put("patient_id", Session.getPatientId());
        // The whole form travels as one JSON string under patient_details, alongside the patient
        // id from the session.
        stringHashMap.put("patient_details", jsonObject.toString());
        inTakeFormPresenter.saveIntakePatientInformation(stringHashMap);
    }

    @Override
    public void showSuccess(String msg, String call) {
        if (!isAdded()) {
            return;
        }
        ((BaseActivity) getActivity()).hideLoading();
        if (call.contentEquals("save")) {
            showToast(msg);
            fetchPatientIntakeInformation();
            intakeSubFormCall.onSaved();
        }

    }


}
