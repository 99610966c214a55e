/*
 * Creates a pinned launcher shortcut that opens the app's own launch activity, labelled with the
 * app's name and using a given bitmap as its icon. Call setIconType before pinShortcut to get a
 * round icon; the choice stays on the helper for later pins.
 */
package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Pins a launcher shortcut to the gallery with a picture as its icon. Icon type 0 uses the picture
 * as it is, type 1 cuts it to a circle.
 */
public class ShortcutHelper {
    public static final int ICON_SQUARE = 0;
    public static final int ICON_ROUND = 1;

    private final Context context;
    private int iconType = ICON_SQUARE;

    public ShortcutHelper(Context context) {
        this.context = context;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    /**
     * Asks the launcher to pin the shortcut; returns false when the launcher cannot pin shortcuts.
     */
    public boolean pinShortcut(String id, Bitmap icon) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        // The shortcut opens the app's launcher entry; if the package has none, nothing is pinned.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.setAction(Intent.ACTION_MAIN);
        // Any type other than ICON_ROUND uses the bitmap unchanged.
        Bitmap shaped = iconType == ICON_ROUND ? toCircle(icon) : icon;
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setIcon(IconCompat.createWithBitmap(shaped))
                .setIntent(intent)
                .build();
        // True only means the request was sent. With a null callback the app is not told whether
        // the user accepts.
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    private static Bitmap toCircle(Bitmap source) {
        // Crops the centered square of the shorter side. For example, a 300 by 200 picture gives
        // size 200 and a shift of -50 in x, so the circle at (150, 100) with radius 100 lands in
        // the middle of the 200 by 200 output; everything outside the circle stays transparent.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
        return output;
    }
}
