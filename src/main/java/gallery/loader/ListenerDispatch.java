/*
 * Static helper that passes a decoded bitmap, with its priority and entity, straight to a
 * FrameListener's onImageDecoded on the calling thread, without any hop to the main looper.
 */
package gallery.loader;

import android.graphics.Bitmap;

import com.prisario.gallery.entity.ImageEntity;

/**
 * 把结果交给 listener 的 onImageDecoded。
 */
public abstract class ListenerDispatch {

    public static void dispatchFrameProgress(VideoFrameLoader.FrameListener listener,
                                          int priority, ImageEntity entity, Bitmap image,
                                          float columnScale, int startX, int columnCount) {
        listener.onImageDecoded(priority, entity, image);
    }
}
