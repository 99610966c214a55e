/*
 * A Glide target: when a load finishes, the decoded bitmap goes straight to the collage view given
 * at construction. Apart from that view, nothing is kept here.
 */
package callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.CollageParentView;

/**
 * Receives a background picture loaded for a collage and shows it as the collage's background.
 */
public class ParentImageCallback extends CustomTarget<Bitmap> {
    private final CollageParentView parentView;

    public ParentImageCallback(CollageParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Runs only when the load succeeds; a failed load never reaches setImage from here.
        parentView.setImage(resource);
    }

    /**
     * Left empty, so clearing the request does not take the bitmap back out of the view.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
