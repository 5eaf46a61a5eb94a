/*
 * Lists the measured parameters the app shows, each tied to the string resource used as its
 * on-screen label.
 */
package com.bravevel.caretel.utilities;

import com.bravevel.caretel.R;

public enum ParameterID {
    FUNCTIONAL_SPO2(R.string.spo2_label),
    PULSE_RATE(R.string.pr_label),
    PERFUSION_INDEX(R.string.pi_label),
    PLETH_VARIABILITY_INDEX(R.string.pvi_label),
    RESPIRATION_RATE(R.string.rrp_label);

    private int mLabelResId;

    ParameterID(int labelResId) {
        this.mLabelResId = labelResId;
    }

    public int getLabelResId() {
        return this.mLabelResId;
    }
}
