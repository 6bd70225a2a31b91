/*
 * Decodes an image file into a Bitmap that is shrunk by a whole-number factor close to a requested
 * size. It reads only the image dimensions first, in order to choose the factor.
 */
package com.free.document.manager.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelper {

    public static Bitmap decodeSampledBitmap(String path, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels. The flag must be
        // cleared before the second decode, or that decode returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        // For example, a 4000x3000 file with a 1000x1000 request has the larger width, so the
        // factor is round(3000/1000) = 3. An image within both limits keeps a factor of 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) inSampleSize = Math.round((float) height / (float) reqHeight);
            else inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        return inSampleSize;
    }
}
