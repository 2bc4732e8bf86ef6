/*
 * Concrete client that adds the shared cookie jar to the OkHttp builder. It lazily creates one
 * ApiServiceSI for the host type given at construction.
 */
package com.dalnotec.qr.scanning.api;

import okhttp3.OkHttpClient;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import app.settings.CookieConfig;

public final class RetrofitClientSI extends BaseRetrofitClientSI {
    private final Lazy<ApiServiceSI> serviceLazy;

    public final ApiServiceSI getService() {
        // Kotlin's default lazy is synchronized, so the service is built once on first access,
        // even across threads, and then reused.
        return serviceLazy.getValue();
    }

    @Override
    public void handleBuilder(OkHttpClient.Builder builder) {
        builder.cookieJar(CookieConfig.INSTANCE.getCookieJar());
    }

    public RetrofitClientSI(final int hostType) {
        // 首次访问时才创建服务实例
        this.serviceLazy = LazyKt.lazy(new Function0<ApiServiceSI>() {
            @Override
            public final ApiServiceSI invoke() {
                return RetrofitClientSI.this.getService(ApiServiceSI.class, hostType);
            }
        });
    }

}
