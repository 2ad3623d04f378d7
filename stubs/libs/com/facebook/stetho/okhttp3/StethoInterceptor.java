/*
 * Stand-in for com.facebook.stetho.okhttp3.StethoInterceptor (Facebook Stetho, stetho-okhttp3),
 * which no registry here serves. The real one reports each request and response to Chrome's
 * developer tools; there is no inspector on this host, so this one only passes the request on.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    public StethoInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
