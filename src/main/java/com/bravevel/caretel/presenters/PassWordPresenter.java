/*
 * Handles password changes and reset requests: each call turns its arguments into a parameter map,
 * sends it through DataManager, and reports success text to the matching PasswordView method or
 * any error through a shared onError.
 */
package com.bravevel.caretel.presenters;

import com.bravevel.caretel.retrofit.DataManager;
import com.bravevel.caretel.retrofit.RetrofitCallback;
import com.bravevel.caretel.views.PasswordView;

import java.util.HashMap;

public class PassWordPresenter {

    PasswordView passwordView;

    public PassWordPresenter(PasswordView passwordView) {
        this.passwordView = passwordView;
    }

    /**
     * Unlike most presenters here, the user id is supplied by the caller rather than read from
     * Session.
     */
    public void changePassWord(String oldPwd, String newPwd, String userId) {
        DataManager.getDataManager().changePassWord(changeParams(oldPwd, newPwd, userId), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String str) {
                passwordView.onSuccessChange(str);
            }

            @Override
            public void onError(String message) {
                passwordView.onError(message);
            }

        });
    }

    /**
     * The success text from the server goes straight to onSuccessForgot unchanged.
     */
    public void forgotPassWord(String email) {
        DataManager.getDataManager().forgotPassWord(forgotParams(email), new RetrofitCallback<String>() {
            @Override
            public void onSuccess(String str) {
                passwordView.onSuccessForgot(str);
            }

            @Override
            public void onError(String message) {
                passwordView.onError(message);
            }

        });
    }

    /**
     * private methods
     **/

    private HashMap<String, String> forgotParams(String email) {
        HashMap<String, String> forgotParams = new HashMap<>();
        // The reset request carries only the address, under the key email_id.
        forgotParams.put("email_id", email);
        return forgotParams;
    }

    private HashMap<String, String> changeParams(String oldPwd, String newPwd, String userId) {
        HashMap<String, String> changeParams = new HashMap<>();
        changeParams.put("user_id", userId);
        changeParams.put("old_password", oldPwd);
        changeParams.put("new_password", newPwd);
        return changeParams;

    }
}
