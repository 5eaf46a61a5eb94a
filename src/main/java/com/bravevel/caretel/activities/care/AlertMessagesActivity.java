/*
 * Shows the alert messages in a vertical list. initViews creates the presenter and an adapter over
 * an empty list, shows a loading dialog and asks for the messages. The presenter answers through
 * onAlertMessagesSuccess, which hides the dialog and passes the notifications to the adapter, or
 * through onErrorMessage.
 */
package com.bravevel.caretel.activities.care;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.adapters.AlertMessageAdapter;
import com.bravevel.caretel.models.AlertsMessages;
import com.bravevel.caretel.presenters.AlertMessagesPresenter;
import com.bravevel.caretel.views.AlertView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity to show alerts messages
 */
public class AlertMessagesActivity extends BaseActivity implements AlertView {

    private AlertMessageAdapter messageAdapter;
    private RecyclerView recyclerView;

    private AlertMessagesPresenter messagesPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_messages);

        initViews();
    }

    private void initViews() {
        messagesPresenter = new AlertMessagesPresenter(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Item changes do not resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts empty so the list can be attached before any data arrives.
        messageAdapter = new AlertMessageAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(messageAdapter);

        showLoading(this,getResources().getString(R.string.msg_please_wait));
        // The parameter map is sent empty; no user id or filter is added here.
        HashMap<String, String> stringHashMap = new HashMap<>();
        messagesPresenter.fetchAlertMessages(stringHashMap);

    }

    @Override
    public void onAlertMessagesSuccess(AlertsMessages alertsMessages) {
        hideLoading();
        messageAdapter.update(alertsMessages.getNotificationsArray());
    }

    @Override
    public void onErrorMessage(String error) {
        // The error text is shown to the user, and the list keeps whatever it showed before.
        hideLoading();
        showToast(error);
    }
}
