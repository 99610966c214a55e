/*
 * Builds a two-item popup once in the constructor. Each show binds the item ids to opening the
 * move screen or the details screen for a copy of the current selection.
 */
package com.prisario.gallery.popup;

import android.app.Activity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisario.gallery.R;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of the "more" button of an album's selection bar: moves the selected items to another
 * album or shows their details.
 */
public class AlbumPopupMenu {
    /**
     * These ids only need to differ from each other; the click listener in show compares against
     * them.
     */
    private static final int ITEM_MOVE = 1;
    private static final int ITEM_DETAILS = 2;

    private final PopupMenu popupMenu;

    public AlbumPopupMenu(Activity activity, View anchor) {
        popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenu().add(Menu.NONE, ITEM_MOVE, Menu.NONE, R.string.album_move_to);
        popupMenu.getMenu().add(Menu.NONE, ITEM_DETAILS, Menu.NONE, R.string.menu_details);
    }

    /** Shows the menu for the items selected now. */
    public void show(Activity activity, List selected) {
        // The copy keeps the menu acting on the selection as it was at show time, even if the
        // caller's list changes before an item is tapped.
        List images = new ArrayList(selected);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ITEM_MOVE) {
                MoveToAlbumActivity.open(activity, images, false);
            } else if (item.getItemId() == ITEM_DETAILS) {
                DetailActivity.open(activity, images);
            }
            // Every tap counts as handled, including one on an id that matches neither branch.
            return true;
        });
        popupMenu.show();
    }

    public void dismiss() {
        popupMenu.dismiss();
    }
}
