/*
 * Draws each photo in the list onto its own square canvas, whose side comes from the app's bitmap
 * size setting, and saves each one as a separate image. For each photo it paints a background,
 * either shared from the configuration or a blurred copy of the photo. On top go an optional
 * shadow, the transformed photo, an optional border and an optional frame, and the result is
 * written through a MediaStore or file sink. Glide's submit().get() blocks, so run() must execute
 * off the main thread.
 */
package app.photo.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.SolnoRoPhoto;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.lb.library.ApplicationHolder;

import androidx.core.graphics.ColorUtils;

import blur.BlurUtil;

import app.photoeditor.frame.FrameHelper;

import media.GalleryManager;
import media.ImageFormats;

import executor.BackgroundExecutor;

import app.settings.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 拼图适配图片保存任务
 */
public class SolnoRoSaveTask extends BaseSaveTask {
    private List photos;
    private String directory;
    private Context context;
    private SolnoRoConfigure config;

    public SolnoRoSaveTask(List photos, String directory, SolnoRoConfigure config) {
        this.photos = photos;
        this.directory = directory;
        this.config = config;
        this.context = ApplicationHolder.getInstance().getContext();
    }

    /**
     * Stores the value for getProgress() at once, but delivers the listener callback through
     * BackgroundExecutor.
     */
    private void updateProgress(final int value) {
        progress = value;
        if (progressListener != null) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(value);
                }

            });
        }
    }

    /**
     * Called on every exit from run(), including cancellation and unmounted storage; the listener
     * is cleared after onComplete, so later progress updates are dropped.
     */
    private void finishTask() {
        updateProgress(100);
        if (progressListener != null) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    progressListener.onComplete();
                    progressListener = null;
                }

            });
        }
    }

    @Override
    public void run() {
        // Without mounted external storage nothing is saved and saveListener is never called; only
        // completion is reported.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finishTask();
            return;
        }
        updateProgress(0);

        int bitmapSize = AppConfig.getInstance().getBitmapSize();
        Object bgObject = null;
        Bitmap photoBitmap = null;
        for (int i = 0; i < photos.size(); i++) {
            if (canceller.isCancelled()) {
                finishTask();
                return;
            }
            SolnoRoPhoto photo = (SolnoRoPhoto) photos.get(i);
            String format = ImageFormats.getFormat(photo.getPhoto().getData());
            // A new ARGB_8888 bitmap starts transparent; it is filled white unless the source
            // format is entry 2 of ImageFormats.FORMATS.
            Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (!format.equals(ImageFormats.FORMATS[2])) {
                canvas.drawColor(Color.WHITE);
            }
            if (config.isSameBg()) {
                bgObject = config.getBgObject();
            } else {
                try {
                    // Each photo gets its own background: the source loaded at up to 560×560 and
                    // blurred with strength getBlurProgress() × 25, e.g. progress 4 gives 100. A
                    // failed load leaves bgObject null, and that photo is skipped.
                    bgObject = BlurUtil.blur(Glide.with(context).asBitmap().override(560, 560).load(photo.getRealPath()).submit().get(), config.getBlurProgress() * 25);
                } catch (ExecutionException | InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // The background may be a color int, Drawable, Shader or Bitmap; any other type draws
            // nothing, but the photo is still processed.
            if (bgObject != null) {
                if (bgObject instanceof Integer) {
                    canvas.drawColor((Integer) bgObject);
                } else if (bgObject instanceof Drawable) {
                    Drawable bgDrawable = (Drawable) bgObject;
                    bgDrawable.setBounds(0, 0, bitmapSize, bitmapSize);
                    bgDrawable.draw(canvas);
                } else if (bgObject instanceof Shader) {
                    Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    bgPaint.setShader((Shader) bgObject);
                    canvas.drawRect(0, 0, bitmapSize, bitmapSize, bgPaint);
                } else if (bgObject instanceof Bitmap) {
                    Bitmap bgBitmap = (Bitmap) bgObject;
                    canvas.drawBitmap(bgBitmap, config.getOutBgMatrix(bgBitmap, bitmapSize, bitmapSize), null);
                }
                try {
                    // Loaded with the photo's own transformation applied. If the load fails,
                    // photoBitmap stays null because it is reset after each saved photo, and this
                    // photo is neither saved nor counted in progress.
                    photoBitmap = Glide.with(context).asBitmap().load(photo.getRealPath()).override(bitmapSize / 2, 1).transform(photo.getTransformation()).submit().get();
                } catch (ExecutionException | InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (photoBitmap != null) {
                    Matrix outBitmapMatrix = config.getOutBitmapMatrix(photoBitmap, bitmapSize, bitmapSize);
                    RectF bitmapRectF = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                    // bitmapRectF becomes the photo's bounds on the canvas, reused for both the
                    // shadow and the border.
                    outBitmapMatrix.mapRect(bitmapRectF);
                    if (config.getShadowSize() > 0 && config.getShadowOpacity() > 0) {
                        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // Opacity is a percentage mapped to alpha, e.g. 40 gives (int) 102.0 =
                        // 102.
                        shadowPaint.setColor(ColorUtils.setAlphaComponent(config.getShadowColor(), (int) (config.getShadowOpacity() / 100.0f * 255)));
                        shadowPaint.setMaskFilter(new BlurMaskFilter(config.getShadowSize(), BlurMaskFilter.Blur.SOLID));
                        canvas.drawRect(bitmapRectF, shadowPaint);
                    }
                    canvas.drawBitmap(photoBitmap, outBitmapMatrix, null);
                    int borderWidthRatio = config.getBorderWidthRatio();
                    if (borderWidthRatio > 0) {
                        // The stroke width is a percentage of one twentieth of the canvas side,
                        // e.g. size 2000 and ratio 50 give 100 × 0.5 = 50. The rect is inset by
                        // half of that because strokes are centred on the path, which keeps the
                        // border inside the photo bounds.
                        float round = (int) (bitmapSize / 20.0f * borderWidthRatio / 100.0f);
                        bitmapRectF.inset(round / 2f, round / 2f);
                        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setColor(config.getBorderColor());
                        borderPaint.setStrokeWidth(round);
                        canvas.drawRect(bitmapRectF, borderPaint);
                    }
                    if (config.getFrame() != null) {
                        // A frame with a nonzero color is drawn as a plain stroke one sixteenth of
                        // the canvas side wide; otherwise its drawable is scaled to cover the
                        // canvas.
                        if (config.getFrame().getColor() != 0) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                            gradientDrawable.setStroke(bitmapSize / 16, config.getFrame().getColor());
                            gradientDrawable.setBounds(0, 0, bitmapSize, bitmapSize);
                            gradientDrawable.draw(canvas);
                        } else {
                            Drawable frameDrawable = FrameHelper.createDrawable(context, config.getFrame());
                            int[] frameSize = FrameHelper.getFrameSize(context, config.getFrame());
                            float frameRatio = (float) frameSize[0] / frameSize[1];
                            // Integer division of two equal sizes, so this is 1 and the branch
                            // compares the frame's width-to-height ratio against a square.
                            float canvasRatio = bitmapSize / bitmapSize;
                            int targetDrawableWidth;
                            // A frame taller than it is wide uses its height as the target, any
                            // other frame its width. E.g. a 1000×1500 frame on a 2000 canvas gives
                            // target 1500, scaleRatio 0.75, bounds 1500×1500 and a canvas scale of
                            // 1.333, so the frame covers all 2000 pixels.
                            if (canvasRatio > frameRatio) {
                                targetDrawableWidth = frameSize[1];
                            } else {
                                targetDrawableWidth = frameSize[0];
                            }
                            float scaleRatio = (float) targetDrawableWidth / bitmapSize;
                            int drawableSize = (int) (bitmapSize * scaleRatio + 0.5f);
                            frameDrawable.setBounds(0, 0, drawableSize, drawableSize);
                            canvas.save();
                            float fl = 1.0f / scaleRatio;
                            canvas.scale(fl, fl);
                            frameDrawable.draw(canvas);
                            canvas.restore();
                        }
                    }

                    // The index suffix keeps the file names distinct when several photos are saved
                    // with the same timestamp.
                    ImageSaveInfo info = SaveUtils.createImageSaveInfo(context, bitmap, directory, format, String.valueOf(i));
                    StreamSink sink;
                    // Same condition as in SaveUtils.buildContentValues, so MediaStore sinks get
                    // RELATIVE_PATH values and file sinks get DATA values.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !SaveUtils.hasFullStorageAccess()) {
                        sink = new MediaStoreStreamSink(info);
                    } else {
                        sink = new FileStreamSink(info);
                    }
                    boolean saved = true;
                    OutputStream outputStream = null;
                    try {
                        outputStream = sink.open();
                        if (outputStream != null) {
                            if (format.equals(ImageFormats.FORMATS[0]) || format.equals(ImageFormats.FORMATS[1])) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            } else {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            }
                        } else {
                            saved = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        saved = false;
                    } catch (Throwable t) {
                        saved = false;
                        throw t;
                    } finally {
                        sink.finish(outputStream, saved);
                    }
                    if (saved) {
                        savedPaths.add(info.getFilePath());
                    }
                    // Percent of photos done, e.g. after the second of three, 2.0 × 100 / 3
                    // truncates to 66.
                    updateProgress((int) ((i + 1.0f) * 100 / photos.size()));
                    // Cleared so the next photo cannot reuse this background or bitmap if its own
                    // load fails.
                    bgObject = null;
                    photoBitmap = null;
                }
            }
        }

        // 更新媒体库
        GalleryManager.getInstance().reloadMedia();
        // Called once with every path written, then cleared so a repeated run() cannot report
        // again.
        if (saveListener != null) {
            saveListener.onSaved(savedPaths);
            saveListener = null;
        }
        finishTask();
    }
}
