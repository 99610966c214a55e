/*
 * Shows the entries of one group directory in a recycler view, with a drag helper, a select mode
 * and a saved scroll position. The constructor inflates the views and then wires an
 * ItemDragCallback, an ItemTouchHelper, a SelectionManager and the subclass's own adapter, all
 * before any data exists. A loaded list comes back through onDataLoaded, which hands it to the
 * subclass through setItems, re-syncs the selection, updates the host activity and restores the
 * scroll position. Selection callbacks go to the host only when it is a GroupListActivity or a
 * GroupOperationActivity; any other host gets nothing.
 */
package app.gallery.page;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemDragCallback;

import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.resources2.ResourceIds2;

import java.util.List;

public abstract class AbstractGroupPage2 extends BaseContentPage
        implements SelectionManager.Listener {

    /**
     * 0 is the default. 1 starts the page in select mode. 1 and 2 both change what loadData
     * fetches for group id 0. Only 0 leaves the group operation button visible.
     */
    protected int kind;
    protected int source;
    protected GroupDirectory directory;
    protected SelectionManager selector;
    protected ItemDragCallback adapter;
    protected ItemTouchHelper touchHelper;
    protected GalleryRecyclerView recyclerView;
    protected View emptyView;
    protected LottieAnimationView loadingView;

    /**
     * Delegates with kind 0.
     */
    public AbstractGroupPage2(BaseActivity activity, GroupDirectory directory, int source) {
        this(activity, directory, 0, source);
    }

    public AbstractGroupPage2(BaseActivity activity, GroupDirectory directory, int kind, int source) {
        super(activity);
        this.directory = directory;
        this.kind = kind;
        this.source = source;
        // bindViews must run first because setupContent uses recyclerView and loadingView. Both
        // call abstract hooks from inside this constructor, before a subclass's field initializers
        // have run, so a value a subclass assigns in a hook survives only if that field has no
        // initializer.
        bindViews();
        setupContent();
    }

    private void setupContent() {
        // The ItemDragCallback asks the subclass per position through isItemSelected; it is only
        // the touch callback, while subclasses install their own display adapter.
        adapter = new ItemDragCallback(this::isItemSelected);
        // The touch helper is built before setupAdapter so the subclass can hand it to its own
        // adapter; long-press drag is switched off on the callback.
        touchHelper = new ItemTouchHelper(adapter);
        adapter.setLongPressDragEnabled(false);
        touchHelper.attachToRecyclerView(recyclerView);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();

        // The selector must exist before setupAdapter, which passes it to the subclass adapter,
        // and before the enterSelectMode call below.
        selector = new SelectionManager();
        selector.setListener(this);
        setupAdapter();

        if (kind == 1) {
            enterSelectMode();
        }
    }

    private void bindViews() {
        rootView = activity.getLayoutInflater().inflate(getLayoutId(), null);
        loadingView = rootView.findViewById(ResourceIds2.loadingAnimation);
        recyclerView = rootView.findViewById(ResourceIds2.recyclerView);
        setupDecoration();
        recyclerView.setFastScrollEnabled(false);
        emptyView = rootView.findViewById(ResourceIds2.emptyView);
        View action = rootView.findViewById(ResourceIds2.groupOperation);
        action.setOnClickListener(this);
        // Kinds other than 0 only make the button fully transparent; its click listener is still
        // set.
        action.setAlpha(kind == 0 ? 1f : 0f);
    }

    /**
     * Worked cases: kind 0 always gets getChildAlbums; kind 1 or 2 with group id 0 gets
     * getAlbumContents; kind 1 with group id 7 gets getChildAlbums.
     */
    @Override
    protected Object loadData() {
        // Kinds 1 and 2 load the contents of a top-level group (id 0) directly
        return (kind != 1 || this.directory.getEntity().getGroupId() != 0)
                && (kind != 2 || this.directory.getEntity().getGroupId() != 0)
                ? AlbumUtils.getChildAlbums(activity, this.directory.getEntity(), source)
                : AlbumUtils.getAlbumContents(
                        activity, this.directory.getEntity(), source);
    }

    @Override
    public boolean isSelectionMode() {
        // When select mode is on, this leaves it and returns true; otherwise it changes nothing
        // and returns false, so the caller can tell whether this call acted.
        if (selector.isSelectMode()) {
            exitSelectMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDataLoaded(Object data) {
        List items = (List) data;
        loadingView.pauseAnimation();
        loadingView.setVisibility(View.GONE);
        setItems(items);

        // Only kind 0 re-syncs the selection with the new list, and an empty reload also ends
        // select mode so no selection lingers over nothing.
        if (selector.isSelectMode() && kind == 0) {
            selector.refresh(items);
            if (items.isEmpty()) {
                exitSelectMode();
            }
        }

        // Only a GroupListActivity gets the count and title update; setEmptyVisible receives true
        // when the list has items.
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).setEmptyVisible(!items.isEmpty());
            ((GroupListActivity) activity).updateCount(items.size());
            ((GroupListActivity) activity).refreshTitle();
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).refreshBottomBar();
        }
        recyclerView.setEmptyView(emptyView);
        // The cast requires the host to be a BaseGroupActivity. A pending scroll target wins over
        // the saved position, and it is cleared even when indexOf returns -1, so it is applied at
        // most once.
        GroupEntity target = ((BaseGroupActivity) activity).getScrollTarget();
        if (target != null) {
            int index = items.indexOf(target);
            if (index > -1) {
                recyclerView.scrollToPosition(index);
            }
            ((BaseGroupActivity) activity).setScrollTarget(null);
        } else {
            // The saved position is restored once and then reset, so later reloads do not jump
            // back to it.
            if (this.directory.isValid()) {
                restoreScrollPosition();
                this.directory.reset();
            }
        }
    }

    @Override
    public boolean isTransparent() {
        // Returns false while the selector is still null, as well as outside select mode.
        return selector != null && selector.isSelectMode();
    }

    @Override
    public void onOffsetChanged(int offset) {
        if (recyclerView != null) {
            // The bottom padding and the bottom offset both follow the value; for example, offset
            // 120 adds 120 px below the last row.
            recyclerView.setPadding(0, 0, 0, offset);
            recyclerView.setBottomOffset(offset);
        }
    }

    public void exitSelectMode() {
        // The guard skips an adapter notification when select mode is already off.
        if (selector.isSelectMode()) {
            selector.setSelectMode(false);
            notifyAdapter();
        }
    }

    protected abstract boolean isItemSelected(int position);

    /**
     * true selects everything getSelectedItems4 returns; false clears the selection but stays in
     * select mode.
     */
    public void setSelectMode(boolean selectAll) {
        if (!selector.isSelectMode()) {
            selector.setSelectMode(true);
        }

        if (!selectAll) {
            selector.clearSelection();
        } else {
            selector.selectAll(this.getSelectedItems4());
        }

        this.notifyAdapter();
    }

    /**
     * reload fetches again through loadData, which reads the entity of the new directory.
     */
    public void setDirectory(GroupDirectory directory) {
        this.directory = directory;
        reload();
    }

    protected abstract int getLayoutId();

    public abstract List getSelectedItems4();

    public List getSelectedList() {
        return selector.getSelected();
    }

    @Override
    public void onSelectionCountChanged(int count) {
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).onSelectionCountChange(count);
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).onSelectionCountChange(count);
        }
    }

    protected abstract void setupAdapter();

    protected abstract void notifyAdapter();

    @Override
    public void onSelectionModeChanged(boolean isAllSelected) {
        if (activity instanceof GroupListActivity) {
            ((GroupListActivity) activity).onSelectAllChange(isAllSelected);
        } else if (activity instanceof GroupOperationActivity) {
            ((GroupOperationActivity) activity).onSelectAllChange(isAllSelected);
        }
    }

    protected abstract void setItems(List items);

    public abstract void restoreScrollPosition();

    public abstract void saveScrollPosition();

    public void setList(List list) {
        this.bindList(list);
    }

    protected abstract void bindList(List list);

    protected abstract void setupDecoration();

    /**
     * Unlike exitSelectMode, this has no guard and notifies the adapter even when select mode is
     * already on.
     */
    public void enterSelectMode() {
        selector.setSelectMode(true);
        notifyAdapter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the operation screen for the current directory's entity with the same source.
        if (v.getId() == ResourceIds2.groupOperation) {
            GroupOperationActivity.start(activity, directory.getEntity(), source);
        }
    }
}
