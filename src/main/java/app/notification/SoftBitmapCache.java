/*
 * Adds to NotificationBuilder a one-slot bitmap cache held through a SoftReference, so the garbage
 * collector may drop the bitmap under memory pressure and loadBitmap then reloads it from
 * resources.
 */
package app.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public abstract class SoftBitmapCache extends NotificationBuilder {
    private SoftReference cachedBitmap;

    public SoftBitmapCache(Context context, boolean enabled) {
        super(context, enabled);
    }

    public Bitmap loadBitmap(int resourceId) {
        Bitmap bitmap;
        SoftReference softReference = this.cachedBitmap;
        if (softReference != null) {
            bitmap = (Bitmap) softReference.get();
            // A cleared reference or a recycled bitmap counts as a miss and falls through to a
            // reload.
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Drawable drawable = this.context.getResources().getDrawable(resourceId);
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = BitmapFactory.decodeResource(this.context.getResources(), resourceId);
        }
        this.cachedBitmap = new SoftReference(bitmap);
        return bitmap;
    }
}
