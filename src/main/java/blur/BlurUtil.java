/*
 * blur copies the pixels out, then runs three rounds, each a horizontal pass into buffer followed
 * by a vertical pass back into pixels. pixels therefore holds the result after every round and
 * becomes the new bitmap. boxBlur keeps running channel sums over a window of 2r+1 samples, adding
 * the pixel that enters and subtracting the one that leaves, so each pixel costs the same whatever
 * the radius.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in software: three box blurs in a row, which come close to a Gaussian blur.
 */
public class BlurUtil {

    /**
     * A blurred copy of the bitmap; a radius below 1 gives the bitmap back as it is.
     */
    public static Bitmap blur(Bitmap source, float radius) {
        // The radius is rounded to the nearest pixel, so 0.4 gives 0 and the source itself comes
        // back, not a copy.
        int r = Math.round(radius);
        if (r < 1) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box blur along rows (horizontal) or columns, from in to out, with edge pixels repeated.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // The first window is centred on index 0, and indexes below 0 clamp to the edge. With
            // r = 2 the sum starts as three copies of pixel 0 plus pixels 1 and 2.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                // Alpha uses the unsigned shift so that an opaque pixel gives 255 rather than a
                // negative number.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average; for example, values 1, 1, 1, 1
                // and 0 over a window of 5 give 0.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int removed = in[index(line, clamp(i - r, length), width, horizontal)];
                int added = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (added >>> 24) - (removed >>> 24);
                red += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                green += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                blue += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
