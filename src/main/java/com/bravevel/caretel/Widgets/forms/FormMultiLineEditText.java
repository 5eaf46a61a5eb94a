/*
 * Lays out a labelled free-text field as one horizontal row and reports its text and mandatory
 * check. The label and the input share the row by weight. The input gets a bordered background and
 * a minimum height for longer entries. Unlike FormEditText, the label gets no " *" marker even
 * when the field is required.
 */
package com.bravevel.caretel.Widgets.forms;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravevel.caretel.R;
import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.utilities.Utils;

public class FormMultiLineEditText extends FormElement {

    private LinearLayout resultLayout;
    private ScrollView scrollView;
    private LinearLayout multiInputLayout;
    private EditText editText;

    public FormMultiLineEditText(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout(){
        resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams fParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fParam.setMargins(10,10,10, 10);
        resultLayout.setLayoutParams(fParam);

        TextView results_textview = new TextView(context);
        // A width of 0 with a weight makes the row split by weight alone, giving 0.4 to this label
        // and 0.6 to the input below.
        LinearLayout.LayoutParams fieldName = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldName.weight = 0.4f;
        results_textview.setLayoutParams(fieldName);
        results_textview.setText(formModel.getFieldLabel());
        results_textview.setTextColor(ContextCompat.getColor(context, R.color.black));
        resultLayout.addView(results_textview);

        editText = new EditText(context);
        LinearLayout.LayoutParams fieldData = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        fieldData.weight = 0.6f;
        fieldData.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(fieldData);
        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_bg_login));
        // The minimum height comes from Utils.dpToPx for 100, so the box stays tall even while
        // empty.
        editText.setMinHeight(Utils.dpToPx(context, 100));
        resultLayout.addView(editText);
    }

    public View getView() {
        return resultLayout;
    }

    public String getValues(){
        return editText.getText().toString();
    }

    public boolean validate() {
        // An isMandatory of "0" makes empty text fail. Text of only spaces still passes, because
        // TextUtils.isEmpty checks length alone.
        if(formModel.getIsMandatory().equals("0") ){
            if(TextUtils.isEmpty(editText.getText().toString())){
                return false;
            }
        }
        return true;
    }
}
