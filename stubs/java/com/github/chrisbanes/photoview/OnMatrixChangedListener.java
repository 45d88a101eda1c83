// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnMatrixChangedListener (PhotoView is
// not served here).
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    /** rect is where the picture is now shown, in the view's coordinates. */
    void onMatrixChanged(RectF rect);
}
