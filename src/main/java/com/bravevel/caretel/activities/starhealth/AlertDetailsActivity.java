/*
 * Shows one inbox alert passed in the launching Intent: its title, a date label, subject, HTML
 * content, an optional footer and a seen or unseen icon. The date label converts the alert's UTC
 * creation time to a local day and prefixes "Today" or "Yesterday" when it matches the current day
 * or the day before. Opening an alert whose seen status is "0" sends a mark-as-read request. The
 * delete icon opens a confirmation dialog; confirming sends a delete request and, on success,
 * closes the dialog and the screen.
 */
package com.bravevel.caretel.activities.starhealth;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.models.AlertModel;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.utilities.Utils;
import com.google.gson.JsonArray;
import com.google.maps.internal.ratelimiter.Preconditions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AlertDetailsActivity extends BaseActivity {

    private TextView txtPatientName, txtDate, txtAlertSubject, txtAlertContent, txtDialogCancel, txtDialogDelete, txtFooter;
    private ImageView imgDelete, imgAlertSeeen;
    private Dialog dialogs;
    private ProgressBar progressBar;
    /**
     * Filled once in initControls from the Intent; the delete dialog and markAsRead read its id
     * later.
     */
    private AlertModel alertModelDetails;
    private ArrayList<AlertModel> alertDetailslists = new ArrayList<>();
    View footerView;
    /**
     * Local day of month (1 to 31) of the creation time, used only to choose the ordinal suffix.
     */
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_details);
        setToolBar(getResources().getString(R.string.inbox));
        // initViews must run first, because initControls writes into the views it looks up.
        initViews();
        initControls();
    }

    private void initViews() {
        txtPatientName = (TextView) findViewById(R.id.txtVw_patientname);
        txtDate = (TextView) findViewById(R.id.txtVw_date);
        txtAlertSubject = (TextView) findViewById(R.id.txtVw_alertsub);
        txtAlertContent = (TextView) findViewById(R.id.txtVw_alertcontent);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgAlertSeeen = (ImageView) findViewById(R.id.img_alert);
        txtFooter = (TextView) findViewById(R.id.txtVw_footer);
        footerView = findViewById(R.id.view_footer);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initControls() {

        // Precondition: the extra "alertList" holds a single AlertModel, and every line below
        // dereferences it without a null check.
        alertModelDetails = getIntent().getParcelableExtra("alertList");
        txtPatientName.setText(Html.fromHtml(alertModelDetails.getTitle()));
        // This raw timestamp is only a placeholder; one of the three branches below always
        // replaces it.
        txtDate.setText(Html.fromHtml(alertModelDetails.getCreatedAt()));

        // Both dates are reduced to yyyy-MM-dd so that a plain string comparison tells whether
        // they fall on the same day.
        String curresntDate = Utils.convertDate("yyyyMMddHHmm", Utils.getCurrentDate(), "yyyy-MM-dd");
        String createdDate = Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), "yyyy-MM-dd");
        // Each split gives three parts, year, month and day, which are parsed as integers below.
        String[] dateSpltCurrntDate = curresntDate.split("[-]", 0);
        String[] dateSplitCreateDate = createdDate.split("[-]", 0);

        day = Integer.parseInt(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), "dd"));
        Calendar createdPlusOne = Calendar.getInstance();
        // clear() drops the current time of day, so the Calendar holds only the created date
        // before one day is added.
        createdPlusOne.clear();
        // Calendar months count from 0, so the month is lowered by 1 here and raised by 1 again in
        // the comparison below.
        createdPlusOne.set(Integer.parseInt(dateSplitCreateDate[0]), Integer.parseInt(dateSplitCreateDate[1]) - 1, Integer.parseInt(dateSplitCreateDate[2]));
        // add() rolls the month and year over, so the 31st of December plus one day gives the 1st
        // of January of the next year.
        createdPlusOne.add(Calendar.DATE, 1);
        int createdDayPlusOne = createdPlusOne.get(Calendar.DAY_OF_MONTH);

        // The suffix is quoted so it stays literal text rather than being read as pattern letters;
        // day 22 gives "22nd", then the month name, the year and a 12-hour time with AM/PM.
        String df = "dd'" + getDaySuffix(day) + "' MMMM yyyy,  hh.mm aa";
        if (curresntDate.contentEquals(createdDate)) {
            txtDate.setText(" Today " + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), df));
        } else if (Integer.parseInt(dateSpltCurrntDate[0]) == createdPlusOne.get(Calendar.YEAR)
                && Integer.parseInt(dateSpltCurrntDate[1]) == createdPlusOne.get(Calendar.MONTH) + 1
                && Integer.parseInt(dateSpltCurrntDate[2]) == createdDayPlusOne) {
            // This label is used only when today is exactly the calendar day after the created day.
            txtDate.setText(" Yesterday " + Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), df));
        } else {
            txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", alertModelDetails.getCreatedAt(), df));
        }
        txtAlertSubject.setText(alertModelDetails.getSubject());
        txtAlertContent.setText(Html.fromHtml(alertModelDetails.getContent()));

        // An empty footer hides both the divider view and the text, so no empty line is left.
        if (!alertModelDetails.getFooter().equals("")) {
            footerView.setVisibility(View.VISIBLE);
            txtFooter.setVisibility(View.VISIBLE);
            txtFooter.setText(Html.fromHtml(alertModelDetails.getFooter()));
        } else {
            footerView.setVisibility(View.GONE);
            txtFooter.setVisibility(View.GONE);
        }


        // Only "0" counts as unseen; the icon shows the status as received, not the result of the
        // mark-as-read request.
        if (alertModelDetails.getSeenStatus().equals("0")) {
            markAsRead(); //if message not seen, this api call will mark it as seen.
            imgAlertSeeen.setImageDrawable(getDrawable(R.drawable.ic_alert_unseen));
        } else
            imgAlertSeeen.setImageDrawable(getDrawable(R.drawable.ic_alert_seen));


        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Each tap builds a new Dialog and stores it in dialogs, so the click listeners and the delete
     * callback can dismiss it.
     */
    private void showDeleteDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View addView = inflater.inflate(R.layout.dialog_alert_delete, null);
        dialogs = new Dialog(AlertDetailsActivity.this);
        dialogs.setContentView(addView);
        txtDialogCancel = (TextView) addView.findViewById(R.id.txtVw_AlertCancel);
        txtDialogDelete = (TextView) addView.findViewById(R.id.txtVw_AlertDelete);
        dialogs.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.show();

        txtDialogCancel.setOnClickListener(v -> dialogs.dismiss());
        txtDialogDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request identifies the message by the current session's user and
                // organization together with this alert's id.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", Session.getUserId());
                map.put("organization_id", Session.getOrganizationId());
                map.put("message_id", alertModelDetails.getId());
                DataManager.getDataManager().deleteAlertMessage(map, new RetrofitCallback<AlertModel>() {
                    @Override
                    public void onSuccess(AlertModel result) {
                        // After a successful delete the screen closes; on error the dialog stays
                        // open and nothing else happens.
                        dialogs.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            }
        });
    }

    /**
     * Rejects any value outside 1 to 31. The days 11, 12 and 13 take "th"; every other day goes by
     * its last digit, so 21 gives "st", 22 gives "nd", 23 gives "rd" and 24 gives "th".
     */
    public String getDaySuffix(final int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * The message id is wrapped in a JSON array and sent as that array's string form. Both
     * callbacks are empty, so the screen does not change whatever the result.
     */
    private void markAsRead() {
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(alertModelDetails.getId());
        HashMap<String, String> map = new HashMap();
        map.put("message_id", jsonArray.toString());
        map.put("user_id", Session.getUserId());
        DataManager.getDataManager().markAsReadInboxMessages(map, new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
