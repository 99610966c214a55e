/*
 * Base hook for Glide setup whose onGlideAttached does nothing until a subclass overrides it.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideLifecycleHook {
    public void onGlideAttached(Context context, Glide glide, Registry registry) {}
}
