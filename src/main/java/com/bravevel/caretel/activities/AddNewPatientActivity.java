/*
 * Shows the add-new-patient screen with the shared toolbar and navigation drawer and looks up its
 * three buttons; only the manual button gets a listener, which opens ManualRegistrationActivity.
 */
package com.bravevel.caretel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.bravevel.caretel.R;

public class AddNewPatientActivity extends BaseActivity {
    private Button readCard,scanQR,manual;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_patient);
        setToolBar(getResources().getString(R.string.add_new_patient));
        setNavigationDrawer();
        initControls();
    }
    private void initControls()
    {
        readCard=(Button)findViewById(R.id.btn_read_card);
        scanQR=(Button)findViewById(R.id.btn_scanQR);
        manual=(Button)findViewById(R.id.btn_manual);
        // Inside the lambda, this is the activity, so it serves as the Intent's Context.
        manual.setOnClickListener(view -> {
            Intent intent=new Intent(this,ManualRegistrationActivity.class);
            startActivity(intent);
        });
    }
}
