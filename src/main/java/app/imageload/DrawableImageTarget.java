/*
 * Glide target for an ImageView that tracks whether the current drawable is animatable, so its
 * animation can be started and stopped with the request lifecycle. Subclasses supply setResource,
 * and every path that sets a resource goes through handleResource, which sets the drawable and
 * then refreshes the tracked animatable. Load start, failure and clear first reset the resource to
 * null, then put the placeholder or error drawable straight into the view. Playback starts only
 * while AppConfig.autoPlayGif is set, both when a resource arrives and on lifecycle onStart.
 */
package app.imageload;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.gallery.core.AppConfig;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class DrawableImageTarget extends ImageViewTarget implements Transition.ViewAdapter {
    /**
     * Holds the last animatable resource, or null; onStart, onStop and onLoadCleared read it.
     */
    private Animatable animatable;

    protected abstract void setResource(Object obj);

    public DrawableImageTarget(ImageView imageView) {
        super(imageView);
    }

    private void updateAnimation(Object obj) {
        if (obj instanceof Animatable) {
            Animatable current = (Animatable) obj;
            this.animatable = current;
            if (AppConfig.autoPlayGif) {
                current.start();
                return;
            }
            return;
        }
        // Null or non-animatable input clears the field, so a later onStart has nothing to
        // restart.
        this.animatable = null;
    }

    private void handleResource(Object obj) {
        setResource(obj);
        updateAnimation(obj);
    }

    @Override
    public void onResourceReady(Object obj, Transition dataSource) {
        // When the transition runs, it puts the drawable in place itself through this ViewAdapter,
        // so only the animation bookkeeping is redone.
        if (dataSource == null || !dataSource.transition(obj, this)) {
            handleResource(obj);
        } else {
            updateAnimation(obj);
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        handleResource(null);
        // This comes after handleResource(null), so the error drawable is shown but never tracked
        // as animatable.
        setDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        handleResource(null);
        setDrawable(drawable);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        // The animation is stopped before handleResource(null) clears the field, because the
        // reference is gone afterwards.
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.stop();
        }
        handleResource(null);
        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public void onStart() {
        Animatable animatable = this.animatable;
        if (animatable != null && AppConfig.autoPlayGif) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.stop();
        }
    }
}
