package com.zenmebex.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Helpers for the app's views.
 */
public final class UI {
    private UI() {
    }

    /**
     * The bitmap decoded from the stream, or null when it holds no image.
     */
    public static Bitmap decodeStream(InputStream input, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(input, null, options);
    }
}
