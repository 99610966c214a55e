/*
 * Shows one album's images in a grid, with a selection mode whose count, select-all icon and
 * bottom action bar follow the adapter's selector. The album arrives in the "group_entity" extra
 * that start() writes and beforeSetContentView reads. initView then builds the toolbar header,
 * empty view, grid and bottom bar from it. Images load off the UI thread: the activity is itself
 * the Runnable given to BackgroundExecutor, and run() hands the loaded list back to the UI thread
 * in an AlbumDataLoadedTask. Event-bus subscribers reload the list on data or media changes and
 * recompute the span count on configuration or view-size changes.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.greenrobot.eventbus.Subscribe;
import com.prisario.gallery.R;
import app.gallery.adapter.ImageGridAdapter;
import com.prisario.gallery.base.BasePreviewActivity;
import app.gallery.dialog.ImageSortDialog;
import app.nativead.SelectionManager2;
import com.prisario.gallery.manager.SkinManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.BottomBarBehavior;
import com.prisario.gallery.module.data.DataChangeNotifier;
import app.database.MediaDataLoader;
import event.BehaviorChangeEvent;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;
import com.prisario.gallery.module.event.MediaChangeEvent;
import com.prisario.gallery.module.event.PasswordSetEvent;
import com.prisario.gallery.module.event.ViewSizeChangeEvent;
import com.prisario.gallery.popup.ActionMenu;
import com.prisario.gallery.popup.AlbumPopupMenu;
import com.prisario.gallery.util.ColumnCalculator;
import com.prisario.gallery.util.GalleryConfig;
import com.prisario.gallery.util.ImageOperations;
import executor.BackgroundExecutor;
import com.prisario.gallery.view.recyclerview.SectionHeaderDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.PaddingItemDecoration;
import com.prisario.photoeditor.view.recycler.decoration.SpacingItemDecoration;
import com.lb.library.AndroidUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageMenuActivity extends BasePreviewActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener, SelectionManager2.SelectionListener, Runnable {
    /**
     * Last allow-original state reported by the selector, negated by the album_cancel_select_all
     * menu action.
     */
    private boolean allowOriginal;
    private Animation hideAnimation;
    GalleryRecyclerView imageList;
    ViewGroup bottomBar;
    GridLayoutManager layoutManager;
    ImageGridAdapter adapter;
    View emptyView;
    private ViewFlipper flipper;
    private ImageView prevButton;
    private ImageView selectButton;
    private TextView countText;
    private AlbumPopupMenu popupMenu;
    private Animation showAnimation;
    private ActionMenu moreMenu;
    GroupEntity group;
    /**
     * Set to true in beforeSetContentView; while true, onImagesLoaded posts AlbumFirstLoadTask
     * instead of attaching the empty view.
     */
    boolean firstLoad;

    /**
     * The group is sent as a Parcelable extra under the same key that beforeSetContentView reads
     * back.
     */
    public static void start(Context context, GroupEntity groupEntity) {
        Intent intent = new Intent(context, AlbumImageMenuActivity.class);
        intent.putExtra("group_entity", groupEntity);
        context.startActivity(intent);
    }

    /**
     * Receives each loaded list, either from the first background load started in initView or from
     * a reload triggered by a data or media event.
     */
    void onImagesLoaded(List list) {
        // empty albums of type 0 and 6 are closed instead of showing the empty view
        if (list.size() == 0 && (this.group.getAlbumId() == 0 || this.group.getAlbumId() == GroupEntity.LOCATION_ID)) {
            finish();
            return;
        }
        // The adapter gets the list before the first-load check, so AlbumFirstLoadTask runs
        // against the new contents.
        this.adapter.setImages(list);
        if (this.firstLoad) {
            // Posting to the grid defers the task until the grid's pending layout has run; the
            // empty view is not attached on this path.
            this.imageList.post(new AlbumFirstLoadTask(this));
            return;
        }
        this.imageList.setEmptyView(this.emptyView);
    }

    @Override
    public final void onSelectionCountChanged(int size) {
        countText.setText(getString(R.string.selected_count, Integer.valueOf(size)));
        // The select-all icon shows as selected only when every image is selected: for example, 10
        // of 10 selected turns it on, while 9 of 10 leaves it off.
        this.selectButton.setSelected(size == this.adapter.getImageCount());
        // Cached here so the menu toggle in onMenuItemClick() can flip the current allow-original
        // state of the selection.
        this.allowOriginal = this.adapter.getSelector().isAllowOriginal();
    }

    @Override
    protected final void initView(View view, Bundle bundle) {
        super.initView(view, bundle);

        if (toolbar != null) {
            View headerView = getLayoutInflater().inflate(R.layout.include_album_title, null);
            // Width -1 and height -2 are the match-parent and wrap-content values of
            // ViewGroup.LayoutParams, so the header spans the toolbar.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -2);
            toolbar.addView(headerView, layoutParams);
            headerView.findViewById(R.id.album_title_more).setOnClickListener(this);
            ((TextView) headerView.findViewById(R.id.album_title_text)).setText(this.group.getName());
        }
        this.flipper = this.rootView.findViewById(R.id.album_flipper);
        this.prevButton = this.rootView.findViewById(R.id.album_prev_icon);
        this.selectButton = this.rootView.findViewById(R.id.album_select_icon);
        this.countText = this.rootView.findViewById(R.id.album_selected_count);
        this.bottomBar = this.rootView.findViewById(R.id.album_bottom_bar);
        // The cast requires the bottom bar to sit directly in a CoordinatorLayout whose layout
        // params carry a BottomBarBehavior.
        this.bottomBarBehavior = (BottomBarBehavior) ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) this.bottomBar.getLayoutParams()).getBehavior();
        this.imageList = this.rootView.findViewById(R.id.custom_grid_view);
        this.imageList.addItemDecoration(new SpacingItemDecoration(2));
        this.imageList.addItemDecoration(new PaddingItemDecoration());
        // The grid starts hidden until the first load decides between content and
        // the empty view.
        this.imageList.setVisibility(View.GONE);
        this.emptyView = this.rootView.findViewById(R.id.custom_empty_view);
        TextView textView = this.emptyView.findViewById(R.id.empty_main_title);
        TextView textView2 = this.emptyView.findViewById(R.id.empty_sub_title);
        if (this.group != null) {
            Drawable drawable;
            // The empty view's titles and icon depend on the album id; any id not matched here
            // gets the general empty hint.
            if (this.group.getAlbumId() == GroupEntity.VIDEO_ID) {
                textView.setText(getString(R.string.hide_empty_title));
                textView2.setText(getString(R.string.hide_empty_tip));
                drawable = getResources().getDrawable(R.drawable.empty_hint_hide_icon);

            } else if (this.group.getAlbumId() == GroupEntity.COLLAGE_ID) {
                textView.setText(getString(R.string.trash_empty_main_title));
                textView2.setText(getString(R.string.trash_empty_sub_title));
                drawable = getResources().getDrawable(R.drawable.trash_empty_patient);
            } else if (this.group.getAlbumId() == GroupEntity.FAVORITE_ID) {
                textView.setText(getString(R.string.clip_empty_main_title));
                textView2.setText(getString(R.string.clip_empty_sub_title));
                drawable = getResources().getDrawable(R.drawable.trash_empty_paste);
            } else {
                textView.setText(getString(R.string.empty_hint_title));
                textView2.setText(getString(R.string.empty_hint_content));
                drawable = getResources().getDrawable(R.drawable.empty_hint_icon);
            }
            if (drawable != null) {
                // setCompoundDrawables draws only with bounds already set, so the drawable is
                // sized to its own minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, drawable, null, null);
            }
        }
        this.bottomBar.findViewById(R.id.album_bottom_move).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.album_bottom_move_to_safebox).setVisibility(View.GONE);
        this.bottomBar.findViewById(R.id.album_bottom_share).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.album_bottom_delete).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.album_bottom_more).setOnClickListener(this);
        GalleryConfig.getInstance();
        // The column count comes from the configured view size and is recomputed later by
        // onConfigChange and onViewSizeChange.
        this.layoutManager = new GridLayoutManager(this, ColumnCalculator.getSpanCount(this, GalleryConfig.getViewSize()));
        this.imageList.setLayoutManager(this.layoutManager);
        this.layoutManager.setSpanSizeLookup(new AlbumSpanSizeLookup(this));
        // The adapter is created and wired only once, and the selector reports selection changes
        // back to this activity's listener methods.
        if (this.adapter == null) {
            this.adapter = new ImageGridAdapter(this, this.group);
            this.imageList.setAdapter(this.adapter);
            // The grid opens the preview of its images and selects by sliding over them.
            this.adapter.bindViews(this.rootView.findViewById(R.id.album_sliding_layout), this.imageList);
            this.adapter.getSelector().setListener(this);
        }
        // Added after the adapter exists, because the header decoration is built from it.
        this.imageList.addItemDecoration(new SectionHeaderDecoration(this, this.adapter));
        // Starts the first load; run() executes on the background executor.
        BackgroundExecutor.getExecutor().execute(this);
        // The event argument is not read, so null is passed to apply the behavior once at start.
        onBehaviorChange(null);
        this.prevButton.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
        this.showAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_edit_bottom_bar_in);
        this.hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_edit_bottom_bar_out);
        this.hideAnimation.setAnimationListener(new BottomBarAnimationListener(this));
        // Applies the current theme tint to the icons and count text found above.
        onThemeChanged(SkinManager.getInstance().getTheme());
    }

    @Override
    public final void onSelectionModeChanged(boolean showMenu) {
        if (showMenu) {
            this.flipper.showNext();
            // Clearing any running animation first lets a quick toggle start the new one at once.
            this.bottomBar.clearAnimation();
            // The bar is made visible before the show animation runs; hiding is left to the
            // listener attached to hideAnimation.
            this.bottomBar.setVisibility(View.VISIBLE);
            this.bottomBar.startAnimation(this.showAnimation);
        } else {
            this.flipper.showPrevious();
            this.bottomBar.clearAnimation();
            this.bottomBar.startAnimation(this.hideAnimation);
        }
        this.countText.setText(getString(R.string.selected_count, 0));
        this.selectButton.setSelected(false);
        // The grid gets bottom padding only while the bottom bar is showing.
        this.imageList.needPaddingBottom(showMenu);
    }

    @Override
    protected final boolean beforeSetContentView(Bundle bundle) {
        // The album and the first-load flag are set before the base class continues, since the
        // view setup and the loader both read the group.
        this.firstLoad = true;
        this.group = getIntent().getParcelableExtra("group_entity");
        return super.beforeSetContentView(bundle);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        List selectedItems;

        switch (menuItem.getItemId()) {
            case R.id.menu_copy_to:
                // A copy of the current selection is passed to the target activity.
                MoveToAlbumActivity.start(this, new ArrayList(this.adapter.getSelector().getSelectedImages()));
                return false;
            case R.id.menu_sort:
                showSortDialog();
                return false;
            case R.id.album_image_print:
                ImageOperations.printImages(this, new ArrayList(this.adapter.getSelector().getSelectedImages()));
                this.adapter.exitSelectMode();
                return false;
            case R.id.menu_move_to:
                DetailActivity.start(this, this.adapter.getSelector().getSelectedImages());
                return false;
            case R.id.album_select_all:
                // This check guards on the album's image count, not on the selection.
                if (this.adapter.getImages().size() == 0) {
                    ToastUtils.show(this, R.string.at_least_select_one_item_to_remove_from_privacy_list);
                    return true;
                }
                this.adapter.enterSelectMode();
                return false;
            case R.id.album_cancel_select_all:
                selectedItems = this.adapter.getSelector().getSelectedImages();
                if (selectedItems.isEmpty()) {
                    ToastUtils.show(this, R.string.select_empty_tip);
                    return false;
                }
                // Applies the negation of the cached allowOriginal value to every selected image,
                // then leaves selection mode.
                ImageOperations.setAllowOriginal(this, selectedItems, !this.allowOriginal);
                this.adapter.exitSelectMode();
                return false;
            case R.id.album_image_select_menuid:
                // Acts only on the first selected image.
                ImageEntity imageEntity = (ImageEntity) this.adapter.getSelector().getSelectedImages().get(0);
                ImageOperations.setAs(this, imageEntity);
                this.adapter.exitSelectMode();
                return false;
            case R.id.menu_detail:
                SettingActivity.start(this);
                return false;
            case R.id.menu_move_to_safe_box:
                if (this.adapter.getImages().size() == 0) {
                    ToastUtils.show(this, R.string.at_least_select_one_item_to_move_to_privacy_list);
                    return true;
                }
                // Opens the preview with all of the album's images, not only the selected ones.
                PhotoPreviewActivity.start(this, this.adapter.getImages(), this.group);
                return false;
        }
        return false;
    }

    /**
     * Sorts this album's images, in an order of its own or the albums' default.
     */
    private void showSortDialog() {
        // The dialog receives the album so the sort applies to its images.
        new ImageSortDialog(this, this.group).show();
    }

    @Override
    public final void onThemeChanged(int theme) {
        // Each view is null-checked because it stays null until initView finds it.
        super.onThemeChanged(theme);
        int color = SkinManager.getInstance().getThemeColor();
        if (this.prevButton != null) {
            // A LightingColorFilter with multiply equal to the theme color and add 1 tints the
            // icon toward that color.
            this.prevButton.setColorFilter(new LightingColorFilter(color, 1));
        }
        if (this.countText != null) {
            this.countText.setTextColor(color);
        }
        if (this.selectButton != null) {
            this.selectButton.setColorFilter(new LightingColorFilter(color, 1));
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_image_grid;
    }

    @Override
    public final void onSelectionCleared() {
        // Redraws the selection marks after the selector clears its selection.
        this.adapter.notifySelectChanged();
    }

    @Override
    protected final boolean hasToolbar() {
        return true;
    }

    @Override
    protected final boolean useBehavior() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Operator precedence makes request code 1 notify a data change whatever its result code;
        // codes 3 and 2 only do so on RESULT_OK.
        if ((requestCode == 3 || requestCode == 2) && resultCode == Activity.RESULT_OK || requestCode == 1) {
            DataChangeNotifier.getInstance().notifyChanged();
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 6 || requestCode == 8)) {
            this.adapter.exitSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and ends the activity only on a later press.
        if (this.adapter.getSelector().isSelectMode()) {
            this.adapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        // Re-attaches the scrolling behavior to the flipper, grid and bottom bar each time the
        // behavior setting changes.
        super.setupBehavior(this.flipper, this.imageList, this.bottomBar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_bottom_delete:
                // Delete, move and share pass a copy of the selection, while the popup menu gets
                // the selector's list itself.
                List deleteList = new ArrayList(this.adapter.getSelector().getSelectedImages());
                if (deleteList.isEmpty()) {
                    ToastUtils.show(this, R.string.select_empty_tip);
                    return;
                } else {
                    ImageOperations.deleteImages(this, null, deleteList, new AlbumSelectionCallback(this));
                    return;
                }
            case R.id.album_bottom_more:
                List selectPathList = this.adapter.getSelector().getSelectedImages();
                if (selectPathList.isEmpty()) {
                    ToastUtils.show(this, R.string.select_empty_tip);
                    return;
                } else {
                    if (this.popupMenu == null) {
                        // Created on first use and anchored to the view clicked that first time.
                        this.popupMenu = new AlbumPopupMenu(this, view);
                    }
                    this.popupMenu.show(this, selectPathList);
                    return;
                }
            case R.id.album_bottom_move:
                List date = new ArrayList(this.adapter.getSelector().getSelectedImages());
                if (date.isEmpty()) {
                    ToastUtils.show(this, R.string.select_empty_tip);
                    return;
                } else {
                    ImageOperations.hideImages(this, date, new AlbumSelectionCallback(this));
                    return;
                }
            case R.id.album_bottom_share:
                List selectedList = new ArrayList(this.adapter.getSelector().getSelectedImages());
                if (selectedList.isEmpty()) {
                    ToastUtils.show(this, R.string.select_empty_tip);
                    return;
                } else {
                    // Share receives every image plus the selector, rather than the copied list
                    // checked above.
                    ShareActivity.start(this, this.adapter.getImages(), this.adapter.getSelector());
                    return;
                }
            case R.id.album_prev_icon:
                if (this.adapter.getSelector().isSelectMode()) {
                    this.adapter.exitSelectMode();
                    return;
                }
                return;
            case R.id.album_select_icon:
                // The icon's selected state mirrors "all selected" through
                // onSelectionCountChanged, so a click selects all when the icon is off and clears
                // the selection when it is on.
                this.adapter.setAllSelected(!view.isSelected());
                return;
            case R.id.album_title_more:
                if (this.moreMenu == null) {
                    // The menu is inflated once, with the print item removed, and reused on later
                    // clicks.
                    this.moreMenu = new ActionMenu(this, view);
                    Menu menu = this.moreMenu.getMenu();
                    menu.clear();
                    getMenuInflater().inflate(R.menu.menu_album_select_bar, menu);
                    menu.removeItem(R.id.album_image_print);
                }
                this.moreMenu.show(this);
                return;
            default:
        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        GalleryConfig.getInstance();
        // Recomputes the span count after configuration changes, for example after rotation.
        this.layoutManager.setSpanCount(ColumnCalculator.getSpanCount(this, GalleryConfig.getViewSize()));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebroadcasting the change lets this activity's onConfigChange and any other subscriber
        // recompute their layouts.
        EventBus.getDefault().post(ConfigChangeEvent.create(configuration));
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Both data events rerun the same background load as initView.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Subscribe
    public void onPasswordAndAnswerSet(PasswordSetEvent event) {
        // Once a password has been set, any images still selected are hidden.
        List pathList = new ArrayList(this.adapter.getSelector().getSelectedImages());
        if (!pathList.isEmpty()) {
            ImageOperations.hideImages(this, pathList, new AlbumSelectionCallback(this));
        }
    }

    @Subscribe
    public void onViewSizeChange(ViewSizeChangeEvent event) {
        // Uses the view size carried by the event and tells the adapter so its cells resize.
        this.layoutManager.setSpanCount(ColumnCalculator.getSpanCount(this, event.viewSize));
        this.adapter.notifyViewSizeChanged();
    }

    @Override
    public void run() {
        final List date = MediaDataLoader.getInstance().loadImages(this.group);
        runOnUiThread(new AlbumDataLoadedTask(this, date));
    }
}
