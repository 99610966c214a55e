package app.solnoro.ui;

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
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.welmerix.common.view.recycler.FastScrollView;

import panel.PanelPage;

import gallery.EditorLauncher;

import java.util.List;

import media.ImageFormats;
import media.PanelListener;

import util.AnimationListenerAdapter;
import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtils;

import decoration.GridSpaceDecoration;

import executor.BackgroundExecutor;

import options.SpanCalculator;

/**
 * Bottom panel that lets SolnoRoActivity users pick the source images for a multi-image fit.
 *
 * <p>The panel is split into two modes:
 * <ul>
 *   <li><b>Group picker</b> – lists all gallery buckets (albums) so the user can switch the
 *       displayed group.</li>
 *   <li><b>Image grid</b> – shows the images of the selected group in a grid.  Tapping an
 *       image adds it to the multi-select list (up to {@link #MAX_SELECTED_COUNT} images)
 *       or removes it when it is already selected; a long-press removes it.</li>
 * </ul>
 */
public class MultiSelectPanel extends PanelPage implements PanelListener, View.OnClickListener {

  /**
   * Upper bound on selected images; selectImage refuses further additions with a toast.
   */
  private final static int MAX_SELECTED_COUNT = 9;

  private SolnoRoActivity activity;

  // Toolbar
  private AppCompatTextView titleText;
  private TextView emptyText;

  // Group list (slides in/out over the photo grid)
  private ValueAnimator showAnimator;
  private ValueAnimator hideAnimator;
  private RecyclerView groupRecycler;
  private GalleryGroupAdapter groupAdapter;
  private FrameLayout.LayoutParams groupLayoutParams;

  // Photo grid
  private RecyclerView photoRecycler;
  private PhotoGridWithHeaderAdapter photoAdapter;

  // Data
  private List<GroupEntity> groups;
  private List<ImageEntity> allImages;
  private List<ImageEntity> groupImages;
  private GroupEntity currentGroup;

  public MultiSelectPanel(SolnoRoActivity activity) {
    super(activity);
    this.activity = activity;
    initViews();
  }

  /**
   * Looks up the image at {@code path} among all available images and hands it to
   * {@link #selectImage}; shows a toast when no such image exists.
   *
   * @param path absolute file path of the chosen image
   */
  public void selectImageByPath(String path) {
    ImageEntity entity = ImageFormats.findByPath(allImages, path);
    if (entity != null) {
      selectImage(entity);
    } else {
      ToastUtils.showMessageRes(activity, ResourceIds3.image_not_found);
    }
  }

  public void refreshSort() {
    photoAdapter.setShowAddButton(SpanCalculator.isEnabled(activity, 1));
  }

  /**
   * Toggles {@code entity} in the multi-select list.
   *
   * <p>Deselects the image when it is already selected; shows a toast when the maximum count
   * is already reached; otherwise adds the image if it passes validation and
   * notifies the adapter to refresh checked state.
   */
  public void selectImage(ImageEntity entity) {
    // A second tap on a selected image goes to deselectImage, which may refuse when it is the only
    // one.
    if (activity.getSelectedImages().contains(entity)) {
      deselectImage(entity);
      return;
    }
    if (activity.getSelectedImages().size() >= MAX_SELECTED_COUNT) {
      ToastUtils.showMessage(activity, String.format(activity.getString(ResourceIds3.max_select_format), MAX_SELECTED_COUNT));
      return;
    }
    if (LayoutHelper.checkImage(activity, entity)) {
      activity.addImage(entity);
      photoAdapter.refreshChecked();
    }
  }

  /**
   * Removes {@code entity} from the multi-select list.
   *
   * <p>Prevents deselecting the last remaining image (minimum is one so the activity always
   * has something to fit).  Otherwise removes the image if it passes validation and
   * notifies the adapter to refresh checked state.
   */
  public void deselectImage(ImageEntity entity) {
    // Size 1 means this entity is the last selected image, since this path is reached only for an
    // image already in the list.
    if (activity.getSelectedImages().size() == 1) {
      // Keep the user from removing the final image; show a brief toast instead
      ToastUtils.showMessageRes(activity, ResourceIds3.keep_one_image);
      return;
    }
    if (LayoutHelper.checkImage(activity, entity)) {
      activity.removeImage(entity);
      photoAdapter.refreshChecked();
    }
  }

  public void initViews() {
    // Title bar — tapping it expands/collapses the group selector list.
    panelView.findViewById(ResourceIds2.group_toggle).setOnClickListener(this);

    // Close button.
    panelView.findViewById(ResourceIds2.close_button).setOnClickListener(this);

    titleText = panelView.findViewById(ResourceIds2.title_text);

    // Group list — over the photo grid, toggled from the title bar.
    groupRecycler = panelView.findViewById(ResourceIds2.group_recycler);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
    groupRecycler.setLayoutManager(linearLayoutManager);
    groupRecycler.addItemDecoration(new GridSpaceDecoration(DensityUtil.dpToPx(activity, 1.0f), 0x33CCCCCC, false));
    groupAdapter = new GalleryGroupAdapter(activity, new GalleryGroupAdapter.GroupCallback() {
      // Both callbacks read allImages, which is filled on a background thread; they assume
      // refreshData has finished, and getCoverImage needs at least one image.
      @Override
      public int getSelectedCount() {
        return allImages.size();
      }

      @Override
      public ImageEntity getCoverImage() {
        return allImages.get(0);
      }

      @Override
      public void onGroupClick(int position, GroupEntity groupEntity) {
        // Ids -1 and 11 are the entries PhotoDao prepends for Google Photos and other albums; they
        // open another source instead of becoming the current group.
        if (groupEntity.getBucketId() == -1) {
          // Google Photos bucket — hand off to the external app and close the list.
          ActivityLauncher.openGooglePhotos(activity);
          collapseGroups();
        } else if (groupEntity.getBucketId() == 11) {
          // Bucket 11 — hand off to the other album source and close the list.
          ActivityLauncher.openAlbumPicker(activity);
          collapseGroups();
        } else {
          selectGroup(groupEntity);
        }
      }
    });
    groupRecycler.setAdapter(groupAdapter);

    // Photo grid
    photoRecycler = panelView.findViewById(ResourceIds2.photo_recycler);
    photoRecycler.setHasFixedSize(true);
    photoRecycler.setItemAnimator(null);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
    photoRecycler.setLayoutManager(gridLayoutManager);
    photoAdapter = new PhotoGridWithHeaderAdapter(activity, false, new PhotoGridWithHeaderAdapter.HeaderGridListener() {
      /** Returns how many times this entity appears in the selection. */
      @Override
      public int countOf(ImageEntity entity) {
        return countMatching(entity);
      }

      @Override
      public void onImageClick(int position, ImageEntity entity) {
        if (entity != null) {
          selectImage(entity);
        }
      }

      @Override
      public void onImageLongClick(int position, ImageEntity entity) {
        deselectImage(entity);
      }

      @Override
      public void onImageCleared(ImageEntity entity) {
        activity.clearImage(entity);
        setHintVisible(false);
      }
    });
    photoRecycler.setAdapter(photoAdapter);
    FastScrollView fastScrollView = panelView.findViewById(ResourceIds2.fast_scroller);
    fastScrollView.attachRecyclerView(photoRecycler);
    // The start and end values are set on each show and hide from the grid height; the bottom
    // margin moves between 0 and that height to slide the list.
    showAnimator = ValueAnimator.ofInt();
    showAnimator.setDuration(100);
    groupLayoutParams = (FrameLayout.LayoutParams) groupRecycler.getLayoutParams();
    showAnimator.addUpdateListener(new MarginUpdateListener());
    showAnimator.addListener(new AnimationListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        groupRecycler.setVisibility(View.VISIBLE);
        setHintVisible(false);
      }
    });

    hideAnimator = ValueAnimator.ofInt();
    hideAnimator.setDuration(100);
    hideAnimator.addUpdateListener(new MarginUpdateListener());
    hideAnimator.addListener(new AnimationListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        groupRecycler.setVisibility(View.GONE);
        setHintVisible(true);
      }
    });

    emptyText = panelView.findViewById(ResourceIds2.hint_text);
    setHintVisible(true);
    refreshSort();
    refreshData();
  }

  public void onImageSelected(ImageEntity entity) {
    selectImage(entity);
  }

  @Override
  public void refreshData() {
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // These fields are written off the UI thread and read from it without synchronization.
        allImages = EditorLauncher.getEditorConfig().getImageStore().getAllImages();
        groups = EditorLauncher.getEditorConfig().getImageStore().getGroups();
        // contains relies on GroupEntity equality, since the reloaded list holds new objects.
        if (currentGroup != null && !groups.contains(currentGroup)) {
          currentGroup = null;
        }
        if (currentGroup == null && groups.size() > 0) {
          currentGroup = groups.get(0);
        }
        // Bucket 14 is the All images entry; it reuses allImages instead of a separate query.
        if (currentGroup != null && currentGroup.getBucketId() != 14) {
          groupImages = EditorLauncher.getEditorConfig().getImageStore().getGroupImages(currentGroup);
        }
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            titleText.setText(currentGroup == null ? "" : currentGroup.getBucketName());
            groupAdapter.setGroups(groups);
            photoAdapter
                .setImages(currentGroup == null ? null : currentGroup.getBucketId() == 14 ? allImages : groupImages);
          }
        });
      }
    });
  }

  @Override
  public int getPanelHeight() {
    // Example: a screen 2000 px high gives a panel of 800 px.
    return (int) (0.4f * ScreenUtil.getScreenHeight(activity));
  }

  @Override
  protected int getLayoutId() {
    return ResourceIdsGroupOne.multi_select_panel;
  }

  @Override
  public void onSelected() {
    photoAdapter.refreshChecked();
  }

  @Override
  public void onDeselected() {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ResourceIds2.group_toggle) {
      if (titleText.isSelected()) {
        collapseGroups();
      } else {
        showGroups();
      }

    } else if (id == ResourceIds2.close_button) {
      activity.closeImagePicker();
    }
  }

  /**
   * Counts through equals, so duplicate entries in the selection each count.
   */
  private int countMatching(ImageEntity entity){
    int count = 0;

    for (ImageEntity imageEntity : activity.getSelectedImages()) {
      if (imageEntity.equals(entity)) {
        count++;
      }
    }

    return count;
  }

  private void collapseGroups() {
    hideAnimator.setIntValues(0, photoRecycler.getHeight());
    hideAnimator.start();
    titleText.setSelected(false);
  }

  private void showGroups() {
    showAnimator.setIntValues(photoRecycler.getHeight(), 0);
    showAnimator.start();
    titleText.setSelected(true);
  }

  private void setHintVisible(boolean visible) {
    if (AppConfig.getInstance().isHintEnabled()) {
      emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    } else {
      emptyText.setVisibility(View.GONE);
    }
  }

  /**
   * Collapses the group list, then selects the given group, loads its content and scrolls
   * the grid to the top.
   */
  public void selectGroup(GroupEntity groupEntity) {
    collapseGroups();
    // Identity comparison: an equal but different object still triggers a reload.
    if (currentGroup == groupEntity) {
      return;
    }
    currentGroup = groupEntity;
    loadGroupImages();
    photoRecycler.scrollToPosition(0);
  }

  private class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      groupLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
      groupRecycler.setLayoutParams(groupLayoutParams);
    }
  }

  private void loadGroupImages() {
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        if (currentGroup != null && currentGroup.getBucketId() != 14) {
          groupImages = EditorLauncher.getEditorConfig().getImageStore().getGroupImages(currentGroup);
        }
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Assumes currentGroup is non-null, since this runs only after selectGroup has set it.
            titleText.setText(currentGroup.getBucketName());
            photoAdapter.setImages(currentGroup.getBucketId() == 14 ? allImages : groupImages);
          }
        });
      }
    });
  }
}
