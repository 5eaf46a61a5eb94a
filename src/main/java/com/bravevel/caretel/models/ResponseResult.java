package com.bravevel.caretel.models;

/**
 * Envelope of every REST answer: code ("200" on success, "401" for an expired session, "100" on the
 * resource calls), status (the message text) and data.
 */
public class ResponseResult<T> {
    String code;
    String status;
    T data;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
