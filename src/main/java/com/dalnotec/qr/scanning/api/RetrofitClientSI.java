package com.dalnotec.qr.scanning.api;

import okhttp3.OkHttpClient;

import ua2d7.ua2d7_2;
import ua2d7.ua30b_2;
import ua2d7.ua485.ua37c.ua47a;

import app.settings.ua5a3_2;

public final class RetrofitClientSI extends BaseRetrofitClientSI {
    private final ua30b_2 serviceLazy;

    public final ApiServiceSI getService() {
        return (ApiServiceSI) serviceLazy.getValue();
    }

    @Override
    public void handleBuilder(OkHttpClient.Builder builder) {
        // Every client built by this class gets this cookie jar.
        builder.cookieJar(ua5a3_2.ꑺ.ꑺ());
    }

    public RetrofitClientSI(final int hostType) {
        // 首次访问时才创建服务实例
        this.serviceLazy = ua2d7_2.ꖣ(new ua47a<ApiServiceSI>() {
            @Override
            public final ApiServiceSI invoke() {
                return RetrofitClientSI.this.getService(ApiServiceSI.class, hostType);
            }
        });
    }

}
