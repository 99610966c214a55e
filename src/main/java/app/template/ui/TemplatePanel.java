/*
 * Drives a bottom panel where the user picks gallery photos for a template layout. Media lists are
 * fetched on the BackgroundExecutor and handed to the adapters inside runOnUiThread, so allImages,
 * groups, bucketImages and selectedGroup are written on a worker thread and read on the UI thread.
 * A vertical group list slides over the four-column photo grid by animating its bottom margin. A
 * tapped photo is added to the template view, or, when the photo adapter's mode is 2, passed to
 * replacePhoto; either way the adapter's checked marks are then refreshed.
 */
package app.template.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GalleryGroupAdapter;
import app.adapter.PhotoGridWithHeaderAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ActivityLauncher;
import app.settings.AppConfig;
import app.settings.LayoutHelper;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.FastScrollView;

import decoration.GridSpaceDecoration;
import gallery.EditorLauncher;
import options.SpanCalculator;
import media.ImageFormats;
import media.PanelListener;
import panel.PanelPage;
import executor.BackgroundExecutor;
import util.AnimationListenerAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.List;

public class TemplatePanel extends PanelPage implements PanelListener, View.OnClickListener {
    private PhotoGridWithHeaderAdapter photoAdapter;
    private TemplateViewGroup templateView;
    private RecyclerView photoRecycler;
    private TemplateActivity activity;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private AppCompatTextView titleView;
    private RecyclerView groupRecycler;
    /**
     * Untyped lists; callers cast allImages entries to ImageEntity and groups entries to
     * GroupEntity. Each load replaces them whole.
     */
    private List bucketImages, groups;
    private List allImages;
    /**
     * The group list's layout params, captured once and shared by both animators through
     * MarginUpdateListener.
     */
    private FrameLayout.LayoutParams layoutParams;
    private GalleryGroupAdapter groupAdapter;
    /**
     * Null until a load picks a group, and reset when a reload no longer contains it.
     */
    private GroupEntity selectedGroup;
    private TextView emptyView;

    public TemplatePanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.activity = activity;
        this.templateView = templateView;
        initViews();
    }

    /**
     * Counts entries in the activity's selection equal to entity, so an image picked twice gives
     * 2; the photo adapter asks this through countOf.
     */
    private int countOccurrences(ImageEntity entity) {
        int count = 0;
        for (ImageEntity item : activity.getSelectedImages()) {
            if (item.equals(entity)) {
                count++;
            }
        }
        return count;
    }

    private void hideGroupList() {
        // Margin grows from 0 to the grid height; the end listener then sets GONE. The title's
        // selected flag records the list as closed for onClick.
        hideAnimator.setIntValues(0, photoRecycler.getHeight());
        hideAnimator.start();
        titleView.setSelected(false);
    }

    private void loadBucketImages() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // bucket 14 shows the list of all images instead of a bucket query
                if (selectedGroup != null && selectedGroup.getBucketId() != 14) {
                    // The bucket query runs off the UI thread; its result reaches the adapter only
                    // in the UI runnable below.
                    bucketImages = EditorLauncher.getEditorConfig().getMediaLoader().getBucketImages(selectedGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(selectedGroup.getBucketName());
                        photoAdapter.setImages(selectedGroup.getBucketId() == 14 ? allImages : bucketImages);
                    }
                });
            }
        });
    }

    private void showGroupList() {
        // Margin shrinks from the grid height back to 0, and the title's selected flag marks the
        // list as open.
        showAnimator.setIntValues(photoRecycler.getHeight(), 0);
        showAnimator.start();
        titleView.setSelected(true);
    }

    private void updateEmptyView(boolean show) {
        // With hints turned off in AppConfig the empty view stays hidden whatever show asks.
        if (!AppConfig.getInstance().isHintEnabled()) {
            emptyView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Calls replacePhoto rather than addPhoto, and is the path chosen in mode 2. An image
     * LayoutHelper rejects is dropped with no change.
     */
    public void applyPhoto(ImageEntity imageEntity) {
        if (LayoutHelper.isImageValid(activity, imageEntity)) {
            templateView.replacePhoto(new TemplatePhoto(activity, imageEntity));
            photoAdapter.refreshChecked();
        }
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.groupSelector).setOnClickListener(this);
        panelView.findViewById(ResourceIds2.back).setOnClickListener(this);
        titleView = panelView.findViewById(ResourceIds2.groupTitle);
        groupRecycler = panelView.findViewById(ResourceIds2.groupList);
        groupRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Adds a 1 dp divider between group rows.
        groupRecycler.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(activity, 1), 869059788, false));
        groupAdapter = new GalleryGroupAdapter(activity, new GalleryGroupAdapter.GroupCallback() {

            @Override
            public void onGroupClick(int position, GroupEntity group) {

                // Bucket ids -1 and 11 are action entries that open the camera or the gallery;
                // they close the list but leave selectedGroup unchanged.
                if (group.getBucketId() == -1) {
                    ActivityLauncher.openCamera(activity);
                    TemplatePanel.this.hideGroupList();
                } else if (group.getBucketId() == 11) {
                    ActivityLauncher.openGallery(activity);
                    TemplatePanel.this.hideGroupList();
                } else {
                    selectGroup(group);
                }
            }

            @Override
            public int getSelectedCount() {
                // Both callbacks answer from the full image list: its size and its first entry.
                return allImages.size();
            }

            @Override
            public ImageEntity getCoverImage() {
                return (ImageEntity) allImages.get(0);
            }
        });
        groupRecycler.setAdapter(groupAdapter);
        photoRecycler = (RecyclerView) panelView.findViewById(ResourceIds2.photoList);
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setItemAnimator(null);
        // Four-column grid; with no item animator, refreshChecked redraws cells without change
        // animations.
        photoRecycler.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        photoAdapter = new PhotoGridWithHeaderAdapter(activity, new PhotoGridWithHeaderAdapter.HeaderGridListener() {
            @Override
            public void onImageClick(int position, ImageEntity entity) {
                // Null taps are ignored; mode 2 replaces a photo in the template, any other mode
                // adds one.
                if (entity != null) {
                    if (photoAdapter.getCurrentMode() == 2) {
                        applyPhoto(entity);
                        return;
                    }
                    applyImage(entity);
                }
            }

            @Override
            public void onImageLongClick(int position, ImageEntity entity) {

            }

            @Override
            public void onImageCleared(ImageEntity entity) {
                // Clearing a pick removes it from the activity's selection and keeps the empty
                // hint hidden.
                activity.removeImage(entity);
                updateEmptyView(false);
            }

            @Override
            public int countOf(ImageEntity entity) {
                return countOccurrences(entity);
            }
        });
        photoRecycler.setAdapter(photoAdapter);
        ((FastScrollView) panelView.findViewById(ResourceIds2.fastScroll)).attachRecyclerView(photoRecycler);
        // Mutated in place on every animation frame rather than replaced.
        this.layoutParams = (FrameLayout.LayoutParams) groupRecycler.getLayoutParams();
        MarginUpdateListener listener = new MarginUpdateListener();
        this.showAnimator = ValueAnimator.ofInt();
        // Both animators run 100 ms and share one update listener; their start and end values are
        // set just before each start.
        this.showAnimator.setDuration(100L);
        this.showAnimator.addUpdateListener(listener);
        this.showAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The list is shown before the margin starts shrinking.
                TemplatePanel.this.groupRecycler.setVisibility(View.VISIBLE);
                TemplatePanel.this.updateEmptyView(false);
            }
        });
        this.hideAnimator = ValueAnimator.ofInt();
        this.hideAnimator.setDuration(100L);
        this.hideAnimator.addUpdateListener(listener);
        this.hideAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is applied only after the slide-out finishes.
                TemplatePanel.this.groupRecycler.setVisibility(View.GONE);
                TemplatePanel.this.updateEmptyView(true);
            }
        });
        this.emptyView = panelView.findViewById(ResourceIds2.emptyView);
        // emptyView must be found before this call, since updateEmptyView dereferences it.
        updateEmptyView(true);
        setPhotoLayout();
        // Starts the first asynchronous media load; the grid stays empty until its UI runnable
        // runs.
        onDataChanged();
    }

    /**
     * Same routing as the grid callback but without its null check.
     */
    public void onImageClick(ImageEntity entity) {
        if (photoAdapter.getCurrentMode() == 2) {
            applyPhoto(entity);
            return;
        }
        applyImage(entity);
    }

    public void selectImageById(String str) {
        // Searches the full image list, not the current bucket; a miss shows the image-not-found
        // toast.
        ImageEntity entity = ImageFormats.findById(allImages, str);
        if (entity != null) {
            if (photoAdapter.getCurrentMode() == 2) {
                applyPhoto(entity);
                return;
            }
            applyImage(entity);
            return;
        }
        ToastUtils.show(this.activity, ResourceIds3.imageNotFound);
    }

    public void setPhotoLayout() {
        // Whether the grid shows an add button is decided by SpanCalculator with argument 1.
        photoAdapter.setShowAddButton(SpanCalculator.shouldShowAddButton(activity, 1));
    }

    public void applyImage(ImageEntity imageEntity) {
        if (LayoutHelper.isImageValid(activity, imageEntity)) {
            // Adds a new photo to the template, unlike applyPhoto, which calls replacePhoto.
            templateView.addPhoto(new TemplatePhoto(activity, imageEntity));
            photoAdapter.refreshChecked();
        }
    }

    public void setPhotoColumns(int i) {
        // Passes i straight to the adapter's setMode; the click handlers branch on getCurrentMode
        // being 2.
        photoAdapter.setMode(i);
    }

    public void selectGroup(GroupEntity group) {
        // The list closes even when the same group is tapped again; the identity check then skips
        // the reload and scroll.
        hideGroupList();
        if (selectedGroup == group) {
            return;
        }
        selectedGroup = group;
        loadBucketImages();
        photoRecycler.scrollToPosition(0);
    }

    @Override
    public void onDataChanged() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reloads all images and groups from the media loader on a worker thread.
                TemplatePanel.this.allImages = EditorLauncher.getEditorConfig().getMediaLoader().getAllImages();
                TemplatePanel.this.groups = EditorLauncher.getEditorConfig().getMediaLoader().getGroups();
                // A selection missing from the new groups is dropped and the first group takes its
                // place; if the chosen album is gone and three groups remain, groups.get(0)
                // becomes selected.
                if (selectedGroup != null && !groups.contains(TemplatePanel.this.selectedGroup)) {
                    TemplatePanel.this.selectedGroup = null;
                }
                if (TemplatePanel.this.selectedGroup == null && TemplatePanel.this.groups.size() > 0) {
                    TemplatePanel.this.selectedGroup = (GroupEntity) TemplatePanel.this.groups.get(0);
                }
                // Bucket 14 reuses allImages, so only other buckets need their own query.
                if (TemplatePanel.this.selectedGroup != null && selectedGroup.getBucketId() != 14) {
                    TemplatePanel.this.bucketImages = EditorLauncher.getEditorConfig().getMediaLoader().getBucketImages(TemplatePanel.this.selectedGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no groups at all the title is blank and the grid is given null.
                        titleView.setText(selectedGroup == null ? "" : selectedGroup.getBucketName());
                        groupAdapter.setGroups(TemplatePanel.this.groups);
                        photoAdapter.setImages(selectedGroup == null ? null : (selectedGroup.getBucketId() == 14 ? allImages : bucketImages));
                    }
                });
            }
        });
    }

    @Override
    public int getPanelHeight() {
        // Forty percent of screen height, e.g. a 2000 px screen gives 800.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.templatePanel;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.groupSelector) {
            // titleView's selected flag is the open or closed state kept by showGroupList and
            // hideGroupList.
            if (titleView.isSelected()) {
                hideGroupList();
            } else {
                showGroupList();
            }
        } else if (id == ResourceIds2.back) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public void onSelected() {
        // Re-syncs checked marks when the panel comes back; in mode 2 the template's selection is
        // also reset.
        photoAdapter.refreshChecked();
        if (photoAdapter.getCurrentMode() == 2) {
            templateView.resetSelection();
        }
    }

    /**
     * Turns each animated integer into the group list's bottom margin; setLayoutParams is needed
     * so the view lays out again with it.
     */
    private class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private MarginUpdateListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
            groupRecycler.setLayoutParams(layoutParams);
        }
    }
}
