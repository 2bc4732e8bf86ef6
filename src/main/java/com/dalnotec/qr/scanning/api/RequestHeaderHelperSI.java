/*
 * Copies a request into a builder, with each map entry set as a header, and returns null for a
 * null request.
 */
package com.dalnotec.qr.scanning.api;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

import okhttp3.Request;

public class RequestHeaderHelperSI {
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder getCommonHeaders(Request request, Map<String, Object> headerMap)
    {
        if (request == null)
        {
            return null;
        }

        Request.Builder builder = request.newBuilder();

        if (headerMap != null && headerMap.size() > 0)
        {
            for (String key: headerMap.keySet())
            {
                // header() replaces any existing value with the same name. Values are converted
                // with toString, so a Long reqtime becomes its digits, and a null value throws
                // NullPointerException.
                builder.header(key, Objects.requireNonNull(headerMap.get(key)).toString());
            }
        }

        // Keeps the original method and body on the copied builder.
        builder.method(request.method(),request.body());

        return  builder;
    }
}
