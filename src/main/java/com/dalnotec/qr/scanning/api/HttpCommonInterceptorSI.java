/*
 * Sets the common headers on every request. If the host cannot be resolved, it switches XokUtils
 * to a new config and retries once with the base URL replaced. Any other exception is rethrown
 * unchanged.
 */
package com.dalnotec.qr.scanning.api;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.jljz.ok.XokUtils;
import com.jljz.ok.yapi.BuConfig;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpCommonInterceptorSI implements Interceptor {
    private static final String TAG = "okhttp";

    private final Map<String, Object> headMap;

    public HttpCommonInterceptorSI(Map<String, ? extends Object> map) {
        // An unchecked cast; the caller's map is used as is, not copied.
        this.headMap = (Map<String, Object>) map;
    }

    @Override // okhttp3.Interceptor
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder commonHeaders = RequestHeaderHelperSI.getCommonHeaders(request, Objects.requireNonNull(this.headMap));
        Request build = commonHeaders.build();
        Response response;
        try {
            response = chain.proceed(build);
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                throw e;
            }
            // 域名无法解析时切换配置，用新的 baseUrl 重发请求
            XokUtils xokUtils = XokUtils.INSTANCE;
            String baseUrl = xokUtils.getBaseUrl();
            BuConfig buConfig = new BuConfig(true);
            xokUtils.setConfig(buConfig);
            // Swaps the old base URL text for the one XokUtils reports after setConfig. If the
            // request URL does not contain the old base URL, replace changes nothing and the same
            // URL is retried.
            Request mRequest = commonHeaders.url(build.url().toString().replace(baseUrl, xokUtils.getBaseUrl())).build();
            Log.e(TAG, mRequest.url() + "=============新的请求url==============");
            // A failure on this second attempt is not caught and reaches the caller.
            response = chain.proceed(mRequest);
        }
        Objects.requireNonNull(response);
        return response;
    }
}
