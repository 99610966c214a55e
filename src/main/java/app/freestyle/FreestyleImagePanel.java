/*
 * Bottom-aligned gallery panel, 40% of the screen tall, with a collapsible group list over a
 * four-column photo grid. reloadGroups runs on a background executor to load all images, the
 * groups and the current group's images, then hands the results to the UI thread. In mode 0,
 * tapping a photo adds it to FreeStyleView as a new EditItem, up to 9 selected images; in other
 * modes it replaces the selected item. A long press removes a photo unless it is the last one.
 * Opening and closing the group list animates its bottom margin between the photo grid's height
 * and 0, and groupNameView's selected state records whether the list is open.
 */
package app.freestyle;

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
import media.ImageFormats;
import media.PanelListener;
import decoration.GridSpaceDecoration;
import app.editor.freestyle.EditItem;
import options.SpanCalculator;
import panel.PanelPage;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ActivityLauncher;
import app.settings.AppConfig;
import app.settings.LayoutHelper;
import executor.BackgroundExecutor;
import util.AnimationListenerAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.recycler.FastScrollView;

import gallery.EditorLauncher;

import java.util.List;

public class FreestyleImagePanel extends PanelPage implements PanelListener, View.OnClickListener {
    private FreestyleActivity activity;        // Activity 引用
    private FreeStyleView freeStyleView;
    /**
     * Every image from the media loader; bucket id 14 shows this list, and the group callback's
     * count and cover come from it.
     */
    private List allImages;
    private RecyclerView groupRecycler;      // 分组列表
    private RecyclerView photoRecycler;           // 照片列表
    private AppCompatTextView groupNameView;                // 当前选中的分组名称
    private GroupEntity currentGroup;                       // 当前选中的分组
    private List allGroups;                        // 图片分组的 List
    private GalleryGroupAdapter groupAdapter;       // 图片分组列表
    private PhotoGridWithHeaderAdapter photoAdapter;              // 照片列表
    private TextView countView;
    private ValueAnimator expandAnimator;
    private ValueAnimator  collapseAnimator;
    /**
     * Images of currentGroup, loaded only when its bucket id is not 14.
     */
    private List groupImages;
    /**
     * Captured once and mutated by ExpandAnimationListener on every animation frame.
     */
    private FrameLayout.LayoutParams groupLayoutParams;

    public FreestyleImagePanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
    }

    /**
     * Counts equal entries, so an image added twice yields 2; the grid asks for this through
     * countOf.
     */
    private int countSelectedImages(ImageEntity entity) {
        int count = 0;
        for (ImageEntity entity2 : activity.getSelectedImages()) {
            if (entity2.equals(entity)) {
                count = count + 1;
            }
        }
        return count;
    }

    private void collapseGroups() {
        // The bottom margin grows from 0 to the grid's height; when the animation ends, the list
        // is hidden and the count shown again.
        collapseAnimator.setIntValues(0, this.photoRecycler.getHeight());
        collapseAnimator.start();
        groupNameView.setSelected(false);
    }

    private void loadGroupImages() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Bucket id 14 reuses allImages, so no per-group load is done for it.
                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    groupImages = EditorLauncher.getEditorConfig().getMediaLoader().loadGroupImages(currentGroup);
                }
                // View and adapter updates are posted to the UI thread because this block runs on
                // the executor.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupNameView.setText(currentGroup.getBucketName());
                        photoAdapter.setImages(currentGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    private void expandGroupList() {
        expandAnimator.setIntValues(this.photoRecycler.getHeight(), 0);
        expandAnimator.start();
        groupNameView.setSelected(true);
    }

    private void setCountVisibility(boolean show) {
        // The AppConfig flag overrides the request, so the count stays hidden whenever it is off.
        if (!AppConfig.getInstance().isShowSelectCount()) {
            this.countView.setVisibility(View.GONE);
        } else {
            this.countView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void addSelectedImage(ImageEntity imageEntity) {
        // While freeStyleView reports isChanged, taps are ignored.
        if (this.freeStyleView.isChanged()) {
            return;
        }
        // At 9 selected images, a toast shows the limit (9 is formatted into the tip) and nothing
        // is added.
        if (activity.getSelectedImages().size() >= 9) {
            ToastUtils.showText(activity, String.format(activity.getString(ResourceIds3.maxPhotoCountTip), new Object[]{Integer.valueOf(9)}));
        } else if (LayoutHelper.checkImage(activity, imageEntity)) {
            this.freeStyleView.addItem(new EditItem(activity, imageEntity));
            this.photoAdapter.refreshChecked();
        }
    }

    public void addImageOrWarn(ImageEntity imageEntity) {
        if (this.freeStyleView.isChanged()) {
            return;
        }
        // Refuses to remove the only remaining image and shows a tip instead.
        if (activity.getSelectedImages().size() == 1) {
            ToastUtils.showTextRes(activity, ResourceIds3.keepOnePhotoTip);
            return;
        }
        this.freeStyleView.removeItemObject(new EditItem(activity, imageEntity));
        this.photoAdapter.refreshChecked();
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.groupSelector).setOnClickListener(this);
        panelView.findViewById(ResourceIds2.pickerButton).setOnClickListener(this);
        groupNameView = panelView.findViewById(ResourceIds2.groupName);
        groupRecycler = panelView.findViewById(ResourceIds2.groupRecycler);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, 1, false);
        groupRecycler.setLayoutManager(linearLayoutManager);
        // 半透明灰色分隔线
        groupRecycler.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(activity, 1.0f), 869059788, false));
        this.groupAdapter = new GalleryGroupAdapter(activity, new GalleryGroupAdapter.GroupCallback() {
            @Override
            public int getSelectedCount() {
                return allImages.size();
            }

            @Override
            public ImageEntity getCoverImage() {
                return (ImageEntity) allImages.get(0);
            }

            @Override
            public void onGroupClick(int i, GroupEntity groupEntity) {
                // Bucket id -1 opens the camera and 11 opens the system gallery, and both close
                // the list; any other group becomes the current group.
                if (groupEntity.getBucketId() == -1) {
                    ActivityLauncher.openCamera(activity);
                    collapseGroups();
                } else if (groupEntity.getBucketId() == 11) {
                    ActivityLauncher.openSystemGallery(activity);
                    collapseGroups();
                } else {
                    selectGroup(groupEntity);
                }
            }
        });
        groupRecycler.setAdapter(groupAdapter);
        photoRecycler = panelView.findViewById(ResourceIds2.photoRecycler);
        photoRecycler.setHasFixedSize(true);
        // With no item animator, refreshChecked rebinds cells without change animations.
        photoRecycler.setItemAnimator(null);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 4, RecyclerView.VERTICAL, false);
        photoRecycler.setLayoutManager(gridLayoutManager);
        this.photoAdapter = new PhotoGridWithHeaderAdapter(activity, new PhotoGridWithHeaderAdapter.HeaderGridListener() {
            @Override
            public int countOf(ImageEntity imageEntity) {
                return countSelectedImages(imageEntity);
            }

            @Override
            public void onImageClick(int i, ImageEntity imageEntity) {
                if (imageEntity != null) {
                    // Mode 0 adds the image as a new item; any other mode replaces the selected
                    // item.
                    if (photoAdapter.getCurrentMode() == 0) {
                        addSelectedImage(imageEntity);
                    } else {
                        addImageToEdit(imageEntity);
                    }
                }
            }

            @Override
            public void onImageLongClick(int i, ImageEntity imageEntity) {
                addImageOrWarn(imageEntity);
            }

            @Override
            public void onImageCleared(ImageEntity imageEntity) {
                activity.onImageCleared(imageEntity);
                setCountVisibility(false);
            }
        });
        photoRecycler.setAdapter(photoAdapter);
        ((FastScrollView) panelView.findViewById(ResourceIds2.fastScrollView)).attachRecyclerView(photoRecycler);
        groupLayoutParams = (FrameLayout.LayoutParams) groupRecycler.getLayoutParams();
        ExpandAnimationListener expandAnimationListener = new ExpandAnimationListener();
        // Created without values; each start sets its real range from the grid's current height.
        this.expandAnimator = ValueAnimator.ofInt(new int[0]);
        this.expandAnimator.setDuration(100);
        this.expandAnimator.addUpdateListener(expandAnimationListener);
        this.expandAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                groupRecycler.setVisibility(View.VISIBLE);
                // The count is hidden while the group list is open.
                setCountVisibility(false);
            }
        });
        this.collapseAnimator = ValueAnimator.ofInt(new int[0]);
        this.collapseAnimator.setDuration(100);
        this.collapseAnimator.addUpdateListener(expandAnimationListener);
        this.collapseAnimator.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                groupRecycler.setVisibility(View.GONE);
                setCountVisibility(true);
            }
        });
        countView = panelView.findViewById(ResourceIds2.selectCountText);
        // countView must be found before setCountVisibility uses it, and reloadGroups goes last
        // because its UI-thread callback touches both adapters.
        setCountVisibility(true);
        setupPhotoSpacing();
        reloadGroups();
    }

    public void onImageTapped(ImageEntity imageEntity) {
        if (this.photoAdapter.getCurrentMode() == 0) {
            addSelectedImage(imageEntity);
        } else {
            addImageToEdit(imageEntity);
        }
    }

    public void selectImageByPath(String str) {
        // Searches only allImages, so a path that is not loaded yet or not in the library gives
        // null and a toast.
        ImageEntity entity =  ImageFormats.findByPath(allImages, str);
        if (entity != null) {
            if (this.photoAdapter.getCurrentMode() == 0) {
                addSelectedImage(entity);
            } else {
                addImageToEdit(entity);
            }
        } else {
            ToastUtils.showTextRes(activity, ResourceIds3.imageNotFoundTip);
        }
    }

    public void setupPhotoSpacing() {
        // Whether the grid shows an add button comes from SpanCalculator.calculate(activity, 1).
        photoAdapter.setShowAddButton(SpanCalculator.calculate(activity, 1));
    }

    public void addImageToEdit(ImageEntity imageEntity) {
        if (!this.freeStyleView.isChanged() && LayoutHelper.checkImage(activity, imageEntity)) {
            this.freeStyleView.replaceSelectedItem(new EditItem(activity, imageEntity));
            this.photoAdapter.refreshChecked();
        }
    }

    public void selectPhotoAt(int i) {
        // The mode set here decides whether later taps add images or replace the selected one.
        this.photoAdapter.setMode(i);
    }

    public void selectGroup(GroupEntity groupEntity) {
        collapseGroups();
        // Compared by reference: reselecting the current group only closes the list, with no
        // reload or scroll.
        if (currentGroup != groupEntity) {
            currentGroup = groupEntity;
            loadGroupImages();
            this.photoRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void reloadGroups() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                allImages = EditorLauncher.getEditorConfig().getMediaLoader().loadAllImages();
                allGroups = EditorLauncher.getEditorConfig().getMediaLoader().loadGroups();

                // The current group is kept only if the fresh list still contains it; otherwise
                // the first group is used, and an empty list leaves it null so the grid gets null.
                if (currentGroup != null && !allGroups.contains(currentGroup)) {
                    currentGroup = null;
                }
                if (currentGroup == null && allGroups.size() > 0) {
                    currentGroup = (GroupEntity) allGroups.get(0);
                }

                if (currentGroup != null && currentGroup.getBucketId() != 14) {
                    groupImages =    EditorLauncher.getEditorConfig().getMediaLoader().loadGroupImages(currentGroup);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupNameView.setText(currentGroup == null ? "" : currentGroup.getBucketName());
                        groupAdapter.setGroups(allGroups);
                        photoAdapter.setImages(currentGroup == null ? null : currentGroup.getBucketId() == 14 ? allImages : groupImages);
                    }
                });
            }
        });
    }

    @Override
    public int getPanelHeight() {
        // For example, a 2000px-tall screen gives an 800px panel.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.freestyleImagePanel;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.groupSelector) {
            // The selected state of groupNameView tells whether the list is open, so this toggles
            // it.
            if (groupNameView.isSelected()) {
                collapseGroups();
            } else {
                expandGroupList();
            }
        } else if (id == ResourceIds2.pickerButton) {
            activity.onPickerButtonClick();
        }
    }

    @Override
    public void onDeselected() {

    }

    @Override
    public boolean isBottomAligned() {
        return true;
    }

    @Override
    public void onSelected() {
        // Re-checks the grid each time the panel is shown, since the selection may have changed
        // while it was hidden.
        photoAdapter.refreshChecked();
    }

    private class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private ExpandAnimationListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Each frame writes the animated value as the list's bottom margin; setLayoutParams
            // requests the relayout that moves the list.
            groupLayoutParams.bottomMargin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            groupRecycler.setLayoutParams(groupLayoutParams);
        }
    }
}
