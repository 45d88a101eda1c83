/*
 * Crops a bitmap to a circle with a red outline for Picasso. It draws onto a new bitmap two pixels
 * larger than the source in each direction, then recycles the source.
 */
package com.telvelia.phonebase.library;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null || source.isRecycled()){
            return null;
        }

        // A 100×80 source gives a 102×82 result and a radius of 82 / 2 = 41, so the circle fits
        // the shorter side.
        int size = source.getWidth() + 2;
        int height = source.getHeight() + 2;

        Bitmap res = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        // CLAMP repeats the source's edge pixels into the extra border.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Canvas canvas = new Canvas(res);
        float radius = size > height ? height : size;
        radius /= 2f;
        canvas.drawCircle(size / 2, height / 2, radius, paint);

        // red outline around the circle
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        // Drawn 1 pixel inside the fill radius so the 2-pixel stroke stays within the circle's
        // edge.
        canvas.drawCircle(size / 2, height / 2, radius - 1, paint);

        if (res != source){
            // res is always a new bitmap, so the source is recycled here, as Picasso expects when
            // a transformation returns a different bitmap.
            source.recycle();
        }

        return res;
    }

    @Override
    public String key() {
        // Picasso folds this key into the cache key of the transformed image.
        return "circle";
    }
}
