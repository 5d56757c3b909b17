package com.eltator.http.model;

/**
 * The outcome of a request: the converted body on success, the status and the cause on failure.
 */
public class Response<T> {

    private T body;
    private int code;
    private Throwable exception;

    /**
     * rawResponse must not be null here, unlike in error.
     */
    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.code = rawResponse.code();
        return response;
    }

    public static <T> Response<T> error(okhttp3.Response rawResponse, Throwable exception) {
        Response<T> response = new Response<>();
        // -1 marks a failure with no reply at all, such as a connection error.
        response.code = rawResponse == null ? -1 : rawResponse.code();
        response.exception = exception;
        return response;
    }

    /**
     * Null after an error, and also when the converter returned null.
     */
    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
