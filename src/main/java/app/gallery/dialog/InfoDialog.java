/*
 * Counts the whole media database on a background thread, then builds the text and shows it on the
 * main thread in an OK-only ChoiceDialog. The counting loop separates videos from photos, sums
 * file sizes, and counts distinct bucket ids as albums.
 */
package app.gallery.dialog;

import android.content.Context;
import android.text.format.Formatter;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.MediaDatabase;
import app.threading.ExecutorPools;

/**
 * Facts about the gallery: how many photos and videos and albums it has, and their total size.
 * They are counted in the background before the dialog shows.
 */
public class InfoDialog {
    private final Context context;

    public InfoDialog(Context context) {
        this.context = context;
    }

    public void show() {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List<ImageEntity> all = MediaDatabase.getInstance().getAllImages();
            int photos = 0;
            int videos = 0;
            long size = 0;
            // A set, so an album counts once however many items it holds. For example, items in
            // buckets 7, 7 and 9 give 2 albums.
            Set<Integer> albums = new HashSet<>();
            for (ImageEntity entity : all) {
                if (entity.isVideo()) {
                    videos++;
                } else {
                    photos++;
                }
                // The total is kept as a long and formatted for display only at the end. An empty
                // database shows zero for every line.
                size += entity.getSize();
                albums.add(entity.getBucketId());
            }
            String message = context.getString(R.string.info_photos, photos) + "\n"
                    + context.getString(R.string.info_videos, videos) + "\n"
                    + context.getString(R.string.info_albums, albums.size()) + "\n"
                    + context.getString(R.string.info_size, Formatter.formatFileSize(context, size));
            // The dialog has to be created on the main thread, so it is posted to the main
            // looper's handler.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                    new ChoiceDialog(context, context.getString(R.string.menuInfo))
                            .setMessage(message)
                            .setConfirm(null, v -> {
                            })
                            .hideCancel()
                            .show());
        });
    }
}
