package images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Images of the gift (recommended app) views: the icon shown from its path or address, and the
 * downloaded poster decoded from its file.
 */
public class ImageLoader {

    public static void displayImage(ImageView imageView, String path) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /** The bitmap in the file at path, or null when it is missing or cannot be decoded. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
