package com.renvanix.onedelhi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Reads photos the user took: the file behind a content Uri, decoded at a reduced size.
 */
public class MediaManager {

    public static String getRealPathFromURI(Uri uri, Context context) {
        return AppUtil.getRealPathFromURI(context, uri);
    }

    /**
     * Decodes the file scaled down by a power of two until it fits width x height, then scales
     * it to exactly that size.
     */
    public static Bitmap getScaledDownBitmapFromFilePath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size into outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the halved size still covers the target both ways. 4000x3000 to 800x600: 2
        // and 4 pass, 8 gives 500x375 and stops, so decoding is at 1000x750. An unreadable file
        // leaves outWidth at -1 and the loop does not run. width and height must be above 0.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Scales to exactly width x height, so a different aspect ratio stretches the image; null
        // means the file could not be decoded.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
