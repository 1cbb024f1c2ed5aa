/*
 * Loads an asset image scaled down by a power of two so that neither side exceeds the given size.
 * It reads the asset twice: first only for its bounds, then to decode it at the chosen sample
 * size.
 */
package com.zaltetia.qqsend.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/******************************************************
 * <br>
 * 类描述: 对Bitmap的相关操作 <br>
 ******************************************************/
public class ImageUtil {

    public static Bitmap revitionImageSize(String path, int size, Context context) throws IOException {
        InputStream tempInputStream = context.getAssets().open(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(tempInputStream, null, options);
        tempInputStream.close();
        int tempScale = 0;
        // Finds the smallest shift that brings both sides within size. For a 1000x600 image and
        // size 300, shift 2 gives 250x150, so inSampleSize becomes 4.
        while (true) {
            if ((options.outWidth >> tempScale <= size) && (options.outHeight >> tempScale <= size)) {
                break;
            }
            tempScale++;
        }
        // The stream is reopened because the bounds-only decode already consumed the first one.
        tempInputStream = context.getAssets().open(path);
        options.inSampleSize = (int) Math.pow(2, tempScale);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(tempInputStream, null, options);
        tempInputStream.close();
        return bitmap;
    }
}
