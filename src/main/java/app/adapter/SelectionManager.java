/*
 * Holds the ordered list of selected images, which may hold the same image more than once, and
 * reports the new size to one optional CountListener after each add, replace, removal or clear.
 * Counting and merging match images by their getData value, while contains uses the entity's own
 * equals. move reorders entries without notifying, since the size stays the same.
 */
package app.adapter;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectionManager {

    /**
     * Handed out as is by getEntities, so other code reads and shares this same list.
     */
    private final ArrayList<ImageEntity> entities = new ArrayList<>();
    private CountListener listener;

    private void notifyCountChanged() {
        if (listener != null) {
            listener.onCountChanged(entities.size());
        }
    }

    public void add(ImageEntity entity) {
        entities.add(entity);
        notifyCountChanged();
    }

    public void setAll(ArrayList newSelected) {
        entities.clear();
        entities.addAll(newSelected);
        notifyCountChanged();
    }

    /**
     * Reports zero directly rather than through notifyCountChanged.
     */
    public void clear() {
        entities.clear();
        if (listener != null) {
            listener.onCountChanged(0);
        }
    }

    public boolean contains(ImageEntity entity) {
        return entities.contains(entity);
    }

    public ArrayList getEntities() {
        return entities;
    }

    /**
     * Matches by getData, so with entities A, B, A2 where A and A2 share data, countOf(A) is 2.
     */
    public int countOf(ImageEntity entity) {
        int count = 0;
        for (ImageEntity tmp : entities) {
            if (tmp.getData().equals(entity.getData())) {
                count++;
            }
        }
        return count;
    }

    // keeps the current order, taking the matching entities from the new list
    public void updateFrom(List newSelected) {
        // Example: current [X, Y] and new [Y2, Z2, X2] with matching data gives [X2, Y2], dropping
        // Z2; a current entry with two matches in the new list adds both.
        ArrayList selected = new ArrayList<ImageEntity>();
        for (ImageEntity entity : entities) {
            for (Iterator iterator = newSelected.iterator(); iterator.hasNext(); ) {
                ImageEntity entity1 = (ImageEntity) iterator.next();
                if (entity.getData().equals(entity1.getData())) {
                    selected.add(entity1);
                }
            }
        }
        setAll(selected);
    }

    public void removeAt(int position) {
        // ArrayList.remove(int) shifts later entries left and throws IndexOutOfBoundsException
        // outside 0 to size-1.
        entities.remove(position);
        notifyCountChanged();
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    public void move(int fromPosition, int toPosition) {
        // Equal positions other than 0 fall through, and the loops then run zero times.
        if (fromPosition == 0 && toPosition == 0) {
            return;
        }
        // Adjacent swaps carry one entry along: moving 0 to 3 swaps (0,1), (1,2), (2,3), so
        // entries 1 to 3 each shift down one place.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(entities, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(entities, i, i - 1);
            }
        }
    }

    public interface CountListener {
        void onCountChanged(int count);
    }

}
