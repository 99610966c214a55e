/*
 * Grid version of AbstractGroupPage2 backed by GroupAdapter: it supplies the layout, decoration
 * and adapter hooks that the base calls during construction, and saves the scroll position into
 * the GroupDirectory. The span count comes from ViewSettings getSortType, and swipe on the drag
 * callback follows isListMode; both are re-applied on a column change. While attached, the page
 * listens on the default EventBus and reloads on data and sort changes.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import app.event.ColumnsChangeEvent2;
import app.event.DataChangeEvent;
import app.event.DataChangeEvent2;
import app.event.DataChangeEvent3;
import org.greenrobot.eventbus.EventBus;
import app.event.SdLogoChangeEvent;
import app.event.SortTypeChangeEvent;
import app.gallery.adapter.GroupAdapter;
import app.nativead.ViewSettings;
import app.resources2.DimenRes;
import app.resources2.ResourceIdsGroupOne;

import java.util.List;

public class GroupGridPage extends AbstractGroupPage2 {
    /**
     * Both fields are assigned in setupAdapter during the base constructor; because they have no
     * initializers, those values survive.
     */
    private GridLayoutManager layoutManager;
    private GroupAdapter groupAdapter;

    public GroupGridPage(BaseActivity activity, GroupDirectory directory, int source) {
        super(activity, directory, source);
    }

    public GroupGridPage(BaseActivity activity, GroupDirectory directory, int kind, int source) {
        super(activity, directory, kind, source);
    }

    @Override
    protected boolean isItemSelected(int position) {
        // The drag callback's per-position check is answered by GroupAdapter's isDraggable.
        return groupAdapter.isDraggable(position);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.groupGridPage;
    }

    @Override
    public List getSelectedItems4() {
        // Returns the full item list, which the base setSelectMode(true) selects in its entirety.
        return groupAdapter.getItems();
    }

    @Override
    protected void setupAdapter() {
        // touchHelper and selector already exist here, because the base builds them before calling
        // this hook.
        groupAdapter = new GroupAdapter(activity, touchHelper, recyclerView, selector, kind);
        groupAdapter.setHasStableIds(false);
        layoutManager = new GridLayoutManager(activity, ViewSettings.getInstance().getSortType());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(groupAdapter);
        // This sets the drag directions on the base ItemDragCallback, not on groupAdapter.
        adapter.setSwipeEnabled(ViewSettings.getInstance().isListMode());
    }

    @Override
    protected void notifyAdapter() {
        groupAdapter.refreshCheckState();
    }

    @Override
    protected void setItems(List list) {
        this.groupAdapter.setItems(list);
    }

    @Override
    public void restoreScrollPosition() {
        // Uses the pair stored by saveScrollPosition: the index as an adapter position and the
        // count as a pixel offset.
        layoutManager.scrollToPositionWithOffset(directory.getIndex(), directory.getCount());
    }

    @Override
    public void saveScrollPosition() {
        // Traced case: if the first child is at position 12 with top -40, this stores index 12 and
        // count -40, and restoring scrolls to 12 with offset -40. With no child, both stay 0.
        int index = 0;
        int offset = 0;
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            index = layoutManager.getPosition(view);
            offset = view.getTop();
        }
        directory.setIndex(index);
        directory.setCount(offset);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        EventBus.getDefault().register(this);
        super.attachTo(parent);
    }

    @Override
    protected void bindList(List list) {
        this.groupAdapter.setGroupList(list);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        super.detach();
    }

    @Override
    protected void setupDecoration() {
        int spacing = (int) activity.getResources().getDimension(DimenRes.itemSpacing);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent2 event) {
        // Acts only once setupAdapter has created the layout manager; the drag callback is
        // null-checked separately.
        if (layoutManager != null) {
            layoutManager.setSpanCount(ViewSettings.getInstance().getSortType());
            if (adapter != null) {
                adapter.setSwipeEnabled(ViewSettings.getInstance().isListMode());
            }
            groupAdapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent2 event) {
        reload();
    }

    @Subscribe
    public void onDataChange(DataChangeEvent3 event) {
        reload();
    }

    @Subscribe
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // Only redraws the check state; there is no reload.
        if (groupAdapter != null) {
            groupAdapter.refreshCheckState();
        }
    }

    @Subscribe
    public void onSortTypeChange(SortTypeChangeEvent event) {
        reload();
    }
}
