package com.prisario.gallery.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.popup.BasePopup;

/**
 * Base of the gallery's screens. Besides the layout cycle of BActivity it keeps the dialogs and
 * popups the screen shows, so they are closed with it, supplies the storage permissions the
 * gallery asks for, and gives the pages hosted by the screen its popup menu items.
 */
public abstract class BaseActivity extends BActivity {
    public static final String STORAGE_PERMISSION_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String STORAGE_PERMISSION_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /** Full access to photos and videos (Android 13 and later). */
    public static final String[] PERMISSIONS_MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    /** Access to the photos and videos the user picked (Android 14 and later). */
    public static final String[] PERMISSIONS_SELECTED_MEDIA = {Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};

    /** This screen as a Context, for helpers that are handed the activity. */
    public final Context context = this;

    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<DialogFragment> dialogFragments = new ArrayList<>();
    private final List<BasePopup> popups = new ArrayList<>();

    /**
     * The permissions that give the gallery its media: the media permissions from Android 13,
     * read and write external storage before.
     */
    public static String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return PERMISSIONS_MEDIA;
        }
        return new String[]{STORAGE_PERMISSION_READ, STORAGE_PERMISSION_WRITE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isActionBarEnabled()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    /**
     * False hides the window's action bar, for screens that draw their own controls.
     */
    protected boolean isActionBarEnabled() {
        return true;
    }

    public void addDialog(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public void addDialogFragment(DialogFragment dialogFragment) {
        if (!dialogFragments.contains(dialogFragment)) {
            dialogFragments.add(dialogFragment);
        }
    }

    public void removeDialogFragment(DialogFragment dialogFragment) {
        dialogFragments.remove(dialogFragment);
    }

    /**
     * Called by a popup once it is shown; it is closed when the screen is destroyed.
     */
    public void registerPopup(BasePopup popup) {
        if (!popups.contains(popup)) {
            popups.add(popup);
        }
    }

    /** Items of the album popup menu; screens that show it supply them. */
    public List getAlbumPopupItems() {
        return new ArrayList();
    }

    /** Items of the folder popup menu. */
    public List getFolderPopupItems() {
        return new ArrayList();
    }

    /** Items of the media popup menu. */
    public List getMediaPopupItems() {
        return new ArrayList();
    }

    public List getTypeOnePopupItems() {
        return new ArrayList();
    }

    public List getTypeTwoPopupItems() {
        return new ArrayList();
    }

    public List getTypeThreePopupItems() {
        return new ArrayList();
    }

    public List getTypeFourPopupItems() {
        return new ArrayList();
    }

    /**
     * Adapter position of the item an in-screen preview shows, or -1 while no preview is open.
     */
    public int getPreviewPosition() {
        return -1;
    }

    /**
     * The view a preview opens from and closes into, or null when there is none (the preview then
     * appears without the transition).
     */
    public View getTransitionAnchor() {
        return null;
    }

    /** The back button of a page's toolbar. */
    public void onBackClick() {
        onBackPressed();
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Opens the navigation drawer of the screen, if its layout has one.
     */
    public void openDrawer() {
        DrawerLayout drawer = findDrawer(getWindow().getDecorView());
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout drawer = findDrawer(group.getChildAt(i));
                if (drawer != null) {
                    return drawer;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Copies, because dismissing calls back into removeDialog and removeDialogFragment.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        for (DialogFragment fragment : new ArrayList<>(dialogFragments)) {
            if (fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
        dialogFragments.clear();
        for (BasePopup popup : new ArrayList<>(popups)) {
            if (popup.isShowing()) {
                popup.onDismiss();
            }
        }
        popups.clear();
        super.onDestroy();
    }
}
