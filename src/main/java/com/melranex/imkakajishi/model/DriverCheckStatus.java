/*
 * Read-only result holding a success flag, a message and a data string; success is false when
 * unset.
 */
package com.melranex.imkakajishi.model;

public class DriverCheckStatus {
    private boolean success;
    private String message;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
