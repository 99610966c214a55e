/*
 * Keeps the ordered list of images chosen for a collage and reports the new count to a single
 * listener after add, clear and removeSelected; move reorders the list without notifying.
 */
package app.nativead;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollageSelectController {
    private final List entities = new ArrayList();
    private ImageListListener listener;

    public interface ImageListListener {
        void onCountChanged(int count);
    }

    private void notifyChanged() {
        ImageListListener l = listener;
        if (l != null) {
            l.onCountChanged(entities.size());
        }
    }

    public void add(ImageEntity entity) {
        entities.add(entity);
        notifyChanged();
    }

    public void clear() {
        entities.clear();
        notifyChanged();
    }

    public boolean contains(ImageEntity entity) {
        return entities.contains(entity);
    }

    public List getSelectedImages() {
        return entities;
    }

    /**
     * Removes by position, not by entity, so the index must lie within the list.
     */
    public void removeSelected(int index) {
        entities.remove(index);
        notifyChanged();
    }

    public void setListener(ImageListListener listener) {
        this.listener = listener;
    }

    /**
     * Shifts one item by adjacent swaps, so the items in between slide over by one. For example,
     * [A,B,C,D] with move(1,3) becomes [A,C,D,B]. Both indices must be valid positions.
     */
    public void move(int from, int to) {
        if (from == 0) {
            if (to == 0) return;
        }
        if (from < to) {
            while (from < to) {
                Collections.swap(entities, from, from + 1);
                from++;
            }
        } else if (from > to) {
            while (from > to) {
                Collections.swap(entities, from, from - 1);
                from--;
            }
        }
    }
}
