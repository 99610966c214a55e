package app.imageload;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.gallery.core.AppConfig;

import f3.k_2;

/**
 * Target that shows drawables in an ImageView and plays or stops animated ones with the lifecycle.
 */
public abstract class DrawableImageTarget extends k_2 implements g3.b_2.a_2 {
    private Animatable animatable;

    protected abstract void setResource(Object obj);

    public DrawableImageTarget(ImageView imageView) {
        super(imageView);
    }

    /**
     * The reference is kept so lifecycle callbacks can stop or restart it; playback starts only
     * when auto-play is on.
     */
    private void updateAnimation(Object obj) {
        if (obj instanceof Animatable) {
            Animatable current = (Animatable) obj;
            this.animatable = current;
            if (AppConfig.autoPlayAnimation) {
                current.start();
                return;
            }
            return;
        }
        this.animatable = null;
    }

    private void handleResource(Object obj) {
        setResource(obj);
        updateAnimation(obj);
    }

    @Override
    public void a(Object obj, g3.b_2 dataSource) {
        // When the transition does not apply the resource itself, the resource is set here;
        // otherwise only animation state is updated.
        if (dataSource == null || !dataSource.a(obj, this)) {
            handleResource(obj);
        } else {
            updateAnimation(obj);
        }
    }

    @Override
    public void d(Drawable drawable) {
        super.d(drawable);
        handleResource(null);
        setDrawable(drawable);
    }

    @Override
    public void h(Drawable drawable) {
        super.h(drawable);
        handleResource(null);
        setDrawable(drawable);
    }

    @Override
    public void j(Drawable drawable) {
        // The running animation is stopped before its reference is cleared, or it would keep
        // playing with no handle.
        super.j(drawable);
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.stop();
        }
        handleResource(null);
        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView) d).setImageDrawable(drawable);
    }

    @Override
    public void onStart() {
        Animatable animatable = this.animatable;
        // Restarting obeys the same auto-play setting as the first start.
        if (animatable != null && AppConfig.autoPlayAnimation) {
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
