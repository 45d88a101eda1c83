/*
 * Arranges action buttons in a vertical column aligned bottom-end above a generated "+" button,
 * and shows or hides them together. The constructor builds the "+" button from the FabMenu
 * colours. onFinishInflate then takes the inflated children, wraps each FloatingActionButton in a
 * row with its label, adds them back and appends the "+" button last. mExpanded is the only state:
 * expand and collapse set it, and applyState pushes it to every row's visibility and to the
 * rotation of the "+".
 */
package com.telvelia.phonebase.library.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvelia.phonebase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A "+" button that expands into the FloatingActionButtons declared inside it in the layout,
 * stacked above it, each with its app:fab_title as a tappable label on its left. A tap on "+"
 * expands or collapses the menu; the screens collapse it themselves when an action is chosen.
 * Layout attributes: app:fab_addButtonColorNormal, app:fab_addButtonColorPressed,
 * app:fab_addButtonPlusIconColor. The "+" button has the id fab_expand_menu_button.
 */
public class FloatingActionsMenu extends LinearLayout {

    /**
     * Built in the constructor, so it already exists when onFinishInflate adds it and when makeRow
     * measures against it.
     */
    private final FloatingActionButton mAddButton;
    // One row per action: its label and its button.
    private final List<View> mRows = new ArrayList<>();
    /**
     * Starts false, so a freshly inflated menu shows only the "+" button.
     */
    private boolean mExpanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // END aligns the right edges of the rows with the "+" button; BOTTOM keeps the column
        // against the bottom of the menu.
        setGravity(Gravity.END | Gravity.BOTTOM);

        int accent = FloatingActionButton.themeColor(context, R.attr.colorAccent, 0xFFFF4081);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabMenu);
        int colorNormal = a.getColor(R.styleable.FabMenu_fab_addButtonColorNormal, accent);
        int colorPressed = a.getColor(R.styleable.FabMenu_fab_addButtonColorPressed,
                FloatingActionButton.darker(colorNormal));
        int plusColor = a.getColor(R.styleable.FabMenu_fab_addButtonPlusIconColor, 0xFFFFFFFF);
        a.recycle();

        // Made without attributes, so it has the normal size; setColors on the next lines replaces
        // its default colours.
        mAddButton = new FloatingActionButton(context);
        mAddButton.setId(R.id.fab_expand_menu_button);
        mAddButton.setColors(colorNormal, colorPressed);
        // A cross 14dp long with 2dp bars; dp is borrowed from the button because the menu has no
        // helper of its own.
        mAddButton.setImageDrawable(new PlusDrawable(plusColor, mAddButton.dp(14), mAddButton.dp(2)));
        mAddButton.setContentDescription("+");
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children from the layout become the rows; the "+" button goes below them.
        List<View> children = new ArrayList<>();
        // The children are copied first because removeAllViews below would otherwise empty the
        // list being read.
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        removeAllViews();
        for (View child : children) {
            // Children that are not FloatingActionButtons are kept as rows unchanged, so they also
            // show and hide with the menu.
            View row = child instanceof FloatingActionButton ? makeRow((FloatingActionButton) child) : child;
            mRows.add(row);
            addView(row);
        }
        // Added after all rows, so it sits at the bottom of the vertical column.
        addView(mAddButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the collapsed state at once, hiding every row right after inflation.
        applyState();
    }

    /**
     * Hides the actions again, leaving only the "+" button.
     */
    public void collapse() {
        mExpanded = false;
        applyState();
    }

    private void expand() {
        mExpanded = true;
        applyState();
    }

    private void applyState() {
        for (View row : mRows) {
            row.setVisibility(mExpanded ? VISIBLE : GONE);
        }
        // The "+" turns into an "x" while the menu is open.
        mAddButton.setRotation(mExpanded ? 45 : 0);
    }

    /**
     * Builds a horizontal row, right-aligned, holding an optional label and then the button. The
     * button is reparented into the row, which carries a 12dp bottom margin.
     */
    private View makeRow(final FloatingActionButton button) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // A smaller button is centred over the "+" button.
        int inset = Math.max(0, (mAddButton.getSizePx() - button.getSizePx()) / 2);
        row.setPadding(0, 0, inset, 0);

        String title = button.getTitle();
        // A button without a title gets no label, only the button in its row.
        if (title != null) {
            TextView label = new TextView(getContext());
            label.setText(title);
            label.setTextColor(0xFFFFFFFF);
            label.setTextSize(14);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xB3000000);
            background.setCornerRadius(button.dp(3));
            label.setBackground(background);
            label.setPadding(button.dp(8), button.dp(4), button.dp(8), button.dp(4));
            // Tapping the label does what tapping its button does.
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the button's own click handling, so a single listener on the button
                    // serves both taps.
                    button.performClick();
                }
            });
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(0, 0, button.dp(12), 0);
            row.addView(label, labelParams);
        }
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 0, 0, button.dp(12));
        row.setLayoutParams(rowParams);
        return row;
    }

    /**
     * The "+" icon of the menu button.
     */
    private static class PlusDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;
        private final int mThickness;

        PlusDrawable(int color, int size, int thickness) {
            mPaint.setColor(color);
            mSize = size;
            mThickness = thickness;
        }

        @Override
        public void draw(Canvas canvas) {
            // Centres the cross in whatever bounds it gets. For example, size 28 and thickness 4
            // at centre (56,56) draw x 42–70 by y 54–58, plus the same rectangle turned upright.
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float half = mSize / 2f;
            float halfThick = mThickness / 2f;
            canvas.drawRect(cx - half, cy - halfThick, cx + half, cy + halfThick, mPaint);
            canvas.drawRect(cx - halfThick, cy - half, cx + halfThick, cy + half, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Reports the cross size, so ScaleType.CENTER on the button draws it unscaled in the
            // middle.
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the cross is painted and the rest of the bounds stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
