/*
 * Tracks open activities in a stack, oldest first, held by one lazily created instance reached
 * through getINSTANCE. addActivity pushes an entry, and currentActivity returns the last one
 * added. getActivity finds the oldest of a given class, and finishActivity or destoryActivity
 * remove an entry and finish it. popAllActivityExceptOne finishes them from the top down, keeping
 * at most one.
 */
package com.dalnotec.qr.scanning.util;

import android.app.Activity;
import android.util.Log;

import java.util.Iterator;
import java.util.Stack;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

public final class XIActivityUtil {
    public static final Companion Companion = new Companion();
    /**
     * SYNCHRONIZED mode builds the instance under a lock on the first getValue, so threads racing
     * on first access get the same object.
     */
    private static final Lazy<XIActivityUtil> instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<XIActivityUtil>() {
        @Override
        public final XIActivityUtil invoke() {
            return new XIActivityUtil();
        }
    });
    private Stack<Activity> mActivityStack = new Stack<>();

    private XIActivityUtil() {
    }

    public final void addActivity(Activity activity) {
        this.mActivityStack.add(activity);
    }

    public final Activity currentActivity() {
        Activity current = null;
        if (this.mActivityStack != null) {
            if (!this.mActivityStack.empty()) {
                current = this.mActivityStack.lastElement();
            }
        }

        return current;
    }

    /**
     * Does the same as finishActivity: an activity not in the stack is neither removed nor
     * finished.
     */
    public final void destoryActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (this.mActivityStack.contains(activity)) {
            this.mActivityStack.remove(activity);
            activity.finish();
        }
    }

    public final void finishActivity(Activity activity) {
        if (activity != null) {
            if (this.mActivityStack.contains(activity)) {
                this.mActivityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Compares exact runtime classes, so a subclass of cls does not match. It walks from the
     * bottom, so the oldest match wins, and a null cls matches nothing.
     */
    public final Activity getActivity(Class<?> cls) {
        Activity found = null;
        if (this.mActivityStack != null) {
            Iterator<Activity> iterator = this.mActivityStack.iterator();

            while (iterator.hasNext()) {
                Activity it = iterator.next();
                if (it.getClass().equals(cls)) {
                    found = it;
                    break;
                }
            }

        }

        return found;
    }

    /**
     * Returns the live stack, not a copy, so changes made through it change what this class
     * tracks.
     */
    public final Stack<Activity> getMActivityStack() {
        return this.mActivityStack;
    }

    public final void popAllActivity() {
        this.popAllActivityExceptOne(null);
    }

    /**
     * Finishes activities from the top down until currentActivity returns null. Each pass removes
     * one entry, so the loop ends. The oldest activity of class cls is set aside first and kept.
     */
    public final void popAllActivityExceptOne(Class<?> cls) {
        Activity kept = this.getActivity(cls);
        // Taken out before the loop so the loop does not finish it.
        this.mActivityStack.remove(kept);
        while (true) {
            Activity activity = this.currentActivity();
            if (activity == null) {
                Stack<Activity> stack = this.mActivityStack;
                stack.clear();
                // Puts the kept activity back as the only entry.
                if (kept != null) {
                    stack.add(kept);
                }
                return;
            } else {
                String localClassName = activity.getLocalClassName();
                Log.i("FloatWindownService", localClassName);
                this.destoryActivity(activity);
            }
        }
    }

    public final void setMActivityStack(Stack<Activity> mActivityStack) {
        this.mActivityStack = mActivityStack;
    }

    public static final XIActivityUtil getINSTANCE() {
        return Companion.getINSTANCE();
    }

    public static final class Companion {
        public final XIActivityUtil getINSTANCE() {
            return XIActivityUtil.instanceDelegate.getValue();
        }

        private Companion() {
        }
    }
}
