// Stand-in for Play services Status: a status code (0 = success) and message.
package com.google.android.gms.common.api;

public final class Status {
    public static final int SUCCESS = 0;
    public static final int ERROR = 13;
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() { return code == SUCCESS; }

    public String getStatusMessage() { return message; }
}
