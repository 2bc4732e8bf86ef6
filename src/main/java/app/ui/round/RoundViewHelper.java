/*
 * Builds background drawables and pressed text colours for a view from its RoundTextView XML
 * attributes. The constructor only reads attributes into fields; updateBackground does the
 * drawing, and setBackgroundColor and setCornerRadius call it after changing a field. It uses a
 * left-to-right gradient when both gradient colours are non-transparent and a solid fill
 * otherwise, shaped by applyGradient or applySolid. These are wrapped in a ripple or in a
 * pressed/not-pressed state list, depending on the API level and rippleEnabled.
 */
package app.ui.round;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dalnotec.qr.scanning.R;

public class RoundViewHelper {
    /**
     * Defaults to true when the attribute is absent; when false, the state-list path is taken even
     * on Lollipop and newer.
     */
    public boolean rippleEnabled;
    public View view;
    public Context context;

    public boolean selectable;
    public boolean textBold;
    public int backgroundColor;
    public int gradientStartColor;
    public int gradientEndColor;
    public int pressedColor;
    public int pressedStartColor;
    public int pressedEndColor;
    /**
     * Uniform radius in pixels, used only when all four per-corner radii are zero.
     */
    public int cornerRadius;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    public int strokeWidth;
    public int strokeColor;
    public int pressedStrokeColor;
    /**
     * Dash gap and dash width in pixels; with dashWidth 0, GradientDrawable draws a solid stroke.
     */
    public int dashGap;
    public int dashWidth;
    public int textPressedColor;

    /**
     * Both drawables are created once and reshaped in place by every updateBackground call, so
     * later calls modify the same objects already handed to the view.
     */
    public GradientDrawable normalDrawable = new GradientDrawable();
    public GradientDrawable pressedDrawable = new GradientDrawable();
    /**
     * Corner radii as x/y pairs in the order top-left, top-right, bottom-right, bottom-left, as
     * setCornerRadii expects; both drawables share it and each apply call rewrites it.
     */
    public float[] radii = new float[8];

    /**
     * Only reads attributes; nothing is drawn until updateBackground is called.
     */
    public RoundViewHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * The fill colour is used only on the solid path, so with both gradient colours set this
     * changes nothing visible.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    /**
     * Integer.MAX_VALUE marks an unset pressed color; a transparent gradient end turns the
     * gradient off.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Every attribute is read before recycle at the end, since the TypedArray cannot be used
        // afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        backgroundColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT);
        gradientStartColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundStartColor, Color.TRANSPARENT);
        gradientEndColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundEndColor, Color.TRANSPARENT);
        pressedColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundPressColor, Integer.MAX_VALUE);
        pressedStartColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundPressStartColor, Integer.MAX_VALUE);
        pressedEndColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundPressEndColor, Integer.MAX_VALUE);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT);
        pressedStrokeColor = ta.getColor(R.styleable.RoundTextView_rv_strokePressColor, Integer.MAX_VALUE);
        dashGap = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeDashGap, 0);
        dashWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeDashWidth, 0);
        textPressedColor = ta.getColor(R.styleable.RoundTextView_rv_textPressColor, Integer.MAX_VALUE);
        selectable = ta.getBoolean(R.styleable.RoundTextView_rv_isCanSelect, false);
        textBold = ta.getBoolean(R.styleable.RoundTextView_rv_isTextBold, false);

        // If any one per-corner radius is above zero, all four replace cornerRadius, so the unset
        // corners become square.
        topLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TL, 0);
        topRightRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_TR, 0);
        bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BL, 0);
        bottomRightRadius = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_cornerRadius_BR, 0);
        rippleEnabled = ta.getBoolean(R.styleable.RoundTextView_rv_isRippleEnable, true);
        ta.recycle();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isTextBold() {
        return textBold;
    }


    public final void applySolid(GradientDrawable drawable, int fillColor, int strokeColor) {
        drawable.setColor(fillColor);
        // Example: TL 8 px with the others 0 gives radii {8,8,0,0,0,0,0,0} and cornerRadius is
        // ignored; with all four at 0, the uniform cornerRadius is used instead.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            radii[0] = radii[1] = topLeftRadius;
            radii[2] = radii[3] = topRightRadius;
            radii[4] = radii[5] = bottomRightRadius;
            radii[6] = radii[7] = bottomLeftRadius;
            drawable.setCornerRadii(radii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }


    public final void applyGradient(GradientDrawable d, int startColor, int endColor, int strokeColor) {
        d.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        d.setColors(new int[]{startColor, endColor});
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            radii[0] = radii[1] = topLeftRadius;
            radii[2] = radii[3] = topRightRadius;
            radii[4] = radii[5] = bottomRightRadius;
            radii[6] = radii[7] = bottomLeftRadius;
            d.setCornerRadii(radii);
        } else {
            d.setCornerRadius(cornerRadius);
        }
        d.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    /**
     * An unset pressed color falls back to the normal one.
     */
    private void applyPressedGradient() {
        // Example: with only pressedStrokeColor set, the pressed drawable keeps the normal
        // gradient colours and takes the pressed stroke.
        applyGradient(pressedDrawable, pressedStartColor == Integer.MAX_VALUE ? gradientStartColor : pressedStartColor,
                pressedEndColor == Integer.MAX_VALUE ? gradientEndColor : pressedEndColor,
                pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
    }

    public int dpToPx(float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adds 0.5 before truncating to round to the nearest pixel: 5 dp at density 2.75 is 13.75
        // + 0.5 = 14.25, giving 14.
        return (int) (dp * dm.density + 0.5f);
    }


    @SuppressLint("ObsoleteSdkInt")
    public void updateBackground() {
        StateListDrawable sld = new StateListDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rippleEnabled) {
            // The gradient applies only when both start and end are non-transparent; otherwise
            // backgroundColor is used as a solid fill.
            if (gradientStartColor != Color.TRANSPARENT && gradientEndColor != Color.TRANSPARENT) {
                applyGradient(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                // The not-pressed entry matches only while the view is not pressed, so adding it
                // first does not hide the pressed entry.
                sld.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                // && binds tighter than ||, so a pressed gradient is added when both pressed
                // colours are set, or when the pressed stroke is set. A lone pressed start or end
                // colour adds no pressed state.
                if (pressedStartColor != Integer.MAX_VALUE && pressedEndColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                    applyPressedGradient();
                    sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
                view.setBackground(sld);
            } else {
                applySolid(normalDrawable, backgroundColor, strokeColor);
                // The ripple colour list gives pressedColor when the view is pressed, focused or
                // activated and backgroundColor otherwise; normalDrawable is the ripple content
                // and no mask is given.
                RippleDrawable ripple = new RippleDrawable(buildTextColors(backgroundColor, pressedColor), normalDrawable, null);
                view.setBackground(ripple);
            }
        } else {
            // 老版本用 StateListDrawable 模拟
            if (gradientStartColor != Color.TRANSPARENT && gradientEndColor != Color.TRANSPARENT) {
                applyGradient(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                sld.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                if (pressedStartColor != Integer.MAX_VALUE && pressedEndColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                    applyPressedGradient();
                    sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            } else {
                applySolid(normalDrawable, backgroundColor, strokeColor);
                sld.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                // A pressed state is added if either the pressed fill or the pressed stroke is
                // set, and each unset one falls back to its normal value.
                if (pressedColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                    int fill = pressedColor == Integer.MAX_VALUE ? backgroundColor : pressedColor;
                    int stroke = pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor;
                    applySolid(pressedDrawable, fill, stroke);
                    sld.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(sld);
            } else {
                view.setBackgroundDrawable(sld);
            }
        }


        // The pressed text colour applies only to TextViews with the attribute set; the
        // not-pressed colour is the view's default text colour at the time of the call.
        if (view instanceof TextView && textPressedColor != Integer.MAX_VALUE) {
            TextView tv = (TextView) view;
            ColorStateList normalColors = tv.getTextColors();
            ColorStateList sel = new ColorStateList(
                    new int[][]{
                            {-android.R.attr.state_pressed},
                            {android.R.attr.state_pressed}
                    },
                    new int[]{
                            normalColors.getDefaultColor(),
                            textPressedColor
                    }
            );
            tv.setTextColor(sel);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final ColorStateList buildTextColors(int normal, int pressed) {
        // ColorStateList uses the first matching state set, so pressed, focused and activated all
        // give the pressed colour, and the empty set at the end is the fallback for every other
        // state.
        return new ColorStateList(
                new int[][]{
                        {android.R.attr.state_pressed},
                        {android.R.attr.state_focused},
                        {android.R.attr.state_activated},
                        {}
                },
                new int[]{pressed, pressed, pressed, normal}
        );
    }


    public void setCornerRadius(int radius) {
        // The argument is treated as dp and converted, while the rv_cornerRadius attribute is read
        // already in pixels. It only shows when no per-corner radius is set.
        cornerRadius = dpToPx(radius);
        updateBackground();
    }

}
