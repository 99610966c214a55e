/*
 * Shows the groups of similar images that launch passed through DataStore, lets the user select
 * and act on them, and prunes images that are no longer valid. beforeSetContentView copies the
 * stored groups into the groups field. initView wires the views and ends with setupContent, which
 * builds the grid and adapter and sends run to the background executor. run only collects the
 * stale images. applyRemoved then removes them on the UI thread, renumbers the groups, stores them
 * again and calls refreshGroups to feed the adapter. Selection callbacks drive the count text, the
 * select-all icon, the bottom bar and the allSelected flag used by the popup menu.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.dialog.ConfirmDialog;

import b5.ListUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.behavior.BottomBarBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.PaddingItemDecoration;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.adapter.GroupImageAdapter;
import app.gallery.core.ImageActions;
import app.nativead.SelectionManager2;
import app.popup.AlbumListPopup;
import app.popup.ListPopup;
import app.popup.MenuItem2;
import app.theme2.ColorItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l6.ClickUtils;
import l6.DataStore;
import l6.GalleryConfig;
import l6.MediaActions;

import executor.BackgroundExecutor;

import org.greenrobot.eventbus.Subscribe;

import w4.Strings;

import util.BitmapUtils;
import util.FileUtil;
import util.ToastUtils;

public class SimilarPhotoActivity extends BasePreviewActivity implements View.OnClickListener, Runnable, SelectionManager2.SelectionListener, ListPopup.ItemListener {

  private GroupImageAdapter adapter;
  private ViewGroup bottomBarLayout;
  private Animation showAnimation;
  private Animation hideAnimation;
  private SlidingSelectLayout selectLayout;
  private ImageView selectAllView;
  private TextView selectedCountText;
  private GalleryRecyclerView recyclerView;
  private GridLayoutManager layoutManager;
  private View emptyView;
  private LottieAnimationView loadingView;
  /**
   * This is the activity's working list of ImageGroupEntity. It is read by run through copies, and
   * it is changed and handed to the adapter only on the UI thread.
   */
  private List groups;
  /**
   * This holds the selection's hasFavoriteSelected result. It is not a count of selected items.
   */
  private boolean allSelected;
  /**
   * This is true only until the first updateGroups after setupContent, so only that first refresh
   * scrolls.
   */
  private boolean needScroll;

  private void setupContent() {
    // The bottom bar is passed as null here. onBehaviorChange(null) at the end of this method sets
    // the behavior up again with the bar included.
    setupBehavior(toolbar, recyclerView, null);
    layoutManager = new GridLayoutManager(this, GalleryConfig.spanCount);
    recyclerView.setLayoutManager(layoutManager);
    // An image item takes one cell and any other item takes the whole row. For example, with a
    // span count of 4 a non-image item spans 4 cells.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int i) {
        return adapter.isImageItem(i) ? 1 : layoutManager.getSpanCount();
      }
    });
    initShowAnimation();
    initHideAnimation();
    // The adapter is created and bound only once, and this activity registers as its selection
    // listener.
    if (adapter == null) {
      adapter = new GroupImageAdapter(this, null);
      adapter.bind(selectLayout, recyclerView);
      recyclerView.setAdapter(adapter);
      adapter.getSelection().setListener(this);
    }
    recyclerView.addItemDecoration(new SelectionItemDecoration(this, adapter, adapter));
    // The post-decrement numbers the groups in descending order. With 3 groups the titles get 3, 2
    // and then 1.
    if (GalleryConfig.reverseOrder) {
      int size = groups.size();
      for (Iterator<ImageGroupEntity> iterator = groups.iterator(); iterator.hasNext(); ) {
        iterator.next().setTitle(getString(Strings.group_title_format, size--));
      }
    }
    needScroll = true;
    BackgroundExecutor.getInstance().execute(this);
    // Nothing uses the event argument, so passing null just re-runs setupBehavior.
    onBehaviorChange(null);
  }

  private void initShowAnimation() {
    showAnimation = AnimationUtils.loadAnimation(this, w4.Anims.bottom_bar_in);
  }

  private void initHideAnimation() {
    hideAnimation = AnimationUtils.loadAnimation(this, w4.Anims.bottom_bar_out);
    // The bar is made GONE only when the hide animation ends. onSelectionModeChanged makes it
    // VISIBLE before the show animation starts.
    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        bottomBarLayout.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  private void onCancelClick(View view) {
    finish();
  }

  /**
   * This is the callback given to MediaActions.hide. A true argument clears the whole selection,
   * and false does nothing.
   */
  private void applySelectAll(boolean selectAll) {
    if (selectAll) {
      adapter.getSelection().clearSelection();
    }
  }

  private void scrollToLatest() {
    // With reverse order the last position is the latest, otherwise position 0 is.
    recyclerView.scrollToPosition(GalleryConfig.reverseOrder ? adapter.getItemCount() - 1 : 0);
    // On the first refresh the empty view is attached only here, after the delayed scroll. Later
    // refreshes attach it directly in updateGroups.
    recyclerView.setEmptyView(emptyView);
  }

  private void refreshGroups() {
    updateGroups(groups);
  }

  private void updateGroups(List list) {
    adapter.setGroups(list);
    // An empty list leaves select mode. A non-empty list that arrives outside select mode is fully
    // selected, so the screen opens with every image chosen.
    if (list.isEmpty() && adapter.getSelection().isSelectMode()) {
      adapter.clearSelection();
    } else if (!list.isEmpty() && !adapter.getSelection().isSelectMode()) {
      adapter.selectAll();
    }

    if (needScroll) {
      needScroll = false;
      // The scroll waits 300 ms after setGroups before it runs.
      recyclerView.postDelayed(this::scrollToLatest, 300);
    } else {
      recyclerView.setEmptyView(emptyView);
    }
    selectAllView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    // With no items the text says nothing similar was found. Otherwise it shows the size of the
    // current selection.
    selectedCountText.setText(adapter.getItemCount() == 0 ? getString(Strings.similar_none) : getString(Strings.selected_count_format, adapter.getSelection().getSelected().size()));

    // The loading animation is stopped once the first result has been applied.
    loadingView.pauseAnimation();
    loadingView.setVisibility(View.GONE);
  }

  /**
   * The groups go through DataStore under "group_entity" rather than through the Intent;
   * beforeSetContentView reads them back with the same key.
   */
  public static void launch(Context context, List list) {
    Intent intent = new Intent(context, SimilarPhotoActivity.class);
    DataStore.put("group_entity", list);
    context.startActivity(intent);
  }

  private void setSelectAllState(boolean selectAll) {
    selectAllView.setSelected(selectAll);
  }

  @Override
  public void onItemSelected(MenuItem2 menuItemData, View view) {
    // The selection is copied so that the actions below work on a fixed list even if the selection
    // changes.
    final List selectedItems = new ArrayList(adapter.getSelection().getSelected());
    if (menuItemData.getTitleRes() == Strings.menu_copy_to) {
      MoveToAlbumActivity.open(this, selectedItems, true);
    } else if (menuItemData.getTitleRes() == Strings.menu_move_to) {
      MoveToAlbumActivity.open(this, selectedItems, false);
    } else if (menuItemData.getTitleRes() == Strings.menu_rotate) {
      MediaActions.rotate(this, selectedItems);
    } else if (menuItemData.getTitleRes() == Strings.menu_add_favorite || menuItemData.getTitleRes() == Strings.menu_remove_favorite) {
      // The favorite flag is the inverse of allSelected, matching the add/remove title that
      // getAlbumPopupItems chose.
      MediaActions.setFavorite(this, selectedItems, !allSelected);
    } else if (menuItemData.getTitleRes() == Strings.menu_set_as) {
      // Only the first item is used. getAlbumPopupItems offers this entry only when exactly one
      // non-video item is selected.
      MediaActions.setAs(this, (ImageEntity) selectedItems.get(0));
    } else if (menuItemData.getTitleRes() == Strings.menu_details) {
      DetailActivity.open(this, selectedItems);
    }
  }

  @Override
  public void onThemeChanged(ColorItem mediaItem) {
    super.onThemeChanged(mediaItem);

    ColorItem themeItem = mediaItem;
    // The tint is skipped while the select-all view has not been set up yet.
    if (selectAllView != null) {
      ImageViewCompat.setImageTintList(selectAllView, BitmapUtils.createColorStateList(themeItem.getIconColor(), themeItem.getAccentColor()));
    }
  }

  @Override
  public void onSelectionCleared() {
    adapter.refreshSelection();
  }

  @Override
  public void onSelectionCountChanged(int count) {
    selectedCountText.setText(getString(Strings.selected_count_format, count));
    // The icon is checked only when every image is selected, for example 5 selected out of 5
    // images.
    setSelectAllState(count == adapter.getImageCount());
    allSelected = adapter.getSelection().hasFavoriteSelected();
  }

  @Override
  public void onSelectionModeChanged(boolean show) {
    // A change of mode resets the count text to 0 and unchecks the select-all icon.
    selectedCountText.setText(getString(Strings.selected_count_format, 0));
    selectAllView.setSelected(false);
    // Any running show or hide animation is cancelled so the new one starts from its beginning.
    bottomBarLayout.clearAnimation();
    if (show) {
      bottomBarLayout.setVisibility(View.VISIBLE);
      bottomBarLayout.startAnimation(showAnimation);
    } else {
      bottomBarLayout.startAnimation(hideAnimation);
    }
    // The list gets bottom padding only while the bar is shown.
    recyclerView.needPaddingBottom(show);
  }

  @Override
  public List getAlbumPopupItems() {
    List select = adapter.getSelection().getSelected();
    List menuItems = new ArrayList();
    menuItems.add(MenuItem2.ofResource(Strings.menu_copy_to));
    menuItems.add(MenuItem2.ofResource(Strings.menu_move_to));
    // The same allSelected flag picks both this title and the value that onItemSelected passes to
    // setFavorite.
    menuItems.add(MenuItem2.ofResource(allSelected ? Strings.menu_remove_favorite : Strings.menu_add_favorite));
    // Rotate is offered only when the selection holds no video.
    if (!ListUtils.containsVideo(select)) {
      menuItems.add(MenuItem2.ofResource(Strings.menu_rotate));
    }
    if (select.size() == 1 && !ListUtils.isVideo(select)) {
      menuItems.add(MenuItem2.ofResource(Strings.menu_set_as));
    }
    menuItems.add(MenuItem2.ofResource(Strings.menu_details));
    return menuItems;
  }

  @Subscribe
  public void onBehaviorChange(event.BehaviorChangeEvent event) {
    super.setupBehavior(toolbar, recyclerView, bottomBarLayout);
  }

  @Subscribe
  public void onDataChange(app.event.DataChangeEvent event) {
    // These guards cover a data event that arrives before setupContent has created the adapter.
    if (adapter != null && adapter.getSelection() != null) {
      allSelected = adapter.getSelection().hasFavoriteSelected();
    }
    // A data change runs the same background prune again. Its result goes through applyRemoved and
    // refreshGroups.
    BackgroundExecutor.getInstance().execute(this);
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {
    super.initView(rootView, savedInstanceState);

    View selectionBarView = getLayoutInflater().inflate(w4.Layouts.layout_select_title, null);
    // Both values are -1, which is MATCH_PARENT, so the selection bar fills the toolbar.
    Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
    toolbar.addView(selectionBarView, params);
    selectedCountText = selectionBarView.findViewById(w4.ViewIds.select_count);
    selectAllView = selectionBarView.findViewById(w4.ViewIds.select_all);
    selectAllView.setOnClickListener(this);

    bottomBarLayout = rootView.findViewById(w4.ViewIds.bottom_bar);
    // The bar's behavior is read from its CoordinatorLayout params into the inherited
    // bottomBarBehavior field.
    bottomBarBehavior = (BottomBarBehavior) ((CoordinatorLayout.LayoutParams) bottomBarLayout.getLayoutParams()).getBehavior();

    selectLayout = findViewById(w4.ViewIds.sliding_select_layout);
    recyclerView = rootView.findViewById(w4.ViewIds.recycler_view);
    recyclerView.addItemDecoration(new SpaceItemDecoration(2));
    recyclerView.addItemDecoration(new PaddingItemDecoration());
    recyclerView.setVisibility(View.GONE);

    loadingView = findViewById(w4.ViewIds.loading_view);
    // The loading animation plays until updateGroups hides it.
    loadingView.setVisibility(View.VISIBLE);
    loadingView.playAnimation();

    emptyView = rootView.findViewById(w4.ViewIds.empty_view);
    TextView emptyText = emptyView.findViewById(w4.ViewIds.empty_text);
    emptyText.setText(getString(Strings.similar_empty));
    emptyView.findViewById(w4.ViewIds.empty_action).setVisibility(View.GONE);

    bottomBarLayout.findViewById(w4.ViewIds.bottom_delete).setOnClickListener(this);
    bottomBarLayout.findViewById(w4.ViewIds.bottom_extra).setVisibility(View.GONE);
    bottomBarLayout.findViewById(w4.ViewIds.bottom_share).setOnClickListener(this);
    bottomBarLayout.findViewById(w4.ViewIds.bottom_hide).setOnClickListener(this);
    bottomBarLayout.findViewById(w4.ViewIds.bottom_more).setOnClickListener(this);

    // setupContent needs every view above and the groups loaded by beforeSetContentView.
    setupContent();
  }

  @Override
  protected int getLayoutId() {
    return w4.Layouts.activity_similar_photo;
  }

  @Override
  protected boolean keepSelectMode() {
    // Returning true keeps select mode active on this screen.
    return true;
  }

  @Override
  protected boolean beforeSetContentView(Bundle savedInstanceState) {
    List list = (List) DataStore.get("group_entity", false);
    if (list != null) {
      // The stored list is copied, so pruning edits only this activity's list until applyRemoved
      // stores it again. With nothing stored, groups starts empty, run finds nothing and the empty
      // state shows.
      groups = new ArrayList(list);
    } else {
      groups = new ArrayList();
    }
    return super.beforeSetContentView(savedInstanceState);
  }

  @Override
  public void onBackPressed() {
    new ConfirmDialog(this, getString(Strings.exit_scan_title), getString(Strings.exit_similar_scan_message), this::onCancelClick).show();
  }

  @Override
  public void onClick(View view) {
    // Clicks that come too fast are ignored.
    if (ClickUtils.isFastClick()) {
      return;
    }
    int id = view.getId();
    if (id == w4.ViewIds.select_all) {
      // The icon's current selected state decides: checked clears all, unchecked selects all.
      adapter.setAllSelected(!view.isSelected()); // 全选逻辑
      return;
    }
    List selectedItems = new ArrayList(adapter.getSelection().getSelected());

    if (id == w4.ViewIds.bottom_delete) {
      if (!selectedItems.isEmpty()) {
        // The selection is cleared first, and the list copied above is what gets passed on.
        adapter.clearSelection();
        ImageActions.copyImages(this, selectedItems, null);
      } else {
        ToastUtils.show(this, Strings.select_none_tip);
      }
    } else if (id == w4.ViewIds.bottom_share) { // share
      if (!selectedItems.isEmpty()) {
        // Share is given every image entity together with the selection object, not the copied
        // list.
        ShareActivity.open(this, adapter.getImageEntities(), adapter.getSelection());
      } else {
        ToastUtils.show(this, Strings.select_none_tip);
      }
    } else if (id == w4.ViewIds.bottom_hide) {
      if (!selectedItems.isEmpty()) {
        MediaActions.hide(this, selectedItems, this::applySelectAll);
      } else {
        ToastUtils.show(this, Strings.select_none_tip);
      }
    } else if (id == w4.ViewIds.bottom_more) { // more
      if (!selectedItems.isEmpty()) {
        // The popup calls back into getAlbumPopupItems for its entries and into onItemSelected for
        // the choice.
        new AlbumListPopup(this, this).show(view);
      } else {
        ToastUtils.show(this, Strings.select_none_tip);
      }
    }
  }

  /**
   * Runs on the background thread and only reads copies of the groups; the list that the adapter
   * reads is changed on the UI thread in applyRemoved.
   */
  @Override
  public void run() {
    final List removed = new ArrayList();
    // Any exception stops the search early but keeps what was found so far. applyRemoved is still
    // posted.
    try {
      // Find images whose files are gone or that were deleted or hidden
      for (Object group : new ArrayList(groups)) {
        // Each group's image list is also copied, so edits on the UI thread cannot disturb this
        // loop.
        for (Object item : new ArrayList(((ImageGroupEntity) group).getImages())) {
          ImageEntity image = (ImageEntity) item;
          String path = image.getPath();
          // An image is dropped when its normalized path is empty, its file no longer exists, or
          // it went to the recycle bin or the privacy space (both point its path at their copy).
          if (TextUtils.isEmpty(FileUtil.normalizePath(path, true)) || !new File(path).exists() || image.isInHideDatabase()) {
            removed.add(image);
          }
        }
      }
    } catch (Exception ignored) {
    }
    // The removals are applied on the UI thread because groups and the adapter are touched there.
    runOnUiThread(() -> applyRemoved(removed));
  }

  private void applyRemoved(List removed) {
    // Drop the found images and groups left empty, stepping i back so the next group is not
    // skipped.
    for (int i = 0; i < groups.size(); i++) {
      ImageGroupEntity group = (ImageGroupEntity) groups.get(i);
      group.getImages().removeAll(removed);
      if (group.getImages().size() <= 0) {
        groups.remove(i);
        i--;
      }
    }
    // Renumber the group titles
    for (int i = 0; i < groups.size(); i++) {
      if (GalleryConfig.reverseOrder) {
        ((ImageGroupEntity) groups.get(i)).setTitle(getString(Strings.group_title_format, groups.size() - i));
      } else {
        ((ImageGroupEntity) groups.get(i)).setTitle(getString(Strings.group_title_format, i + 1));
      }
    }
    // The pruned list is written back under the same key.
    DataStore.put("group_entity", groups);
    // refreshGroups pushes the pruned groups to the adapter and updates the selection, the texts
    // and the loading view.
    refreshGroups();
  }
}
