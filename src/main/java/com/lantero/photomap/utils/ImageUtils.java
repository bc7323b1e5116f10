package com.lantero.photomap.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes image views by the screen.
 */
public class ImageUtils {

    /**
     * Makes the view a square as wide as the screen.
     */
    public void setImageViewSize(Context context, ImageView imageView) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = dm.widthPixels;
        params.height = dm.widthPixels;
        imageView.setLayoutParams(params);
    }
}
