/*
 * Groups visually similar images in a list of SimilarImageEntity records using a DCT-based hash
 * plus average brightness and colour. processEntries sends each image entry without a stored hash
 * to a pool task. That task decodes a 32 by 32 center-cropped thumbnail through Glide, derives a
 * hash, a mean coefficient and average red, green and blue, and queues the entry for saving in
 * batches through MediaDatabase. An atomic count of handled entries decides when the scan is
 * complete; whichever thread brings it to the list size flushes the queue and runs the finish
 * callback once. The callback built in execute2 compares entries pairwise and returns groups
 * through onResult as a flat list.
 */
package app.similar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import app.gallery.core.FileUtils;

import app.database.MediaDatabase;

import app.threading.ExecutorPools;

import app.resources2.ResourceIds3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SimilarImageEntity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;


public class PerceptualHashTask extends SimilarTask {

    private final int hashSize = 32;
    /**
     * Counts every entry handled in a run, whether hashed, skipped because it already has a hash,
     * excluded, or failed to decode. The scan finishes when this count reaches the list size.
     */
    private final AtomicInteger hashedCount = new AtomicInteger();
    
    // Thread-safe queue for hash entries
    private final LinkedBlockingQueue<SimilarImageEntity> hashQueue = new LinkedBlockingQueue<>();
    
    // Batch counter for database writes
    private final AtomicInteger batchCounter = new AtomicInteger();
    private static final int BATCH_SIZE = 2000;
    
    /**
     * Guards the finish step so flushAll and onFinished run once per run, even when several
     * threads see the count reach the list size.
     */
    private final java.util.concurrent.atomic.AtomicBoolean finished = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Read and written only on the thread running processEntries, for the throttled reports about
     * stored hashes.
     */
    private int lastReportedCount = 0;

    public PerceptualHashTask() {
    }

    /**
     * For the 32 by 32 thumbnail, n is 32. The pixels are multiplied by the DCT matrix on the left
     * and by its transpose on the right, giving the 2-D transform, and only the top-left 8 by 8
     * block of low-frequency coefficients is kept.
     */
    private double[][] computeDct(double[][] pixels) {
        int n = Math.min(pixels.length, pixels[0].length);
        double[][] matrix = createDctMatrix(n);
        double[][] matrixT = transpose(matrix, n);
        double[][] dctMatrix = multiplyMatrices(matrix, pixels, n);
        dctMatrix = multiplyMatrices(dctMatrix, matrixT, n);
        dctMatrix = cropTopLeft(dctMatrix);
        return dctMatrix;
    }

    public interface FinishListener {
        void onFinished();
    }

    private void processEntries(Context context, List imagesList, ProgressListener listener, FinishListener finishListener) {
        finished.set(false);
        // An empty list finishes at once, so the callback still runs and delivers an empty result.
        if (imagesList.isEmpty()) {
            if (finishListener != null && finished.compareAndSet(false, true)) {
                finishListener.onFinished();
            }
            return;
        }

        hashedCount.set(0);
        batchCounter.set(0);
        hashQueue.clear();
        
        for (int i = 0; i < imagesList.size() && !cancelled; i++) {
            SimilarImageEntity entity = (SimilarImageEntity) imagesList.get(i);
            
            // Skip if hash already computed
            if (entity.getDistance() != 0) {
                // A nonzero distance is taken as a hash already stored. Such entries are only
                // counted, with a progress report each time more than 500 have passed since the
                // last report.
                hashedCount.incrementAndGet();
                
                // Report progress in batches
                if (hashedCount.get() - lastReportedCount > 500) {
                    lastReportedCount = hashedCount.get();
                    if (listener != null) {
                        listener.onProgressCount(hashedCount.get(), imagesList.size());
                    }
                }
                
                // If the last entries handled are of this kind, the caller's thread completes the
                // count and runs the finish step itself.
                if (finishListener != null && hashedCount.get() >= imagesList.size() && finished.compareAndSet(false, true)) {
                    flushAll();
                    finishListener.onFinished();
                }
                continue;
            }
            
            // Non-image and excluded entries are counted without hashing, so the count can still
            // reach the list size.
            if (!entity.isImageType() || FileUtils.isExcludedFile(entity.getData())) {
                if (finishListener != null) {
                    int done = hashedCount.incrementAndGet();
                    if (done >= imagesList.size() && finished.compareAndSet(false, true)) {
                        flushAll();
                        finishListener.onFinished();
                    }
                }
                continue;
            }

            // Each task blocks on Glide's get, so decoding runs on the pool thread and not on the
            // caller's thread.
            ExecutorPools.getThreePoolExecutor().execute(() -> {
                if (cancelled) {
                    ExecutorPools.shutdownThreePool();
                    return;
                }

                Bitmap bitmap = null;
                try {
                    // The 32 by 32 request and ThumbnailTransform give a 32 by 32 bitmap, which is
                    // what fixes n at 32 in computeDct.
                    bitmap = (Bitmap) ((RequestBuilder) Glide.with(context)
                            .asBitmap()
                            .load(entity.getData())
                            .transform(new ThumbnailTransform()))
                            .submit(32, 32)
                            .get();
                } catch (Exception ignored) {
                }

                // When decoding fails the entry keeps a distance of 0, so the grouping step leaves
                // it out.
                if (bitmap != null) {
                    computeEntityHash(bitmap, entity);
                    hashQueue.offer(entity);
                }
                // Counted once its hash is set (or its decoding failed): the entry that completes
                // the count finishes the scan, so every hash must be in place by then.
                hashedCount.incrementAndGet();

                if (listener != null) {
                    listener.onProgressCount(hashedCount.get(), imagesList.size());
                }
                
                // Check batch and finish condition
                reportProgress(hashedCount.get(), imagesList.size(), finishListener);
            });
        }
    }
    
    /**
     * Flushes the batch if needed and finishes once all entries are handled.
     */
    private void reportProgress(int current, int total, FinishListener finishListener) {
        // Flush batch if reached threshold
        if (batchCounter.incrementAndGet() >= BATCH_SIZE) {
            flushBatch();
        }
        
        // Check finish condition
        if (finishListener != null && current >= total && finished.compareAndSet(false, true)) {
            flushAll();
            finishListener.onFinished();
        }
    }
    
    /**
     * Flushes batch of hash entries to database.
     */
    private void flushBatch() {
        List<SimilarImageEntity> batch = new ArrayList<>();
        // drainTo moves at most BATCH_SIZE entries. The counter resets even if fewer were queued,
        // and anything left waits for the next flush or for flushAll.
        int count = hashQueue.drainTo(batch, BATCH_SIZE);
        if (count > 0) {
            saveHashes(batch);
        }
        batchCounter.set(0);
    }
    
    /**
     * Flushes all remaining hash entries to database.
     */
    private void flushAll() {
        List<SimilarImageEntity> remaining = new ArrayList<>();
        int count = hashQueue.drainTo(remaining);
        if (count > 0) {
            saveHashes(remaining);
        }
    }

    /**
     * Builds the n x n DCT coefficient matrix.
     *
     * @param n matrix size.
     * @return the coefficient matrix.
     */
    private double[][] createDctMatrix(int n) {
        // Fills the orthonormal DCT-II basis: row 0 is constant at 1/√n, and each later row i
        // holds √(2/n)·cos(πi(j+0.5)/n). For n = 32, row 0 holds 1/√32 ≈ 0.177 in every cell, so
        // the top-left transform coefficient equals the pixel sum divided by 32.
        double[][] coeffs = new double[n][n];
        double sqrtN = Math.sqrt(n);
        for (int j = 0; j < n; j++) {
            coeffs[0][j] = 1.0 / sqrtN;
        }
        for (int i = 1; i < n; i++) {
            for (int j = 0; j < n; j++) {
                coeffs[i][j] = Math.sqrt(2.0 / n) * Math.cos(Math.PI * i * (j + 0.5) / n);
            }
        }
        return coeffs;
    }

    /**
     * Compute average hash
     *
     * @param pixels   DCT coefficients.
     * @param avgPixel threshold value.
     * @return The hash code of input image.
     */
    private long computeHash(double[][] pixels, int avgPixel) {
        int width = pixels.length;
        int height = pixels[0].length;
        int size = width * height;

        // Each coefficient at or above the mean becomes a 1. For an evenly grey thumbnail of value
        // 128, the first coefficient is 128·1024/32 = 4096 and the rest are near 0. With a mean of
        // 64, only cell 0 is set.
        byte[] bits = new byte[size];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bits[y * width + x] = pixels[y][x] >= avgPixel ? (byte) 1 : (byte) 0;
            }
        }

        long ret1 = 0;
        long ret2 = 0;
        for (int i = 0; i < size; i++) {
            if (i < size / 2) {
                // The bit order is reversed, with the last cell in bit 0. Because bits are bytes,
                // the lower half is shifted in long arithmetic so that bit 31 does not sign-extend.
                ret1 = ret1 + ((long) bits[size - 1 - i] << i);
            } else {
                ret2 = ret2 + (bits[size - 1 - i] << i - (size / 2 - 1));
            }
        }
        ret2 = ret2 << (size / 2);
        return ret1 + ret2;
    }

    private void computeEntityHash(Bitmap bitmap, SimilarImageEntity entity) {
        // The order matters: the grey matrix and colour averages come first, then the DCT, then
        // the mean. rank keeps the mean and distance keeps the hash; these, with the colour
        // averages, are what grouping compares.
        double[][] pixels = toGrayMatrix(bitmap, entity);
        pixels = computeDct(pixels);
        int avgPixel = computeMean(pixels);
        entity.setRank(avgPixel);
        long hash = computeHash(pixels, avgPixel);
        entity.setDistance(hash);
    }

    /**
     * Compute average value.
     *
     * @param pixels double[,].
     * @return Average value of input double[,].
     */
    private int computeMean(double[][] pixels) {
        int width = pixels.length;
        int height = pixels[0].length;
        int total = 0;
        for (double[] pixel : pixels) {
            for (int j = 0; j < height; j++) {
                // The compound assignment casts back to int after each addition, so fractions are
                // cut off as the sum grows. The sum, including the large first coefficient, is
                // then divided by the cell count: 4096/64 = 64 for the grey example.
                total += pixel[j];
            }
        }
        total /= width * height;
        return total;
    }

    private double[][] toGrayMatrix(Bitmap bitmap, SimilarImageEntity entity) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Indexed [x][y]. For a square thumbnail, computeHash reading [y][x] only changes which
        // cell lands at which bit.
        double[][] result = new double[width][height];

        int cx = 0, cy = 0, cs = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = bitmap.getPixel(x, y);
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = (color >> 0) & 0xFF;
                // Luminance uses weights 0.3, 0.59 and 0.11 for red, green and blue.
                result[x][y] = 0.3 * r + 0.59 * g + 0.11 * b;

                cx += r;
                cy += g;
                cs += b;
            }
        }
        int length = width * height;
        // The averages of red, green and blue go into cropX, cropY and cropSize. For 32 by 32
        // pixels each sum is at most 255·1024, well inside int.
        entity.setCropX(cx / length);
        entity.setCropY(cy / length);
        entity.setCropSize(cs / length);
        return result;
    }

    /**
     * Hamming Distance
     *
     * @param hash1 Hash code 1.
     * @param hash2 Hash code 2.
     * @return The Hamming Distance of 2 hash.
     */
    private int hammingDistance(long hash1, long hash2) {
        int distance = 0;
        long diff = hash1 ^ hash2;
        // Each step clears the lowest set bit, so the loop runs once per differing bit; for
        // example, a diff of 0b1011 takes three steps and gives 3.
        for (; diff != 0; diff &= diff - 1) {
            distance++;
        }
        return distance;
    }

    /**
     * A plain square multiply; both inputs must be at least size by size.
     */
    private double[][] multiplyMatrices(double[][] m1, double[][] m2, int size) {
        double[][] result = new double[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                double sum = 0;
                for (int k = 0; k < size; k++) {
                    sum += m1[i][k] * m2[k][j];
                }
                result[i][j] = sum;
            }
        }
        return result;
    }

    private double[][] cropTopLeft(double[][] original) {
        // Keeps the first quarter of rows and columns, so 32 by 32 becomes 8 by 8.
        int n = original.length / 4;
        int m = original[0].length / 4;
        double[][] cropped = new double[n][m];
        for (int i = 0; i < original.length / 4; i++) {
            System.arraycopy(original[i], 0, cropped[i], 0, original[0].length / 4);
        }
        return cropped;
    }

    private double[][] transpose(double[][] original, int size) {
        double[][] t = new double[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                t[i][j] = original[j][i];
            }
        }
        return t;
    }

    /**
     * Errors are swallowed, so failed writes leave the hashes only on the in-memory entries.
     */
    private void saveHashes(List<SimilarImageEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            MediaDatabase.getInstance().updateSimilarHashes(list);
        } catch (Exception e) {
        }
    }

    @Override
    public void execute2(Context context, List imagesList, ProgressListener listener) {
        // The callback runs on whichever thread completes the count, so grouping and onResult may
        // run on a pool thread.
        processEntries(context, imagesList, listener, () -> {
            if (cancelled) {
                return;
            }

            // Size of the smallest screen.
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            // The shorter side of the display in pixels.
            int screenSize = Math.min(metric.widthPixels, metric.heightPixels);

            int[] thresholds = new int[]{0, 0, 0, 0};
            List groupEntities = new ArrayList<>();

            String path = context.getString(ResourceIds3.resourcePc, 1);
            int num = 1;

            int total = imagesList.size();

            // Only entries with a nonzero hash that are not yet marked matched are compared.
            List<SimilarImageEntity> filtered = new ArrayList<>(total);
            for (Object obj : imagesList) {
                SimilarImageEntity entity = (SimilarImageEntity) obj;
                if (entity == null || entity.getDistance() == 0 || entity.isMatched()) {
                    continue;
                }
                filtered.add(entity);
            }

            int filteredTotal = filtered.size();
            // Each unmatched entry is compared only with later ones. A group therefore takes its
            // basis from its first member in list order, and its members are marked so later
            // passes skip them.
            for (int i = 0; i < filteredTotal && !cancelled; i++) {
                SimilarImageEntity basis = filtered.get(i);
                if (basis.isMatched()) {
                    continue;
                }

                // Loose compare conditions if image size larger than the smallest screen.
                boolean strictRuleBasis = Math.min(basis.getWidth(), basis.getHeight()) > screenSize;
                int baseRank = basis.getRank();
                int baseCropY = basis.getCropY();
                int baseCropX = basis.getCropX();
                int baseCropSize = basis.getCropSize();

                List similarPhotos = null;
                for (int j = i + 1; j < filteredTotal && !cancelled; j++) {
                    SimilarImageEntity vo = filtered.get(j);
                    if (vo.isMatched()) {
                        continue;
                    }

                    thresholds[0] = Math.abs(baseRank - vo.getRank());
                    thresholds[1] = Math.abs(baseCropY - vo.getCropY());
                    thresholds[2] = Math.abs(baseCropX - vo.getCropX());
                    thresholds[3] = Math.abs(baseCropSize - vo.getCropSize());
                    boolean groupCandidate;
                    // If both images exceed the screen on their shorter side, rank may differ by
                    // up to 5 and each colour average by up to 16. Otherwise all four must be
                    // equal. For example, ranks 64 and 67 differ by 3, which is accepted for two
                    // large images but rejected otherwise.
                    if (strictRuleBasis && Math.min(vo.getWidth(), vo.getHeight()) > screenSize) {
                        groupCandidate = thresholds[0] <= 5 && thresholds[1] <= 16 && thresholds[2] <= 16 && thresholds[3] <= 16;
                    } else {
                        groupCandidate = thresholds[0] <= 0 && thresholds[1] <= 0 && thresholds[2] <= 0 && thresholds[3] <= 0;
                    }

                    if (groupCandidate) {
                        // Check hamming distance
                        if (hammingDistance(basis.getDistance(), vo.getDistance()) < 5) {
                            if (similarPhotos == null) {
                                similarPhotos = new ArrayList<>();
                            }
                            vo.setMatched(true);
                            vo.setGroupType(similarPhotos.size());
                            vo.setPath(path);
                            similarPhotos.add(vo);
                        }
                    }
                }

                if (similarPhotos != null && !similarPhotos.isEmpty()) {
                    ImageGroupEntity entity = new ImageGroupEntity();
                    // The basis is appended last, with groupType equal to the member count; two
                    // matches get 0 and 1, and the basis gets 2.
                    basis.setGroupType(similarPhotos.size());
                    basis.setMatched(true);
                    basis.setPath(path);
                    similarPhotos.add(basis);
                    entity.setPath(path);
                    entity.setImages(similarPhotos);
                    groupEntities.add(entity);
                    groupEntities.addAll(similarPhotos);
                    path = context.getString(ResourceIds3.resourcePc, ++num);
                }

                if (listener != null) {
                    // The percent is taken over the filtered list. When filteredTotal is zero the
                    // loop does not run, so there is no division.
                    listener.onProgressPercent(i * 100 / filteredTotal);
                }
            }

            if (listener != null) {
                listener.onResult(groupEntities);
            }
        });
    }

    class ThumbnailTransform extends BitmapTransformation {
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Crops to 32 by 32 whatever size was requested, so every hashed bitmap has the same
            // dimensions.
            return TransformationUtils.centerCrop(pool, toTransform, 32, 32);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest digest) {
            // The key comes from the class name, so Glide's disk cache keeps these thumbnails
            // apart from other transformations of the same source.
            digest.update(cacheKey().getBytes());
        }

        public String cacheKey() {
            return getClass().getName();
        }
    }
}
