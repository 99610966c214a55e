package imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target for a loaded image. Subclasses override the Glide callbacks (onResourceReady,
 * onLoadCleared, onLoadFailed) or the shorter hooks they lead to: onResourceLoaded, then
 * onImageReady, and onImageFailed. Built with a view, it shows a loaded bitmap as that view's
 * background. It takes any resource type, so it serves as the target of bitmap and drawable loads.
 */
public class ImageLoadCallback extends CustomTarget {

    private View view;

    public ImageLoadCallback() {
    }

    public ImageLoadCallback(View view) {
        this.view = view;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        onResourceLoaded(resource, transition);
    }

    public void onResourceLoaded(Object resource, Transition transition) {
        onImageReady(resource, transition);
    }

    public void onImageReady(Object resource, Transition transition) {
        if (view != null && resource instanceof Bitmap) {
            view.setBackground(new BitmapDrawable(view.getResources(), (Bitmap) resource));
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onImageFailed(errorDrawable);
    }

    public void onImageFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
