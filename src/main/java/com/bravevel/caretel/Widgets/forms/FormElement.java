/*
 * Base form field that supplies fallback behaviour: a bare LinearLayout as its view, an empty
 * value, and validation that always passes. Its constructor stores the context, model and form id
 * but does not call initializeLayout. The subclasses here call it themselves after super returns,
 * when those fields are set.
 */
package com.bravevel.caretel.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bravevel.caretel.models.FormModel;

public class FormElement {

    protected Context context;
    protected FormModel formModel;
    protected String formId;
    protected LinearLayout layout;

    public FormElement(Context context, FormModel formModel, String formId){
        this.context = context;
        this.formModel = formModel;
        this.formId = formId;
        layout  = new LinearLayout(context);
    }

    protected void initializeLayout(){
        layout  = new LinearLayout(context);
    }

    public FormModel getFormModel() {
        return formModel;
    }

    public void setFormModel(FormModel formModel) {
        this.formModel = formModel;
    }

    public View getView() {
        return layout;
    }

    public String getValues(){
        return "";
    }

    public boolean validate() {
        return true;
    }
}
