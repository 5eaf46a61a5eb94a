/*
 * Three abstract button callbacks, one per save action, that every implementer must supply.
 */
package com.bravevel.caretel.views;

public interface IntakeFormCallback {
    public void onSaveAndContinueButtonTapped();
    public void onSaveNextButtonTapped();
    public void onSaveCloseButtonTapped();
}
