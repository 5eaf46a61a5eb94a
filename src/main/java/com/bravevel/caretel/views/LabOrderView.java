package com.bravevel.caretel.views;

import com.bravevel.caretel.models.LabOrder;
import com.bravevel.caretel.models.LabOrderUpload;

/**
 * setLabOrders and showErrorMessage are abstract, so implementers must handle orders and errors alike.
 */
public interface LabOrderView {
    public void setLabOrders(LabOrder labOrder);
    public void showErrorMessage(String error);
    public default void onLabImagefetchsuccess(LabOrderUpload labOrderUpload){ }
    public default void onLabImageDeletesuccess(){ }
}
