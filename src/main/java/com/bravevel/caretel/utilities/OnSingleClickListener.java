package com.bravevel.caretel.utilities;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores repeated clicks within one second of the last one handled, so a
 * double tap does not start an action twice. Subclasses implement onSingleClick.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL)
            return;
        lastClickTime = now;
        onSingleClick(v);
    }
}
