/*
 * Shows a dialog that loads the user's stored weight and height vitals through VitalsPresenter,
 * lets the user change units and values, and computes BMI from them. onFetchVitalForBMI fills the
 * two unit spinners, picks each group's default entry, and computes a first BMI. After that,
 * spinner and text listeners keep a pair of shared fields per measure: the last value entered and
 * the unit it was entered in. calculateBMI converts that pair to kilograms and centimetres, shows
 * the result, and sends it to the OnBMIcalculateEvent listener.
 */
package com.bravevel.caretel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.BMIResponse;
import com.bravevel.caretel.models.VitalType;
import com.bravevel.caretel.presenters.VitalsPresenter;
import com.bravevel.caretel.utilities.Utils;
import com.bravevel.caretel.views.VitalsView;

import java.util.ArrayList;

/**
 * Implements VitalsView so that the presenter created in onCreateView can deliver its data to
 * onFetchVitalForBMI.
 */
public class BMICalculatorDialogFragment extends DialogFragment implements VitalsView {

    /**
     * feet and inch are shown only when the height unit is "in"; cm holds height for every other
     * unit.
     */
    private EditText feet,inch,cm,weight;
    private Spinner weightSpinner,heightSpinner;
    private TextView  bmiValueTextView;
    private Button calculateBMI;
    /**
     * The from-unit and edited-value pairs record the last value and the unit it was typed in, so
     * a unit switch can convert from there. The to-units are the spinners' current choices.
     */
    private String wtFromUnit,wtToUnit,editedWeightValue,htToUnit,htFromUnit,editedHeightValue;
    private VitalsPresenter vitalPresenter;

    /*listener notified with the calculated BMI*/
    private OnBMIcalculateEvent onBMIcalculateEvent;

    /**
     * Takes the listener as a constructor argument.
     */
    public BMICalculatorDialogFragment(OnBMIcalculateEvent onBMIcalculateEvent) {
         /*initialize the event listener*/
        this.onBMIcalculateEvent = onBMIcalculateEvent;
    }

    /**
     * Used by the system when it recreates the dialog; the listener is then taken from the host.
     */
    public BMICalculatorDialogFragment() {
    }

    /**
     * A listener passed to the constructor takes priority. The host context is used only when no
     * listener was set and the host implements the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (onBMIcalculateEvent == null && context instanceof OnBMIcalculateEvent) {
            onBMIcalculateEvent = (OnBMIcalculateEvent) context;
        }
    }


    /**
     * The window exists once the dialog is shown, so the layout is set here. It widens the dialog
     * to the full screen width, lets its height wrap the content, and centres it.
     */
    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
    /**
     * Inflates the layout, creates the presenter and asks it for the vitals. The views are then
     * looked up for onFetchVitalForBMI to fill.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_bmicalculator, container,false);
        vitalPresenter =new VitalsPresenter(this);
        vitalPresenter.fetchVitalsForBMI();
        findViews(view);


        return view;
    }

    /**
     * Reads index 0 of the response list as the weight group and index 1 as the height group.
     */
    @Override
    public void onFetchVitalForBMI(ArrayList<BMIResponse> bmiResponses) {
        ArrayList<String> weightTypes=new ArrayList<>();
        ArrayList<String> heightTypes=new ArrayList<>();
        // On an empty response the spinners stay empty, no defaults are set and the calculate
        // button gets no click listener.
        if(bmiResponses.size()>0) {
            for(VitalType vitalType:bmiResponses.get(0).getVitalTypes()){
                weightTypes.add(vitalType.getVitalTypeName());
            }
            for(VitalType vitalType:bmiResponses.get(1).getVitalTypes()){
                heightTypes.add(vitalType.getVitalTypeName());
            }

            // Spinner items are the type names in getVitalTypes order, so a spinner position can
            // index straight back into the same list in the selection listeners.
            weightSpinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,weightTypes));
            heightSpinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,heightTypes));

            //get default value of weight
            for(int i=0;i<bmiResponses.get(0).getVitalTypes().size();i++){
                // The entry whose default value is "1" sets the starting unit and value. If
                // several match, the last one wins; if none match, the fields stay null.
                if(bmiResponses.get(0).getVitalTypes().get(i).getDefaultValue().equals("1")){
                    wtFromUnit= bmiResponses.get(0).getVitalTypes().get(i).getConvertUnit();
                    editedWeightValue= bmiResponses.get(0).getVitalTypes().get(i).getVital().getVitalValue();
                }
            }
            //get default value of height
            for(int i=0;i<bmiResponses.get(1).getVitalTypes().size();i++){
                if(bmiResponses.get(1).getVitalTypes().get(i).getDefaultValue().equals("1")){
                    htFromUnit= bmiResponses.get(1).getVitalTypes().get(i).getConvertUnit();
                    editedHeightValue= bmiResponses.get(1).getVitalTypes().get(i).getVital().getVitalValue();
                }
            }

            // Shows a BMI from the stored vitals before the user edits anything.
            calculateBMI();

            //get selected units for weight Spinner
            weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Converts the stored weight from the unit it was entered in to the newly chosen
                // unit and writes it into the field. Each call also adds another text watcher.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //get Units for to convert
                    wtToUnit = bmiResponses.get(0).getVitalTypes().get(position).getConvertUnit();
                    //get text from edit text previous units and convert into current units.
                    //show in edit text
                    weight.setText(String.valueOf(VitalsPresenter.convertUnit(wtFromUnit, wtToUnit, editedWeightValue)));

                    //update change in edit text
                    weight.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        // Empty text or a lone "." is skipped, so a half-typed number never
                        // replaces the stored value.
                        @Override
                        public void afterTextChanged(Editable weight) {

                            if(!TextUtils.isEmpty(weight.toString())&&!weight.toString().equals(".")) {
                                // The unit is reset to the spinner's current choice, so later
                                // conversions start from the unit the shown number is in.
                                wtFromUnit = bmiResponses.get(0).getVitalTypes().get(weightSpinner.getSelectedItemPosition()).getConvertUnit();
                                //store edited value in the selected unit
                                editedWeightValue = weight.toString();
                            }

                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });

            //get selected units for height Spinner
            heightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // The unit "in" switches to the feet and inch fields. Any other unit uses the
                // single cm field.
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //get Units for to convert
                    htToUnit = bmiResponses.get(1).getVitalTypes().get(position).getConvertUnit();
                    //get text from edit text previous units and convert into current units.
                    //show in edit text
                    if(htToUnit.equals("in")){
                        //set visibility of feet and inch
                        feet.setVisibility(View.VISIBLE);
                        inch.setVisibility(View.VISIBLE);
                        cm.setVisibility(View.GONE);
                        // The converted height is rounded to whole inches and split into feet and
                        // inches. For example, 70.4 becomes 70, which shows as 5 feet and 10
                        // inches.
                        int totalInches = (int) Math.round(Double.parseDouble(String.valueOf(VitalsPresenter.convertUnit(htFromUnit, htToUnit, editedHeightValue))));
                        feet.setText(String.valueOf(totalInches / 12));
                        inch.setText(String.valueOf(totalInches % 12));


                        //update change in edit text of feet and inch
                        feet.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable feet) {

                                if(!TextUtils.isEmpty(feet.toString())&&!feet.toString().equals(".")) {
                                    // Stores the total in inches as feet times 12 plus inches. For
                                    // example, 5 and 10 give 70.0. A blank or "." inch field
                                    // counts as zero.
                                    htFromUnit = bmiResponses.get(1).getVitalTypes().get(heightSpinner.getSelectedItemPosition()).getConvertUnit();
                                    //store edited height in inches
                                    if(!TextUtils.isEmpty(inch.getText().toString())&&!inch.getText().toString().equals(".")) {
                                        editedHeightValue = String.valueOf(Double.parseDouble(feet.toString()) * 12 + Double.parseDouble(inch.getText().toString()));
                                    }else{
                                        editedHeightValue = String.valueOf(Double.parseDouble(feet.toString()) * 12);
                                    }
                                }

                            }
                        });
                        inch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable inch) {

                                if(!TextUtils.isEmpty(inch.toString())&&!inch.toString().equals(".")) {
                                    // With the feet field blank, only the inches are stored. For
                                    // example, 8 gives 8.0; with 5 feet it would give 68.0.
                                    htFromUnit = bmiResponses.get(1).getVitalTypes().get(heightSpinner.getSelectedItemPosition()).getConvertUnit();
                                    //store edited height in inches
                                    if(!TextUtils.isEmpty(feet.getText().toString())&&!feet.getText().toString().equals(".")) {
                                        editedHeightValue = String.valueOf(Double.parseDouble(feet.getText().toString()) * 12 + Double.parseDouble(inch.toString()));
                                    }else{
                                        editedHeightValue = String.valueOf(Double.parseDouble(inch.toString()));
                                    }
                                }

                            }
                        });
                    }else{
                        //set visibility of cm
                        feet.setVisibility(View.GONE);
                        inch.setVisibility(View.GONE);
                        cm.setVisibility(View.VISIBLE);
                        // The cm field shows the stored height converted into the selected unit.
                        cm.setText(String.valueOf(VitalsPresenter.convertUnit(htFromUnit, htToUnit, editedHeightValue)));
                        //update change in edit text of cm
                        cm.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable height) {

                                if(!TextUtils.isEmpty(height.toString())&&!height.toString().equals(".")) {
                                    // Keeps the typed text as it is, together with the selected
                                    // unit, for calculateBMI to convert later.
                                    htFromUnit = bmiResponses.get(1).getVitalTypes().get(heightSpinner.getSelectedItemPosition()).getConvertUnit();
                                    //store edited value in the selected unit
                                    editedHeightValue = height.toString();
                                }

                            }
                        });
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });


            // Recomputes from whatever value and unit pairs the listeners stored last.
            calculateBMI.setOnClickListener((view)->{
                calculateBMI();
            });

        }
    }


    /*method for calculate BMI*/
    private void calculateBMI() {
        //get height and weight in cm and kg and convert it to m and calculate bmi
        //BMI=wt(KG)/(ht in m)^2 ;
        //edited height value convert to cm then get base value in m
        double htinMeter =0.01*VitalsPresenter.convertUnit(htFromUnit,"cm",editedHeightValue);
        //edited weight value convert to kg
        double wtinKg=VitalsPresenter.convertUnit(wtFromUnit,"kg",editedWeightValue);

        // BMI is shown and sent only when the height in metres is positive, so the division never
        // uses zero.
        if(htinMeter>0){
            //calculate bmi, show it in Ui and pass it to the listener
            bmiValueTextView.setText(getResources().getString(R.string.bmi_text)+ String.valueOf(Utils.roundDouble(wtinKg / (htinMeter * htinMeter), 2)));
            // The listener gets the same number that follows the label in the text view. It must
            // be set by this point, since it is called without a null check.
            onBMIcalculateEvent.onBMICalculates(String.valueOf(Utils.roundDouble(wtinKg / (htinMeter * htinMeter), 2)));
        }
    }

    /*method of findViews of fragment*/
    private void findViews(View view) {
        // Must run before onFetchVitalForBMI uses the spinners and fields, because these
        // assignments are the only place the view fields are set.
        feet=(EditText)view.findViewById(R.id.feetEditText);
        inch=(EditText)view.findViewById(R.id.inchEditText);
        cm=(EditText)view.findViewById(R.id.heightCMValueEditText);
        weight=(EditText)view.findViewById(R.id.weightValueEditText);
        calculateBMI=(Button)view.findViewById(R.id.calculateBMIButton);
        weightSpinner =(Spinner)view.findViewById(R.id.weightSpinner);
        heightSpinner =(Spinner)view.findViewById(R.id.heightSpinner);
        bmiValueTextView=(TextView)view.findViewById(R.id.BMIValueTextView);
    }

    /*Listener to send bmi value*/
    public interface OnBMIcalculateEvent{

        /**
         * Receives the BMI as text, in the same form the dialog shows after its label.
         */
        void onBMICalculates(String bmiValue);
    }

}
