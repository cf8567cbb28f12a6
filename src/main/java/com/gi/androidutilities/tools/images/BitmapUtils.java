/*
 * Decodes bitmaps no larger than the screen needs.
 */
package com.gi.androidutilities.tools.images;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BitmapUtils
{

    /**
     * Decodes a drawable resource, sampled down by powers of two until it fits within the screen.
     */
    public static Bitmap decodeResource(Resources resources, int resourceId, Context context)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);

        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        while (options.outWidth / sampleSize > screen.widthPixels || options.outHeight / sampleSize > screen.heightPixels)
        {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

}
