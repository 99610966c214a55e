/*
 * Holds one shared instance whose single background thread performs every reload in turn. The
 * content observer and the editor both end in refresh. refresh copies MediaStore rows through
 * queryImages into PhotoDao, then posts the listener calls to the main looper. The context field
 * doubles as the set-up flag: while it is null, refresh skips the table and only notifies.
 */
package media;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.photo.db.PhotoDao;

/**
 * Keeps the editor's photo table (PhotoDao) in step with the device's images when the editor runs
 * on its own photo source: init copies MediaStore's images into the table and watches MediaStore
 * for changes; refresh and reloadMedia copy them again (after the editor saved a picture). Each
 * reload runs on a background thread and then tells the registered listeners on the main thread,
 * also when the host gives the editor its own photo source and init never runs.
 */
public class GalleryManager {

    /** True once init has run; the default data source reports itself supported only then. */
    public static boolean enabled;

    /**
     * Built eagerly with the class, so getInstance never returns null.
     */
    private static final GalleryManager INSTANCE = new GalleryManager();

    /**
     * One thread runs reloads in order, so the clearAll and insertAll of two refreshes never
     * interleave.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PanelListener> listeners = new ArrayList<>();
    /**
     * Null until init; refresh reads it to decide whether there is a table to fill.
     */
    private Context context;

    public static GalleryManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init is ignored, so only one observer is ever registered.
        if (this.context != null) {
            return;
        }
        // The application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        enabled = true;
        // true also reports changes to descendant URIs. The observer runs on the main looper, and
        // every change triggers a full re-copy.
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ContentObserver(mainHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        refresh();
                    }
                });
        // Fills the table once at start, before any change arrives.
        refresh();
    }

    public void register(PanelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(PanelListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copies the device's images into the photo table again and tells the listeners. On the
     * host's own photo source (never init) there is no table to fill: the listeners are told only.
     */
    public void refresh() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    List<ImageEntity> images = queryImages();
                    // Cleared and then refilled, so the table ends up matching the query exactly,
                    // including deleted images.
                    PhotoDao.getInstance().clearAll();
                    PhotoDao.getInstance().insertAll(images);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates over a copy, so a listener that unregisters during its callback
                        // doesn't break the loop.
                        for (PanelListener listener : new ArrayList<>(listeners)) {
                            listener.onMediaChanged();
                        }
                    }
                });
            }
        });
    }

    public void reloadMedia() {
        refresh();
    }

    private List<ImageEntity> queryImages() {
        List<ImageEntity> images = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // try-with-resources closes the cursor. Rows come newest-taken first, and the indices
        // below follow the projection's order.
        try (Cursor c = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
            // The resolver may return null, and then the result is empty.
            if (c == null) {
                return images;
            }
            while (c.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                entity.setId(c.getLong(0));
                entity.setData(c.getString(1));
                entity.setDateTaken(c.getLong(2));
                // MediaStore keeps DATE_MODIFIED in seconds and DATE_TAKEN in milliseconds, so
                // only this one is scaled.
                entity.setLastModify(c.getLong(3) * 1000);
                entity.setBucketId(c.getInt(4));
                entity.setBucketName(c.getString(5));
                images.add(entity);
            }
        } catch (RuntimeException e) {
            // Without read permission MediaStore refuses the query; the table stays empty.
        }
        return images;
    }
}
