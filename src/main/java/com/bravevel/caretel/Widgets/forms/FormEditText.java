/*
 * Builds a single-line, labelled text field from a FormModel and gives form code its text, its
 * view and a mandatory check. The constructor builds the widgets through initializeLayout, which
 * subclasses override. They share the protected editText, so an override that calls super first
 * can adjust the field afterwards, as the date field does. The hint gets " *" appended when
 * getIsMandatory() is "0", the same value validate treats as required.
 */
package com.bravevel.caretel.Widgets.forms;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.caretel.models.FormModel;
import com.google.android.material.textfield.TextInputLayout;

public class FormEditText extends FormElement {

    protected LinearLayout linearLayout;
    protected EditText editText;
    protected TextView label;
    protected TextInputLayout textInputLayout;

    public FormEditText(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams laparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(laparams1);

        textInputLayout = new TextInputLayout(context);
        LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The weight lets the input take the row's spare width, since it is the only child added
        // to the row here.
        laparams.weight = 0.9f;
        laparams.gravity = Gravity.CENTER_VERTICAL;

        textInputLayout.setLayoutParams(laparams);

        String hint = formModel.getFieldLabel();
        if (formModel.getIsMandatory().equals("0")){
            hint = hint + " *";
        }
        textInputLayout.setHint(hint);
        linearLayout.addView(textInputLayout);

        editText = new EditText(context);
        LinearLayout.LayoutParams laparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        laparams2.setMargins(10,10,10,10);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setLayoutParams(laparams2);
        // Prefills the field with the previously stored value from the model.
        editText.setText(formModel.getOldValue());
        // Nesting the EditText inside the TextInputLayout lets the hint set above serve as its
        // floating label.
        textInputLayout.addView(editText);
    }

    @Override
    public String getValues() {
        return editText.getText().toString();
    }

    @Override
    public View getView() {
        // Tagging the row with its FormModel lets code that holds only the view find which field
        // it came from.
        linearLayout.setTag(formModel);
        return linearLayout;
    }

    @Override
    public boolean validate(){
        // Only an isMandatory of "0" makes an empty field fail validation.
        if(formModel.getIsMandatory().equals("0") ){
            if(TextUtils.isEmpty(editText.getText().toString())){
                return false;
            }
        }
        return true;
    }
}
