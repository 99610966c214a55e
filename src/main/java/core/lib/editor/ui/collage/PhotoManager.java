/*
 * Drives the collage's photo tools through strips that the GestureHandler shows. openPanel either
 * shows the ratio strip or acts at once on the selected cell's photo through the
 * JigsawModelLayout. loadGroup, addPhoto and addPhotoToGroup all feed one list of background
 * pictures. showPictures rebuilds the picture strip's thumbnails from that list. A thumbnail tap
 * or addPhoto hands a path to applyPicture, which loads it through Glide into backgroundTarget.
 * Both strips are built on first use and then reused, so closePanel can recognise them. release
 * drops the latest background load and the list.
 */
package core.lib.editor.ui.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.collage.widget.JigsawModelView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.update.ServerConfig;
import core.lib.editor.IdRes;
import core.lib.editor.StringRes;
import util.DensityUtil;
import util.ToastUtils;

/**
 * The photo tools of the grid collage: the collage's ratio, turning, flipping and mirroring the
 * selected photo, and the pictures and colour behind the cells (a downloaded background group,
 * photos picked from the gallery, a picked colour). Choices show in the tool strip.
 */
public class PhotoManager {
    /**
     * Width:height pairs in strip order; each label shows one pair as "w:h" and passes both
     * numbers to applyRatio.
     */
    private static final int[][] RATIOS = {{1, 1}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}};

    private final GridCollageActivity activity;
    private final GestureHandler gestureHandler;
    private final JigsawModelLayout jigsawLayout;
    /** The background pictures offered in the strip, newest first. */
    private final List<String> pictures = new ArrayList<>();
    /**
     * Built on the first page 0 request and kept, so the same view is shown every time and
     * closePanel can ask whether it is showing.
     */
    private View ratioStrip;
    /**
     * Holds one horizontal LinearLayout as its only child; clearPending and showPictures reach the
     * thumbnails through getChildAt(0).
     */
    private HorizontalScrollView pictureStrip;
    /**
     * The most recent background load, kept so release can clear it through Glide.
     */
    private CustomTarget<Bitmap> backgroundTarget;

    public PhotoManager(GridCollageActivity activity, GestureHandler gestureHandler, JigsawModelLayout jigsawLayout) {
        this.activity = activity;
        this.gestureHandler = gestureHandler;
        this.jigsawLayout = jigsawLayout;
    }

    /** 0 shows the ratios; 1 turns, 2 flips and 3 mirrors the selected photo. */
    public void openPanel(int page) {
        // Page 0 needs no selection, so it returns before the selected-photo check.
        if (page == 0) {
            gestureHandler.show(getRatioStrip());
            return;
        }
        JigsawModelView selected = jigsawLayout.getSelectedView();
        // Pages 1 to 3 need a selected cell that holds a photo; otherwise a toast asks for one and
        // nothing changes. Pages above 3 pass this check and do nothing.
        if (selected == null || selected.getPhoto() == null) {
            ToastUtils.show(activity, StringRes.msgSelectPhoto);
            return;
        }
        if (page == 1) {
            jigsawLayout.rotatePhoto(selected.getPhoto());
        } else if (page == 2) {
            // flipPhoto's second argument chooses between flipping (false, page 2) and mirroring
            // (true, page 3).
            jigsawLayout.flipPhoto(selected.getPhoto(), false);
        } else if (page == 3) {
            jigsawLayout.flipPhoto(selected.getPhoto(), true);
        }
    }

    /** Offers the pictures of the downloaded background group as backgrounds. */
    public void loadGroup(String group) {
        // listFiles returns null when the group's directory is missing or is not a directory; then
        // nothing is added, but the strip is still shown.
        File[] files = new File(ServerConfig.backgroundDir + group).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only plain files are taken, and a path already offered is skipped, so loading
                // the same group twice adds no duplicates. New files go to the end, unlike
                // addPicture, which puts a path in front.
                if (file.isFile() && !pictures.contains(file.getAbsolutePath())) {
                    pictures.add(file.getAbsolutePath());
                }
            }
        }
        showPictures();
    }

    /** Forgets the offered pictures, before a group is loaded again. */
    public void clearPending() {
        pictures.clear();
        // The strip exists only after showPictures has run once; before that there are no
        // thumbnails to remove.
        if (pictureStrip != null) {
            ((LinearLayout) pictureStrip.getChildAt(0)).removeAllViews();
        }
    }

    /** A photo picked from the gallery becomes the background. */
    public void addPhoto(String path) {
        // The path moves to the front of the list before it is applied, so it heads the strip when
        // the strip is next rebuilt; the strip itself is not refreshed here.
        addPicture(path);
        applyPicture(path);
    }

    /** A photo picked from the gallery joins the offered pictures. */
    public void addPhotoToGroup(String path) {
        addPicture(path);
        showPictures();
    }

    public void applyColor(int color) {
        jigsawLayout.setBackgroundColor(color);
    }

    /** True once a cell has been built for every photo. */
    public boolean isReady() {
        // getPhotos is checked for null before the counts are compared, and a count of 0 is never
        // ready. Example: 4 photos and 3 child views give false until the fourth cell is added.
        return jigsawLayout.getPhotos() != null && jigsawLayout.getPhotoCount() > 0
                && jigsawLayout.getChildCount() >= jigsawLayout.getPhotoCount();
    }

    /** Closes this manager's strip; true when it was open. */
    public boolean closePanel() {
        // Back goes to the GestureHandler only while one of this manager's own strips is showing,
        // so another tool's strip is left alone. The false result lets the caller handle back
        // itself.
        if (gestureHandler.isShowing(ratioStrip) || gestureHandler.isShowing(pictureStrip)) {
            return gestureHandler.handleBack();
        }
        return false;
    }

    /** Back to the plain white background, with no strip open. */
    public void reset() {
        // The result of closePanel is not needed here; a strip that is not open stays as it is.
        closePanel();
        jigsawLayout.setBackgroundColor(Color.WHITE);
    }

    public void release() {
        if (backgroundTarget != null) {
            // Cleared through the application context, the same context applyPicture loads with.
            Glide.with(activity.getApplicationContext()).clear(backgroundTarget);
            backgroundTarget = null;
        }
        pictures.clear();
    }

    private View getRatioStrip() {
        if (ratioStrip == null) {
            LinearLayout list = newList();
            // 12dp of padding on every side of each ratio label.
            int padding = DensityUtil.dp2px(activity, 12);
            for (final int[] ratio : RATIOS) {
                TextView item = new TextView(activity);
                item.setText(ratio[0] + ":" + ratio[1]);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                // The listener captures its own ratio pair, so each label applies its own width
                // and height.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyRatio(ratio[0], ratio[1]);
                    }
                });
                list.addView(item);
            }
            HorizontalScrollView scrollView = new HorizontalScrollView(activity);
            scrollView.addView(list);
            ratioStrip = scrollView;
        }
        return ratioStrip;
    }

    /** Fits the collage with the given ratio into the area the collage may take. */
    private void applyRatio(int ratioWidth, int ratioHeight) {
        // The available size is read from the laid-out view with id IdRes.ratioViewId. Before
        // layout that size is 0, and the ratio is not applied.
        View area = activity.findViewById(IdRes.ratioViewId);
        int width = area.getWidth();
        int height = area.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Compares the area's shape with the ratio. A wider area keeps its height and narrows its
        // width; otherwise the width is kept and the height shrinks, so the collage always fits
        // inside. Example: area 1080x1500 with ratio 4:3; 0.72 is not above 1.33, so height
        // becomes round(1080*3/4) = 810 and the collage is 1080x810.
        if ((float) width / height > (float) ratioWidth / ratioHeight) {
            width = Math.round((float) height * ratioWidth / ratioHeight);
        } else {
            height = Math.round((float) width * ratioHeight / ratioWidth);
        }
        activity.setCollageSize(width, height, false);
    }

    private void addPicture(String path) {
        // Removing first keeps each path in the list once; inserting at index 0 makes the latest
        // pick the first thumbnail.
        pictures.remove(path);
        pictures.add(0, path);
    }

    private void showPictures() {
        if (pictureStrip == null) {
            pictureStrip = new HorizontalScrollView(activity);
            pictureStrip.addView(newList());
        }
        LinearLayout list = (LinearLayout) pictureStrip.getChildAt(0);
        // The row is rebuilt from scratch on every call, so its order always matches pictures.
        list.removeAllViews();
        // Thumbnails are 56dp squares with a 6dp margin on each side, centre-cropped to fill.
        int size = DensityUtil.dp2px(activity, 56);
        int margin = DensityUtil.dp2px(activity, 6);
        for (final String path : pictures) {
            ImageView thumb = new ImageView(activity);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            list.addView(thumb, params);
            // These thumbnail loads are bound to the activity, unlike the background load, which
            // uses the application context.
            Glide.with(activity).load(path).into(thumb);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyPicture(path);
                }
            });
        }
        // Every refresh also shows the strip, so loadGroup and addPhotoToGroup always bring it up.
        gestureHandler.show(pictureStrip);
    }

    private void applyPicture(String path) {
        // The earlier background's load is not cleared: its bitmap may still be drawn until the
        // new one arrives.
        int size = Math.max(jigsawLayout.getWidth(), 1);
        // The bitmap is requested as a square as wide as the collage layout, at least 1 pixel
        // while the layout has no width yet. Each call replaces backgroundTarget, so release
        // clears only the latest load.
        backgroundTarget = new CustomTarget<Bitmap>(size, size) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The decoded bitmap goes to the layout as the picture behind the cells.
                jigsawLayout.applyBackground(resource);
            }

            // Left empty, so clearing this load calls nothing on the layout.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        // Loaded with the application context, so the request is not bound to the activity's
        // lifecycle.
        Glide.with(activity.getApplicationContext()).asBitmap().load(path).into(backgroundTarget);
    }

    /**
     * Shared by both strips: a horizontal row whose items are centred vertically.
     */
    private LinearLayout newList() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.HORIZONTAL);
        list.setGravity(Gravity.CENTER_VERTICAL);
        return list;
    }
}
