// Stands in for OkGo 3.x (com.lzy.okgo.exception.HttpException): a small stand-in for a non-2xx
// HTTP reply.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
    }
}
