/*
 * Two save-success callbacks carrying a message, both with empty defaults.
 */
package com.bravevel.caretel.views;

public interface WaitingRoomNavigation {

    default void onSaveSuccess(String msg) {
    }

    default void onSaveDataSuccess(String msg) {
    }

}
