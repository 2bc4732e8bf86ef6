/*
 * Forwards Android's activity lifecycle callbacks to optional Kotlin function values, so a caller
 * can react to only the lifecycle events it cares about. Each overridden callback checks its
 * matching stored function and, if it is present, invokes it with the same activity, plus the
 * bundle for the created and save-state events. A null function makes that event a silent no-op.
 * The constructor sets the handlers, and nothing in the class changes them afterwards.
 */
package com.dalnotec.qr.scanning.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ActivityLifecycleCallbacksAdapterSI implements Application.ActivityLifecycleCallbacks {
    /**
     * Any of these handler fields may be null, and a null field means the matching event is
     * ignored rather than causing an exception.
     */
    private Function1<? super Activity, Unit> onActivityDestroyed;
    private Function1<? super Activity, Unit> onActivityPaused;
    private Function1<? super Activity, Unit> onActivityResumed;
    private Function2<? super Activity, ? super Bundle, Unit> onActivitySaveInstanceState;
    private Function1<? super Activity, Unit> onActivityStarted;
    private Function1<? super Activity, Unit> onActivityStopped;
    /**
     * The two-argument handlers also receive the framework's bundle. For the created event that
     * bundle is null when the activity starts fresh rather than being recreated from saved state.
     */
    private Function2<? super Activity, ? super Bundle, Unit> onActivityCreated;

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (this.onActivityCreated != null) {
            this.onActivityCreated.invoke(activity, bundle);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        if (this.onActivityDestroyed != null) {
            this.onActivityDestroyed.invoke(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        if (this.onActivityPaused != null) {
            this.onActivityPaused.invoke(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        if (this.onActivityResumed != null) {
            this.onActivityResumed.invoke(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (this.onActivitySaveInstanceState != null) {
            this.onActivitySaveInstanceState.invoke(activity, bundle);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        if (this.onActivityStarted != null) {
            this.onActivityStarted.invoke(activity);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        if (this.onActivityStopped != null) {
            this.onActivityStopped.invoke(activity);
        }
    }

    /**
     * Parameters follow lifecycle order (created, started, resumed, save, paused, stopped,
     * destroyed), not the field order. Several parameters share the same type, so a positional
     * call that swaps, say, started and resumed still compiles and wires the wrong events.
     */
    public ActivityLifecycleCallbacksAdapterSI(Function2<? super Activity, ? super Bundle, Unit> onActivityCreated, Function1<? super Activity, Unit> onActivityStarted, Function1<? super Activity, Unit> onActivityResumed, Function2<? super Activity, ? super Bundle, Unit> onActivitySaveInstanceState, Function1<? super Activity, Unit> onActivityPaused, Function1<? super Activity, Unit> onActivityStopped, Function1<? super Activity, Unit> onActivityDestroyed) {
        this.onActivityCreated = onActivityCreated;
        this.onActivityStarted = onActivityStarted;
        this.onActivityResumed = onActivityResumed;
        this.onActivitySaveInstanceState = onActivitySaveInstanceState;
        this.onActivityPaused = onActivityPaused;
        this.onActivityStopped = onActivityStopped;
        this.onActivityDestroyed = onActivityDestroyed;
    }

    /**
     * Leaves all seven handlers null, so every lifecycle callback does nothing.
     */
    public ActivityLifecycleCallbacksAdapterSI() {
        this(null, null, null, null, null, null, null);
    }

}
