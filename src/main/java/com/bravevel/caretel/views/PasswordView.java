/*
 * Reports password change, forgot-password, or error outcomes; all three callbacks default to
 * no-ops.
 */
package com.bravevel.caretel.views;

public interface PasswordView {
    public default void onSuccessChange( String msg){ }

    public default void onSuccessForgot( String msg){ }

    public default void onError(String message){ }
}
