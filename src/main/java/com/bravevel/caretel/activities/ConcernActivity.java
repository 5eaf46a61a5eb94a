/*
 * Lets the user report a concern. It loads the concern types from the server into a spinner headed
 * by a "-Select-" placeholder. On submit it posts the chosen type, the typed details and the app
 * name, then opens the confirmation screen. initViews runs before the fetch so that the spinner
 * exists when the result arrives.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.models.Concern;
import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConcernActivity extends BaseActivity {

    Spinner spinner;
    /**
     * Spinner entries: the placeholder first, then each type's name in the order the server
     * returned them.
     */
    List<String> items = new ArrayList<>();
    /**
     * Placeholder entry; a selection equal to this text counts as no type chosen.
     */
    String selectString = "-Select-";
    EditText edtConcerndetails;


    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern);
        setToolBar(getResources().getString(R.string.concern));

        initViews();

        fetchdatas();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        spinner = findViewById(R.id.Spinner);
        edtConcerndetails = findViewById(R.id.edtConcernDetails);
        btnSubmit = findViewById(R.id.btnSubmit);

        // A lambda listener. Submit only checks the spinner, so it can be pressed before the types
        // have loaded.
        btnSubmit.setOnClickListener(view -> saveConcern());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fetchdatas() {
        // The loading indicator is hidden in both the success and the error callback.
        showLoading(this, getResources().getString(R.string.msg_please_wait));
        DataManager.getDataManager().fetchConcernTypes(new RetrofitCallback<ArrayList<Concern>>() {
            @Override
            public void onSuccess(ArrayList<Concern> list) {
                hideLoading();
                onFetchSuccess(list);
            }

            @Override
            public void onError(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    private void onFetchSuccess(ArrayList<Concern> list) {

        // Added first, so the placeholder sits at index 0 and is the default selection.
        items.add(selectString);
        for (Concern item : list) {
            items.add(item.getType());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // getPosition finds the placeholder's index in the adapter's list, which is 0 here.
        int spinnerPosition = adapter.getPosition(selectString);
        spinner.setSelection(spinnerPosition);
        spinner.setAdapter(adapter);

    }


    private void saveConcern() {

        // getSelectedItem is null until the fetch has filled the adapter, so pressing submit
        // before then is treated as no type chosen.
        if (spinner.getSelectedItem() == null || spinner.getSelectedItem().toString().contentEquals(selectString)) {
            showToast("Please Select a Type");
        } else {
            showLoading(this, getResources().getString(R.string.msg_please_wait));
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", Session.getUserId());
            map.put("type", spinner.getSelectedItem().toString());
            // The details text may be empty; only the type is checked before sending.
            map.put("description", edtConcerndetails.getText().toString());
            map.put("app_name", getResources().getString(R.string.app_name));

            // The full request map is written to the log.
            Log.e("hashmap", map.toString());

            DataManager.getDataManager().saveConcernTypes(map, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoading();
                    showToast(result);
                    Log.e("Success", "Saved");
                    // This activity is not finished here; the confirmation screen's buttons clear
                    // the task when they leave.
                    Intent intent = new Intent(new Intent(ConcernActivity.this, ConcernConfirmActivity.class));
                    startActivity(intent);

                }

                @Override
                public void onError(String message) {
                    hideLoading();
                    showToast(message);
                }
            });
        }
    }
}
