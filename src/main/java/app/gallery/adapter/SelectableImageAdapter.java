/*
 * Adds group rows and two-level selection on top of the base adapter. Its getItemViewType lays out
 * an albums title (2), one row per group (1), a media title (3) and image cells (4), and drops the
 * group part when there are no groups. isHeaderType and isImageItem both pick out the title types,
 * so titles are created as header holders and bound through bindHeaderViewHolder. Groups are
 * selected through selectionManager and images through slidingState, and the whole-list actions
 * switch both managers together. Dragging a group row reorders groups in memory and saves the new
 * order on a background executor.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.core.AppSettings;
import app.database2.HideDBManager;
import app.nativead.SelectionManager;
import app.nativead.SelectionManager2;
import app.threading.ExecutorPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.ItemMoveCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可滑动选择图片Adapter
 */
public abstract class SelectableImageAdapter extends BaseImageAdapter implements
        ItemMoveCallback, SlidingSelectLayout.SlidingSelectListener {

    /**
     * Group rows shown after the albums title; adapter position minus 1 gives a group index.
     */
    protected final List<GroupEntity> groups = new ArrayList<>();

    /**
     * Null until setRecyclerView runs, and several subclass handlers dereference it.
     */
    protected RecyclerView recyclerView;

    protected ItemTouchHelper dragHelper; // 拖拽辅助类

    protected BaseActivity activity;

    protected LayoutInflater inflater;

    /**
     * 文件夹选择管理, 控制文件夹选中状态
     */
    protected SelectionManager selectionManager;
    /**
     * Selection of media items, which the sliding range selection also writes to.
     */
    protected SelectionManager2 slidingState;

    /**
     * Drag-selection state shared with subclasses: anchorIgnored skips the anchor cell,
     * anchorPosition is the row where a slide began, and targetSelected is the state applied to
     * cells the range grows over.
     */
    protected boolean anchorIgnored;

    protected int anchorPosition;

    protected boolean targetSelected = false;

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public SelectionManager2 getSlidingState() {
        return slidingState;
    }

    /**
     * 全选或全不选
     */
    public void setAllSelected(boolean selected) {
        // Both managers are put in select mode before selecting or clearing, so select-all started
        // outside select mode also shows check marks. Images come from the subclass's
        // getImageEntities.
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selected) {
            selectionManager.clearSelection();
        } else {
            selectionManager.selectAll(groups);
        }

        if (!slidingState.isSelectMode()) {
            slidingState.setSelectMode(true);
        }
        if (!selected) {
            slidingState.clearSelection();
        } else {
            slidingState.selectAll(getImageEntities());
        }
        refreshSelection();
    }

    /**
     * 是否是文件夹项
     */
    public boolean isPlainImage(int position) {
        // Under this class's getItemViewType, type 1 is a group row.
        return getItemViewType(position) == 1;
    }

    @Override
    public abstract List<ImageEntity> getImageEntities();

    /**
     * 是否是分组index
     */
    protected boolean isGroupIndex(int index) {
        // Valid group indices run from 0 to groups.size() - 1.
        return index < groups.size() && index > -1;
    }

    /**
     * 设置RecyclerView
     */
    public void setRecyclerView(RecyclerView recyclerView, ItemTouchHelper dragHelper) {
        // Should be called before any interaction; dragHelper is what group long presses use to
        // start a drag.
        this.recyclerView = recyclerView;
        this.dragHelper = dragHelper;
    }

    @Override
    public boolean isHeaderType(int viewType) {
        // Types 2 and 3 are the two title rows.
        return (viewType == 2 || viewType == 3);
    }

    /**
     * 进入选择模式
     */
    public void selectAll(){
        // Only switches select mode on and selects nothing, unlike setAllSelected(true).
        slidingState.setSelectMode(true);
        selectionManager.setSelectMode(true);
        refreshSelection();
    }

    /**
     * 退出选择模式
     */
    public void deselectAll(){
        slidingState.setSelectMode(false);
        selectionManager.setSelectMode(false);
        refreshSelection();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 交换的两个不是文件夹
        if (!isGroupIndex(fromPosition - 1) || !isGroupIndex(toPosition - 1)) return;
        //交换两个Item的位置
        if (fromPosition - 1 < toPosition - 1) {
            // Adapter position minus 1 is the group index. The moved group walks one step at a
            // time, shifting the groups in between: moving row 2 to row 4 swaps indices 1-2 and
            // then 2-3, so the group lands at index 3.
            for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                Collections.swap(groups, i, i + 1);
            }
        } else if (fromPosition - 1 > toPosition - 1) {
            for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                Collections.swap(groups, i, i - 1);
            }
        }
        // The whole group order is saved off the calling thread, and the private folder sort type
        // is set to 4.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            HideDBManager.getInstance().insertGroups(groups);
            AppSettings.getInstance().setPrivateFolderSortType(4);
        });
    }

    @Override
    public boolean isImageItem(int position) {
        // True for the two title types, so base binding sends titles to bindHeaderViewHolder and
        // the grid lookup gives them a full row.
        return getItemViewType(position) == 2 || getItemViewType(position) == 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 groups, row 0 is type 2, rows 1-3 are type 1, row 4 is type 3 and row 5 onward is
        // type 4. With no groups, row 0 is type 3 and every later row type 4.
        int size = 0;
        if (!groups.isEmpty()) {
            if (position == 0) {
                return 2;
            }
            if (position <= groups.size()) {
                return 1;
            }
            size += groups.size() + 1;
        }
        if (position - size == 0) {
            return 3;
        }
        return 4;
    }
}
