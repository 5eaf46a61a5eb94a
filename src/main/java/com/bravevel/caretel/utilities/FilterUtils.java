package com.bravevel.caretel.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for text fields.
 */
public class FilterUtils {

    /**
     * Drops emoji and other pictographs (surrogate pairs and symbol characters) from typed or
     * pasted text.
     */
    public static InputFilter emojiExcludeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder filtered = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    changed = true;
                } else {
                    filtered.append(source.charAt(i));
                }
            }
            // null keeps the source as it is.
            return changed ? filtered.toString() : null;
        }
    };
}
