// Stand-in for Fast Android Networking (com.androidnetworking.error.ANError): a failed request,
// either a non-2xx answer (its status and body in errorBody) or a failure with its cause.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorBody;

    public ANError(Throwable cause) {
        super(cause);
        this.errorBody = null;
    }

    public ANError(String message, String errorBody) {
        super(message);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
