/*
 * Shows the chosen ImageEntity full screen in a zoomable PhotoView. On confirm it renders what the
 * view currently shows into a bitmap and installs it with WallpaperManager. The open helpers put
 * the entity and a target code in the intent. beforeSetContentView requires the entity, initView
 * loads it with Glide, and apply draws the view on the main thread, sets the wallpaper on a pool
 * thread and reports back on the UI thread.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;

import java.io.IOException;

import app.threading.ExecutorPools;
import util.ToastUtils;

/**
 * Sets a picture as wallpaper of the home screen, the lock screen or both. The picture fills the
 * screen as the wallpaper would; the user zooms and drags it to the part to show, and that part,
 * as seen on the screen, becomes the wallpaper.
 */
public class SetWallpaperActivity extends BaseActivity {
    private static final String KEY_ENTITY = "wallpaper_entity";
    private static final String KEY_TARGET = "wallpaper_target";
    /**
     * Target codes carried under KEY_TARGET; TARGET_BOTH is also used when the extra is missing.
     */
    private static final int TARGET_HOME = 1;
    private static final int TARGET_LOCK = 2;
    private static final int TARGET_BOTH = 3;

    private PhotoView imageView;
    private int target;

    public static void openForHome(Activity activity, ImageEntity entity) {
        open(activity, entity, TARGET_HOME);
    }

    public static void openForLock(Activity activity, ImageEntity entity) {
        open(activity, entity, TARGET_LOCK);
    }

    public static void openForBoth(Activity activity, ImageEntity entity) {
        open(activity, entity, TARGET_BOTH);
    }

    private static void open(Activity activity, ImageEntity entity, int target) {
        Intent intent = new Intent(activity, SetWallpaperActivity.class);
        intent.putExtra(KEY_ENTITY, entity);
        intent.putExtra(KEY_TARGET, target);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // Only a launch that carries the entity extra passes this check, and initView relies on
        // that when it calls entity.getPath() without a null test.
        return getIntent().getParcelableExtra(KEY_ENTITY) != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_wallpaper;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ImageEntity entity = getIntent().getParcelableExtra(KEY_ENTITY);
        target = getIntent().getIntExtra(KEY_TARGET, TARGET_BOTH);
        imageView = rootView.findViewById(R.id.wallpaper_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this).load(entity.getPath()).into(imageView);
        rootView.findViewById(R.id.wallpaper_cancel).setOnClickListener(v -> finish());
        rootView.findViewById(R.id.wallpaper_set).setOnClickListener(v -> apply());
    }

    private void apply() {
        // Does nothing until the image has loaded and the view has been laid out, because
        // createBitmap rejects a zero width.
        if (imageView.getDrawable() == null || imageView.getWidth() == 0) {
            return;
        }
        // The bitmap has the view's size, so the wallpaper is exactly the visible crop at screen
        // resolution; black fills any area the zoomed image does not cover.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        imageView.draw(canvas);
        WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            boolean done;
            try {
                // API 24 and later can set the home and lock wallpapers separately. Older versions
                // have only the single setBitmap call, so the target is ignored there.
                if (Build.VERSION.SDK_INT >= 24) {
                    int which = target == TARGET_HOME ? WallpaperManager.FLAG_SYSTEM
                            : target == TARGET_LOCK ? WallpaperManager.FLAG_LOCK
                            : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                    // A null crop hint means the whole bitmap is used, and true allows the system
                    // to back the wallpaper up.
                    manager.setBitmap(bitmap, null, true, which);
                } else {
                    manager.setBitmap(bitmap);
                }
                done = true;
            } catch (IOException | RuntimeException e) {
                done = false;
            }
            // Copied into an effectively final local because the lambda cannot capture done, which
            // is assigned in two branches.
            boolean result = done;
            runOnUiThread(() -> {
                ToastUtils.show(this, result ? R.string.wallpaper_set_done : R.string.wallpaper_set_failed);
                // Only success closes the screen; after a failure the user can adjust the image
                // and try again.
                if (result) {
                    finish();
                }
            });
        });
    }
}
