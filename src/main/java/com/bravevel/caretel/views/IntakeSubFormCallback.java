/*
 * Single abstract callback, invoked once a sub-form has been saved.
 */
package com.bravevel.caretel.views;

public interface IntakeSubFormCallback {
    public void onSaved();
}
