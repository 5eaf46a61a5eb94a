/*
 * Returns relation options as SpinnerPreset entries, a success string, or error text; every
 * callback is an empty default.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.SpinnerPreset;

import java.util.ArrayList;

public interface FamilyMemberView {
    public default void onFetchRelationData(ArrayList<SpinnerPreset> relationResponse){ }
    public default void onSuccess(String relationResponse){ }
    public default void onError(String message){ }
}
