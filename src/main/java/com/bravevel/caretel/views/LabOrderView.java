package com.bravevel.caretel.views;

import com.bravevel.caretel.models.LabOrder;

/**
 * Both methods are abstract, so implementers must handle orders and errors alike.
 */
public interface LabOrderView {
    public void setLabOrders(LabOrder labOrder);
    public void showErrorMessage(String error);
}
