/*
 * Lists inbox alert messages. It attaches an empty adapter to the RecyclerView, shows a loading
 * indicator and asks the presenter to fetch with an empty parameter map. The presenter reports
 * back through the AlertView callbacks: success hides the loader and passes the notifications
 * array to the adapter, while an error only hides the loader.
 */
package com.bravevel.caretel.activities.starhealth;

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

public class AlertMessagesActivity extends BaseActivity implements AlertView {

    private RecyclerView recyclerView;
    private AlertMessagesPresenter messagesPresenter;
    private AlertMessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_messages);
        initViews();
    }

    private void initViews() {
        messagesPresenter = new AlertMessagesPresenter(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starting with an empty list gives the RecyclerView an adapter before the fetch returns;
        // update() fills it later.
        messageAdapter = new AlertMessageAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(messageAdapter);
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        HashMap<String, String> map = new HashMap<>();
        messagesPresenter.fetchAlertMessages(map);
    }

    @Override
    public void onAlertMessagesSuccess(AlertsMessages alertsMessages) {
        hideLoading();
        messageAdapter.update(alertsMessages.getNotificationsArray());
    }

    @Override
    public void onErrorMessage(String error) {
        // On error the list keeps whatever it held before, which is empty on the first load.
        hideLoading();
    }
}
