package com.telvelia.phonebase.library.signature_pad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad to sign on with the finger. Strokes are smoothed and get thinner as the finger moves
 * faster, between the minimum and maximum widths. The signer's name and telephone, once given
 * (bubuhiNama, bubuhiTelepon), are written under the signature, on the pad and in
 * getSignatureBitmap.
 */
public class SignaturePad extends View {

    public interface OnSignedListener {
        /**
         * A stroke has started.
         */
        void onStartSigning();

        /**
         * A stroke has ended, so the pad holds a signature.
         */
        void onSigned();

        /**
         * The drawing was cleared.
         */
        void onClear();
    }

    // Finger speed, in pixels per millisecond, at which the stroke is at its thinnest.
    private static final float FAST_VELOCITY = 3f;

    private OnSignedListener mOnSignedListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Stroke widths in pixels.
    private float mMinWidth;
    private float mMaxWidth;

    // The strokes only, on a transparent bitmap the size of the view.
    private Bitmap mSignatureBitmap;
    private Canvas mSignatureCanvas;
    private boolean mIsEmpty = true;

    // The stroke under way: last point, last midpoint, width and speed there.
    private float mLastX, mLastY, mLastMidX, mLastMidY;
    private float mLastWidth, mLastVelocity;
    private long mLastTime;

    private String mNama;
    private String mTelepon;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinWidth = dp(3);
        mMaxWidth = dp(7);

        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    /**
     * Thinnest stroke, in dp.
     */
    public void setMinWidth(float minWidth) {
        mMinWidth = dp(minWidth);
    }

    /**
     * Thickest stroke, in dp. Equal to the minimum, every stroke has that width.
     */
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = dp(maxWidth);
    }

    /**
     * Pen colour, from a colour resource; it also colours the name and telephone.
     */
    public void setPenColorRes(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        mPaint.setColor(color);
        mTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Puts the signer's name under the signature, replacing a name given before.
     */
    public void bubuhiNama(String nama) {
        mNama = nama;
        invalidate();
    }

    /**
     * Puts the signer's telephone under the name, replacing one given before.
     */
    public void bubuhiTelepon(String telepon) {
        mTelepon = telepon;
        invalidate();
    }

    /**
     * Erases the strokes. The name and telephone stay.
     */
    public void clear() {
        if (mSignatureBitmap != null) {
            mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        }
        mIsEmpty = true;
        invalidate();
        if (mOnSignedListener != null) {
            mOnSignedListener.onClear();
        }
    }

    /**
     * The signature as the pad shows it, on a white background (it is saved as JPEG): the strokes,
     * then the name and telephone.
     */
    public Bitmap getSignatureBitmap() {
        ensureBitmap();
        Bitmap result = Bitmap.createBitmap(mSignatureBitmap.getWidth(), mSignatureBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        drawTexts(canvas, result.getWidth(), result.getHeight());
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ensureBitmap();
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A list or scroll view around the pad must not take the stroke over.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = x;
                mLastY = y;
                mLastMidX = x;
                mLastMidY = y;
                mLastTime = event.getEventTime();
                mLastVelocity = 0;
                mLastWidth = (mMinWidth + mMaxWidth) / 2;
                // A tap leaves a dot.
                mPaint.setStyle(Paint.Style.FILL);
                mSignatureCanvas.drawCircle(x, y, mLastWidth / 2, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mIsEmpty = false;
                if (mOnSignedListener != null) {
                    mOnSignedListener.onStartSigning();
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
                }
                addPoint(x, y, event.getEventTime());
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                addPoint(x, y, event.getEventTime());
                // The last half segment, from the last midpoint to the lifting point.
                mPaint.setStrokeWidth(mLastWidth);
                mSignatureCanvas.drawLine(mLastMidX, mLastMidY, x, y, mPaint);
                invalidate();
                if (mOnSignedListener != null) {
                    mOnSignedListener.onSigned();
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                // The ink drawn so far stays.
                if (!mIsEmpty && mOnSignedListener != null) {
                    mOnSignedListener.onSigned();
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Draws the curve from the last midpoint to the midpoint of the last point and this one,
     * bending through the last point.
     */
    private void addPoint(float x, float y, long time) {
        float dx = x - mLastX;
        float dy = y - mLastY;
        if (dx == 0 && dy == 0) {
            return;
        }
        long dt = Math.max(1, time - mLastTime);
        float velocity = (float) Math.sqrt(dx * dx + dy * dy) / dt;
        // Smoothed, so one jerky sample does not change the width much.
        velocity = 0.7f * velocity + 0.3f * mLastVelocity;
        float target = mMaxWidth - (mMaxWidth - mMinWidth) * Math.min(1f, velocity / FAST_VELOCITY);
        float width = (mLastWidth + target) / 2;

        float midX = (mLastX + x) / 2;
        float midY = (mLastY + y) / 2;
        Path path = new Path();
        path.moveTo(mLastMidX, mLastMidY);
        path.quadTo(mLastX, mLastY, midX, midY);
        mPaint.setStrokeWidth(width);
        mSignatureCanvas.drawPath(path, mPaint);

        mLastMidX = midX;
        mLastMidY = midY;
        mLastX = x;
        mLastY = y;
        mLastTime = time;
        mLastVelocity = velocity;
        mLastWidth = width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // Strokes drawn at the old size are kept.
        Bitmap old = mSignatureBitmap;
        mSignatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mSignatureCanvas = new Canvas(mSignatureBitmap);
        if (old != null) {
            mSignatureCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSignatureBitmap != null) {
            canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        }
        drawTexts(canvas, getWidth(), getHeight());
    }

    /**
     * Name, then telephone, centred at the bottom.
     */
    private void drawTexts(Canvas canvas, int width, int height) {
        float lineHeight = mTextPaint.getFontSpacing();
        float y = height - mTextPaint.descent() - lineHeight / 2;
        if (mTelepon != null && !mTelepon.equals("")) {
            canvas.drawText(mTelepon, width / 2f, y, mTextPaint);
            y -= lineHeight;
        }
        if (mNama != null && !mNama.equals("")) {
            canvas.drawText(mNama, width / 2f, y, mTextPaint);
        }
    }

    /**
     * The stroke bitmap, made at the view's size; before the first layout, at a nominal size.
     */
    private void ensureBitmap() {
        if (mSignatureBitmap == null) {
            int w = getWidth() > 0 ? getWidth() : Math.round(dp(300));
            int h = getHeight() > 0 ? getHeight() : Math.round(dp(200));
            mSignatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mSignatureCanvas = new Canvas(mSignatureBitmap);
            mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
