/*
 * Full-screen viewer for one remote image with its date, notes and author labels. The static
 * startActivity stores the values in the shared itemDetail field and launches the activity with a
 * bare intent, so onCreate shows whatever that call stored last. Picasso loads the URL into the
 * Target held in mTarget, whose success callback hands the bitmap to the zoomable PhotoView. Tap,
 * matrix-change and fling listeners are attached to the PhotoView before the load starts.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.EDocument;

public class ScreenShowImage extends AppCompatActivity {

    private static final String TAG = "ScreenShowImage";
    private PhotoView mImage;
    /**
     * Static and carried outside the intent: startActivity overwrites it and every later onCreate
     * reads it, so all instances show the values from the most recent startActivity call.
     */
    private static EDocument.ItemDetail itemDetail;
    static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %% ID: %d";
    static final String SCALE_TOAST_STRING = "Scaled to: %.2ff";
    static final String FLING_LOG_STRING = "Fling velocityX: %.2f, velocityY: %.2f";
    private TextView date,note,by;
    /**
     * Kept in a field so the target stays reachable while the download runs, because Picasso holds
     * targets only through weak references.
     */
    private Target mTarget;

    /**
     * Nothing is put in the intent; the values travel only through the static itemDetail, so this
     * must be called rather than starting the activity with a plain intent.
     */
    public static final void startActivity(Context context, String url, String notes, String crtBy, String imageDate) {

        itemDetail = new EDocument.ItemDetail();
        itemDetail.url = url;
        itemDetail.Notes = notes;
        itemDetail.CrtBy = crtBy;
        itemDetail.ImageDate = imageDate;
        Intent intent = new Intent(context, ScreenShowImage.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_show_image);


        date = (TextView)findViewById(R.id.photo_date);
        note = (TextView)findViewById(R.id.note);
        by = (TextView)findViewById(R.id.photo_by);


        mImage = (PhotoView) findViewById(R.id.image);
        mImage.setOnMatrixChangeListener(new MatrixChangeListener());
        mImage.setOnPhotoTapListener(new PhotoTapListener());
        mImage.setOnSingleFlingListener(new SingleFlingListener());

        // When itemDetail was never set, no load starts and the three labels keep their layout
        // text.
        if (itemDetail != null){
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Wrapping with getResources() lets the drawable scale by screen density
                    // before the PhotoView fits it.
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    mImage.setImageDrawable(bitmapDrawable);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) { }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) { }
            };
            Picasso.with(this).load(itemDetail.url).into(mTarget);

            date.setText(itemDetail.ImageDate);
            note.setText(itemDetail.Notes);
            by.setText(itemDetail.CrtBy);
        }

        Helper.showInfoPage(this, getClass().getSimpleName());

    }
    private class PhotoTapListener implements OnPhotoTapListener {

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            // PhotoView reports tap positions as fractions of the image size, so x = 0.25 becomes
            // 25.0 and prints as "25.00 %".
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;

            // A null view is reported with id 0 instead of calling getId on it.
            showToast(String.format(PHOTO_TAP_TOAST_STRING, xPercentage, yPercentage, view == null ? 0 : view.getId()));
        }
    }

    private class MatrixChangeListener implements OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
            // Runs on every zoom or pan step, with the displayed image bounds as the rectangle.
            showToast(rect.toString());
        }
    }

    private class SingleFlingListener implements OnSingleFlingListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("PhotoView", String.format(FLING_LOG_STRING, velocityX, velocityY));
            // Returning true marks the fling as consumed.
            return true;
        }
    }

    private void showToast(CharSequence text) {
    }
}
