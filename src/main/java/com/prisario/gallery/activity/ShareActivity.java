/*
 * Hosts ShareDialog and finishes once the dialog is destroyed for good. The static entry points
 * store the caller's list and selection in DataStore and pass only a dark-style flag in the
 * intent. beforeSetContentView requires both DataStore entries, and initView reads them back and
 * shows the dialog only on a fresh start. A fragment lifecycle callback, registered in initView
 * and unregistered in onDestroy, ties the end of the activity to the end of the dialog.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.dialog.ShareDialog;
import app.nativead.SelectionManager2;
import l6.DataStore;

/**
 * The gallery's share screen: it holds the share dialog (ShareDialog), where the media to send are
 * ticked and the app to send them to is picked, and closes with it. The media and the selection
 * travel through DataStore ("share_data", "share_selection").
 */
public class ShareActivity extends BaseActivity {
    private static final String KEY_DATA = "share_data";
    private static final String KEY_SELECTION = "share_selection";
    private static final String KEY_DARK = "share_dark";

    /**
     * Ignores destruction during a configuration change, because the dialog is re-created then and
     * the activity must stay; any other destruction of a ShareDialog finishes this screen.
     */
    private final FragmentManager.FragmentLifecycleCallbacks dialogCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
            if (fragment instanceof ShareDialog && !isChangingConfigurations()) {
                finish();
            }
        }
    };

    /** Shares from images; selection holds the ticked ones (all of them when null). */
    public static void start(BaseActivity activity, List images, SelectionManager2 selection) {
        launch(activity, images, selection, false);
    }

    /**
     * Same as start; both use the light style.
     */
    public static void open(BaseActivity activity, List images, SelectionManager2 selection) {
        start(activity, images, selection);
    }

    /**
     * Shares from the full-screen preview, in its dark style: with no selection only current is
     * ticked.
     */
    public static void openActivity(BaseActivity activity, List images, SelectionManager2 selection, ImageEntity current) {
        // Builds a one-item selection only when none is given and current is present; with both
        // null, launch ticks every image.
        if (selection == null && current != null) {
            selection = new SelectionManager2();
            selection.setSelected(current, true);
        }
        launch(activity, images, selection, true);
    }

    private static void launch(BaseActivity activity, List images, SelectionManager2 selection, boolean dark) {
        if (selection == null) {
            selection = new SelectionManager2();
            selection.setSelectedItems(images);
        }
        // A copy of images is stored, so later changes to the caller's list do not reach the
        // dialog; the selection object itself is shared.
        DataStore.put(KEY_DATA, new ArrayList(images));
        DataStore.put(KEY_SELECTION, selection);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(KEY_DARK, dark);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // Both entries must be present; a launch that did not go through start, open or
        // openActivity fails this check.
        return DataStore.get(KEY_DATA, false) != null && DataStore.get(KEY_SELECTION, false) != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // With false, only this manager's own fragments are reported, not fragments nested inside
        // them.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(dialogCallbacks, false);
        // After re-creation the fragment manager restores the dialog itself, so showing it again
        // here would add a second copy.
        if (savedInstanceState == null) {
            List<ImageEntity> images = (List<ImageEntity>) DataStore.get(KEY_DATA, false);
            SelectionManager2 selection = (SelectionManager2) DataStore.get(KEY_SELECTION, false);
            ShareDialog.newInstance(this, images, selection, getIntent().getBooleanExtra(KEY_DARK, false))
                    .show(getSupportFragmentManager(), ShareDialog.class.getName());
        }
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(dialogCallbacks);
        super.onDestroy();
    }
}
