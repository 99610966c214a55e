/*
 * Runs the album grid tab of the gallery's main screen. The constructor inflates the layout and
 * wires its listeners, then builds the RecyclerView with its adapter, selection manager, drag
 * helper and grid layout. On each load, prepareData assembles the album list and appends a private
 * entry and, unless hidden, a recycle bin entry. onResult then hands that list to the adapter,
 * hides the loading animation and scrolls to any pending album. Menu and bottom-bar actions read
 * the shared selection, run database work on a pooled executor and return to the UI thread through
 * runOnUiThread. EventBus subscriptions, active between attachTo and detach, trigger reloads or
 * layout refreshes.
 */
package app.gallery.page;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import billing.BillingChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import event.BehaviorChangeEvent;
import app.event.ColumnChangeEvent;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.event.DataChangeEvent3;
import app.event.DataChangeEvent4;
import org.greenrobot.eventbus.EventBus;
import app.event.PermissionChangeEvent;
import app.event.SdLogoChangeEvent;
import app.event.SortTypeChangeEvent;

import app.gallery.adapter.AlbumAdapter2;
import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.FileUtils;
import app.gallery.core.ImageActions;
import app.gallery.core.ViewHelper;
import app.gallery.dialog.AlbumOperationUtil;
import app.gallery.dialog.ConfirmDialog;
import app.gallery.dialog.ImageSortDialog;
import app.gallery.dialog.NewFolderDialog;
import callback.FolderPickCallback;

import gallery.shortcut.ShortcutThrottle;
import gallery.shortcut.ShortcutUtil;

import app.popup.AlbumListPopup;
import app.popup.FolderListPopup;
import app.popup.MenuItem2;
import app.popup.PopupItems;

import app.threading.ExecutorPools;

import app.database.MediaDatabase;
import app.database2.HideDBManager;

import options.SpanCalculator;

import app.nativead.ActivityDialogLauncher;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;

import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.lb.library.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.behavior.ScrollViewHeaderBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import gallery.callback.ActivityProgressNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as its own selection listener in setupRecyclerView, so selection count and mode
 * changes come back through onSelectionCountChanged and onSelectionModeChanged.
 */
public class AlbumPage extends BaseContentPage implements SelectionManager.Listener {

    /**
     * Child 0 holds the normal header and child 1 the selection bar; onSelectionModeChanged
     * switches between them.
     */
    private ViewFlipper modeFlipper;
    protected Toolbar toolbar;
    private View headerContainer;
    /**
     * Null when the header's CoordinatorLayout params carry no behavior; every use below checks
     * for null first.
     */
    private ScrollViewHeaderBehavior headerBehavior;
    private View permissionView;
    private View emptyContainer;

    private GalleryRecyclerView recyclerView;

    private View emptyView;
    private LottieAnimationView loadingAnimation;

    /**
     * Its span count comes from ViewSettings.getSortType, both when it is built and on each
     * ColumnChangeEvent.
     */
    private GridLayoutManager layoutManager;
    private AlbumAdapter2 adapter;
    private ItemDragCallback touchCallback;

    /**
     * Created in setupRecyclerView, which runs after initViews, so the click handlers wired in
     * initViews must not fire before the constructor finishes.
     */
    private SelectionManager selectionManager;

    /**
     * Album to scroll to after the next load. It is set by the group picker and the new-folder
     * dialog, and onResult clears it only once it finds the album at an index above 0.
     */
    private GroupEntity pendingGroup;


    public AlbumPage(BaseGalleryActivity activity) {
        super(activity);
        // initViews must run first because setupRecyclerView uses recyclerView, emptyContainer and
        // headerBehavior, which initViews looks up.
        initViews();
        setupRecyclerView();
    }

    private void initViews() {
        // Inflated with no parent; attachTo later places rootView into its container.
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutSelectMode, null);

        modeFlipper = rootView.findViewById(ResourceIds2.idFlipper);
        // This view acts as the select-all toggle, and its selected state tracks whether every
        // visible album is selected.
        thumbnailView = modeFlipper.findViewById(ResourceIds2.idSelectButton);
        thumbnailView.setOnClickListener(this);
        titleView = modeFlipper.findViewById(ResourceIds2.idTitle);
        iconView = modeFlipper.findViewById(ResourceIds2.idCancel);
        iconView.setOnClickListener(this);

        toolbar = rootView.findViewById(ResourceIds2.idToolbar);
        // The toolbar is optional in the layout. Without it, no back or more buttons are wired and
        // bottomBar is not assigned here.
        if (toolbar != null) {
            View actionLayout = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutToolbarActions, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toolbar.addView(actionLayout, params);
            ((TextView) actionLayout.findViewById(ResourceIds2.idToolbarTitle)).setText("");
            bottomBar = actionLayout.findViewById(ResourceIds2.idBottomBar);

            actionLayout.findViewById(ResourceIds2.idBackButton).setOnClickListener(v -> activity.onBackClick());
            View moreBtn = actionLayout.findViewById(ResourceIds2.idMoreButton);
            // moreBtn is captured so the main popup is anchored to that button. The cast assumes
            // the host activity is a MainActivity.
            actionLayout.findViewById(ResourceIds2.idMoreButton).setOnClickListener(v -> ((MainActivity) activity).showMainPopup(moreBtn));
        }
        headerContainer = rootView.findViewById(ResourceIds2.idHeaderContainer);
        headerBehavior = (ScrollViewHeaderBehavior) ((CoordinatorLayout.LayoutParams) headerContainer.getLayoutParams()).getBehavior();

        permissionView = rootView.findViewById(ResourceIds2.idPermissionView);
        rootView.findViewById(ResourceIds2.idActionButton).setOnClickListener(this);

        emptyContainer = rootView.findViewById(ResourceIds2.idHeaderView);
        recyclerView = rootView.findViewById(ResourceIds2.idRecyclerView);

        loadingAnimation = rootView.findViewById(ResourceIds2.idLoading);
        // The animation stays visible until onResult sees the page as visible or finds at least
        // one real album.
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();

        emptyView = rootView.findViewById(ResourceIds2.idEmptyView);
        if (headerBehavior != null) {
            // The header reports its scroll offset and the list's bottom padding follows it. In
            // MODE_MAIN a nonzero offset also gets the top bar's height minus its current
            // translation: offset 40, height 56 and translationY 16 give 40 + 40 = 80. A zero
            // offset is passed through unchanged, so the padding drops back to 0.
            headerBehavior.setOffsetListener(offset -> {
                if (displayMode == BaseBehaviorActivity.MODE_MAIN) {
                    View topBar = ((MainActivity) activity).getTopBarView();
                    if (topBar != null && offset != 0) {
                        float topBarShift = topBar.getTranslationY();
                        offset += topBar.getHeight() - topBarShift;
                    }
                }
                // The cast drops any fractional pixel, so 80.7 becomes 80.
                applyBottomPadding((int) offset);
            });
            headerBehavior.setProgressNotifier(new ActivityProgressNotifier(activity, 1));
        }

        // Holds the four bottom actions used in selection mode; updateButtonStates enables or dims
        // them for the current selection.
        footerView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layoutBottomBar, null);
        footerView.findViewById(ResourceIds2.idBottomFirst).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.idBottomSecond).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.idBottomThird).setOnClickListener(this);
        footerView.findViewById(ResourceIds2.idBottomMore).setOnClickListener(this);
        updateBottomBar();
    }

    private void handleBottomAction(View v) {
        // Copied so that later selection changes do not alter the list the background tasks work
        // on. With nothing selected the method only shows a toast.
        List<GroupEntity> groups = new ArrayList<>(selectionManager.getSelectedItems());
        if (groups.isEmpty()) {
            ToastUtils.showToast(activity, ResourceIds3.noSelection);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds2.idBottomFirst) {
            // First action: images of the selected albums are searched off the UI thread. If there
            // are none, the albums' privacy state is set directly. Otherwise the images are copied
            // first, and the originals are offered for deletion only when the copy reports true.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImages(groups);
                activity.runOnUiThread(() -> {
                    if (images.isEmpty()) {
                        activity.setPrivacyState(groups, true, result -> exitSelectionMode());
                    } else {
                        ImageActions.copyImages(activity, images, result -> {
                            if (result) {
                                activity.askDeleteOriginals(groups, removed -> exitSelectionMode());
                            }
                        });
                    }
                });
            });
            return;
        }
        if (id == ResourceIds2.idBottomSecond) {
            // Second action: the selected albums and their images go to the activity's group
            // chooser, which leaves selection mode when it finishes.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImages(groups);
                activity.runOnUiThread(() -> activity.showGroupChooser(groups, images, () -> exitSelectionMode()));
            });
            return;
        }
        if (id == ResourceIds2.idBottomThird) {
            // Third action: the selection is read again on the worker thread. Each album is reset
            // to album type 0 and sort -1 and then upserted. On the UI thread those albums are
            // removed from the adapter before the full reload.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List<GroupEntity> selected = new ArrayList<>(selectionManager.getSelectedItems());
                for (GroupEntity group : selected) {
                    group.setAlbumType(0);
                    group.setSort(-1);
                }
                MediaDatabase.getInstance().upsertAlbums(selected);
                activity.runOnUiThread(() -> {
                    adapter.removeItems(selected);
                    exitSelectionMode();
                    ToastUtils.showToast(activity, ResourceIds3.operationSucceeded);
                    reload();
                });
            });
            return;
        }
        if (id == ResourceIds2.idBottomMore) {
            // More opens an album popup anchored at the tapped button, with this page as its
            // handler.
            new AlbumListPopup(activity, this).show(v);
        }
    }

    /**
     * Dispatches a selection menu entry by comparing its title resource with each known id in
     * turn; only the first match acts.
     */
    private void handleItemAction(MenuItem2 item, View v) {
        List<GroupEntity> groups = new ArrayList<>(selectionManager.getSelectedItems());
        if (item.getTitleRes() == ResourceIds3.pin) {
            // Selection mode is left only when updatePrivacy returns true. On false, control falls
            // through to the remaining checks and the selection stays as it was.
            if (ImageActions.updatePrivacy(groups, true)) {
                exitSelectionMode();
                return;
            }
        }
        if (item.getTitleRes() == ResourceIds3.unpin) {
            if (ImageActions.updatePrivacy(groups, false)) {
                exitSelectionMode();
                return;
            }
        }
        if (item.getTitleRes() == ResourceIds3.rename) {
            // Uses the first selected album; getSelectedItems offers rename only when exactly one
            // non-preset album is selected.
            activity.renameGroup(groups.get(0), name -> exitSelectionMode());
            return;
        }
        if (item.getTitleRes() == ResourceIds3.copyToAlbum) {
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImages(groups);
                activity.runOnUiThread(() -> MoveToAlbumActivity.open(activity, images, true));
            });
            return;
        }
        if (item.getTitleRes() == ResourceIds3.moveToAlbum) {
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImages(groups);
                activity.runOnUiThread(() -> MoveToAlbumActivity.open(activity, images, false));
            });
            return;
        }
        if (item.getTitleRes() == ResourceIds3.groupOperation) {
            GroupOperationActivity.open(activity, selectionManager.getSelectedItems());
            return;
        }
        if (item.getTitleRes() == ResourceIds3.addToGroup) {
            // The picked group is kept in pendingGroup so the next onResult scrolls the grid to
            // it.
            activity.pickGroup(null, selectionManager.getSelectedItems(), group -> {
                exitSelectionMode();
                pendingGroup = group;
            });
            return;
        }
        if (item.getTitleRes() == ResourceIds3.createGroup) {
            activity.editGroup(new GroupEntity(), selectionManager.getSelectedItems(), created -> exitSelectionMode());
            return;
        }
        if (item.getTitleRes() == ResourceIds3.addShortcut) {
            ShortcutUtil.createShortcutForAlbum(activity, groups.get(0));
            ((MainActivity) activity).updateShortcuts();
            return;
        }
        if (item.getTitleRes() == ResourceIds3.imageOperation) {
            // The image search runs on the executor. When it finds images, a fresh
            // SelectionManager2 gets them as both its full and its displayed list, and the
            // operation sheet then opens on the UI thread with that selector.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = MediaDatabase.getInstance().searchImages(groups);
                if (images.isEmpty()) {
                    ToastUtils.showToast(activity, ResourceIds3.noImages);
                    return;
                }

                SelectionManager2 selector = new SelectionManager2();
                selector.setAllItems(images);
                selector.setDisplayItems(images);

                activity.runOnUiThread(() -> AlbumOperationUtil.showOperation(activity, images, selector));
            });
            return;
        }
        if (item.getTitleRes() == ResourceIds3.moreActions) {
            FolderListPopup popup = new FolderListPopup(activity, this);
            popup.show(v);
            return;
        }
        // A title resource of 0 opens the cover picker for the first selected album and leaves
        // selection mode at once, without waiting for a result.
        if (item.getTitleRes() == 0) {
            SetCoverActivity.open(activity, groups.get(0));
            exitSelectionMode();
            return;
        }
        if (item.getTitleRes() == 1) {
            // The cover is updated with an empty string off the UI thread. DataChangeEvent3 is
            // posted afterwards, and this page subscribes to it, so the grid reloads.
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                MediaDatabase.getInstance().setAlbumCover(groups.get(0), "");
                EventBus.getDefault().post(new DataChangeEvent3());
                activity.runOnUiThread(() -> exitSelectionMode());
            });
            return;
        }
        if (item.getTitleRes() == ResourceIds3.albumDetails) {
            // The details screen opens for the first selected album only.
            DetailAlbumActivity.open(activity, groups.get(0), true);
        }
    }

    private void updateCheckedState(boolean v) {
        thumbnailView.setSelected(v);
    }

    /**
     * Resets the selection title to a count of 0, clears the select-all toggle and re-enables the
     * More button that updateButtonStates may have dimmed.
     */
    private void resetSelectionBar() {
        String countText = activity.getString(ResourceIds3.selectedCount, 0);
        titleView.setText(countText);
        updateCheckedState(false);
        footerView.findViewById(ResourceIds2.idBottomMore).setEnabled(true);
        footerView.findViewById(ResourceIds2.idBottomMore).setAlpha(1f);
    }

    private void showNewAlbumDialog() {
        // Confirm leads to the new-folder name dialog. Cancel instead lets the user pick an
        // existing group, which becomes pendingGroup.
        ConfirmDialog dialog = new ConfirmDialog(this.activity, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showNameDialog();
            }

            @Override
            public void onCancel() {
                activity.pickGroup(null, selectionManager.getSelectedItems(), group -> pendingGroup = group);
            }
        });
        dialog.show();
    }

    private void showNameDialog() {
        NewFolderDialog dialog = new NewFolderDialog(activity, new FolderPickCallback() {
            @Override
            public void onInputReady(EditText input) {
                // The default folder name is computed on the executor, then written into the field
                // on the UI thread, fully selected on focus, with the keyboard shown.
                ExecutorPools.getFiveThreadExecutor().execute(() -> {
                    String defaultName = FileUtils.getDefaultName(activity);
                    activity.runOnUiThread(() -> {
                        input.setText(defaultName);
                        input.setSelectAllOnFocus(true);
                        KeyboardUtil.showKeyboard(input, activity);
                    });
                });
            }

            @Override
            public void onFolderPicked(Dialog dialog2, String path) {
                GroupEntity group = new GroupEntity();
                group.setAlbumPath(path);
                // The bucket id comes from the lower-cased path's hashCode, so two paths that
                // differ only in letter case get the same id.
                int bucketId = path.toLowerCase().hashCode();
                group.setBucketId(bucketId);
                group.setBucketName(FileUtils.getFolderName(path));
                pendingGroup = group;
                // pendingGroup is set before the picture picker opens, so the reload that follows
                // can scroll to the new album.
                AddSelectPictureActivity.open(activity, group, AppConfig.mediaType);
                dialog2.dismiss();
            }
        });
        // Any exception thrown by show is printed and swallowed, so the dialog simply does not
        // appear.
        try {
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the padding and the recycler view's own bottom offset together, so the two always hold
     * the same value.
     */
    private void applyBottomPadding(int px) {
        recyclerView.setPadding(0, 0, 0, px);
        recyclerView.setBottomOffset(px);
    }

    // Disables the bottom actions that do not apply to the current selection.
    private void updateButtonStates() {
        boolean containsFixedAlbum = false;
        boolean containsGroup = false;
        boolean containsPreset = false;
        // Reads the selection through the adapter's selector, and every flag stays false for an
        // empty selection, which enables all three actions.
        for (GroupEntity group : (List<GroupEntity>) adapter.getSelectorManager().getSelectedItems()) {
            if (group.getAlbumId() == GroupEntity.LOCATION_ID) {
                containsFixedAlbum = true;
            }
            if (AlbumUtils.isPresetAlbum(group)) {
                containsPreset = true;
            }
            if (group.isGroup()) {
                containsGroup = true;
            }
        }
        // A fixed location album dims the first two actions. Otherwise the first is enabled and
        // the second is dimmed only when a group is selected.
        if (containsFixedAlbum) {
            footerView.findViewById(ResourceIds2.idBottomFirst).setEnabled(false);
            footerView.findViewById(ResourceIds2.idBottomFirst).setAlpha(0.3f);
            footerView.findViewById(ResourceIds2.idBottomSecond).setEnabled(false);
            footerView.findViewById(ResourceIds2.idBottomSecond).setAlpha(0.3f);
        } else {
            footerView.findViewById(ResourceIds2.idBottomFirst).setEnabled(true);
            footerView.findViewById(ResourceIds2.idBottomFirst).setAlpha(1f);
            if (containsGroup) {
                footerView.findViewById(ResourceIds2.idBottomSecond).setEnabled(false);
                footerView.findViewById(ResourceIds2.idBottomSecond).setAlpha(0.3f);
            } else {
                footerView.findViewById(ResourceIds2.idBottomSecond).setEnabled(true);
                footerView.findViewById(ResourceIds2.idBottomSecond).setAlpha(1f);
            }
        }
        // The third action needs no preset album and no group in the selection. For example, one
        // preset album alone disables it but leaves the first two enabled.
        if (!containsPreset && !containsGroup) {
            footerView.findViewById(ResourceIds2.idBottomThird).setEnabled(true);
            footerView.findViewById(ResourceIds2.idBottomThird).setAlpha(1f);
            return;
        }
        footerView.findViewById(ResourceIds2.idBottomThird).setEnabled(false);
        footerView.findViewById(ResourceIds2.idBottomThird).setAlpha(0.3f);
    }

    private void setupRecyclerView() {
        selectionManager = new SelectionManager();
        int spacing = (int) this.activity.getResources().getDimension(DimenRes.dimenSpacing);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setHasFixedSize(false);
        recyclerView.setFastScrollEnabled(false);
        adapter = new AlbumAdapter2(activity, selectionManager, this);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // Drag is allowed only on positions the adapter calls selectable and not pinned.
        touchCallback = new ItemDragCallback(position -> adapter.isSelectable(position) && !adapter.isPinnedAt(position));
        // Swipe follows list mode, and onColumnsChange updates it again when the layout setting
        // changes.
        touchCallback.setSwipeEnabled(ViewSettings.getInstance().isListMode());
        touchCallback.setLongPressDragEnabled(false);

        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // The adapter receives the same touch helper that is attached to the recycler view.
        adapter.setRecyclerView(recyclerView, touchHelper);

        layoutManager = new GridLayoutManager(this.activity, ViewSettings.getInstance().getSortType());
        recyclerView.setLayoutManager(layoutManager);
        // The item at index getPinnedCount spans a full row and all others take one column. With 2
        // pinned items and a span of 3, index 2 fills all three columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int index) {
                if (index == adapter.getPinnedCount()) {
                    return ViewSettings.getInstance().getSortType();
                }
                return 1;
            }
        });

        selectionManager.addSelectionListener(this);
        // Called directly with null so the header display mode and padding apply at once, before
        // EventBus registration; the method never reads its event.
        onBehaviorChange(null);
    }

    @Override
    protected Object prepareData(Object reference) {
        PageData data = new PageData();
        // Albums with covers for the current media type; the fixed private and recycle bin entries
        // are appended to this list below.
        List<GroupEntity> groups = AlbumUtils.loadAlbumsWithCovers(activity, AppConfig.mediaType);
        // A separate list of kept albums with counts, adjusted by applyAlbumSettings. onResult
        // passes it on to shortcut refreshing.
        List<GroupEntity> keptAlbums = MediaDatabase.getInstance().getAlbumsWithCounts(false);
        AlbumUtils.applyAlbumSettings(keptAlbums);

        data.albums = keptAlbums;
        GroupEntity privacyGroup = new GroupEntity(11, activity.getString(ResourceIds3.privateAlbum));
        // The private entry's count is the size of the filtered album list, which is loaded again
        // on each prepare.
        int privateAlbumCount = AlbumUtils.getFilteredAlbums(activity, AppConfig.mediaType).size();
        privacyGroup.setCount(privateAlbumCount);
        groups.add(privacyGroup);
        // Captured once so that onResult uses the same flag this list was built with, even if
        // AppConfig.hideTrash changes before it runs.
        data.trashHidden = AppConfig.hideTrash;
        if (!data.trashHidden) {
            GroupEntity trashGroup = new GroupEntity(13, activity.getString(ResourceIds3.recycleBin));
            // The recycle bin count is the number of rows returned by queryTrash.
            int trashCount = HideDBManager.getInstance().queryTrash().size();
            trashGroup.setCount(trashCount);
            groups.add(trashGroup);
        }
        data.groups = groups;
        // Stores the total entry count, including the private entry and, while the recycle bin
        // shows, the recycle bin entry appended above. onResult compares it against how many of
        // those fixed entries there are.
        AlbumUtils.sortType = groups.size();
        return data;
    }

    @Override
    public void onItemSelected(MenuItem2 item, View v) {
        if (item.getTitleRes() == ResourceIds3.select) {
            // Selection mode opens only when the adapter reports at least one visible item.
            if (adapter.getVisibleCount() <= 0) {
                ToastUtils.showToast(activity, ResourceIds3.emptyContent);
                return;
            }
            enterSelectionMode();
            return;
        }
        if (item.getTitleRes() == ResourceIds3.sortBy) {
            new ImageSortDialog(activity, 0).show();
            return;
        }
        if (item.getTitleRes() == ResourceIds3.viewMode) {
            AlbumOperationUtil.showAlbumDialog(activity, 0, null);
            return;
        }
        if (item.getTitleRes() == ResourceIds3.playAll) {
            // Captured before the worker starts. With no selection every image is loaded in sorted
            // order and reversed when picReverse is set; otherwise only the selected albums are
            // searched, with no empty check or reversal.
            List<GroupEntity> selectedAlbums = selectionManager.getSelectedItems();
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                List images = selectedAlbums.isEmpty() ? MediaDatabase.getInstance().getAllImagesSorted() : MediaDatabase.getInstance().searchImages(selectedAlbums);
                if (selectedAlbums.isEmpty()) {
                    if (images.isEmpty()) {
                        ToastUtils.showToast(activity, ResourceIds3.emptyContent);
                        return;
                    }
                    if (AppConfig.picReverse) {
                        Collections.reverse(images);
                    }
                }
                activity.runOnUiThread(() -> ((BasePreviewActivity) activity).openPreview(images, null));
            });
            return;
        }
        if (item.getTitleRes() == ResourceIds3.excludeAlbums) {
            ExcludeAlbumActivity.open(activity);
            return;
        }
        if (item.getTitleRes() == ResourceIds3.newAlbum) {
            // Both the new-album and new-folder entries need a non-empty group list; otherwise
            // they only show a toast.
            if (adapter.getGroupList().isEmpty()) {
                ToastUtils.showToast(activity, ResourceIds3.emptyContent);
                return;
            } else {
                showNewAlbumDialog();
                return;
            }
        }
        if (item.getTitleRes() == ResourceIds3.newFolder) {
            if (adapter.getGroupList().isEmpty()) {
                ToastUtils.showToast(activity, ResourceIds3.emptyContent);
                return;
            } else {
                showNameDialog();
                return;
            }
        }
        // Any title not matched here is treated as a selection action.
        handleItemAction(item, v);
    }

    @Override
    public boolean isSelectionMode() {
        // Has a side effect: when selection mode is on, it leaves it and returns true. It returns
        // false only when nothing changed.
        if (selectionManager.isSelectionMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    /**
     * groups feeds the adapter and albums feeds the shortcut refresh.
     */
    static class PageData {
        List<GroupEntity> groups;
        List<GroupEntity> albums;
        /** AppConfig.hideTrash as the list was built: the list has no recycle bin entry. */
        boolean trashHidden;
    }

    @Override
    protected void onResult(Object visibility, Object data) {
        PageData pageData = (PageData) data;
        adapter.setData(pageData.groups, pageData.trashHidden);
        // The visibility argument must be a Boolean; it also gates the select-all button in
        // onClick.
        this.visible = (Boolean) visibility;
        recyclerView.setEmptyView(emptyView);
        // One fixed entry (private) is appended while the recycle bin is hidden and two (private
        // plus recycle bin) otherwise. A count above this means at least one real album was
        // loaded, for example 3 > 2 with the recycle bin shown.
        int threshold = pageData.trashHidden ? 1 : 2;
        boolean hasAlbums = AlbumUtils.sortType > threshold;
        // Loading stops once the page is visible or at least one real album exists; otherwise the
        // animation keeps playing.
        if (this.visible || hasAlbums) {
            loadingAnimation.pauseAnimation();
            loadingAnimation.setVisibility(View.GONE);
        }
        if (pendingGroup != null) {
            // indexOf matches by equals. Index 0 and a miss (-1) both fail the check, and
            // pendingGroup is then kept for a later load.
            int position = pageData.groups.indexOf(pendingGroup);
            if (position > 0 && position < pageData.groups.size()) {
                // The offset is a third of the shorter screen side: a 1080 x 2340 screen gives 360
                // pixels from the top.
                int spacing = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, spacing / 3);
                }
                pendingGroup = null;
            }
        }
        ShortcutThrottle.getInstance().refreshShortcuts(activity, pageData.albums);
        // The permission banner's visibility is recomputed on every load, while
        // PermissionChangeEvent can only hide it.
        if (SpanCalculator.isRequestNeeded(activity, 3)) {
            permissionView.setVisibility(View.VISIBLE);
        } else {
            permissionView.setVisibility(View.GONE);
        }
    }

    public void enterSelectionMode() {
        // Only the mode flag and the adapter's selection display are changed here; the bar and
        // title follow through onSelectionModeChanged.
        selectionManager.setEditMode(true);
        adapter.refreshSelection();
    }

    @Override
    public void onShow3() {
        ((MainActivity) activity).switchTab(1, 0.0f);
    }

    @Override
    public boolean isTransparent() {
        // Guarded for null because the base page may ask before setupRecyclerView has run.
        return selectionManager != null && selectionManager.isSelectionMode();
    }

    @Override
    public void onExit() {
        if (headerBehavior != null) {
            // Collapses the header, if there is one, when the page is left.
            headerBehavior.collapse();
        }
    }

    public void exitSelectionMode() {
        selectionManager.setEditMode(false);
        adapter.refreshSelection();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        String countText = activity.getString(ResourceIds3.selectedCount, count);
        titleView.setText(countText);
        // The toggle is checked only when the count equals the visible count; 5 of 5 checks it,
        // and 4 of 5 clears it.
        updateCheckedState(count == adapter.getVisibleCount());
        updateButtonStates();
    }

    @Override
    public void onSelectionModeChanged(boolean editing) {
        ((MainActivity) activity).setEditState(editing);
        // Switches to the selection bar when editing and back to the normal header otherwise, then
        // resets the count text to 0.
        modeFlipper.setDisplayedChild(editing ? 1 : 0);
        resetSelectionBar();
        adapter.refreshSelection();
        // The header collapses when selection mode starts but is left as it is when it ends.
        if (editing && headerBehavior != null) {
            headerBehavior.collapse();
        }
    }

    @Override
    public void attachTo(ViewGroup container) {
        // Registration happens before the base attach and removal before the base detach. The pair
        // has to stay balanced so the page receives events only while attached.
        EventBus.getDefault().register(this);
        super.attachTo(container);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItem2> getSelectedItems() {
        // The menu depends on the selection's makeup. For one non-preset album that is neither a
        // group nor a location album, the list holds pin or unpin, rename, copy, move,
        // add-to-group, group operation, the shortcut entry when supported, image operation, more
        // actions, details and play all.
        List<GroupEntity> groups = selectionManager.getSelectedItems();
        boolean hasGroups = AlbumUtils.hasGroup(groups);
        boolean hasCardItems = AlbumUtils.hasLocationAlbum(groups);
        List<MenuItem2> items = new ArrayList<>();
        // Unpin is offered only when every selected album is already pinned; any mix offers pin.
        if (AlbumUtils.allPinned(groups)) {
            items.add(MenuItem2.ofResource(ResourceIds3.unpin));
        } else {
            items.add(MenuItem2.ofResource(ResourceIds3.pin));
        }
        if (groups.size() == 1 && !AlbumUtils.isPresetAlbum(groups.get(0))) {
            items.add(MenuItem2.ofResource(ResourceIds3.rename));
        }
        if (!hasGroups) {
            items.add(MenuItem2.ofResource(ResourceIds3.copyToAlbum));
            items.add(MenuItem2.ofResource(ResourceIds3.moveToAlbum));
        }
        if (AlbumUtils.noAlbums(groups)) {
            items.add(MenuItem2.ofResource(ResourceIds3.createGroup));
        }
        if (!hasCardItems) {
            items.add(MenuItem2.ofResource(ResourceIds3.addToGroup));
            items.add(MenuItem2.ofResource(ResourceIds3.groupOperation));
        }
        if (!hasGroups && groups.size() == 1 && ShortcutThrottle.getInstance().isSupported()) {
            items.add(MenuItem2.ofResource(ResourceIds3.addShortcut));
        }
        items.add(MenuItem2.ofResource(ResourceIds3.imageOperation));
        if (!hasGroups && groups.size() == 1) {
            items.add(MenuItem2.ofChecked(ResourceIds3.moreActions));
            items.add(MenuItem2.ofResource(ResourceIds3.albumDetails));
        }
        if (!hasGroups) {
            items.add(MenuItem2.ofResource(ResourceIds3.playAll));
        }
        return items;
    }

    @Override
    public List<MenuItem2> getItems() {
        // The sort entries come from the shared PopupItems list unchanged.
        return PopupItems.getSortItems();
    }

    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        applyBottomPadding(emptyContainer);
        if (headerBehavior == null) {
            return;
        }
        // The display mode is read from settings on each call and shared with the header behavior
        // and the offset listener.
        displayMode = AppSettings.getInstance().getHideToolbar();
        headerBehavior.setDisplayMode(displayMode);
        if (displayMode == BaseBehaviorActivity.MODE_COLLAPSED) {
            headerBehavior.collapse();
        }
        // Outside MODE_MAIN the tab is set and the padding is synced to the header's current
        // translation, since no top-bar height is added in these modes.
        if (displayMode != BaseBehaviorActivity.MODE_MAIN) {
            ((MainActivity) activity).setCurrentTab(1);
            applyBottomPadding((int) headerContainer.getTranslationY());
        }
    }

    @Subscribe
    public void onBillingChange(BillingChangeEvent event) {
        // Only the bottom bar is refreshed when billing changes; the grid is not reloaded.
        updateBottomBar();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any id is checked.
        if (ViewHelper.isRapidClick()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds2.idCancel) {
            if (selectionManager.isSelectionMode()) {
                selectionManager.setEditMode(false);
                adapter.refreshSelection();
            }
            return;
        }
        if (id == ResourceIds2.idSelectButton) {
            // Select-all is blocked until onResult has marked the page visible. The toggle's
            // current selected state decides whether the next tap selects or clears.
            if (!visible) {
                util.ToastUtils.showTopToastRes(activity, ResourceIds3.stillLoading);
                return;
            }
            selectAll(!v.isSelected());
            return;
        }
        if (id == ResourceIds2.idActionButton) {
            SpanCalculator.runDelayed(activity, 2000, 3, new ActivityDialogLauncher());
            return;
        }
        // Ids not handled above, including the four footer buttons, go to handleBottomAction.
        if (id == ResourceIds2.idNewAlbum) {
            if (adapter.getGroupList().isEmpty()) {
                ToastUtils.showToast(activity, ResourceIds3.emptyContent);
            } else {
                showNewAlbumDialog();
            }
            return;
        }
        handleBottomAction(v);
    }

    @Subscribe
    public void onColumnsChange(ColumnChangeEvent event) {
        if (layoutManager != null) {
            // Both the span count and swipe support are re-read from ViewSettings, then the
            // adapter redraws its items.
            layoutManager.setSpanCount(ViewSettings.getInstance().getSortType());
            if (touchCallback != null) {
                touchCallback.setSwipeEnabled(ViewSettings.getInstance().isListMode());
            }
            adapter.notifySelectionChanged();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // Each of these data events triggers a full reload with the current reload flag.
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent4 event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent3 event) {
        reload();
    }

    @Subscribe
    public void onPermissionAccess(PermissionChangeEvent event) {
        if (permissionView != null) {
            // Only hides the banner; the next onResult may show it again.
            permissionView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        if (adapter != null) {
            // Redraws the items without reloading the data, since only their display is affected.
            adapter.notifySelectionChanged();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        reload();
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        // A fixed menu whose order is the order the entries appear in.
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(ResourceIds3.select));
        items.add(MenuItem2.ofResource(ResourceIds3.menuOptions));
        items.add(MenuItem2.ofChecked(ResourceIds3.sortBy));
        items.add(MenuItem2.ofChecked(ResourceIds3.viewMode));
        items.add(MenuItem2.ofResource(ResourceIds3.newAlbum));
        items.add(MenuItem2.ofResource(ResourceIds3.playAll));
        items.add(MenuItem2.ofResource(ResourceIds3.excludeAlbums));
        items.add(MenuItem2.ofResource(ResourceIds3.settings));
        return items;
    }

    @Override
    public void reload() {
        // Every reload goes through reloadWith with the shared AppConfig.reloadFlag.
        reloadWith(AppConfig.reloadFlag);
    }

    public void selectAll(boolean select) {
        if (!selectionManager.isSelectionMode()) {
            // Select-all also turns on selection mode if it was off.
            selectionManager.setEditMode(true);
        }
        if (!select) {
            selectionManager.clearSelection();
        } else {
            // Works on a copy so that removing the entries the adapter reports as special leaves
            // its own list untouched; the remainder replaces the selection as a whole.
            List<GroupEntity> albums = new ArrayList<>(adapter.getGroupList());
            Iterator<GroupEntity> iterator = albums.iterator();
            while (iterator.hasNext()) {
                GroupEntity album = iterator.next();
                if (adapter.isSpecialAlbum(album)) {
                    iterator.remove();
                }
            }
            selectionManager.setSelectedItems(albums);
        }
        adapter.refreshSelection();
    }

}
