package com.dalnotec.qr.scanning;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.Supplier;

/** Runs the main looper while background work (network, SDK threads) finishes; null after 10 s. */
public final class Wait {
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        return null;
    }
}
