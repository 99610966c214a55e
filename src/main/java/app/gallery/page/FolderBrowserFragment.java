/*
 * Lets the user browse albums as a nested list and open one to see its images, by swapping two
 * adapter, layout and decoration setups on one RecyclerView. loadData lists top-level albums or
 * the children of the top of groupStack, and onDataLoaded hands them to groupAdapter. openGroup
 * runs DataLoadTask on an executor, which calls back on the UI thread into showLoadedItems to show
 * the image grid. isSelectionMode steps back one level at a time, and directoryStack, kept in step
 * by pushDirectory and popDirectory, restores each level's scroll position on return.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.ViewHelper;
import app.gallery.adapter.GroupListAdapter;
import app.gallery.adapter.ImageSelectAdapter;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager2;
import app.nativead.ViewSettings;
import app.database.MediaDatabase;
import app.threading.ExecutorPools;
import app.resources2.R;
import app.resources2.ResourceIds2;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectionItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import app.event.DataChangeEvent2;
import event.ImageRotateEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class FolderBrowserFragment extends BasePage {
    /**
     * Album excluded from every listing by matching album path in loadData.
     */
    private final GroupEntity rootGroup;
    private final int mode;
    private final SelectionManager2 listener;
    private View emptyView;
    private SlidingSelectLayout slidingLayout;
    private LottieAnimationView loadingAnimation;
    private GalleryRecyclerView recyclerView;
    private GroupListAdapter groupAdapter;
    private ImageSelectAdapter photoAdapter;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager groupLayoutManager;
    private SelectionItemDecoration groupDecoration;
    private SpaceItemDecoration listSpacing;
    private SpaceItemDecoration gridSpacing;
    /**
     * Albums entered by enterGroup; an empty stack means the top-level listing and the top element
     * is the parent whose children are listed.
     */
    private final Deque<GroupEntity> groupStack = new ArrayDeque<>();
    /**
     * One shared task instance, so repeated openGroup calls queue the same runnable, which reads
     * currentGroup only when it runs.
     */
    private final Runnable loadTask = new DataLoadTask(this);
    /**
     * Scroll record for the level on screen; always the last element of directoryStack after
     * initViews, pushDirectory or popDirectory.
     */
    private GroupDirectory directory;
    private GroupEntity currentGroup;
    /**
     * True while the image grid of an opened album is shown instead of the album list; it decides
     * what back navigation and rotate events do.
     */
    private boolean groupMode;
    /**
     * Parallel to the navigation levels: each push saves the leaving level's first visible
     * position and top offset into its entry before adding a new one.
     */
    private final ArrayList<GroupDirectory> directoryStack = new ArrayList<>();

    public FolderBrowserFragment(BaseActivity activity, SelectionManager2 listener, GroupEntity rootGroup, int mode) {
        super(activity);
        this.listener = listener;
        this.rootGroup = rootGroup;
        this.mode = mode;
        initViews();
        setupRecycler();
    }

    // Accessors used by DataLoadTask
    static GroupEntity getGroup(FolderBrowserFragment fragment) {
        return fragment.currentGroup;
    }

    static int getMode(FolderBrowserFragment fragment) {
        return fragment.mode;
    }

    static void updateItems(FolderBrowserFragment fragment, List list) {
        fragment.showLoadedItems(list);
    }

    /**
     * Starts in album-list mode: groupAdapter with gridLayoutManager and listSpacing. The
     * photo-mode adapter, decorations and groupLayoutManager are built here too, so
     * showLoadedItems only has to swap them in.
     */
    private void setupRecycler() {
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        groupAdapter = new GroupListAdapter(activity, mode);
        // The span count comes from ViewSettings.getSortType(), while the image grid below uses
        // getColumnCount().
        gridLayoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getSortType());
        listSpacing = new SpaceItemDecoration(DensityUtil.dp2px(activity, 4.0f));
        gridSpacing = new SpaceItemDecoration(2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setSelectEnabled(false);
        recyclerView.setAdapter(groupAdapter);
        recyclerView.addItemDecoration(listSpacing);
        photoAdapter = new ImageSelectAdapter(activity, recyclerView, listener);
        photoAdapter.attachLayout(slidingLayout, recyclerView);
        slidingLayout.setSlideEnabled(true);
        groupDecoration = new SelectionItemDecoration(activity, photoAdapter, photoAdapter);
        groupLayoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getColumnCount());
        // Positions the adapter reports through isImageItem fill a whole row; all others take one
        // column, so with 4 columns such an item spans all 4.
        groupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return photoAdapter.isImageItem(position) ? groupLayoutManager.getSpanCount() : 1;
            }
        });
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.select_fragment_content2, null);
        slidingLayout = rootView.findViewById(ResourceIds2.sliding_layout);
        loadingAnimation = rootView.findViewById(ResourceIds2.loading_view);
        recyclerView = rootView.findViewById(ResourceIds2.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        recyclerView.setTopOffset(DensityUtil.dp2px(activity, 40.0f));
        emptyView = rootView.findViewById(ResourceIds2.empty_view);
        // Root entry at position 0, offset 0, so the first pushDirectory has a record to write the
        // top-level scroll state into.
        directory = new GroupDirectory(null);
        directory.setIndex(0);
        directory.setCount(0);
        directoryStack.add(directory);
    }

    /**
     * Runs on the UI thread through updateItems. The list is hidden while decorations, layout
     * manager and adapter are swapped, then shown after the posted scroll so the old layout does
     * not flash.
     */
    private void showLoadedItems(List<ImageEntity> photos) {
        groupMode = true;
        recyclerView.setSelectEnabled(true);
        recyclerView.setVisibility(View.GONE);
        photoAdapter.setItems(photos);
        // listSpacing is swapped for gridSpacing here and back again in isSelectionMode; each
        // entry into image mode must be matched by that exit, or the decorations would be added
        // twice.
        recyclerView.removeItemDecoration(listSpacing);
        recyclerView.addItemDecoration(gridSpacing);
        recyclerView.addItemDecoration(groupDecoration);
        recyclerView.setLayoutManager(groupLayoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.post(() -> {
            // With picReverse set this targets the last item; an empty list gives position -1.
            recyclerView.scrollToPosition(AppConfig.picReverse ? photoAdapter.getItemCount() - 1 : 0);
            recyclerView.setVisibility(View.VISIBLE);
        });
        listener.notifyChanged();
    }

    /**
     * Builds a LoadResult for onDataLoaded: the albums for the current level plus the result of
     * searchImagesByRules over those same albums.
     */
    @Override
    protected Object loadData() {
        LoadResult result = new LoadResult();
        List<GroupEntity> groups;
        if (groupStack.isEmpty()) {
            groups = AlbumUtils.getVisibleAlbums(activity, mode);
        } else {
            GroupEntity parent = groupStack.peek();
            groups = AlbumUtils.getChildAlbums(activity, parent, AppConfig.childAlbumOption);
        }

        // Video and favorite albums are never offered in this browser.
        com.lb.library.CollectionUtils.removeIf(groups, group ->
                group.getAlbumId() == GroupEntity.VIDEO_ID || group.getAlbumId() == GroupEntity.FAVORITE_ID);

        // Only the first album whose path equals rootGroup's is removed; the loop stops at that
        // match.
        int foundIndex = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getAlbumPath().equals(rootGroup.getAlbumPath())) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex != -1) {
            groups.remove(foundIndex);
        }
        result.groups = groups;
        result.moveTargets = MediaDatabase.getInstance().searchImagesByRules(groups, mode);
        return result;
    }

    /**
     * Back handling, one level per call: first leaves image mode back to the album list, otherwise
     * pops one nested album level and reloads. Returns false only at the top-level listing with no
     * image grid shown, so the caller can handle back itself.
     */
    @Override
    public boolean isSelectionMode() {
        if (groupMode) {
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).onExitImageMode();
            }
            groupMode = false;
            recyclerView.setSelectEnabled(false);
            recyclerView.removeItemDecoration(groupDecoration);
            recyclerView.removeItemDecoration(gridSpacing);
            recyclerView.addItemDecoration(listSpacing);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(groupAdapter);
            listener.notifyChanged();
            // Drops the entry pushed by openGroup, making the album list's saved scroll position
            // current again.
            popDirectory();
            if (directory != null && directory.isValid()) {
                // The saved first visible position and its top offset, say 12 and -30, are
                // replayed so the same item sits at the same pixel offset; reset keeps it from
                // being replayed again.
                gridLayoutManager.scrollToPositionWithOffset(directory.getIndex(), directory.getCount());
                directory.reset();
            }
            return true;
        }
        if (!groupStack.isEmpty()) {
            groupStack.pop();
            popDirectory();
            // The next loadData reads the new top of groupStack, or the top-level albums if the
            // stack is now empty.
            reload();
            return true;
        }
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        LoadResult result = (LoadResult) data;
        groupAdapter.setData(result.groups, result.moveTargets);
        loadingAnimation.pauseAnimation();
        loadingAnimation.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setEmptyView(emptyView);
        listener.notifyChanged();
        if (directory != null && directory.isValid()) {
            gridLayoutManager.scrollToPositionWithOffset(directory.getIndex(), directory.getCount());
            directory.reset();
        }
    }

    /**
     * Looks the image up in the photo grid, scrolls to it when found, and returns the index or a
     * negative value when absent.
     */
    @Override
    public int findImagePosition(ImageEntity image) {
        int pos = photoAdapter.indexOfEntity(image);
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }
        return pos;
    }

    public List getSelectedItems2() {
        return groupAdapter.getExtraGroups();
    }

    public int getImageEntityCount() {
        return photoAdapter.getImageEntities().size();
    }

    public List getSelectedList() {
        return photoAdapter.getImageEntities();
    }

    public boolean isInGroupMode() {
        return groupMode;
    }

    public void refreshAdapter() {
        photoAdapter.refreshSelection();
    }

    public void onPaddingChanged(int padding) {
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, padding);
            recyclerView.setBottomOffset(padding);
            slidingLayout.setBottomOffset(padding);
        }
    }

    /**
     * Saves the list's scroll state, then loads this album's images off the UI thread; groupStack
     * is not changed, so back returns to the same list level.
     */
    public void openGroup(GroupEntity group) {
        currentGroup = group;
        pushDirectory(group);
        ExecutorPools.getFiveThreadExecutor().execute(loadTask);
    }

    /**
     * Guarded against rapid repeated taps. The group is pushed only if it is not already on top,
     * so a repeated entry into the same album cannot stack duplicates.
     */
    public void enterGroup(GroupEntity group) {
        if (ViewHelper.isRapidClick()) {
            return;
        }
        pushDirectory(group);
        if (!group.equals(groupStack.peek())) {
            groupStack.push(group);
        }
        reload();
    }

    /**
     * Removes the current level's record; if that empties the stack, a fresh root record at
     * position 0 is added so directory stays usable.
     */
    public void popDirectory() {
        if (!directoryStack.isEmpty()) {
            directoryStack.remove(directoryStack.size() - 1);
        }
        if (!directoryStack.isEmpty()) {
            directory = directoryStack.get(directoryStack.size() - 1);
        } else {
            directory = new GroupDirectory(null);
            directory.setIndex(0);
            directory.setCount(0);
            directoryStack.add(directory);
        }
    }

    /**
     * Records where the list is scrolled now (first attached child's adapter position and its top
     * edge in pixels) into the current entry, then makes a new entry for the group being entered.
     * With no child laid out, 0 and 0 are stored.
     */
    public void pushDirectory(GroupEntity group) {
        GroupDirectory dir = new GroupDirectory(group);
        View firstChild = gridLayoutManager.getChildAt(0);
        if (firstChild != null) {
            directory.setIndex(gridLayoutManager.getPosition(firstChild));
            directory.setCount(firstChild.getTop());
        } else {
            directory.setIndex(0);
            directory.setCount(0);
        }
        directoryStack.add(dir);
        directory = dir;
    }

    /**
     * Events are received only while attached; attachTo and detach must alternate, since EventBus
     * rejects registering the same subscriber twice.
     */
    @Override
    public void attachTo(ViewGroup owner) {
        super.attachTo(owner);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    /**
     * Returns the item view at the activity's preview position, or null when that position is
     * negative or its holder is not currently bound.
     */
    @Override
    public View getCurrentItemView() {
        int pos = activity.getPreviewPosition();
        if (pos >= 0 && recyclerView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(pos);
            if (vh != null) {
                return vh.itemView;
            }
        }
        return null;
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    /**
     * In image mode the matching entity already held by the adapter gets the rotated image's size,
     * orientation, dimensions and modify time copied onto it, and only that row is redrawn; in
     * album-list mode the whole listing reloads.
     */
    @Subscribe
    public void onImageRotate(ImageRotateEvent event) {
        if (groupMode) {
            ImageEntity image = event.getImage();
            if (image != null && photoAdapter != null) {
                int pos = photoAdapter.indexOfEntity(image);
                if (pos >= 0) {
                    try {
                        ImageEntity existing = (ImageEntity) photoAdapter.getEntities().get(pos);
                        existing.setSize(image.getSize());
                        existing.setOrientation(image.getOrientation());
                        existing.setWidth(image.getWidth());
                        existing.setHeight(image.getHeight());
                        existing.setLastModify(image.getLastModify());
                        photoAdapter.notifyItemChanged(pos);
                    } catch (Exception e) {
                        // silently ignore
                    }
                }
            }
        } else {
            reload();
        }
    }

    /**
     * Carries loadData's output to onDataLoaded through the untyped Object hand-off.
     */
    static class LoadResult {
        List groups;
        List moveTargets;
    }
}
