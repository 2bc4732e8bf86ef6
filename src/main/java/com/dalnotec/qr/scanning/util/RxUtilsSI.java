/*
 * Runs a callback on view clicks while dropping repeats. doubleClick subscribes to the view's
 * click stream and passes only the first click of each two-second window to ClickAction, which
 * calls OnEvent.onEventClick.
 */
package com.dalnotec.qr.scanning.util;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RxUtilsSI {
    public static final RxUtilsSI INSTANCE = new RxUtilsSI();
    static OnEvent onevent;

    private RxUtilsSI() {
    }

    public interface OnEvent {
        void onEventClick();
    }

    public final void doubleClick(View view, OnEvent onEvent) {
        Function1 onClick = new ClickAction(onEvent);
        // 2秒内只响应第一次点击
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(
                o -> onClick.invoke(o));
    }

    /**
     * Adapts OnEvent to Kotlin's one-argument Function1; super(1) sets the arity, and the untyped
     * invoke casts the item to Void and returns Unit.
     */
    private static final class ClickAction extends Lambda implements Function1 {
        public final OnEvent onEvent;

        @Override
        public Object invoke(Object click) {
            this.invoke((Void) click);
            return Unit.INSTANCE;
        }

        public final void invoke(Void click) {
            this.onEvent.onEventClick();
        }

        ClickAction(OnEvent onEvent) {
            super(1);
            this.onEvent = onEvent;
        }
    }
}
