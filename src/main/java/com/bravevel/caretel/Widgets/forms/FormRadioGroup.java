/*
 * Shows the model's type options as a labelled group of radio buttons and reports the value of the
 * chosen option. Each button carries its option's name as text and its value as a tag. getValues
 * reads the tag back from the checked button. validate builds on getValues, so an unchecked group
 * gives an empty string that fails a required field. Nothing is checked when the group is built.
 */
package com.bravevel.caretel.Widgets.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.models.TypeOption;

public class FormRadioGroup extends FormElement {

    private LinearLayout linearLayout;
    private RadioGroup radioGroup;
    private String selectedValue;

    public FormRadioGroup(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(10,10,10,10);
        linearLayout.setLayoutParams(linearLayoutParams);

        TextView textView = new TextView(context);
        String hint = formModel.getFieldLabel();
        if (formModel.getIsMandatory().equals("0")){
            hint = hint + " *";
        }
        textView.setText(hint);
        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
        linearLayout.addView(textView);

        radioGroup = new MultiLineRadioGroup(context);
        // The same params object is shared with the outer layout, so the group gets the same
        // wrap-content size and 10-pixel margins.
        radioGroup.setLayoutParams(linearLayoutParams);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(radioGroup);

        // A null or empty option list leaves the group with no buttons, so getValues then always
        // returns an empty string.
        if (formModel.getTypeOptions() != null && formModel.getTypeOptions().size() > 0){
            for (int i=0;i<formModel.getTypeOptions().size();i++){
                TypeOption option = formModel.getTypeOptions().get(i);
                RadioButton radioButton1 = new RadioButton(context);
                radioButton1.setText(option.getName());
                // The loop index doubles as the view id, so option 0 gets id 0, option 1 gets id
                // 1, and so on. The tag, not the id, is what getValues returns.
                radioButton1.setId(i);
                radioButton1.setTag(option.getValue());
                radioGroup.addView(radioButton1);
            }
        }
    }

    @Override
    public View getView() {
        return linearLayout;
    }

    @Override
    public String getValues() {
        // Walks the buttons in option order and returns the tag of the first checked one. With
        // none checked, the result is the empty string.
        for (int i=0;i<radioGroup.getChildCount(); i++){
            RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
            if (rb.isChecked()){
                return rb.getTag().toString();
            }
        }
        return "";
    }

    @Override
    public boolean validate() {
        if(formModel.getIsMandatory().equals("0") ){
            if(TextUtils.isEmpty(getValues())){
                return false;
            }
        }
        return true;
    }
}
