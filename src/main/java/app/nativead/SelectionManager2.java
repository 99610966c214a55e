/*
 * Tracks selected images in selection order for a screen with drag selection, together with the
 * select-mode flag and one SelectionListener. setSelectMode also enables or disables the attached
 * SlidingSelectLayout. Count changes go through notifyChanged, while onSelectionCleared is fired
 * only by select. Many public methods are aliases of a few core ones.
 */
package app.nativead;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SelectionManager2 {
    /**
     * setItemsSelected can replace this list object, so a list taken earlier from a getter may
     * stop reflecting the selection.
     */
    private List selectedEntities = new ArrayList();
    private SlidingSelectLayout slidingLayout;
    private boolean selectMode;
    private SelectionListener listener;

    public interface SelectionListener {
        void onSelectionModeChanged(boolean enabled);
        void onSelectionCountChanged(int count);
        void onSelectionCleared();
    }

    private void notifyCleared() {
        SelectionListener l = listener;
        if (l != null) {
            l.onSelectionCleared();
        }
    }

    /**
     * Returns a new LinkedList of the source items not in toExclude, keeping source order. The
     * hash set keeps each lookup cheap and relies on equals and hashCode.
     */
    private List subtract(List source, List toExclude) {
        LinkedList result = new LinkedList();
        Set excludeSet = new HashSet(toExclude);
        for (Object obj : source) {
            if (!excludeSet.contains(obj)) {
                result.add(obj);
            }
        }
        return result;
    }

    public void setSelected(ImageEntity entity, boolean isSelected) { setItemSelected(entity, isSelected); }

    /**
     * Removing first keeps one copy of the entity and moves a reselected one to the end, which is
     * the position getCurrentItem returns.
     */
    public void setItemSelected(ImageEntity entity, boolean isSelected) {
        selectedEntities.remove(entity);
        if (isSelected) {
            selectedEntities.add(entity);
        }
        notifyChanged();
    }

    /**
     * Drops every given entity, then appends them all again when selecting. With [A,B,C] selected
     * and [B,D] given, selecting gives [A,C,B,D] and deselecting gives [A,C]. Duplicates inside
     * entities are appended as given.
     */
    public void setItemsSelected(List entities, boolean isSelected) {
        List remaining = subtract(selectedEntities, entities);
        selectedEntities = remaining;
        if (isSelected) {
            remaining.addAll(entities);
        }
        notifyChanged();
    }

    public void selectAll(List entities, boolean isSelected) { setItemsSelected(entities, isSelected); }

    public void setAllSelected(List entities, boolean isSelected) { setItemsSelected(entities, isSelected); }

    /**
     * Same as setItemSelected, but also fires onSelectionCleared after the count update.
     */
    public void select(ImageEntity entity, boolean isSelected) {
        selectedEntities.remove(entity);
        if (isSelected) {
            selectedEntities.add(entity);
        }
        notifyChanged();
        notifyCleared();
    }

    public void clearSelection() {
        selectedEntities.clear();
        notifyChanged();
    }

    public void clearSelected() { clearSelection(); }

    /**
     * Returns the most recently appended entity, or null when nothing is selected.
     */
    public ImageEntity getCurrentItem() {
        if (selectedEntities.size() > 0) {
            return (ImageEntity) selectedEntities
                    .get(selectedEntities.size() - 1);
        }
        return null;
    }

    public List getSelected() {
        return selectedEntities;
    }

    public List getSelectedList() { return selectedEntities; }

    public List getSelectedItems() { return selectedEntities; }

    public List getSelectedImages() { return selectedEntities; }

    /** Whether select mode is on, with or without selected entities. */
    public boolean hasSelection() {
        return selectMode;
    }

    /**
     * Returns true when every selected entity has a collect time, and also when the selection is
     * empty; the scan stops at the first entity without one.
     */
    public boolean hasFavoriteSelected() {
        boolean allHaveDate = true;
        Iterator iterator = selectedEntities.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            if (!((ImageEntity) iterator.next()).hasCollectTime()) {
                allHaveDate = false;
                break;
            }
        }
        return allHaveDate;
    }

    public boolean isAllVisible() { return hasFavoriteSelected(); }

    public boolean isAllowOriginal() { return hasFavoriteSelected(); }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isSelected(ImageEntity entity) {
        if (entity == null)
            return false;
        return selectedEntities.contains(entity);
    }

    public boolean isItemSelected(ImageEntity entity) { return isSelected(entity); }

    /**
     * Order is ignored: a null argument gives false and an empty list gives true.
     */
    public boolean isAllSelected(List<ImageEntity> entities) {
        if (entities == null)
            return false;
        return new HashSet(selectedEntities).containsAll(entities);
    }

    /**
     * Public so callers can push the current count to the listener after changing the list
     * returned by a getter.
     */
    public void notifyChanged() {
        SelectionListener l = listener;
        if (l != null) {
            l.onSelectionCountChanged(selectedEntities.size());
        }
    }

    /**
     * Keeps only the selected entities found in retainedEntities, in selection order, then
     * notifies through setSelected.
     */
    public void retainItems(List<ImageEntity> retainedEntities) {
        Set retainedSet = new HashSet(retainedEntities);
        ArrayList kept = new ArrayList();
        Iterator iterator = selectedEntities.iterator();
        while (iterator.hasNext()) {
            ImageEntity e = (ImageEntity) iterator.next();
            if (retainedSet.contains(e)) {
                kept.add(e);
            }
        }
        setSelected(kept);
    }

    public void updateItems(List<ImageEntity> retainedEntities) { retainItems(retainedEntities); }

    public void updateData(List<ImageEntity> retainedEntities) { retainItems(retainedEntities); }

    public void setData(List<ImageEntity> retainedEntities) { retainItems(retainedEntities); }

    public void setItems(List<ImageEntity> retainedEntities) { retainItems(retainedEntities); }

    public void setDisplayItems(List<ImageEntity> retainedEntities) { retainItems(retainedEntities); }

    public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
        this.slidingLayout = slidingLayout;
    }

    public void attachSlidingLayout(SlidingSelectLayout slidingLayout) { setSlidingLayout(slidingLayout); }

    public void attachTo(SlidingSelectLayout slidingLayout) { setSlidingLayout(slidingLayout); }

    public void attachLayout(SlidingSelectLayout slidingLayout) { setSlidingLayout(slidingLayout); }

    /**
     * Clears before copying, so passing the list returned by getSelected empties the selection.
     */
    public void setSelected(List entities) {
        selectedEntities.clear();
        selectedEntities.addAll(entities);
        notifyChanged();
    }

    public void selectAll(List entities) { setSelected(entities); }

    public void selectItems(List entities) { setSelected(entities); }

    public void setSelectedItems(List entities) { setSelected(entities); }

    public void setAllItems(List entities) { setSelected(entities); }

    /**
     * The sliding layout is updated first. Leaving select mode clears the selection but fires only
     * onSelectionModeChanged, not onSelectionCountChanged.
     */
    public void setSelectMode(boolean enabled) {
        this.selectMode = enabled;
        if (slidingLayout != null)
            slidingLayout.setSelectEnabled(enabled);
        if (!selectMode) {
            selectedEntities.clear();
        }
        SelectionListener l = listener;
        if (l != null) {
            l.onSelectionModeChanged(enabled);
        }
    }

    /**
     * Replaces any earlier listener; the add methods do the same.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void addListener(SelectionListener listener) { setListener(listener); }

    public void addSelectionListener(SelectionListener listener) { setListener(listener); }
}
