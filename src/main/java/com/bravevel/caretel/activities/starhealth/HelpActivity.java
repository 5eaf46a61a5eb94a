/*
 * Shows the help screen, with the app version name, taken from Utils.getVersionName, prefixed by
 * "Version ", and a toolbar titled with the help string.
 */
package com.bravevel.caretel.activities.starhealth;

import android.os.Bundle;
import android.widget.TextView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.BaseActivity;
import com.bravevel.caretel.utilities.Utils;

public class HelpActivity extends BaseActivity {
    private TextView txtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        txtVersion = findViewById(R.id.txtVersion);
        // The version text is built by concatenation, so the label reads, for example, "Version
        // 2.1".
        txtVersion.setText("Version " + Utils.getVersionName(this));
        setToolBar(getResources().getString(R.string.help));
    }

}
