/*
 * Shows a confirmation that an appointment request was submitted. The text is built from the
 * doctor's name, speciality and experience passed in the launching intent. Pressing OK opens the
 * appointments list and closes this screen.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.care.AppointmentsListActivity;

public class AppointmentSubmitActivity extends BaseActivity {
    private TextView txtData;
    private String docname, doc_exp, doc_speciality;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_submit);

        setBottomNavigation(0);

        // The three extras must be read before initviews, because the message is built there from
        // these fields.
        docname = getIntent().getStringExtra("doctor_name");
        doc_exp = getIntent().getStringExtra("doc_experience");
        doc_speciality = getIntent().getStringExtra("doc_speciality");

        initviews();
    }

    private void initviews() {
        txtData = findViewById(R.id.txtData);
        button = findViewById(R.id.btnOk);



        // Experience is optional. With doc_exp set to "5 years" the bracket reads "( speciality,5
        // years exp )", and with it null or empty it reads "( speciality )". The br and b tags
        // become line breaks and a bold name through Html.fromHtml.
        String str_msg = "Your appointment request with <br>" + "<b>Dr." + docname + "</b><br>" +
                "( " + doc_speciality + (TextUtils.isEmpty(doc_exp) ? " )" : ("," + doc_exp + " exp )"))
                + ",<br>has been submitted. <br><br> " + getString(R.string.req_submit_availability) ;

        txtData.setText(Html.fromHtml(str_msg));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish drops this screen, so Back from the list does not come back to the
                // confirmation.
                startActivity(new Intent(AppointmentSubmitActivity.this, AppointmentsListActivity.class));
                finish();
            }
        });
    }
}
