// Stand-in for the native part of android-gif-drawable, which can't load under Robolectric: a GIF shows as a still image.
package com.evriza.paydelight;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView v, boolean isSrc, int resId) {
        return false;
    }
}
