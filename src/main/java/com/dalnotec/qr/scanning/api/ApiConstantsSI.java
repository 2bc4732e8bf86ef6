/*
 * Holds the backend host constants; getHost maps host type 1, the value of NEW_URL that
 * RemoteDataSource passes to its Retrofit client, to the API base address.
 */
package com.dalnotec.qr.scanning.api;

import com.jljz.ok.XokUtils;

public final class ApiConstantsSI {

    public static final boolean IS_DEBUG = true;
    public static final int NEW_URL = 1;

    /**
     * Returns null for any hostType other than 1.
     */
    public static final String getHost(int hostType) {
        String str = null;
        XokUtils.INSTANCE.getBaseUrl();
        if (hostType == 1) {
            str = "https://app-api.example/";
        }
        return str;
    }
}
