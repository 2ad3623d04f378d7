/*
 * Builds Retrofit service proxies, each on a freshly built OkHttp client whose header interceptors
 * are chosen by flags. Every client shares one Dispatcher, the Stetho network interceptor and the
 * host-rewriting interceptor. All of them go through one static Retrofit.Builder, set up once with
 * the base URL, the RxJava call adapter and the Gson converter. Each createService or
 * generateClientLeadService call replaces the shared client builder that getClient returns and
 * sets the Retrofit builder's client before building. The service returned therefore uses the
 * client made in that same call.
 */
package com.beldalix.salezshark.network;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.CacheControl;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.beldalix.salezshark.app.AppApplication;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class RequestController {
    private static final String CACHE_CONTROL = "Cache-Control";
    /**
     * Replaced on every service creation and by setClient; getClient hands out whichever builder
     * was set last.
     */
    private static OkHttpClient.Builder okHttpClientBuilder;
    private static StethoInterceptor stethoInterceptor = new StethoInterceptor();
    /**
     * One dispatcher serves every client built here, so its limits and cancellation reach all
     * requests made through these services.
     */
    private static Dispatcher dispatcher = new Dispatcher();
    private static Retrofit.Builder builder;

    /**
     * With the system property salezshark.host set (e.g. "http://127.0.0.1:8080/"), every request
     * goes to that host instead of the one the app names; path and query stay. Unset, nothing
     * changes.
     */
    private static Interceptor hostInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().url(redirect(chain.request().url())).build());
        }
    };

    static {
        // Configured once; only the client changes per call, so every service shares the base URL,
        // call adapter and converter.
        builder = new Retrofit.Builder();
        builder.baseUrl("https://mobileapi.vendor.example/");
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
    }

    private RequestController() {
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Default path: customInterceptor is false, so requests get the bearer token and dsmId
        // headers, with no caching.
        return createService(serviceClass, false, false, 0, false, false);
    }

    public static <S> S createService(Class<S> serviceClass, boolean skipAuth) {
        // customInterceptor is forced true, so no token is sent. skipAuth is passed as
        // includeJsonContent: true adds dsmId plus a JSON Content-Type, and false adds no header
        // interceptor at all.
        return createService(serviceClass, true, false, 0, false, skipAuth);
    }

    public static <S> S createService(Class<S> serviceClass, boolean customInterceptor, boolean dsmInterceptor) {
        // With customInterceptor false, dsmInterceptor is ignored, because the token branch is
        // taken first.
        return createService(serviceClass, customInterceptor, false, 0, dsmInterceptor, false);
    }

    public static <S> S createService(Class<S> serviceClass, boolean customInterceptor, boolean cacheResponse, final int cacheTime, boolean dsmInterceptor, boolean includeJsonContent) {
        okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(1, TimeUnit.MINUTES);
        okHttpClientBuilder.readTimeout(1, TimeUnit.MINUTES);

        // The branches are exclusive and tried in order: token plus dsmId, then dsmId only, then
        // dsmId with a JSON Content-Type. With customInterceptor true and both later flags false,
        // no header interceptor is added.
        if (!customInterceptor) {
            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    // Token and dsmId are read from preferences on every request, so a token saved
                    // by a refresh also applies to services created earlier.
                    String authToken = PreferenceUtils.getAccessToken();
                    String dsmId = PreferenceUtils.getDsmId();
                    Request.Builder authenticatedRequest = request.newBuilder();

                    if (!TextUtils.isEmpty(authToken)) {
                        authenticatedRequest.header("Authorization", "bearer " + PreferenceUtils.getAccessToken());
                    }

                    if (!TextUtils.isEmpty(dsmId)) {
                        authenticatedRequest.header("dsmId", PreferenceUtils.getDsmId());
                    }

                    authenticatedRequest.method(request.method(), request.body());
                    return chain.proceed(authenticatedRequest.build());
                }
            });
        } else if (dsmInterceptor) {
            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    String dsmId = PreferenceUtils.getDsmId();
                    Request.Builder authenticatedRequest = request.newBuilder();

                    if (!TextUtils.isEmpty(dsmId)) {
                        authenticatedRequest.header("dsmId", PreferenceUtils.getDsmId());
                    }

                    authenticatedRequest.method(request.method(), request.body());
                    return chain.proceed(authenticatedRequest.build());
                }
            });
        } else if (includeJsonContent) {
            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    String dsmId = PreferenceUtils.getDsmId();
                    Request.Builder authenticatedRequest = request.newBuilder();

                    if (!TextUtils.isEmpty(dsmId)) {
                        authenticatedRequest.header("dsmId", PreferenceUtils.getDsmId());
                    }

                    authenticatedRequest.header("Content-Type", "application/json");
                    authenticatedRequest.method(request.method(), request.body());
                    return chain.proceed(authenticatedRequest.build());
                }
            });
        }

        if (cacheResponse) {
            // rewrite the response's Cache-Control so it is cached for cacheTime minutes
            okHttpClientBuilder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    CacheControl.Builder ccBuilder = new CacheControl.Builder();

                    // maxAge takes minutes and is sent in seconds, so cacheTime 5 gives
                    // max-age=300; a negative cacheTime becomes max-age=0.
                    ccBuilder.maxAge((cacheTime < 0) ? 0 : cacheTime, TimeUnit.MINUTES);
                    CacheControl cacheControl = ccBuilder.build();
                    Response.Builder responseBuilder = originalResponse.newBuilder();
                    responseBuilder.header(CACHE_CONTROL, cacheControl.toString());
                    return responseBuilder.build();
                }
            });
            // getCache returns null when the cache cannot be created; the client is then built
            // without a disk cache, and the rewritten header has no store to act on.
            okHttpClientBuilder.cache(getCache());
        }

        // Added after the header interceptor, so the host is rewritten on the request that already
        // carries its headers.
        okHttpClientBuilder.addInterceptor(hostInterceptor);
        // Added after the cache rewriter, so Stetho sits inside it and shows the server's original
        // Cache-Control rather than the rewritten one.
        okHttpClientBuilder.addNetworkInterceptor(stethoInterceptor);
        okHttpClientBuilder.dispatcher(dispatcher);

        builder.client(okHttpClientBuilder.build());
        return builder.build().create(serviceClass);
    }

    public static <S> S generateClientLeadService(Class<S> serviceClass) {
        okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(1, TimeUnit.MINUTES);
        okHttpClientBuilder.readTimeout(1, TimeUnit.MINUTES);

        okHttpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder authenticatedRequest = request.newBuilder();
                // These three fixed headers take the place of the token and dsmId headers used by
                // createService; no response caching is set up on this client.
                authenticatedRequest.header("APIKey", "YOUR_API_KEY");
                authenticatedRequest.header("ownerId", "YOUR_OWNER_ID");
                authenticatedRequest.header("organizationId", "YOUR_ORGANIZATION_ID");
                authenticatedRequest.method(request.method(), request.body());
                return chain.proceed(authenticatedRequest.build());
            }
        });
        okHttpClientBuilder.addInterceptor(hostInterceptor);
        okHttpClientBuilder.addNetworkInterceptor(stethoInterceptor);
        okHttpClientBuilder.dispatcher(dispatcher);
        builder.client(okHttpClientBuilder.build());
        return builder.build().create(serviceClass);
    }

    private static okhttp3.Cache getCache() {
        okhttp3.Cache cache = null;
        try {
            // Keeps up to 10 MiB of responses in an http-cache folder under the app's cache
            // directory.
            cache = new okhttp3.Cache(new File(AppApplication.getInstance().getCacheDir(), "http-cache"),
                    10 * 1024 * 1024);
        } catch (final Exception e) {
            LogUtils.e("Cache", "Could not create Cache!");
        }
        return cache;
    }

    public static OkHttpClient.Builder getClient() {
        // Returns the builder from the most recent service creation or setClient, or null before
        // either has run.
        return okHttpClientBuilder;
    }

    public static HttpUrl redirect(HttpUrl url) {
        HttpUrl host = HttpUrl.parse(System.getProperty("salezshark.host", ""));
        return host == null ? url : url.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }

    public static Dispatcher getDispatcher() {
        return dispatcher;
    }

    public static void setClient(OkHttpClient client) {
        // The next service creation overwrites this builder, so it only matters to code that calls
        // getClient before then.
        okHttpClientBuilder = client.newBuilder();
    }
}
