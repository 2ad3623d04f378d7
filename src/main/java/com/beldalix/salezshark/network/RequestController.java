package com.beldalix.salezshark.network;

import android.text.TextUtils;

import c.E;
import c.I;
import c.L;
import c.P;
import c.h;
import c.u;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import f.a.a.f_2;
import f.w;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Every factory method builds a new client and sets it on the one static builder, so the latest
 * call's client is what getClient later returns. The dispatcher and Stetho interceptor are single
 * instances shared by all clients.
 */
public final class RequestController {
    private static final String CACHE_CONTROL = "Cache-Control";
    private static I.a_2 okHttpClientBuilder;
    private static StethoInterceptor stethoInterceptor = new StethoInterceptor();
    private static u dispatcher = new u();
    private static w.a_2 builder;

    static {
        builder = new w.a_2();
        builder.a("https://mobileapi.vendor.example/");
        builder.a(f_2.a());
        builder.a(f.b.a.a_2.a());
    }

    private RequestController() {
    }

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, false, false, 0, false, false);
    }

    /**
     * skipAuth is passed as includeJsonContent with customInterceptor true, so this overload never
     * sends Authorization. With skipAuth true it adds dsmId and a JSON Content-Type; with false it
     * adds no header.
     */
    public static <S> S createService(Class<S> serviceClass, boolean skipAuth) {
        return createService(serviceClass, true, false, 0, false, skipAuth);
    }

    public static <S> S createService(Class<S> serviceClass, boolean customInterceptor, boolean dsmInterceptor) {
        return createService(serviceClass, customInterceptor, false, 0, dsmInterceptor, false);
    }

    public static <S> S createService(Class<S> serviceClass, boolean customInterceptor, boolean cacheResponse, final int cacheTime, boolean dsmInterceptor, boolean includeJsonContent) {
        okHttpClientBuilder = new I.a_2();
        okHttpClientBuilder.b(1, TimeUnit.MINUTES);
        okHttpClientBuilder.a(1, TimeUnit.MINUTES);

        // The header flags exclude each other. customInterceptor false adds Authorization and
        // dsmId and ignores the other two; otherwise dsmInterceptor wins over includeJsonContent.
        if (!customInterceptor) {
            okHttpClientBuilder.a(new E() {
                @Override
                public P intercept(E.a_2 chain) throws IOException {
                    L request = chain.b();
                    // Tokens are read on each request, so a token saved after a refresh is used
                    // without rebuilding the service. An empty value leaves its header off.
                    String authToken = PreferenceUtils.getAccessToken();
                    String dsmId = PreferenceUtils.getDsmId();
                    L.a_2 authenticatedRequest = request.f();

                    if (!TextUtils.isEmpty(authToken)) {
                        authenticatedRequest.b("Authorization", "bearer " + PreferenceUtils.getAccessToken());
                    }

                    if (!TextUtils.isEmpty(dsmId)) {
                        authenticatedRequest.b("dsmId", PreferenceUtils.getDsmId());
                    }

                    authenticatedRequest.a(request.e(), request.a());
                    P response = chain.a(authenticatedRequest.a());
                    return response;
                }
            });
        } else if (dsmInterceptor) {
            okHttpClientBuilder.a(new E() {
                @Override
                public P intercept(E.a_2 chain) throws IOException {
                    L request = chain.b();
                    String dsmId = PreferenceUtils.getDsmId();
                    L.a_2 authenticatedRequest = request.f();

                    if (!TextUtils.isEmpty(dsmId)) {
                        authenticatedRequest.b("dsmId", PreferenceUtils.getDsmId());
                    }

                    authenticatedRequest.a(request.e(), request.a());
                    P response = chain.a(authenticatedRequest.a());
                    return response;
                }
            });
        } else if (includeJsonContent) {
            okHttpClientBuilder.a(new E() {
                @Override
                public P intercept(E.a_2 chain) throws IOException {
                    L request = chain.b();
                    String dsmId = PreferenceUtils.getDsmId();
                    L.a_2 authenticatedRequest = request.f();

                    if (!TextUtils.isEmpty(dsmId)) {
                        authenticatedRequest.b("dsmId", PreferenceUtils.getDsmId());
                    }

                    authenticatedRequest.b("Content-Type", "application/json");
                    authenticatedRequest.a(request.e(), request.a());
                    P response = chain.a(authenticatedRequest.a());
                    return response;
                }
            });
        }

        if (cacheResponse) {
            // rewrite the response's Cache-Control so it is cached for cacheTime minutes
            okHttpClientBuilder.b(new E() {
                @Override
                public P intercept(E.a_2 chain) throws IOException {
                    P originalResponse = chain.a(chain.b());
                    h.a_2 ccBuilder = new h.a_2();

                    // A negative cacheTime is treated as 0.
                    ccBuilder.a((cacheTime < 0) ? 0 : cacheTime, TimeUnit.MINUTES);
                    h cacheControl = ccBuilder.a();
                    P.a_2 responseBuilder = originalResponse.u();
                    responseBuilder.b(CACHE_CONTROL, cacheControl.toString());
                    return responseBuilder.a();
                }
            });
            okHttpClientBuilder.a(getCache());
        }

        okHttpClientBuilder.b(stethoInterceptor);
        okHttpClientBuilder.a(dispatcher);

        builder.a(okHttpClientBuilder.a());
        return builder.a().a(serviceClass);
    }

    /**
     * Sends only the fixed APIKey, ownerId and organizationId headers, never Authorization or
     * dsmId, and also replaces the shared builder.
     */
    public static <S> S generateClientLeadService(Class<S> serviceClass) {
        okHttpClientBuilder = new I.a_2();
        okHttpClientBuilder.b(1, TimeUnit.MINUTES);
        okHttpClientBuilder.a(1, TimeUnit.MINUTES);

        okHttpClientBuilder.a(new E() {
            @Override
            public P intercept(E.a_2 chain) throws IOException {
                L request = chain.b();
                L.a_2 authenticatedRequest = request.f();
                authenticatedRequest.b("APIKey", "YOUR_API_KEY");
                authenticatedRequest.b("ownerId", "YOUR_OWNER_ID");
                authenticatedRequest.b("organizationId", "YOUR_ORGANIZATION_ID");
                authenticatedRequest.a(request.e(), request.a());
                P response = chain.a(authenticatedRequest.a());
                return response;
            }
        });
        okHttpClientBuilder.b(stethoInterceptor);
        okHttpClientBuilder.a(dispatcher);
        builder.a(okHttpClientBuilder.a());
        return builder.a().a(serviceClass);
    }

    private static c.f_2 getCache() {
        c.f_2 cache = null;
        try {
            // Up to 10 * 1024 * 1024 = 10,485,760 bytes in the http-cache folder of the app cache
            // directory. If construction throws, null is returned and the caller passes it on
            // unchanged.
            cache = new c.f_2(new File(AppApplication.getInstance().getCacheDir(), "http-cache"),
                    10 * 1024 * 1024);
        } catch (final Exception e) {
            LogUtils.e("Cache", "Could not create Cache!");
        }
        return cache;
    }

    /**
     * Null until a factory method or setClient has run.
     */
    public static I.a_2 getClient() {
        return okHttpClientBuilder;
    }

    public static u getDispatcher() {
        return dispatcher;
    }

    public static void setClient(I client) {
        okHttpClientBuilder = client.t();
    }
}
