/*
 * Shows the slots the server could not book and closes on OK, which returns to the schedule screen
 * that stayed open. Each failed MemberAppointment from the failed_appointment extra adds an HTML
 * block with its session number, its start and end time in a highlight colour, and its weekday and
 * date, all read from yyyy-MM-dd HH:mm:ss strings.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.MemberAppointment;
import com.bravevel.caretel.utilities.Utils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class SlotUnavailableActivity extends BaseActivity {

    private TextView txtData;
    private MaterialButton btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_unavailable);
        setBottomNavigation(0);
        txtData = findViewById(R.id.txtData);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(view -> {
            finish();
        });
        String data = "";
        final ArrayList<MemberAppointment> failedSlots = getIntent().getParcelableArrayListExtra("failed_appointment");
        for (MemberAppointment slot : failedSlots) {
            // For a slot with session count 2, the block starts "Session 2:", then gives the hh:mm
            // a time range, then the weekday followed by the date in bold.
            data += "<br><b>" + "Session "+ slot.getSessionCount()+":"+ "<br><b><font color='#FF0544'>" + Utils.convertDate("yyyy-MM-dd HH:mm:ss", slot.getStartTime(), "hh:mm a") + " - " + Utils.convertDate("yyyy-MM-dd HH:mm:ss", slot.getEndTime(), "hh:mm a") + "</font></b> on<br>" + Utils.convertDate("yyyy-MM-dd HH:mm:ss", slot.getStartTime(), "EEEE,") + "<b>" + Utils.convertDate("yyyy-MM-dd HH:mm:ss", slot.getStartTime(), " dd MMMM yyyy.") + "</b>" + "<br>";
        }
        String text = "The following session that you have selected is currently unavailable :"+ "<br>" + data + "<br>" + "Please select a different time slot";
        // Html.fromHtml renders the br, b and font tags built above.
        txtData.setText(Html.fromHtml(text));
    }
}
