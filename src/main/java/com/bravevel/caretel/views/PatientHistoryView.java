/*
 * The four success callbacks all carry PatientHistory, so the method invoked tells which fetch
 * finished; onError is abstract and must be implemented.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.PatientHistory;

public interface PatientHistoryView {
    public default void onFetchEncouterHistorySuccess(PatientHistory appData){ }

    public default void onFetchHistorySuccess( PatientHistory appData){ }

    public default void onFetchVisitPdfSuccess( PatientHistory appData){ }

    public default void onFetchReferralSuccess( PatientHistory appData){ }

    void onError(String message);
}
