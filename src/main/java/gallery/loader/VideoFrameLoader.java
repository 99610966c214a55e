/*
 * Decodes video frames off the main thread and hands them to a FrameListener on the main looper.
 * loadWhenReady waits until a view has a width. It then queues a task that splits that width into
 * columns, samples one frame per column and centre-crops each into a single bitmap, which it
 * reports with the column geometry. loadFrame queues a single frame fetch. All decoding runs
 * through one PriorityExecutor, so tasks never overlap. release stops new loads and deliveries and
 * queues the decoder's own release behind any work already running.
 */
package gallery.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

import gallery.loader.PriorityExecutor.PriorityTask;

import app.resources2.ResourceIds2;
import app.videocut.VideoFrameParser;

import util.DebugConfig;

/**
 * Description: 视频获取
 */
public class VideoFrameLoader {
    private final PriorityExecutor taskQueue; // 任务队列
    private final Handler mainHandler;
    private final VideoFrameParser decoder;
    private FrameListener listener;
    /**
     * Set by release; it is checked before queuing, at the start of each task, and again on the
     * main thread before delivery.
     */
    private boolean released;

    public VideoFrameLoader() {
        taskQueue = new PriorityExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        decoder = new VideoFrameParser();
    }

    /**
     * 根据视图和视频的尺寸，计算要取多少片frame以及每一片的宽度
     */
    static final class FrameSlices {
        final int columnWidth; // 每一个图片的列大小
        final int columnCount; // frame的数量
        final int height;  // 视图高度
        final int width; // view的宽度
        final int sourceWidth; // 采样的总范围
        final int startX; // 起始位置
        final int[] widths; // 每一片的宽度
        final int[] drawWidths; // 绘制的宽度
        final int[] sampleOffsets; // 采样偏移
        final boolean valid;
        final float columnScale; // 每一片的平均宽度

        FrameSlices(int viewWidth, int viewHeight, int videoWidth, int videoHeight, int totalWidth, int rotation) {
            width = viewWidth;
            startX = 0;
            sourceWidth = totalWidth;
            height = viewHeight;
            // Any zero dimension gives an invalid layout with empty arrays, which the composite
            // task reports as a null image.
            if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0 || totalWidth == 0) {
                valid = false;
                columnCount = 0;
                columnWidth = 0;
                columnScale = 0;
                widths = new int[0];
                drawWidths = new int[0];
                sampleOffsets = new int[0];
                return;
            }
            // 如果为90度（的奇数倍）的位置时，就对调宽高
            if (rotation / 90 % 2 != 0) {
                // Rotations such as 90, 270 or -90 make rotation / 90 odd and swap width and
                // height; 0 and 180 leave them unchanged.
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            // 依据原始视频宽度，原始视频高度，播放控件需要的高度，计算实际的宽度
            float scale = (float) (viewHeight * videoWidth) / videoHeight;
            // This is the width one frame takes at the view's height. It is clamped between 1 and
            // viewWidth so the column count below stays finite and at least 1.
            int realWidth = Math.max(1, (int) scale);
            if (realWidth > viewWidth) {
                realWidth = viewWidth;
            }
            // 计算需要分多少片
            columnCount = Math.max(1, (int) Math.ceil((float) viewWidth / realWidth));
            // Example: a 1000x100 view and a 1920x1080 video give realWidth 177, columnCount
            // ceil(5.65) = 6, columnWidth 166 and remainder 4.
            columnWidth = viewWidth / columnCount; // 每一个图片的大小
            int remainder = viewWidth % columnCount;  // 剩余
            columnScale = (float) viewWidth / columnCount;
            widths = new int[columnCount];
            drawWidths = new int[columnCount];
            sampleOffsets = new int[columnCount];
            for (int index = 0; index < columnCount; index++) {
                // The first remainder columns get one extra pixel, so 167, 167, 167, 167, 166 and
                // 166 add up to exactly 1000.
                int columnWidth = this.columnWidth + (index < remainder ? 1 : 0);
                widths[index] = columnWidth;
                drawWidths[index] = columnWidth;
                // Each column samples at the end of its share of totalWidth. With 6 columns and
                // 60000 this gives 10000 through 60000, and the last, equal to totalWidth, is
                // pulled back by 10.
                int offset = ((index + 1) * totalWidth) / columnCount;
                if (offset >= totalWidth) {
                    offset = totalWidth - 10;
                }
                sampleOffsets[index] = offset;
            }
            valid = true;
        }
    }

    // 居中裁剪后绘制到目标区域
    public static void drawScaled(Canvas canvas, Paint paint, Bitmap frame, Rect slot) {
        int slotW = slot.width();
        int slotH = slot.height();
        int srcW = frame.getWidth();
        int srcH = frame.getHeight();
        if (slotW <= 0 || slotH <= 0 || srcW <= 0 || srcH <= 0) {
            return;
        }
        Rect srcRect = new Rect();
        // This cross-multiplied aspect check is true when the frame is wider than the slot, so its
        // sides are cropped; otherwise top and bottom are cropped.
        if (srcW * slotH > slotW * srcH) {
            // Example: a 320x180 frame drawn into a 167x100 slot gives usableW 300 and cropLeft
            // 10, so source columns 10 to 310 are drawn.
            int usableW = (int) ((float) (slotW * srcH) / slotH);
            int cropLeft = (srcW - usableW) / 2;
            srcRect.set(cropLeft, 0, cropLeft + usableW, srcH);
        } else {
            int usableH = (int) ((float) (srcW * slotH) / slotW);
            int cropTop = (srcH - usableH) / 2;
            srcRect.set(0, cropTop, srcW, cropTop + usableH);
        }
        canvas.drawBitmap(frame, srcRect, slot, paint);
    }

    // 读取视频信息，计算分片
    static FrameSlices createLayout(VideoFrameParser decoder, ImageEntity entity, int viewWidth, int viewHeight) {
        // The first four entries of the array are used, in order, as video width, video height,
        // sampling range and rotation.
        int[] info = decoder.getVideoInfo(entity);
        return new FrameSlices(viewWidth, viewHeight, info[0], info[1], info[2], info[3]);
    }

    // 解析每一个片段，获取封面
    static Bitmap decodeSlice(VideoFrameParser decoder,
                              ImageEntity entity,
                              FrameSlices slices, int slotIndex) {
        if (!slices.valid || slotIndex < 0 || slotIndex >= slices.columnCount) {
            return null;
        }
        int frameWidth = slices.drawWidths[slotIndex];
        if (frameWidth <= 0) {
            return null;
        }
        Bitmap hit = decoder.getScaledFrame(entity, slices.sampleOffsets[slotIndex],
                frameWidth, slices.height);
        // If the end-of-slot sample yields nothing, it retries at the start of the slot, for
        // example 50000 for the last of 6 slots over 60000.
        if (hit == null) {
            hit = decoder.getScaledFrame(entity,
                    (slotIndex * slices.sourceWidth) / slices.columnCount, frameWidth, slices.height);
        }
        return hit;
    }

    public void release() {
        // The flag is set first, so later load calls queue nothing and any main-thread deliveries
        // still pending are dropped.
        released = true;
        // Queuing the release makes the decoder release on the worker thread after the running
        // task. As a priority-1 submission it also cancels queued tasks of priority 1 or less.
        taskQueue.execute(new ReleaseTask(1));
    }

    public void loadWhenReady(View target, final ImageEntity entity) {
        int width = target.getWidth();
        if (width == 0) {
            // The tag is set only by the posted runnable, so once that single retry has run, a
            // width that is still zero posts nothing more.
            if (!"ready".equals(target.getTag(ResourceIds2.ready_tag))) {
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        target.setTag(ResourceIds2.ready_tag, "ready");
                        loadWhenReady(target, entity);
                    }
                });
            }
        } else if (!released) {
            // Composite tasks have priority 9, so each one cancels earlier queued composite tasks
            // and queued loadFrame work of priority 9 or less.
            taskQueue.execute(new CompositeFrameTask(entity, width, target.getHeight()));
        }
    }

    /**
     * Queues a single-frame fetch. The offset goes to getFrameAtSecond, and the result, possibly
     * null, arrives through onImageDecoded.
     */
    public void loadFrame(int priority, ImageEntity entity, int offset) {
        if (!released) {
            taskQueue.execute(new ImageLoadTask(priority, entity, offset));
        }
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    private void dispatchFrame(final int priority, final ImageEntity entity,
                               final Bitmap frame,
                               final float columnScale, final int startX, final int columnCount) {
        // On the main thread it delivers directly; otherwise it reposts itself there, so the
        // released and listener checks happen at delivery time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!released && listener != null) {
                listener.onFrameDecoded(priority, entity, frame, columnScale, startX, columnCount);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchFrame(priority, entity, frame, columnScale, startX, columnCount);
                }
            });
        }
    }

    private void dispatchImage(final int priority, final ImageEntity entity, final Bitmap image) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!released && listener != null) {
                listener.onImageDecoded(priority, entity, image);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchImage(priority, entity, image);
                }
            });
        }
    }

    private class ReleaseTask extends PriorityTask {
        public ReleaseTask(int priority) {
            super(priority);
        }

        @Override
        protected void onRun() {
            decoder.release();
        }
    }

    private class ImageLoadTask extends PriorityTask {
        private final ImageEntity entity;
        private final int position;

        public ImageLoadTask(int priority, ImageEntity entity, int position) {
            super(priority);
            this.entity = entity;
            this.position = position;
        }

        @Override
        protected void onRun() {
            if (!released) {
                Bitmap image = decoder.getFrameAtSecond(entity, position);
                dispatchImage(getPriority(), entity, image);
            }
        }
    }

    private class CompositeFrameTask extends PriorityTask {
        private final ImageEntity entity;
        private final int width;
        private final int height;

        public CompositeFrameTask(ImageEntity entity, int width, int height) {
            super(9);
            this.entity = entity;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onRun() {
            if (released) {
                return;
            }
            // 计算视频分多少片
            FrameSlices slices = createLayout(decoder, entity, width, height);
            // Invalid layouts and failed allocations are reported as null through onImageDecoded,
            // not onFrameDecoded.
            if (!slices.valid) {
                dispatchImage(getPriority(), entity, null);
                return;
            }
            // The composite is the full view size in RGB_565; if it cannot be allocated, the error
            // is logged and null is reported.
            Bitmap composite;
            try {
                // 创建bitmap，用来生成新的一个播放控件的大小
                composite = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError ex) {
                DebugConfig.d("VideoBitmapLoader", ex);
                dispatchImage(getPriority(), entity, null);
                return;
            }
            Canvas canvas = new Canvas(composite);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect destRect = new Rect();
            int cursor = slices.startX;
            for (int slot = 0; slot < slices.columnCount; slot++) {
                int sliceWidth = slices.drawWidths[slot];
                int next = cursor + sliceWidth;
                if (sliceWidth > 0) {
                    // 解析视频源，获取其中的封面   
                    Bitmap piece = decodeSlice(decoder, entity, slices, slot);
                    // A slot whose frame cannot be decoded is left unpainted but still advances
                    // the cursor, so later slots stay in place.
                    if (piece != null) {
                        destRect.set(cursor, 0, next, slices.height);
                        // 居中裁剪后绘制
                        drawScaled(canvas, paint, piece, destRect);
                        // Each slice is recycled as soon as it has been drawn, so this loop holds
                        // at most one slice bitmap at a time.
                        piece.recycle();
                    }
                    cursor = next;
                }
            }
            dispatchFrame(getPriority(), entity, composite,
                    slices.columnScale, slices.startX, slices.columnCount);
        }
    }

    /**
     * Both methods are called only on the main thread and only while the loader has not been
     * released.
     */
    public interface FrameListener {
        void onFrameDecoded(int priority, ImageEntity entity, Bitmap frame,
                            float scale, int startX, int columnCount);

        void onImageDecoded(int priority, ImageEntity entity, Bitmap image);
    }
}
