/*
 * Callback contract for login, logout, resource loading, country codes, QR scanning and user
 * verification results. Only onError is abstract, so every implementer must handle errors while
 * overriding the other callbacks as needed.
 */
package com.bravevel.caretel.views;

import com.bravevel.caretel.models.AppData;
import com.bravevel.caretel.models.User;

import java.util.ArrayList;

public interface LoginView {
    public default void onSuccessLogin(User appData){ }

    public default void onSuccessLoginFailed( User user){ }

    public default void onLogOutSuccess( String status){ }

    public default void onSuccessResource( AppData appData, boolean isRegistered){ }

    public default void onSuccessCountryList( ArrayList<String> countryCodes){ }

    public default void onErrorCountryList( String msg){ }

    void onError(String message);

    public default void onQRCOdeScanSuccess( String userID){ }

    public default void onVerifyUser( User verifyUser){ }

}
