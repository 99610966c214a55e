/*
 * Builds one SolnoRoPhoto per photo from the launch parameters, all tied to a single
 * SolnoRoConfigure, and feeds that list to a horizontally paging RecyclerView adapter. Panels and
 * fragments change the shared configure and then call one of the public refresh methods, which ask
 * the adapter to redraw the affected layer and mark the editor as changed. A PanelAnimator shows
 * one panel at a time, and whenever any other panel closes it brings the menu panel back. Saving
 * hands a copy of the photo list and the configure to a background task and opens the share screen
 * on the first saved path. Leaving the editor returns the remaining photos to the caller.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.SolnoRoPhoto;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SolnoRoAdapter;
import app.background.FrameFragment;
import app.base.BaseFragment;
import app.dialog.ExitCallback;
import app.photo.save.SaveProgressListener;
import app.photo.save.SolnoRoSaveTask;
import app.photo.save.TaskRunner;
import imageload.ImageLoadCallback;
import media.ImageFormats;
import app.settings.ActivityLauncher;
import app.settings.ImageLoader;
import app.solnoro.ui.BackgroundPanel;
import app.solnoro.ui.MultiSelectPanel;
import app.solnoro.ui.SolnoRoMenuPanel;
import app.solnoro.ui.SolnoRoTabsPanel;
import panel.PanelAnimator;
import panel.PanelListener;
import panel.PanelPage;
import util.ScreenUtil;
import util.ToastUtils;

/**
 * The multi-fit editor: every picked photo is fitted, at one scale, in the middle of its own
 * square picture over a shared background (colour, gradient, style, picture, blurred picture) or
 * its own blurred copy, with a shadow, a border, a frame and one filter for all; saving writes one
 * picture per photo. The previews scroll side by side; the menu under them sets background, scale,
 * border and shadow, the top bar opens the photos, the filters and the frames.
 */
public class SolnoRoActivity extends BaseEditorActivity implements View.OnClickListener {

    /**
     * The one configure shared by every photo, the adapter, the menu and the filter panel, so each
     * setting applies to all pictures at once.
     */
    private SolnoRoConfigure configure;
    /**
     * The order here is both the preview order and the save order. The list is handed to the
     * adapter again after every change.
     */
    private final List<SolnoRoPhoto> photos = new ArrayList<>();
    private RecyclerView previewList;
    private SolnoRoAdapter adapter;
    private PanelAnimator panelAnimator;
    private SolnoRoMenuPanel menuPanel;
    private SolnoRoTabsPanel filterPanel;
    private MultiSelectPanel imagePicker;
    /**
     * Set by every edit and cleared only after a successful save. It is passed to the exit dialog
     * when the user leaves.
     */
    private boolean changed;

    /**
     * Opens the editor on params' photos; the photos left in it come back to activity under
     * requestCode.
     */
    public static void launch(Activity activity, int requestCode, SolnoRoParams params) {
        Intent intent = new Intent(activity, SolnoRoActivity.class);
        intent.putExtra(SolnoRoParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        // Passing zero for both animations means no transition plays when the editor opens.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solno_ro;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        SolnoRoParams params = getIntent().getParcelableExtra(SolnoRoParams.TAG);
        // Returns false when the extra is missing or holds no photos. initView reads the same
        // extra again and iterates its photos with no null check.
        return params != null && !params.getPhotos().isEmpty();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        SolnoRoParams params = getIntent().getParcelableExtra(SolnoRoParams.TAG);
        configure = new SolnoRoConfigure(this);
        for (ImageEntity entity : params.getPhotos()) {
            // Every photo gets the shared configure, so a later setting reaches all of them
            // without further wiring.
            photos.add(new SolnoRoPhoto(this, entity, configure));
        }
        findViewById(R.id.multi_fit_back).setOnClickListener(this);
        findViewById(R.id.multi_fit_save).setOnClickListener(this);
        findViewById(R.id.multi_fit_photos).setOnClickListener(this);
        findViewById(R.id.multi_fit_filter).setOnClickListener(this);
        findViewById(R.id.multi_fit_frame).setOnClickListener(this);

        // Each preview is as wide as the screen less a margin, one page per photo.
        int itemWidth = ScreenUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.multi_fit_margin) * 2;
        previewList = findViewById(R.id.multi_fit_list);
        previewList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The snap helper makes a fling stop on exactly one preview, which gives the list its
        // paging behaviour.
        new PagerSnapHelper().attachToRecyclerView(previewList);
        // itemWidth is the screen width less two margins. For example, a 1080 px screen with a 16
        // px margin gives 1080 - 32 = 1048 px per page.
        adapter = new SolnoRoAdapter(this, configure, itemWidth);
        previewList.setAdapter(adapter);
        adapter.setPhotos(photos);

        panelAnimator = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onShown(PanelPage panel) {
            }

            @Override
            public void onHidden(PanelPage panel) {
                // The menu is back whenever another panel closes.
                if (panel != menuPanel) {
                    // Posting waits until onHidden has returned, so the menu is shown outside the
                    // animator's own hide callback.
                    previewList.post(new Runnable() {
                        @Override
                        public void run() {
                            panelAnimator.show(menuPanel);
                        }
                    });
                }
            }
        });
        menuPanel = new SolnoRoMenuPanel(this, configure);
        // The first show is posted, so it runs from the message queue after initView has returned
        // and the list is attached.
        previewList.post(new Runnable() {
            @Override
            public void run() {
                panelAnimator.show(menuPanel);
            }
        });
    }

    /** The photos of the editor, one entry per picture. */
    public List<ImageEntity> getSelectedImages() {
        // Entries follow the order of photos, and a picture added twice appears twice.
        List<ImageEntity> images = new ArrayList<>();
        for (SolnoRoPhoto photo : photos) {
            images.add(photo.getPhoto());
        }
        return images;
    }

    /** The paths of the photos, offered as blurred backgrounds. */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>();
        for (SolnoRoPhoto photo : photos) {
            // The contains check drops repeated paths. For example, photos A, B, A give the list
            // [A, B].
            if (!paths.contains(photo.getRealPath())) {
                paths.add(photo.getRealPath());
            }
        }
        return paths;
    }

    /**
     * Appends a new picture even when entity is already present, then scrolls to that new last
     * page.
     */
    public void addImage(ImageEntity entity) {
        photos.add(new SolnoRoPhoto(this, entity, configure));
        adapter.setPhotos(photos);
        previewList.scrollToPosition(photos.size() - 1);
        changed = true;
    }

    /** Takes off the first picture of entity. */
    public void removeImage(ImageEntity entity) {
        // The break is needed: removing from photos and then advancing this for-each would throw a
        // ConcurrentModificationException.
        for (SolnoRoPhoto photo : photos) {
            if (photo.getPhoto().equals(entity)) {
                photos.remove(photo);
                break;
            }
        }
        adapter.setPhotos(photos);
        changed = true;
    }

    /** Takes off every picture of entity, keeping at least one picture. */
    public void clearImage(ImageEntity entity) {
        // Iterating a copy lets photos shrink inside the loop. The size test is evaluated again
        // for each entry, so if every picture matches, for example three copies of X, two are
        // removed and one stays.
        for (SolnoRoPhoto photo : new ArrayList<>(photos)) {
            if (photo.getPhoto().equals(entity) && photos.size() > 1) {
                photos.remove(photo);
            }
        }
        adapter.setPhotos(photos);
        changed = true;
    }

    public void closeImagePicker() {
        // Hiding any panel triggers onHidden, which shows the menu again.
        panelAnimator.animateHide();
    }

    public void hideFilterPanel() {
        panelAnimator.animateHide();
    }

    /** The background changed. */
    public void refreshBackground() {
        // The adapter redraws only the background layer of each preview.
        adapter.refreshBackground();
        changed = true;
    }

    public void refreshBorder() {
        adapter.refreshBorder();
        changed = true;
    }

    /** The adjustments changed: the photos are drawn again. */
    public void refreshFilter() {
        // This is the same full redraw that onConfigureChanged uses.
        adapter.refreshBitmap();
        changed = true;
    }

    /** The filter or glitch changed: the photos are drawn again. */
    public void onConfigureChanged() {
        adapter.refreshBitmap();
        changed = true;
    }

    public void updateScalePreview() {
        adapter.refreshScale();
        changed = true;
    }

    public void updateShadowPreview() {
        adapter.refreshShadow();
        changed = true;
    }

    public FrameBean.Frame getCurrentFrame() {
        // The frame lives on the shared configure, so a frame fragment can read the current choice
        // here before it offers others.
        return configure.getFrame();
    }

    public void applyFrame(FrameBean.Frame frame) {
        // The frame is set on the configure before the adapter refreshes, because the previews
        // read it from there while redrawing.
        configure.setFrame(frame);
        adapter.refreshFrame();
        changed = true;
    }

    private void save() {
        // Loading is switched on here and switched off only in onComplete, on the UI thread.
        setLoading(true);
        // The task gets its own copy of the list, so adding or removing pictures while it runs
        // does not change what it saves.
        SolnoRoSaveTask task = new SolnoRoSaveTask(new ArrayList<>(photos), null, configure);
        task.setProgressListener(new SaveProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                // runOnUiThread keeps the loading state, the toast and the navigation on the main
                // thread, whichever thread calls onComplete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        List paths = task.getSavedPaths();
                        // An empty result counts as a failure. Otherwise only the first saved path
                        // goes to the share screen, although one picture is written per photo.
                        if (paths.isEmpty()) {
                            ToastUtils.show(SolnoRoActivity.this, R.string.save_failed);
                        } else {
                            // Cleared only here, so the exit dialog receives false only after a
                            // successful save.
                            changed = false;
                            ShareActivity.start(SolnoRoActivity.this, (String) paths.get(0));
                        }
                    }
                });
            }
        });
        TaskRunner.getInstance().execute(task);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.multi_fit_back) {
            onBackPressed();
        } else if (id == R.id.multi_fit_save) {
            save();
        } else if (id == R.id.multi_fit_photos) {
            // The panels are created on first use and reused, so their state carries over between
            // openings.
            if (imagePicker == null) {
                imagePicker = new MultiSelectPanel(this);
            }
            panelAnimator.show(imagePicker);
        } else if (id == R.id.multi_fit_filter) {
            if (filterPanel == null) {
                filterPanel = new SolnoRoTabsPanel(this, configure);
            }
            // The filter panel is set up again on every open, before it is shown.
            filterPanel.setupForMode(100);
            panelAnimator.show(filterPanel);
        } else if (id == R.id.multi_fit_frame) {
            // Frames open as a fragment rather than a panel, so onBackPressed routes the key to it
            // first.
            showFragment(new FrameFragment());
        }
    }

    private void returnSelectedPhotos() {
        Intent intent = new Intent();
        // Uses the same extra key that pickers send back in onActivityResult. Every current photo
        // is included, duplicates too.
        intent.putParcelableArrayListExtra("key_selected_photo", new ArrayList<>(getSelectedImages()));
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // An open fragment gets the back key first; it is removed when it does not keep it.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainerId);
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                removeFragment(fragment);
            }
            return;
        }
        // An open sub-menu or a panel other than the menu closes first.
        if (!panelAnimator.isPanelShowing(menuPanel) && panelAnimator.isTransitioning()) {
            return;
        }
        // The menu can hold the key itself while its keepsOpen returns true.
        if (panelAnimator.isPanelShowing(menuPanel) && menuPanel.keepsOpen()) {
            return;
        }
        showExitDialog(changed, new ExitCallback() {
            @Override
            public void onExit() {
                // The result is set before super.onBackPressed finishes the activity, because a
                // result set after finishing would not reach the caller.
                returnSelectedPhotos();
                SolnoRoActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 51: a picture for the blurred background; 52: a picture drawn as the background, or a
        // photo picked in the system picker from the photo list.
        final ImageEntity photo = data.getParcelableExtra("key_selected_photo");
        // With no photo extra, the result comes from the system picker as a content Uri that has
        // to be resolved to a file path.
        if (photo == null) {
            Uri uri = data.getData();
            String path = uri == null ? null : ImageFormats.getRealPath(this, uri);
            // The path is forwarded only for the pick request, only when it resolved, and only
            // when the picker panel already exists.
            if (requestCode == ActivityLauncher.REQUEST_PICK && path != null && imagePicker != null) {
                imagePicker.selectImageByPath(path);
            }
            return;
        }
        // Background results need the menu's background panel. If that panel has not been created,
        // the result is dropped.
        final BackgroundPanel backgroundPanel = menuPanel.getMaterialMenu();
        if (backgroundPanel == null) {
            return;
        }
        if (requestCode == 51) {
            backgroundPanel.selectColorByName(photo.getPath(), true);
        } else if (requestCode == 52) {
            // The picture loads asynchronously. When it arrives, the bitmap and its path are
            // stored on the configure before the panel selection and the preview are updated.
            ImageLoader.loadBitmap(this, photo.getPath(), new ImageLoadCallback() {
                @Override
                public void onResourceLoaded(Object resource, Transition transition) {
                    configure.setImageBg((Bitmap) resource);
                    configure.setImagePath(photo.getPath());
                    backgroundPanel.setSelectedType(-4);
                    refreshBackground();
                }
            });
        }
    }
}
