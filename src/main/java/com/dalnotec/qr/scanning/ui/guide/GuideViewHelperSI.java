/*
 * Builds a full-screen guide overlay on an activity's decor view and shows it. Callers register
 * target views by key, optionally set a dismiss listener and tap handling, and then call show.
 * show waits for the next global layout before attaching the overlay, so the targets already have
 * sizes and positions.
 */
package com.dalnotec.qr.scanning.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class GuideViewHelperSI {
    private ViewGroup rootView;
    private GuideViewSI mGuideView;
    private Context context;
    public GuideViewHelperSI(Activity activity){
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        this.context=activity;
        mGuideView = new GuideViewSI(context);
    }
    public GuideViewHelperSI addView(View view, int i) {
        mGuideView.setView(view,i);
        return this;
    }

    public GuideViewHelperSI dismiss(GuideViewSI.OnDismissListener onDismissListener) {
        mGuideView.setOnDismissListener(onDismissListener);
        return this;
    }


    /**
     * Makes the overlay its own click listener; without this call, taps do not advance the guide
     * steps.
     */
    public GuideViewHelperSI listenter() {
        mGuideView.setOnClickListener(mGuideView);
        return this;
    }

    private void showAll() {
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(mGuideView,lp);
    }

    /**
     * The listener removes itself before attaching, so the overlay is added only once even though
     * global layout fires repeatedly; versions below Jelly Bean have only the older removal
     * method.
     */
    public void show() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //兼容不同版本的写法
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                showAll();
            }
        });

    }

    /**
     * The id is looked up in the decor view, so the target must already be inflated in this
     * activity.
     */
    public GuideViewHelperSI addView(int viewId, int i) {
        View view =  rootView.findViewById(viewId);
        mGuideView.setView(view,i);
        return this;
    }
}
