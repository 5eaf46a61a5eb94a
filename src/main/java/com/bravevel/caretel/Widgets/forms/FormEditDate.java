/*
 * Shows a date as a read-only text field that opens a date picker on tap and reports the chosen
 * date reformatted for storage. The field's text is the only state callers rely on. The picker's
 * callback writes it as day-month-year without zero padding, and the next tap parses it back to
 * seed the picker. getValues passes it to Utils.convertDate with the patterns dd-MM-yyyy and
 * yyyy-MM-dd.
 */
package com.bravevel.caretel.Widgets.forms;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.EditText;

import com.bravevel.caretel.models.FormModel;
import com.bravevel.caretel.utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormEditDate extends FormEditText {
    int year;
    int month;
    int day;

    public FormEditDate(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        super.initializeLayout();
        // Not focusable, so taps reach the click listener instead of opening the keyboard, and the
        // text changes only through the picker.
        editText.setFocusable(false);
        editText.setText(formModel.getOldValue());
        editText.setOnClickListener(v -> setDate(editText));
    }

    private void setDate(final EditText ed) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        dateFormatter.setTimeZone(TimeZone.getDefault());
        Date date;
        try {
            // Start from the date already shown in the field (day-month-year), if there is one.
            date = new SimpleDateFormat("d-M-yyyy").parse(ed.getText().toString());
        } catch (ParseException e) {
            // Empty or unparsable text, as on first use with no old value, falls back to the
            // current date.
            date = new Date();
        }
        String intMonth = (String) DateFormat.format("MM", date);
        String inyear = (String) DateFormat.format("yyyy", date);
        String inday = (String) DateFormat.format("dd", date);
        year = Integer.valueOf(inyear);
        // DatePickerDialog counts months from 0, so a parsed month of 03 becomes 2 here, and the
        // callback adds 1 back.
        month = Integer.valueOf(intMonth) -1;
        day = Integer.valueOf(inday);
        DatePickerDialog dpd = new DatePickerDialog(context, (view, years, monthOfYear, dayOfMonth) -> {
            // Picking day 5 of month index 2 writes "5-3-" followed by the year, with no leading
            // zeros.
            ed.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + years);
            year = years;
            month = monthOfYear;
            day = dayOfMonth;
        }, year, month, day);
        // Caps the picker at the present moment, so future dates cannot be chosen.
        dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dpd.show();
    }

    @Override
    public String getValues() {
        return Utils.convertDate("dd-MM-yyyy", editText.getText().toString(),"yyyy-MM-dd");
    }
}
