/*
 * Both methods are abstract: implementers must handle radiology orders and error text alike.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.RadiologyOrder;

public interface RadiologyView {
    public void setRadiologyOrders(RadiologyOrder radiologyOrder);
    public void showErrorMessage(String error);
}
