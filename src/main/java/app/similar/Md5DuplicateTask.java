/*
 * Finds byte-identical files in a list of SimilarImageEntity records by hashing up to about the
 * first mebibyte of each with MD5. execute2 hands each entry without a group key to a pool task
 * and waits on a latch that is counted down once per entry. It then stores the new keys through
 * MediaDatabase, sorts the list by key and pairs every ungrouped entry with all others holding the
 * same key. The pool tasks and the caller share an atomic counter and a concurrent queue, both
 * reset at the start of each run. Groups come back through onResult as a flat list in which each
 * ImageGroupEntity is followed by its members.
 */
package app.similar;

import android.content.Context;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SimilarImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.database.MediaDatabase;

import app.resources2.ResourceIds3;

import app.threading.ExecutorPools;

public class Md5DuplicateTask extends SimilarTask {

    // Use thread-safe collections for shared state during parallel processing
    private final AtomicInteger processedCount = new AtomicInteger();
    private final Queue<SimilarImageEntity> pendingEntities = new ConcurrentLinkedQueue<>();

    /**
     * Database errors are swallowed, so a failed save leaves the keys only on the in-memory
     * entries.
     */
    private void saveEntries(List<SimilarImageEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            MediaDatabase.getInstance().updateVideoTextures(list);
        } catch (Exception e) {
        }
    }

    @Override
    public void execute2(Context context, List imagesList, ProgressListener listener) {

        // An empty list yields an empty result at once, before any counter is touched.
        int total = imagesList.size();
        if (total == 0) {
            if (listener != null) {
                listener.onResult(new ArrayList<ImageGroupEntity>());
            }
            return;
        }

        processedCount.set(0);
        pendingEntities.clear();

        // Calculate MD5 for each file in parallel using thread pool
        CountDownLatch latch = new CountDownLatch(total);

        // The latch starts at the list size, so every path below must count down exactly once per
        // entry: cancelled entries, entries that already have a key, and each pool task in its
        // finally block. Otherwise await would never return.
        for (int i = 0; i < total; i++) {
            if (cancelled) {
                latch.countDown();
                continue;
            }
            SimilarImageEntity vo = (SimilarImageEntity) imagesList.get(i);

            // Skip if already calculated
            if (!TextUtils.isEmpty(vo.getGroupKey())) {
                // Entries that already have a key count toward progress, but the count is only
                // reported when a pool task next reports.
                processedCount.incrementAndGet();
                latch.countDown();
                continue;
            }

            // Submit MD5 calculation to thread pool
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                try {
                    if (!cancelled) {
                        // On a read failure computeMd5 returns a single space. That is not empty,
                        // so the entry is still queued for saving; grouping skips it.
                        String md5 = computeMd5(vo.getData());
                        vo.setGroupKey(md5);
                        
                        if (!TextUtils.isEmpty(md5)) {
                            pendingEntities.offer(vo);
                        }
                        
                        processedCount.incrementAndGet();
                        
                        if (listener != null) {
                            // This runs on pool threads, so the listener is called off the
                            // caller's thread.
                            listener.onProgressCount(processedCount.get(), total);
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    latch.countDown();
                }
            });
        }
        
        // Wait for all MD5 calculations to complete
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then goes on with whatever keys have been
            // set.
            Thread.currentThread().interrupt();
        }

        // After a cancel no result is delivered, and the keys computed so far are not saved.
        if (cancelled) {
            return;
        }

        // Save all pending entities to database
        if (!pendingEntities.isEmpty()) {
            saveEntries(new ArrayList<>(pendingEntities));
        }

        // Sort by MD5 key for grouping
        Collections.sort(imagesList, (SimilarImageEntity o1, SimilarImageEntity o2) -> {
            if (!TextUtils.isEmpty(o1.getGroupKey()) && !TextUtils.isEmpty(o2.getGroupKey())) {
                return o1.getGroupKey().compareTo(o2.getGroupKey());
            }
            return 0;
        });

        // Group files with identical MD5
        List videoGroupList = new ArrayList<>();
        // Each group gets a label from the format resource with its 1-based number; num advances
        // only when a group is formed.
        String path = context.getString(ResourceIds3.resourcePc, 1);
        int num = 1;
        for (int i = 0; i < total && !cancelled; i++) {
            SimilarImageEntity basis = (SimilarImageEntity) imagesList.get(i);
            // isBest marks an entry already placed in a group, so a group is built once, from its
            // first member in list order. Entries whose hashing failed carry " " and are never a
            // basis.
            if (!basis.isBest() && !" ".equals(basis.getGroupKey())) {
                List photos = null;
                for (SimilarImageEntity vo : (List<SimilarImageEntity>) imagesList) {
                    if (cancelled) break;
                    if (vo.isBest() || basis.equals(vo)) {
                        continue;
                    }
                    if (basis.getGroupKey().equals(vo.getGroupKey())) {
                        if (photos == null) {
                            photos = new ArrayList<>();
                        }
                        // Example: A, B and C share a key. With A as basis, B gets groupType 0 and
                        // C gets 1, then A is appended with groupType 2. All three are marked, so
                        // B and C are skipped later.
                        vo.setBest(true);
                        vo.setPath(path);
                        vo.setGroupType(photos.size());
                        photos.add(vo);
                    }
                }
                if (photos != null && !photos.isEmpty()) {
                    ImageGroupEntity entity = new ImageGroupEntity();
                    basis.setBest(true);
                    basis.setPath(path);
                    basis.setGroupType(photos.size());
                    photos.add(basis);
                    basis.setPath(path);
                    entity.setPath(path);
                    entity.setImages(photos);
                    videoGroupList.add(entity);
                    videoGroupList.addAll(photos);
                    path = context.getString(ResourceIds3.resourcePc, ++num);
                }

                if (listener != null) {
                    // The percent uses the index in the whole list; for example, i = 50 of 200
                    // gives 25.
                    listener.onProgressPercent(i * 100 / total);
                }
            }
        }

        if (listener != null) {
            listener.onResult(videoGroupList);
        }

    }


    /**
     * Calculates MD5 for a file
     *
     * @param filePath path to file
     * @return MD5 hash string
     */
    public String computeMd5(String filePath) {
        // Reads in 8 KiB chunks and stops once at least 1 MiB has been hashed. Short reads can
        // push the total past 1 MiB by less than one chunk, and the read that ends the loop is not
        // hashed. The digest becomes a non-negative BigInteger printed in hex, so leading zero
        // digits are dropped. Any exception gives " ".
        BigInteger bi = null;
        try {
            byte[] buffer = new byte[8192];
            int len = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            FileInputStream fis = new FileInputStream(f);
            int readNum = 0;
            while (((len = fis.read(buffer)) != -1) && readNum < 1024 * 1024) {
                md.update(buffer, 0, len);
                readNum += len;
            }
            fis.close();
            byte[] b = md.digest();
            bi = new BigInteger(1, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bi != null ? bi.toString(16) : " ";
    }


}
