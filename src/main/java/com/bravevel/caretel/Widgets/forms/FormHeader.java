/*
 * Shows read-only header text taken from the model's default value and rendered as HTML. getView
 * returns that TextView instead of the base layout, while the base empty value and always-passing
 * validation stay in place.
 */
package com.bravevel.caretel.Widgets.forms;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bravevel.caretel.models.FormModel;

public class FormHeader extends FormElement {

    protected TextView label;

    public FormHeader(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        label = new TextView(context);
        label.setText(formModel.getDefaultValue());
        label.setText(Html.fromHtml(formModel.getDefaultValue()));
    }

    public View getView() {
        return label;
    }
}
