/*
 * Both methods are abstract: implementers handle other records and error text.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.OtherRecord;

public interface OtherRecordsView {
    public void setOtherDocuments(OtherRecord otherRecord);
    public void showErrorMessage(String error);
}
