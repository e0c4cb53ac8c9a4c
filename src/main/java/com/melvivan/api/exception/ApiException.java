/*
 * Checked exception that wraps a cause and carries an error code and message that are set
 * afterwards; until then the code is 0, the message is null, and toString shows those values.
 */
package com.melvivan.api.exception;

public class ApiException extends Exception {

    private int errorCode;
    private String errorMsg;

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int code){
        errorCode = code;
    }

    public void setErrorMsg(String errorMsg){
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
