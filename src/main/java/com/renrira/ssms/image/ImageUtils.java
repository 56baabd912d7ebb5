package com.renrira.ssms.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

public class ImageUtils {

    /**
     * A drawable resource, vector or bitmap, on every API level.
     */
    public static Drawable getVectorDrawable(Context context, @DrawableRes int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }
}
