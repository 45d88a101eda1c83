// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnSingleFlingListener (PhotoView is not
// served here).
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    /** Returns true when the fling was consumed. */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
