/*
 * Both methods are abstract, so every implementer must handle the discharge summary and its error
 * text.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.DischargeSummary;

public interface DischargeSummaryView {
    public void setDischargeSummaryList(DischargeSummary dischargeSummary);
    public void showErrorMessage(String error);
}
