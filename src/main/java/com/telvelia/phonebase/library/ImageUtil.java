package com.telvelia.phonebase.library;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap steps of the photo screens: turn a camera photo upright and shrink it for upload.
 */
public class ImageUtil {

    /**
     * Turns the bitmap decoded from path upright, following the EXIF orientation the camera wrote
     * into that file. A photo with no orientation tag comes back unchanged.
     *
     * @throws IOException when the file's EXIF data cannot be read
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            return null;
        }
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotate(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotate(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotate(bitmap, 270);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flip(bitmap, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flip(bitmap, false, true);
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // mirrored along the main diagonal: flip, then a quarter turn
                return rotate(flip(bitmap, true, false), 270);
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return rotate(flip(bitmap, true, false), 90);
            default:
                return bitmap;
        }
    }

    /**
     * Scales the bitmap down to fit in maxWidth x maxHeight, keeping its proportions. For example
     * a 1000x700 photo into 640x480 gives 640x448, a 700x1000 one gives 336x480. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (image == null || maxWidth <= 0 || maxHeight <= 0) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return image;
        }

        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int finalWidth = Math.max(1, Math.round(width * scale));
        int finalHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
    }

    private static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
