/*
 * Builds Retrofit service instances, each on a newly built OkHttp client. The client gets the
 * common-header interceptor, BASIC logging and a body-rebuilding interceptor in that order, with
 * 5-second connect and read timeouts. The subclass then adjusts the builder through handleBuilder.
 * Header values are computed once when a client is built, so reqtime records the client's creation
 * time, not each request's time.
 */
package com.dalnotec.qr.scanning.api;

import android.annotation.SuppressLint;

import com.jljz.ok.utils.AppUtils;
import com.jljz.ok.utils.DeviceUtils;
import com.dalnotec.qr.scanning.util.MmkvUtilSI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitClientSI {
    /**
     * In seconds; used for both the connect and read timeouts.
     */
    private static final int TIME_OUT = 5;

    @SuppressLint("BinaryOperationInTimber")
    private final Interceptor mLoggingInterceptor;

    private final OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.level(HttpLoggingInterceptor.Level.BASIC);
        // Application interceptors run in the order they are added, so the logging interceptors
        // see the request after the common headers are set.
        builder.addInterceptor(new HttpCommonInterceptorSI(getCommonHeadParams()))
                .addInterceptor(logging)
                .addInterceptor(mLoggingInterceptor)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Runs after the defaults, so the subclass can add settings or override them.
        handleBuilder(builder);
        return builder.build();
    }

    public Map<String, Object> getCommonHeadParams() {

        Map<String, Object> paramsMap = new HashMap<>();

        long time = System.currentTimeMillis();

        String brand = DeviceUtils.getManufacturer().toLowerCase();
        // Strips the dots from the version name, so "1.2.3" becomes 123. A name with any non-digit
        // part, such as a suffix, makes parseInt throw NumberFormatException.
        int versionCode = Integer.parseInt(AppUtils.getAppVersionName().replace(".", ""));
        String imei = "";
        // A missing channel becomes an empty string, because RequestHeaderHelperSI requires every
        // header value to be non-null.
        String channel = MmkvUtilSI.getString("dst_chl");
        if (channel == null) channel = "";


        paramsMap.put("brand", brand);
        paramsMap.put("reqtime", time);
        paramsMap.put("reqAppSource", "gf_scan_ewmsmzj");
        paramsMap.put("appver", versionCode);
        paramsMap.put("reqimei", imei);
        paramsMap.put("channel", channel);
        return paramsMap;
    }

   public abstract void handleBuilder(OkHttpClient.Builder builder);

    public final <S> S getService(Class<S> serviceClass, int hostType) {
        // Each call builds a new OkHttpClient and Retrofit instance, with the base URL chosen by
        // hostType.
        return new Retrofit.Builder().client(getClient()).addConverterFactory(GsonConverterFactory.create()).baseUrl(ApiConstantsSI.getHost(hostType)).build().create(serviceClass);
    }

    public BaseRetrofitClientSI() {
        this.mLoggingInterceptor = new LoggingInterceptor();
    }

    /**
     * A response body can be read only once. This interceptor reads the whole body into a string
     * and returns a copy of the response with a fresh body that has the same content and content
     * type.
     */
    private static final class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            //这个chain里面包含了request和response，所以你要什么都可以从这里拿
            Response response = chain.proceed(chain.request());

            //这里不能直接使用response.body().string()的方式输出日志
            //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
            //个新的response给应用层处理

            ResponseBody responseBody = response.body();
            MediaType contentType = responseBody == null ? null : responseBody.contentType();

            // Buffers the entire body in memory; string() also closes the original body.
            String strResultBody = responseBody == null ? null : responseBody.string();

            // A response without a body stays without one.
            Response mResponse = response.newBuilder()
                    .body(strResultBody != null ? ResponseBody.Companion.create(strResultBody, contentType) : null)
                    .build();

            return mResponse;
        }
    }
}
