package app.nativead;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Selected groups are kept in selection order without duplicates. Lookups rely on GroupEntity
 * equals and hashCode.
 */
public class SelectionManager {
    private List selected = new ArrayList();
    private boolean enabled;
    private GroupSelectionListener listener;

    public interface GroupSelectionListener {
        void onCountChanged(int selectedCount);
        void onEnabledChanged(boolean enabled);
    }

    private void notifySelectionChanged() {
        GroupSelectionListener l = listener;
        if (l != null) {
            l.onCountChanged(selected.size());
        }
    }

    public void updateGroup(GroupEntity group, boolean isSelected) {
        // Removing first means a reselected group moves to the end instead of appearing twice.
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

    /**
     * Returns the live list; changes made through it do not notify the listener.
     */
    public List getSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean contains(GroupEntity group) {
        if (group == null)
            return false;
        return selected.contains(group);
    }

    /**
     * Keeps the current selection order and drops groups not in validGroups.
     */
    public void retainOnly(List<GroupEntity> validGroups) {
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

    /**
     * Passing the list from getSelected() clears it before copying, which leaves the selection
     * empty.
     */
    public void setSelected(List<GroupEntity> selectedGroups) {
        selected.clear();
        selected.addAll(selectedGroups);
        notifySelectionChanged();
    }

    /**
     * Disabling clears the selection but fires only onEnabledChanged, not onCountChanged.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            selected.clear();
        }
        GroupSelectionListener l = listener;
        if (l != null) {
            l.onEnabledChanged(enabled);
        }
    }

    public void setListener(GroupSelectionListener listener) {
        this.listener = listener;
    }
}
