/*
 * Unchecked exception carrying an API error code and a message. The message lives in its own
 * field, so getMessage returns that field, and setMessage can change it after construction.
 */
package com.dalnotec.qr.scanning.api;

public final class ApiExceptionSI extends RuntimeException {
    private int code;
    private String message;

    public final int getCode() {
        return this.code;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ApiExceptionSI(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
