package app.glide;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.j_2;

/**
 * Base with a no-op hook so subclasses override only what they need.
 */
public abstract class GlideLifecycleHook {
    public void onGlideAttached(Context context, c_2 glide, j_2 lifecycle) {}
}
