package com.dalnotec.qr.scanning.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class BaseRetrofitClientSI$special$$inlined$invoke$1 implements Interceptor {
    public BaseRetrofitClientSI$special$$inlined$invoke$1() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request;

        //拿到request
        request = chain.request();
        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        long t1 = System.nanoTime();//请求发起的时间
        Response response = chain.proceed(chain.request());

        long t2 = System.nanoTime();//收到响应的时间
        //这里不能直接使用response.body().string()的方式输出日志
        //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
        //个新的response给应用层处理

        ResponseBody responseBody = response.body();
        // The content type is read first so the rebuilt body keeps the original media type.
        MediaType contentType = responseBody == null ? null : responseBody.contentType();

        ResponseBody responseBody1 = response.body();
        // string() reads the whole body into memory and closes the source; a null body stays null
        // in the rebuilt response.
        String strResultBody = responseBody1 == null ? null : responseBody1.string();

        Response mResponse = response.newBuilder()
                .body(strResultBody != null ? ResponseBody.Companion.create(strResultBody, contentType) : null)
                .build();

        return mResponse;
    }


}
