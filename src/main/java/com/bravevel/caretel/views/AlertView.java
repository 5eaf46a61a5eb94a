/*
 * Receives alert message results or error text; both callbacks default to doing nothing, so
 * implementers override only what they use.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.AlertsMessages;

public interface AlertView {
    public default void onAlertMessagesSuccess( AlertsMessages alertsMessages){}
    public default void onErrorMessage(String message){}
}
