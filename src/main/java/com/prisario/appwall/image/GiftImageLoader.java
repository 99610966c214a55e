/*
 * Forwards the image view and path unchanged to ImageLoader.displayImage, so the gift screens
 * share one call.
 */
package com.prisario.appwall.image;

import android.widget.ImageView;

import images.ImageLoader;

/**
 * Shows a gift's image (its downloaded icon file) in an image view of the gift screens.
 */
public class GiftImageLoader {

    public static void loadImage(ImageView imageView, String path) {
        ImageLoader.displayImage(imageView, path);
    }
}
