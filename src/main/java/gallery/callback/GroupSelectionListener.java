/*
 * Callback that receives the GroupEntity chosen as the selected group.
 */
package gallery.callback;

import com.prisario.gallery.entity.GroupEntity;

public interface GroupSelectionListener {
    void onGroupSelected(GroupEntity group);
}
