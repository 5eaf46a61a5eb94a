/*
 * Offers the model's type options in a drop-down with a localized "select" placeholder in front,
 * preselects the option matching the stored old value, and reports the chosen option's value. The
 * item listener is the only writer of selectedItem, which getValues returns unchanged and validate
 * checks. It stays null until an option past the placeholder is selected, so a required field
 * fails until then. Adapter positions run one ahead of option indexes because of the placeholder,
 * and getSelectedPostition accounts for that offset.
 */
package com.bravevel.caretel.Widgets.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.models.TypeOption;

import java.util.ArrayList;

public class FormSpinner extends FormElement {

    private Spinner spinner;
    private LinearLayout linearLayout;
    private String selectedItem;

    public FormSpinner(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(10,10,10,10);
        linearLayout.setLayoutParams(linearLayoutParams);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams spinner_label = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(spinner_label);
        String hint = formModel.getFieldLabel();
        if (formModel.getIsMandatory().equals("0")){
            hint = hint + " *";
        }
        textView.setText(hint);
        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
        linearLayout.addView(textView);

        spinner = new Spinner(context);
        ArrayList<TypeOption> stringArrayList = new ArrayList<>();
        // The placeholder gets the value "-1", but that value never reaches selectedItem, because
        // the listener skips position 0.
        stringArrayList.add(0, new TypeOption(context.getResources().getString(R.string.select), "-1"));
        if (formModel.getTypeOptions() != null && formModel.getTypeOptions().size() > 0){
            stringArrayList.addAll(formModel.getTypeOptions());
        }
        // ArrayAdapter shows each TypeOption through its toString, so that method decides the text
        // in the list.
        ArrayAdapter<TypeOption> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, stringArrayList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the "select" placeholder
                if(i > 0) {
                    selectedItem = ((TypeOption) adapterView.getItemAtPosition(i)).getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselects the option for the stored value. Once the spinner reports this selection
        // through the listener, selectedItem holds its value without any user action.
        spinner.setSelection(getSelectedPostition(formModel));
        linearLayout.addView(spinner);
    }

    /**
     * Maps the old value to an adapter position. A match at option index 2 gives position 3; no
     * match gives 0, the placeholder. Null getTypeOptions also gives 0.
     */
    private int getSelectedPostition(FormModel formModel) {
        if (formModel.getTypeOptions() == null) {
            return 0;
        }
        for(int i = 0; i < formModel.getTypeOptions().size(); i++){
            // Matching uses equals on the option value, so the old value must match exactly,
            // including case and spacing.
            if(formModel.getTypeOptions().get(i).getValue().equals(formModel.getOldValue())){
                return i+1;
            }
        }
      return 0;
    }

    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public String getValues() {
        // Returns null while nothing past the placeholder has been picked, so callers get null
        // rather than an empty string.
        return selectedItem;
    }

    @Override
    public boolean validate() {
        // Fails when isMandatory is "0" and no real option is chosen.
        return !formModel.getIsMandatory().equals("0") || !TextUtils.isEmpty(getValues());
    }

}
