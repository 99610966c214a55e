/*
 * Implements the collage's photo picker: an album list and a 4-column photo grid fed from the
 * editor config's image source. Images load on BackgroundExecutor and are applied on the UI
 * thread. In mode 0 a tapped photo is added to the collage; in other modes it replaces the
 * selected collage photo. A long press goes to addSecondaryPhoto, which removes the photo. The
 * album list slides by animating its bottom margin, and the tip view shows only while the list is
 * hidden and AppConfig allows tips.
 */
package collage.panel;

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
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.FastScrollView;
import decoration.GridSpaceDecoration;
import options.SpanCalculator;
import executor.BackgroundExecutor;
import util.AnimationListenerAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtils;
import panel.PanelPage;
import gallery.EditorLauncher;
import media.ImageFormats;
import media.PanelListener;

import java.util.ArrayList;
import java.util.List;

public class CollagePhotoPanel extends PanelPage implements PanelListener, View.OnClickListener {
    private CollageActivity activity;
    private AppCompatTextView groupNameView;
    private RecyclerView groupRecycler;
    private GalleryGroupAdapter groupAdapter;
    private RecyclerView photoRecycler;
    private PhotoGridWithHeaderAdapter photoAdapter;

    private List groupImages; // 分组的图片集合列表
    private List groups; // 图片分组的集合列表
    private List allImages; // 所有图片集合列表
    /**
     * Read and written both on BackgroundExecutor threads and on the UI thread. refreshPhotos may
     * reset it when the group disappears from the reloaded list.
     */
    private GroupEntity selectedGroup;
    /**
     * showAnimator and hideAnimator share one MarginUpdateListener. Their start and end values are
     * set just before each start.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private FrameLayout.LayoutParams groupLayoutParams;
    private CollageView collageView;
    private TextView tipView;

    public CollagePhotoPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();

    }

    public void addPhoto(ImageEntity imageEntity) {
        // Ignored while the collage view reports itself as modified. Beyond that, the cap is 18
        // selected photos: with 18 already picked, a toast shows the max-photos text formatted
        // with 18 and nothing is added.
        if (collageView.isModified()) {
            return;
        }
        if (activity.getSelectedPhotos().size() >= 18) {
            ToastUtils.showToast(activity, String.format(activity.getString(ResourceIds3.collage_max_photos), 18));
            return;
        }
        if (LayoutHelper.checkImageValid(activity, imageEntity)) {
            collageView.addPhoto(new CollagePhoto(activity, imageEntity));
            // Refreshes the grid's check state after the collage changes.
            photoAdapter.refreshChecked();
        }
    }

    public void addSecondaryPhoto(ImageEntity imageEntity) {
        if (collageView.isModified()) {
            return;
        }
        // Refuses when exactly one photo is selected, so at least one photo always remains.
        if (activity.getSelectedPhotos().size() == 1) {
            ToastUtils.showToast(activity, activity.getString(ResourceIds3.collage_min_photos));
            return;
        }
        if (LayoutHelper.checkImageValid(activity, imageEntity)) {
            // Validates the image first, then removes the CollagePhoto built from it and refreshes
            // the check state.
            collageView.removePhoto(new CollagePhoto(activity, imageEntity));
            photoAdapter.refreshChecked();
        }
    }

    /**
     * Counts equals() matches in the activity's selection, so an image picked twice counts 2. The
     * grid adapter reads this through countOf.
     */
    private int countInSelection(ImageEntity imageEntity) {
        int count = 0;
        for (ImageEntity selected : (ArrayList<ImageEntity>) activity.getSelectedPhotos()) {
            if (selected.equals(imageEntity)) {
                count++;
            }
        }
        return count;
    }

    private void animateGroupPanelHide() {
        // Animates the list's bottom margin from 0 to the grid's current height, and hideAnimator
        // hides the list when it ends. groupNameView's selected state serves as the open flag that
        // onClick reads.
        hideAnimator.setIntValues(0, photoRecycler.getHeight());
        hideAnimator.start();
        groupNameView.setSelected(false);
    }

    private void initViews() {
        panelView.findViewById(ResourceIds2.album_layout).setOnClickListener(this);
        panelView.findViewById(ResourceIds2.photo_close).setOnClickListener(this);
        groupNameView = panelView.findViewById(ResourceIds2.album_name);
        groupRecycler = panelView.findViewById(ResourceIds2.album_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        groupRecycler.setLayoutManager(layoutManager);
        groupRecycler.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(activity, 1.0f),
                869059788, false));

        groupAdapter = new GalleryGroupAdapter(activity, new GalleryGroupAdapter.GroupCallback() {
            @Override
            public int getSelectedCount() {
                return allImages.size();
            }

            @Override
            public ImageEntity getCoverImage() {
                return (ImageEntity) allImages.get(0);
            }

            @Override
            public void onGroupClick(int position, GroupEntity groupEntity) {
                // Bucket -1 opens the camera and bucket 11 opens the album picker. Both close the
                // list without changing selectedGroup.
                if (groupEntity.getBucketId() == -1) {
                    ActivityLauncher.openCamera(CollagePhotoPanel.this.activity);
                    animateGroupPanelHide();
                    return;
                }
                if (groupEntity.getBucketId() == 11) {
                    ActivityLauncher.openAlbumPicker(CollagePhotoPanel.this.activity);
                    animateGroupPanelHide();
                    return;
                }
                selectGroup(groupEntity);
            }
        });
        groupRecycler.setAdapter(groupAdapter);
        photoRecycler = panelView.findViewById(ResourceIds2.photo_recycler);
        photoRecycler.setHasFixedSize(true);
        // Turns off item animations, so refreshChecked updates redraw cells without animation.
        photoRecycler.setItemAnimator(null);
        GridLayoutManager gridManager = new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false);
        photoRecycler.setLayoutManager(gridManager);
        photoAdapter = new PhotoGridWithHeaderAdapter(activity, new PhotoGridWithHeaderAdapter.HeaderGridListener() {
            @Override
            public int countOf(ImageEntity imageEntity) {
                return countInSelection(imageEntity);
            }

            @Override
            public void onImageClick(int i, ImageEntity imageEntity) {
                if (imageEntity == null) {
                    return;
                }
                // Mode 0 adds the photo; any other mode replaces the selected collage photo.
                if (photoAdapter.getCurrentMode() == 0) {
                    addPhoto(imageEntity);
                } else {
                    replaceCollagePhoto(imageEntity);
                }
            }

            @Override
            public void onImageLongClick(int i, ImageEntity imageEntity) {
                addSecondaryPhoto(imageEntity);
            }

            @Override
            public void onImageCleared(ImageEntity imageEntity) {
                activity.clearImage(imageEntity);
                // After the activity clears the image, the tip is hidden.
                refreshTipVisibility(false);
            }
        });

        photoRecycler.setAdapter(photoAdapter);

        // 设置快速滚动条
        FastScrollView scrollView = panelView.findViewById(ResourceIds2.photo_fast_scroll);
        scrollView.attachRecyclerView(photoRecycler);
        // These params are cached and then changed on every animation frame by
        // MarginUpdateListener.
        groupLayoutParams = (FrameLayout.LayoutParams) groupRecycler.getLayoutParams();
        MarginUpdateListener marginListener = new MarginUpdateListener();
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(100L);
        showAnimator.addUpdateListener(marginListener);
        showAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animator) {
                // The list becomes visible at the start, so it can be seen throughout the slide
                // in, and the tip is hidden while it shows.
                groupRecycler.setVisibility(View.VISIBLE);
                refreshTipVisibility(false);

            }
        });

        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(100L);
        hideAnimator.addUpdateListener(marginListener);
        hideAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animator) {
                // The list is hidden and the tip shown only after the slide out finishes.
                groupRecycler.setVisibility(View.GONE);
                refreshTipVisibility(true);
            }
        });
        tipView = panelView.findViewById(ResourceIds2.photo_tip);
        refreshTipVisibility(true);

        // Sets the grid size before refreshPhotos starts its background load.
        updateGridSpacing();
        refreshPhotos();
    }


    public void selectPhoto(ImageEntity imageEntity) {
        if (photoAdapter.getCurrentMode() == 0) {
            addPhoto(imageEntity);
        } else {
            replaceCollagePhoto(imageEntity);
        }
    }

    public void selectPhotoByPath(String str) {
        // Searches only allImages. If no image matches the path, a photo-not-found toast appears.
        ImageEntity imageEntity = ImageFormats.findByPath(allImages, str);
        if (imageEntity != null) {
            if (photoAdapter.getCurrentMode() == 0) {
                addPhoto(imageEntity);
            } else {
                replaceCollagePhoto(imageEntity);
            }
        } else {
            ToastUtils.showToastRes(activity, ResourceIds3.photo_not_found);
        }
    }

    public void updateGridSpacing() {
        // Gets the size from SpanCalculator.calculate(activity, 1) and passes it to the adapter as
        // the grid size.
        photoAdapter.setGridSize(SpanCalculator.calculate(activity, 1));
    }

    private class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame writes the animated value into bottomMargin and sets the params again, so
            // the list lays out anew.
            groupLayoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            groupRecycler.setLayoutParams(groupLayoutParams);
        }
    }

    public void replaceCollagePhoto(ImageEntity imageEntity) {
        if (collageView.isModified()) {
            return;
        }
        if (collageView.getSelectedItem() == null) {
            ToastUtils.showToastRes(activity, ResourceIds3.collage_select_photo_tip);
        }
        // Uses the same validation as addPhoto, but puts the new photo in place of the selected
        // one through replaceSelectedPhoto.
        if (LayoutHelper.checkImageValid(activity, imageEntity)) {
            collageView.replaceSelectedPhoto(new CollagePhoto(activity, imageEntity));
            photoAdapter.refreshChecked();
        }
    }

    public void setPhotoColumns(int i) {
        // The mode set here decides add versus replace in onImageClick, selectPhoto and
        // selectPhotoByPath.
        photoAdapter.setMode(i);
    }

    public void selectGroup(GroupEntity newGroup) {
        animateGroupPanelHide();
        // The list is closed even when the same group is tapped again, but the group's images are
        // then not reloaded.
        if (selectedGroup == newGroup)
            return;

        selectedGroup = newGroup;
        loadGroupImages();
        // Jumps the grid back to the top for the new group.
        photoRecycler.scrollToPosition(0);
    }

    private void refreshTipVisibility(boolean visible) {
        // The global tip setting overrides the requested visibility.
        if (!AppConfig.getInstance().isShowTip()) {
            tipView.setVisibility(View.GONE);
            return;
        }
        tipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadGroupImages() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // bucket 14 shows all images, other buckets load their own list
                if (selectedGroup != null && selectedGroup.getBucketId() != 14)
                    groupImages = EditorLauncher.getEditorConfig().getImageSource().getGroupImages(selectedGroup);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. Bucket 14 shows allImages, and every other bucket
                        // shows the list just loaded.
                        groupNameView.setText(selectedGroup.getBucketName());
                        photoAdapter.setImages((selectedGroup.getBucketId() == 14) ? allImages : groupImages);
                    }
                });
            }
        });
    }

    private void showGroupList() {
        // The mirror of animateGroupPanelHide: the margin goes from the grid height down to 0.
        showAnimator.setIntValues(photoRecycler.getHeight(), 0);
        showAnimator.start();
        groupNameView.setSelected(true);
    }

    @Override
    public void refreshPhotos() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allImages = EditorLauncher.getEditorConfig().getImageSource().getAllImages();
                groups = EditorLauncher.getEditorConfig().getImageSource().getGroups();
                // Drops a selection whose group is no longer in the reloaded list, as checked by
                // contains(), and then defaults to the first group if any groups exist.
                if (selectedGroup != null && !groups.contains(selectedGroup)) {
                    selectedGroup = null;
                }
                if (selectedGroup == null && groups.size() > 0) {
                    selectedGroup = (GroupEntity) groups.get(0);
                }
                if (selectedGroup != null && selectedGroup.getBucketId() != 14) {
                    groupImages = EditorLauncher.getEditorConfig().getImageSource().getGroupImages(selectedGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no group at all, the name is empty and the grid gets null images.
                        groupNameView.setText(selectedGroup == null ? "" : selectedGroup.getBucketName());
                        groupAdapter.setGroups(groups);
                        photoAdapter.setImages(selectedGroup == null ? null
                                : selectedGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    @Override
    public int getPanelHeight() {
        // Takes 40% of the screen height and truncates it to an int. For example, 2000 px gives
        // 800.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.panel_collage_photo;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds2.album_layout) {
            // groupNameView's selected state toggles between opening and closing the album list.
            if (groupNameView.isSelected()) {
                animateGroupPanelHide();
            } else {
                showGroupList();
            }
            return;
        }
        if (viewId == ResourceIds2.photo_close) {
            activity.clearToolState();
        }
    }

    @Override
    public void onDeselected() {
        collageView.setLongPressEnabled(true);
        collageView.invalidate();
    }

    @Override
    public void onSelected() {
        collageView.setLongPressEnabled(false);
        collageView.invalidate();
        // Updates the check marks each time the panel opens. In add mode the collage selection is
        // cleared, since taps then add photos rather than replace one.
        photoAdapter.refreshChecked();
        if (photoAdapter.getCurrentMode() == 0)
            collageView.clearSelection();
    }
}
