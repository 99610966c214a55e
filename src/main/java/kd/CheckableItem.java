package kd;

import android.widget.Checkable;

/**
 * A child of a CheckableGroup: a checkable view the group finds by its view id and checks or
 * unchecks.
 */
public interface CheckableItem extends Checkable {

    int getId();
}
