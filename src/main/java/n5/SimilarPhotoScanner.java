/*
 * Copies each ImageEntity into a SimilarImageEntity and hands the copies to the hashing task. That
 * task's count progress goes straight through to the callback. When the task finishes, its mixed
 * result list is filtered down to group headers, and the callback hears the group count and then
 * the groups.
 */
package n5;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SimilarImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.similar.PerceptualHashTask;
import app.similar.SimilarTask;

/**
 * Finds groups of similar photos among the given ones with the perceptual-hash engine
 * (PerceptualHashTask): first every photo is hashed (reported as progress over the photo count),
 * then the hashes are compared. The result is the groups, each holding its photos.
 */
public class SimilarPhotoScanner {
    /**
     * Held per scanner, so cancel stops this scanner's running task.
     */
    private final PerceptualHashTask task = new PerceptualHashTask();

    /** Scans images (ImageEntity); the callback is called from the engine's pool threads. */
    public void scan(Context context, List images, Callback callback) {
        // Sized to the input so the copy loop doesn't grow the list. Every item must be an
        // ImageEntity, or the cast in the loop throws.
        List<SimilarImageEntity> entries = new ArrayList<>(images.size());
        for (Object item : images) {
            ImageEntity image = (ImageEntity) item;
            SimilarImageEntity entry = new SimilarImageEntity();
            entry.setData(image.getData());
            // updateFrom runs before the explicit setters, so the date, orientation and bucket set
            // next win over whatever it copied.
            entry.updateFrom(image);
            entry.setDateTaken(image.getDateTaken());
            entry.setOrientation(image.getOrientation());
            entry.setBucketId(image.getBucketId());
            entries.add(entry);
        }
        // Every callback below runs on the engine's threads, so a receiver that touches views must
        // switch threads itself.
        task.execute2(context, entries, new SimilarTask.ProgressListener() {
            @Override
            public void onResult(Object obj) {
                // The engine lists each group's header followed by its photos; the header alone
                // holds them, so only the headers are handed on.
                List groups = new ArrayList();
                // Photo entries are skipped here, so each group reaches the receiver only once.
                for (Object item : (List) obj) {
                    if (item instanceof ImageGroupEntity) {
                        groups.add(item);
                    }
                }
                // The count is sent once, at the end, right before the groups; nothing reports
                // groups during hashing.
                callback.onFoundCountChanged(groups.size());
                callback.onComplete(groups);
            }

            @Override
            public void onProgressPercent(int progress) {
            }

            @Override
            public void onProgressCount(int position, int total) {
                // position and total are passed through unchanged, e.g. 40 of 200 photos hashed.
                callback.onProgress(position, total);
            }
        });
    }

    public void cancel() {
        task.cancel();
    }

    public interface Callback {
        /** How many groups of similar photos were found. */
        void onFoundCountChanged(int count);

        /** The groups (ImageGroupEntity, each holding its photos); empty when none was found. */
        void onComplete(List list);

        /** progress of maxProgress photos are hashed. */
        void onProgress(int progress, int maxProgress);
    }
}
