package com.dalnotec.qr.scanning.util;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

public final class RxUtilsSI {
    public static final RxUtilsSI INSTANCE = new RxUtilsSI();
    static OnEvent onevent;

    private RxUtilsSI() {
    }

    public interface OnEvent {
        void onEventClick();
    }

    public final void doubleClick(View view, OnEvent onEvent) {
        Function1 onClick = new RxUtilsSI$doubleClick$1(onEvent);
        // 2秒内只响应第一次点击
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onClick.invoke(o));
    }
}
