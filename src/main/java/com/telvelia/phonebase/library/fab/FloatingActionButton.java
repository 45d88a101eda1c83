/*
 * Draws a round button whose background is a state list of solid ovals: grey when disabled, the
 * pressed colour when pressed, the normal colour otherwise. Its size is fixed at 56dp, or 40dp for
 * the mini size, whatever the layout asks. The constructor reads colours, size, title and icon
 * from the FabButton attributes, falls back to the theme's colorAccent and a darker shade of it,
 * and then builds the background. setColors rebuilds the background with new colours.
 * FloatingActionsMenu in the same package uses getTitle, getSizePx, setColors, dp, darker and
 * themeColor.
 */
package com.telvelia.phonebase.library.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.telvelia.phonebase.R;

/**
 * Round action button with a centred icon. Alone it is a plain button; inside a
 * FloatingActionsMenu it is one of the actions shown when the menu expands, labelled with its
 * title. Layout attributes: app:fab_icon (or android:src), app:fab_colorNormal,
 * app:fab_colorPressed, app:fab_title, app:fab_size (normal or mini).
 */
public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int mColorNormal;
    private int mColorPressed;
    private int mSize;
    private String mTitle;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Takes the theme's colorAccent when it resolves to a colour, or else the fixed fallback;
        // it is the default for the normal colour.
        int accent = themeColor(context, R.attr.colorAccent, 0xFFFF4081);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabButton, defStyleAttr, 0);
        mColorNormal = a.getColor(R.styleable.FabButton_fab_colorNormal, accent);
        // Without a pressed colour the normal one is darkened.
        mColorPressed = a.getColor(R.styleable.FabButton_fab_colorPressed, darker(mColorNormal));
        mSize = a.getInt(R.styleable.FabButton_fab_size, SIZE_NORMAL);
        mTitle = a.getString(R.styleable.FabButton_fab_title);
        if (a.hasValue(R.styleable.FabButton_fab_icon)) {
            setImageDrawable(a.getDrawable(R.styleable.FabButton_fab_icon));
        }
        // The TypedArray must be released once every attribute has been read, so all reads come
        // before this call.
        a.recycle();

        // CENTER draws the icon at its own size without scaling, centred in the fixed square.
        setScaleType(ScaleType.CENTER);
        setPadding(0, 0, 0, 0);
        if (mTitle != null) {
            setContentDescription(mTitle);
        }
        // setElevation exists only from Lollipop on; older versions get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(dp(6));
        }
        updateBackground();
    }

    /**
     * The label a FloatingActionsMenu shows beside this button, or null.
     */
    String getTitle() {
        return mTitle;
    }

    int getSizePx() {
        // At a display density of 2.0 this gives 112 px for the normal size and 80 px for the mini
        // size.
        return dp(mSize == SIZE_MINI ? 40 : 56);
    }

    void setColors(int colorNormal, int colorPressed) {
        mColorNormal = colorNormal;
        mColorPressed = colorPressed;
        updateBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getSizePx();
        // The parent's measure specs are ignored, so width and height are always the size in
        // pixels, even under match_parent.
        setMeasuredDimension(size, size);
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, so disabled must come
        // before pressed, and the empty set, which matches everything, must come last.
        background.addState(new int[]{-android.R.attr.state_enabled}, circle(0xFFBDBDBD));
        background.addState(new int[]{android.R.attr.state_pressed}, circle(mColorPressed));
        background.addState(new int[]{}, circle(mColorNormal));
        setBackground(background);
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * Scales each colour channel to 80% and truncates, keeping alpha; for example 0xFFFF4081
     * becomes 0xFFCC3367 (255→204, 64→51, 129→103).
     */
    static int darker(int color) {
        int r = (int) (((color >> 16) & 0xFF) * 0.8f);
        int g = (int) (((color >> 8) & 0xFF) * 0.8f);
        int b = (int) ((color & 0xFF) * 0.8f);
        return (color & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    static int themeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        // With resolveRefs set, references are followed; only a colour-int result is returned, and
        // any other type or a missing attribute gives the fallback.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }
}
