/*
 * Animated number label. setNumberText runs a ValueAnimator from 0 to 1 and maps each fraction
 * onto the start-to-end range with BigDecimal arithmetic, so no binary float rounding shows in the
 * text. The duration is read when the animator is built. The postfix is read at every frame, and
 * the end listener at the end.
 */
package com.dalnotec.qr.scanning.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts its text from one number up to another (with the target's decimal places and a postfix
 * such as "GB"), then calls the end listener.
 */
public class NumberAnimTextViewScan extends TextView {

    public interface OnEndLisenter {
        void onEndListener();
    }

    private long duration = 1000L;
    private String postfix = "";
    private OnEndLisenter onEndLisenter;

    public NumberAnimTextViewScan(Context context) {
        super(context);
    }

    public NumberAnimTextViewScan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix;
    }

    public void setOnEndLisenter(OnEndLisenter onEndLisenter) {
        this.onEndLisenter = onEndLisenter;
    }

    /**
     * Starts counting from "from" to "number"; both must be decimal numbers.
     */
    public void setNumberText(String number, String from) {
        // new BigDecimal throws NumberFormatException on text such as "", "1,5" or "12GB", before
        // any animation starts.
        final BigDecimal end = new BigDecimal(number);
        final BigDecimal start = new BigDecimal(from);
        // Decimal places come from the target only. From "0" to "12.50" shows two places
        // throughout, and "1E+3" (negative scale) shows as "1000" with none.
        final int scale = Math.max(end.scale(), 0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Float.toString keeps the fraction's short decimal form, e.g. 0.1 and not its binary
            // expansion. Example: from 0 to 12.50 at fraction 0.5 gives 6.250, shown as "6.25".
            BigDecimal value = start.add(end.subtract(start).multiply(new BigDecimal(Float.toString(animation.getAnimatedFraction()))));
            setText(value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact target once more and only then notifies the listener, so the
                // listener sees the final text.
                setText(end.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix);
                if (onEndLisenter != null) {
                    onEndLisenter.onEndListener();
                }
            }
        });
        animator.start();
    }
}
