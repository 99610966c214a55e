/*
 * Wraps an AppCompat PopupMenu anchored to a view: callers fill its menu, then show it with the
 * same listener type a toolbar uses.
 */
package com.prisario.gallery.popup;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

/**
 * Drop-down menu of a screen's "more" button. The screen fills getMenu() (from a menu resource)
 * and gets the chosen item as it gets its toolbar's items.
 */
public class ActionMenu {
    private final PopupMenu popupMenu;

    public ActionMenu(Context context, View anchor) {
        popupMenu = new PopupMenu(context, anchor);
    }

    public Menu getMenu() {
        return popupMenu.getMenu();
    }

    public void show(Toolbar.OnMenuItemClickListener listener) {
        // The method reference adapts the Toolbar listener to PopupMenu's listener, since both
        // take a MenuItem and return a boolean; each show replaces the previous listener.
        popupMenu.setOnMenuItemClickListener(listener::onMenuItemClick);
        popupMenu.show();
    }
}
