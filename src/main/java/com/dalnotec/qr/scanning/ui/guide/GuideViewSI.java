/*
 * Draws a dimmed overlay that highlights registered target views one step at a time, drawing two
 * bitmaps per step: one at the target and one as a caption panel near it. Targets are stored by
 * key 0, 1 and 2 through setView. The field next holds the current step: onDraw reads it together
 * with the target's window position, and onClick moves it forward. Steps whose target is not
 * visible are skipped, and after the last step the view detaches itself and notifies the dismiss
 * listener.
 */
package com.dalnotec.qr.scanning.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnotec.qr.code.scanning.expert.R;

import java.util.HashMap;
import java.util.Map;

public class GuideViewSI extends FrameLayout implements View.OnClickListener{



    /**
     * The pairs are decoded once in init: the bitmap ending in 1 is drawn at the target and the
     * one ending in 2 is the caption for that step.
     */
    private Bitmap mBitmap11;
    private Bitmap mBitmap12;
    private Bitmap mBitmap21;
    private Bitmap mBitmap22;
    private Bitmap mBitmap31;
    private Bitmap mBitmap32;
    private Paint rectPaint;
    private int maskColor;
    private Paint textPaint;
    private Paint rPaint;
    private Path mPath;
    private OnDismissListener listener;

    private Map<Integer, View> map;
    /**
     * Current step, from 0 to 2; onClick only ever moves it forward.
     */
    private int next = 0;

    public GuideViewSI(@NonNull Context context) {
        this(context, null);
    }

    public GuideViewSI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideViewSI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 画三角形
     */
    private void drawTrangle(Canvas canvas, Paint paintLine, float x1, float y1, float x2, float y2, int height, int bottom) {
        // Draws a filled arrowhead whose tip is (x2, y2), pointing along the line from (x1, y1);
        // height is measured back from the tip, and bottom is half the base width, perpendicular
        // to the line. For (0,0) to (0,10) with height 4 and bottom 2: U = 0.4, the base centre is
        // (0,6), and the base corners are (2,6) and (-2,6).
        float X = x2 - x1;
        float Y = y2 - y1;
        double L = X * X + Y * Y;
        try {
            float v = (float) Math.sqrt(L);
            float H = height;
            float U = H / v;
            float Xd = x2 - U * X;
            float Yd = y2 - U * Y;

            float B = bottom;
            float Vx = Y * (B / v);
            float Vy = X * (B / v);
            //两个底边点
            float x3 = Xd + Vx;
            float y3 = Yd - Vy;
            float x4 = Xd - Vx;
            float y4 = Yd + Vy;

            mPath.reset();
            mPath.moveTo(x2, y2);//箭头点
            mPath.lineTo(x3, y3);
            mPath.lineTo(x4, y4);
            mPath.close();//使这些点构成
            // 封闭的多边形
            canvas.drawPath(mPath, paintLine);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void init() {
        mBitmap11 = BitmapFactory.decodeResource(getResources(),R.mipmap.smzj_guide_11);
        mBitmap12 = BitmapFactory.decodeResource(getResources(),R.mipmap.smzj_guide_12);
        mBitmap21 = BitmapFactory.decodeResource(getResources(),R.mipmap.smzj_guide_21);
        mBitmap22 = BitmapFactory.decodeResource(getResources(),R.mipmap.smzj_guide_22);
        mBitmap31 = BitmapFactory.decodeResource(getResources(),R.mipmap.smzj_guide_31);
        mBitmap32 = BitmapFactory.decodeResource(getResources(),R.mipmap.smzj_guide_32);
        rectPaint = new Paint();
        // An alpha of 170 out of 255 gives a mostly opaque black mask behind the guide images.
        maskColor = Color.argb(170, 0, 0, 0);
        map = new HashMap<>();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setColor(0xff3C7BFF);
        rPaint.setAntiAlias(true);

        mPath = new Path();
        //表示控件强制重绘
        setWillNotDraw(false);
        // Being clickable lets the overlay take touches, so the views underneath are not reached
        // while the guide shows; setWillNotDraw(false) above is needed because a ViewGroup
        // otherwise skips onDraw.
        setClickable(true);
    }

    /**
     * Assumes the view is attached; when shown through GuideViewHelperSI, the parent is the decor
     * view.
     */
    private void remove() {
        ((ViewGroup) getParent()).removeView(GuideViewSI.this);
    }

    /**
     * Takes 0 to 255 and changes only the mask used at the next draw, since no redraw is requested
     * here; it overloads View.setAlpha(float) rather than replacing it.
     */
    public void setAlpha(int alpha) {//设置透明度
        maskColor = Color.argb(alpha, 0, 0, 0);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Adds rect.bottom, the part of the glyphs below the baseline, to the height of the bounds.
     */
    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height() + rect.bottom;
    }


    /**
     * Views are read under keys 1 and 2 here, so both must be registered before the first tap.
     * From step 0 it goes to step 1 if that target is visible, otherwise to step 2 if that one is,
     * otherwise it dismisses; step 1 goes to step 2 or dismisses; step 2 always dismisses.
     */
    @Override
    public void onClick(View v) {
        if (next == 0) {
            if (map.get(1).getVisibility() == VISIBLE) {
                next = 1;
                invalidate();
            } else if (map.get(2).getVisibility() == VISIBLE) {
                next = 2;
                invalidate();
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else if (next == 1) {
            if (map.get(2).getVisibility() == VISIBLE) {
                next = 2;
                invalidate();
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else {
            remove();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn first so the bitmaps sit on top of it; window coordinates are used
        // directly as canvas coordinates because the overlay fills the decor view.
        canvas.drawColor(maskColor);

        if(next==0&&map.get(0)!=null){
            int location[] = new int[2];
            map.get(0).getLocationInWindow(location);

            // The frame image is 11 dp wider than the target and keeps the bitmap's aspect ratio,
            // and its rect is shifted up and left by half of 11 dp so that it surrounds the
            // target. With density 2, a 200 px wide target and a 100x50 bitmap: meW = 222 and meH
            // = 111.
            int meW = toPx(11)+map.get(0).getMeasuredWidth();
            int meH= mBitmap11.getHeight()*meW/mBitmap11.getWidth();
            int dis = (meH-map.get(0).getMeasuredHeight())/2;

            int gwh = meW;

            // The caption spans the full width minus 51 dp on each side, its height is scaled by
            // the bitmap's aspect ratio, and it starts 3 dp below the frame image.
            int ghh2 = mBitmap12.getHeight()*(getMeasuredWidth()-toPx(102))/mBitmap12.getWidth();
            Log.i("GuideView","meH:"+meH+"="+dis+getMeasuredHeight()+location[1]);
            RectF rectF = new RectF(location[0]-toPx(11)/2, location[1]-toPx(11)/2, location[0]-toPx(11)/2+gwh, location[1]-toPx(11)/2+meH);
            RectF rectF2 = new RectF(toPx(51), location[1]-toPx(11)/2+meH+toPx(3), getMeasuredWidth()-toPx(51),  location[1]-toPx(11)/2+meH+toPx(3)+ghh2);
            Log.i("GuideView0",rectF.toString());
            canvas.drawBitmap(mBitmap11,null,rectF, rectPaint);
            canvas.drawBitmap(mBitmap12,null,rectF2, rectPaint);

        }else if(next==1&&map.get(1)!=null) {
            int location[] = new int[2];
            map.get(1).getLocationInWindow(location);

            // Step 1 draws its image exactly over the target's bounds, with a caption band from 69
            // dp to 213 dp below the target's top.
            RectF rectF = new RectF(location[0], location[1], location[0]+ map.get(1).getMeasuredWidth(), location[1]+ map.get(1).getMeasuredHeight());
            Log.i("GuideView1",rectF.toString());
            RectF rectF2 = new RectF(toPx(51), location[1]+toPx(69), getMeasuredWidth()-toPx(51), location[1]+toPx(213));

            canvas.drawBitmap(mBitmap21,null,rectF, rectPaint);
            canvas.drawBitmap(mBitmap22,null,rectF2, rectPaint);
        }else if(next==2&&map.get(2)!=null&&map.get(2).getVisibility()==VISIBLE) {
            int location[] = new int[2];
            map.get(2).getLocationInWindow(location);
            int meW = toPx(20)+map.get(2).getMeasuredWidth();
            int meH= mBitmap31.getHeight()*meW/mBitmap31.getWidth();
            meH = (meH-map.get(2).getMeasuredHeight())/2 ;

            // Step 2 stretches its image from the target's top-left corner to the overlay's
            // bottom-right corner; the caption sits above the target, from 165 dp to 5 dp above
            // its top, starting 142 dp to its left.
            RectF rectF = new RectF(location[0], location[1], getMeasuredWidth(), getMeasuredHeight());
            RectF rectF2 = new RectF(location[0]-toPx(142), location[1]-toPx(165), getMeasuredWidth()-toPx(15),location[1]-toPx(5));
            Log.i("GuideView2",rectF.toString());
            canvas.drawBitmap(mBitmap31,null,rectF, rectPaint);
            canvas.drawBitmap(mBitmap32,null,rectF2, rectPaint);
        }
    }


    public interface OnDismissListener { // 自定义一个接口
        void dismiss();
    }


    public void setView(View view, int i) {
        map.put(i, view);
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 11 dp gives 30.25 + 0.5 = 30.75, which is cast
     * down to 30.
     */
    public int toPx(float dp){
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
