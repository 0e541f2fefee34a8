/*
 * Makes a thumbnail of an image file in two decodes. The first reads only the bounds to choose a
 * power-of-two sample size, and the second decodes at that reduced size. ThumbnailUtils then
 * scales and crops the result to exactly width by height.
 */
package com.dji.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * Media helpers for local files.
 * 
 */
public class V_MediaUtil
{
    /**
     * A thumbnail of the local image at path, scaled and cropped to width x height; null when the
     * file is not an image.
     */
    public static Bitmap getImageThumbnail(String path, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the bounds non-positive, which is reported as null
        // before any pixels are decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0)
        {
            return null;
        }
        // sample down while both sides stay at least the wanted size
        int sampleSize = 1;
        // Example: a 4000x3000 image for a 200x150 thumbnail doubles through 1, 2, 4, 8, 16 and
        // stops there because 4000/32 = 125 is below 200, so the decode is about 250x187, never
        // smaller than the target.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height)
        {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
        {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap, so only the returned one stays
        // usable.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
