/*
 * Builds a patient registration form at runtime from field descriptions fetched by the presenter
 * and submits the filled values as a manual booking. onCreate creates the presenter, puts an empty
 * vertical container into the scroll view and then requests the form. onFetchPatientRegForm turns
 * each FormModel into a FormElement kept in widgets, the shared state that both rendering and the
 * register button read. Register requires every widget to validate, packs the non-empty values
 * into a JSON array, and the booking callback opens the patient's history with the returned
 * appointment.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.Widgets.forms.FormEditDate;
import com.bravevel.caretel.Widgets.forms.FormEditText;
import com.bravevel.caretel.Widgets.forms.FormElement;
import com.bravevel.caretel.Widgets.forms.FormHeader;
import com.bravevel.caretel.Widgets.forms.FormMultiLineEditText;
import com.bravevel.caretel.Widgets.forms.FormRadioGroup;
import com.bravevel.caretel.Widgets.forms.FormSpinner;
import com.bravevel.caretel.activities.care.PatientHistoryActivity;
import com.bravevel.caretel.models.Appointment;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.presenters.PatientListPresenter;
import com.bravevel.caretel.views.PatientsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualRegistrationActivity extends BaseActivity implements PatientsView {

    private PatientListPresenter presenter;
    private NestedScrollView scrollView;
    private Button register;
    private LinearLayout formLayout;
    /**
     * Filled in form order by fetchFormItems; validation and submission walk it in the same order,
     * so the JSON array follows the on-screen layout.
     */
    private List<FormElement> widgets = new ArrayList<>();
    /**
     * The same fixed ID is passed to every form element this screen builds.
     */
    private String formId = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_registration);
        setToolBar(getResources().getString(R.string.manual_registration));
        setNavigationDrawer();
        presenter = new PatientListPresenter(this);
        initControls();
        presenter.fetchPatientRegistrationForm();
    }

    private void initControls() {
        scrollView = (NestedScrollView) findViewById(R.id.scrollview_form);
        register = (Button) findViewById(R.id.btnRegister);
        // A NestedScrollView takes only one direct child, so fields are added to this container
        // rather than to the scroll view itself.
        formLayout = new LinearLayout(this);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(formLayout);
        register.setOnClickListener(view -> {
            // If any widget fails validation, nothing is sent and only a generic mandatory-fields
            // toast appears.
            if (isValidForm()) {
                JSONArray array = new JSONArray();
                // A JSONException ends the loop early; objects already added stay in the array and
                // the request is still sent.
                try {
                    for (int i = 0; i < widgets.size(); i++) {
                        FormModel model = widgets.get(i).getFormModel();
                        // Fields with an empty value are left out instead of being sent blank; for
                        // example, a header plus two filled text boxes yields two objects, each
                        // holding name, value and type, if the header returns no value.
                        if (!TextUtils.isEmpty(widgets.get(i).getValues())) {
                            JSONObject object = new JSONObject();
                            object.put("name", model.getFieldName());
                            object.put("value", widgets.get(i).getValues());
                            object.put("type", model.getType());
                            array.put(object);
                        }
                    }
                } catch (JSONException e) {
                }
                // The booking carries the logged-in user's ID, the fixed type "manual" and the
                // field array serialized as one JSON string.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", Session.getUserId());
                params.put("type", "manual");
                params.put("patient_details", array.toString());
                showLoading(this, getResources().getString(R.string.registering_patient));
                presenter.createBooking(params);
            } else {
                showToast(getResources().getString(R.string.please_enter_mandaory_fields));
            }
        });

    }

    @Override
    public void onCreateBookingSuccess(Appointment appointment) {
        hideLoading();
        showToast(getResources().getString(R.string.registration_success_message));
        Intent i = new Intent(ManualRegistrationActivity.this, PatientHistoryActivity.class);
        i.putExtra("appointment", appointment);
        // The patient ID is stored in Session before the history screen opens; the pain scale
        // screens read the patient from Session.
        Session.setPatientId(appointment.getPatientId());
        startActivity(i);
    }

    @Override
    public void showErrorMessage(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void onRegisterFormSuccess(Appointment response) {
        // Same navigation as after a booking, but without hiding a loader or showing a toast.
        Intent i = new Intent(ManualRegistrationActivity.this, PatientHistoryActivity.class);
        i.putExtra("appointment", response);
        Session.setPatientId(response.getPatientId());
        startActivity(i);
    }


    @Override
    public void onFetchPatientRegForm(ArrayList<FormModel> formModels) {
        fetchFormItems(formModels);
    }

    private void fetchFormItems(ArrayList<FormModel> response) {

        // Clearing the list and the container first means a repeated form delivery replaces the
        // fields instead of appending to them.
        widgets.clear();
        for (FormModel formModel : response) {
            widgets.add(initializeFormElements(formId, formModel));
        }
        formLayout.removeAllViews();

        for (int i = 0; i < widgets.size(); i++) {
            formLayout.addView(widgets.get(i).getView());
        }
    }

    private FormElement initializeFormElements(String formId, FormModel formModel) {
        // Types that match no case fall back to a plain FormElement; a "Text Box" becomes a date
        // field only when its class name is "date_picker", and that class name must not be null or
        // equals throws.
        switch (formModel.getType()) {
            case "Header Text":
                return new FormHeader(this, formModel, formId);
            case "Select Box":
                return new FormSpinner(this, formModel, formId);
            case "Text Box":
                if (formModel.getClassName().equals("date_picker")) {
                    return new FormEditDate(this, formModel, formId);
                }
                return new FormEditText(this, formModel, formId);
            case "Text Area":
                return new FormMultiLineEditText(this, formModel, formId);
            case "Radio Button":
                return new FormRadioGroup(this, formModel, formId);


        }
        return new FormElement(this, formModel, formId);
    }

    private boolean isValidForm() {
        // Stops at the first failing widget; a form with no widgets counts as valid.
        for (int i = 0; i < widgets.size(); i++) {
            if (!widgets.get(i).validate()) {
                return false;
            }
        }
        return true;
    }
}
