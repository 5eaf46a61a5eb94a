/*
 * Both methods are abstract: implementers must handle prescriptions and error text alike.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.Prescription;

public interface PrescriptionView {
    public void setPrescriptionList(Prescription prescription);
    public void showErrorMessage(String error);
}
