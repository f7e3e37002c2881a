package com.melranex.imkakajishi.model;

/**
 * Reply wrapper. The newest screens read result, message and data (mapped from the reply's JSON by
 * gson); the older screens read code and msg, which their parsers fill from the reply's "success"
 * and "message".
 */
public class BaseResponse<T> {
    private boolean result;
    private String message;
    private T data;
    private boolean code;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean getCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
