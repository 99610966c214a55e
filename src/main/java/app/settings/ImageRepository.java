/*
 * Lists the image brush's pictures lazily. getInstance gives the one shared repository, and the
 * first getImages call reads the asset folder's entries, sorts them and wraps each as a
 * BrushImage. Later calls return that same list.
 */
package app.settings;

import android.content.Context;

import com.lb.library.ApplicationHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import brush.BrushImage;

/**
 * The pictures of the image brush, listed once from the assets folder "brush_image" (one folder
 * per picture, its picture named "icon"), in name order.
 */
public class ImageRepository {

    private static final String FOLDER = "brush_image";
    /**
     * Created on the first getInstance call; the method's lock keeps two threads from building two
     * repositories.
     */
    private static ImageRepository instance;

    private List images;

    public static synchronized ImageRepository getInstance() {
        if (instance == null) {
            instance = new ImageRepository();
        }
        return instance;
    }

    public synchronized List getImages() {
        if (images == null) {
            // Assigned before the folder is read, so a failed listing still leaves an empty,
            // cached list that is never read again.
            images = new ArrayList<BrushImage>();
            Context context = ApplicationHolder.getInstance().getContext();
            try {
                String[] names = context.getAssets().list(FOLDER);
                if (names != null) {
                    java.util.Arrays.sort(names);
                    for (String name : names) {
                        images.add(new BrushImage(FOLDER + "/" + name));
                    }
                }
            } catch (IOException e) {
                // No brush pictures are bundled; the list stays empty.
            }
        }
        return images;
    }

    public List getBrushImages() {
        return getImages();
    }
}
