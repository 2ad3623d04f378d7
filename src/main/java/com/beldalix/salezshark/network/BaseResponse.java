package com.beldalix.salezshark.network;

/**
 * Envelope every response extends: {"success": bool, "message": str, "statusCode": int, "data": ...}.
 * Each subclass declares its own data. statusCode stays 0 when the server leaves it out.
 */
public class BaseResponse {

    private boolean success;

    private String message;

    private int statusCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
