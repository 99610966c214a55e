/*
 * Tracks which groups are selected, in selection order, and whether select mode is on, reporting
 * each count change to one listener. Most public methods are aliases that forward to
 * setEntitySelected, clear, syncWithList, setSelected(List), setSelectMode or setListener, so all
 * real behaviour lives in those few methods.
 */
package app.nativead;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionManager {
    private List selected = new ArrayList();
    private boolean enabled;
    private Listener listener;

    /**
     * Implementers that do not follow select mode leave onSelectionModeChanged as it is.
     */
    public interface Listener {
        void onSelectionCountChanged(int selectedCount);

        default void onSelectionModeChanged(boolean enabled) {
        }
    }

    private void notifySelectionChanged() {
        Listener l = listener;
        if (l != null) {
            l.onSelectionCountChanged(selected.size());
        }
    }

    public void setSelected(GroupEntity group, boolean isSelected) { setEntitySelected(group, isSelected); }

    /**
     * Removing before adding keeps one copy of the group and moves a reselected group to the end
     * of the order.
     */
    public void setEntitySelected(GroupEntity group, boolean isSelected) {
        selected.remove(group);
        if (isSelected) {
            selected.add(group);
        }
        notifySelectionChanged();
    }

    public void clear() {
        selected.clear();
        notifySelectionChanged();
    }

    public void clearSelection() { clear(); }

    /**
     * Returns the live internal list, so callers see later changes. Do not pass it back to
     * setSelected(List), which clears it before copying.
     */
    public List getSelected() {
        return selected;
    }

    public List getSelectedItems() { return getSelected(); }

    public List getSelectedGroups() { return getSelected(); }

    public boolean isSelectMode() {
        return enabled;
    }

    public boolean isSelectionMode() { return isSelectMode(); }

    public boolean isSelected(GroupEntity group) {
        if (group == null)
            return false;
        return selected.contains(group);
    }

    public boolean isEntitySelected(GroupEntity group) { return isSelected(group); }

    /**
     * Keeps only the selected groups still present in validGroups, in their selection order, and
     * notifies once. Membership depends on the groups' equals and hashCode.
     */
    public void syncWithList(List<GroupEntity> validGroups) {
        Set validSet = new HashSet(validGroups);
        ArrayList result = new ArrayList();
        Iterator iterator = selected.iterator();
        while (iterator.hasNext()) {
            GroupEntity g = (GroupEntity) iterator.next();
            if (validSet.contains(g)) {
                result.add(g);
            }
        }
        setSelected(result);
    }

    public void refresh(List<GroupEntity> validGroups) { syncWithList(validGroups); }

    public void setData(List<GroupEntity> validGroups) { syncWithList(validGroups); }

    public void updateData(List<GroupEntity> validGroups) { syncWithList(validGroups); }

    public void updateItems(List<GroupEntity> validGroups) { syncWithList(validGroups); }

    public void setSelected(List<GroupEntity> selectedGroups) {
        selected.clear();
        selected.addAll(selectedGroups);
        notifySelectionChanged();
    }

    public void setSelectedItems(List<GroupEntity> selectedGroups) { setSelected(selectedGroups); }

    public void setItems(List<GroupEntity> selectedGroups) { setSelected(selectedGroups); }

    public void selectAll(List<GroupEntity> selectedGroups) { setSelected(selectedGroups); }

    /**
     * Disabling clears the selection but fires only onSelectionModeChanged, not
     * onSelectionCountChanged.
     */
    public void setSelectMode(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            selected.clear();
        }
        Listener l = listener;
        if (l != null) {
            l.onSelectionModeChanged(enabled);
        }
    }

    public void setSelectionMode(boolean enabled) { setSelectMode(enabled); }

    public void setEditMode(boolean enabled) { setSelectMode(enabled); }

    /**
     * Replaces any earlier listener; the add methods do the same, so only one listener is ever
     * registered.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addListener(Listener listener) { setListener(listener); }

    public void addSelectionListener(Listener listener) { setListener(listener); }
}
