package com.bravevel.caretel.retrofit;

/**
 * Result callback of every DataManager request. onSuccess gets the envelope's data (or its status
 * text for status-only endpoints), onError the status text or an error message. onSuccessFailed
 * gets the data of a "301" answer (login and OTP verification only), so it has an empty default.
 */
public abstract class RetrofitCallback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String error);

    public void onSuccessFailed(T response) {
    }
}
