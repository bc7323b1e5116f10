/*
 * A Glide bitmap transformation that turns each loaded image by a fixed angle. getId gives Glide a
 * separate cache key for each angle.
 */
package com.lantero.photomap.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rotates a loaded bitmap by the photo's orientation in degrees.
 */
public class RotateTransformation extends BitmapTransformation {

    private float mRotationAngle;

    public RotateTransformation(Context context, int rotationAngle) {
        super(context);
        this.mRotationAngle = rotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotationAngle);
        // The rotation matrix swaps width and height for 90 or 270 degrees. The pool and the
        // requested output size are not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(),
                toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        return "rotate" + mRotationAngle;
    }
}
