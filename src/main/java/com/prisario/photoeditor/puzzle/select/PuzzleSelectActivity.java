/*
 * Lets the user browse photos by album and pick one, returning its file URI. onCreate opens the
 * album drawer, builds the title bar and the photo list starting on all photos, and listens for
 * changes to external images. onDestroy removes that listener, the PuzzleCache registration and
 * any queued refresh. Picking an album closes the drawer and switches the list. Back closes the
 * preview first, then the drawer, then the screen.
 */
package com.prisario.photoeditor.puzzle.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.puzzle.PuzzleCache;
import app.photo.save.TaskRunner;
import com.lb.library.TaskHandler;

import java.io.File;
import java.util.List;

public class PuzzleSelectActivity extends AppCompatActivity implements DrawerLayout.DrawerListener {
    /**
     * Registered on external images in onCreate and unregistered in onDestroy.
     */
    private ContentObserver mediaObserver = new MediaChangeObserver(this);
    PhotoListController listController;
    private PreviewDialogHelper dialogHelper;
    private DrawerLayout drawerLayout;
    private PuzzleSelectHelper popupMenu;
    private int selectedTab;
    /**
     * Removed from TaskHandler in onDestroy, so a pending post never runs after the activity is
     * gone.
     */
    Runnable refreshTask = new RefreshRunnable(this);
    SelectTitleBar titleBar;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    /**
     * selectedTab holds the last drawer state reported, which getSelectedTab returns; onCreate
     * starts it at 0.
     */
    @Override
    public final void onDrawerStateChanged(int state) {
        this.selectedTab = state;
    }

    public final void selectItem(Album album) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        this.listController.setAlbum(album);
    }

    /**
     * bucket_id is the hash of the lowercased parent folder; for a file in /sdcard/DCIM it is the
     * hashCode of "/sdcard/dcim". The preview is dismissed before the activity finishes.
     */
    public final void returnResult(String path) {
        Intent intent = new Intent();
        File file = new File(path);
        intent.setData(Uri.fromFile(file));
        intent.putExtra("bucket_id", file.getParent().toLowerCase().hashCode());
        setResult(Activity.RESULT_OK, intent);
        this.dialogHelper.dismiss();
        finish();
    }

    public final void showImages(List list, int position) {
        // 16908290 is android.R.id.content, so the preview is shown over the whole content view.
        this.dialogHelper.show((ViewGroup) findViewById(16908290), list, position);
    }

    public final void closeDrawer() {
        this.drawerLayout.closeDrawers();
    }

    /**
     * Built on first use and reused after that.
     */
    public final PuzzleSelectHelper getPopupMenu() {
        if (this.popupMenu == null) {
            this.popupMenu = new PuzzleSelectHelper(this);
        }
        return this.popupMenu;
    }

    public final PhotoList getPhotoList() {
        return this.listController.getPhotoList();
    }

    public final int getSelectedTab() {
        return this.selectedTab;
    }

    @Override
    public void onBackPressed() {
        // When dismiss returns true, handling of the back press ends here.
        if (this.dialogHelper.dismiss()) {
            return;
        }
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_puzzle_select);
        // The action_pick_image action puts the list into pick mode and skips StartupTask.
        boolean isPick = "action_pick_image".equals(getIntent().getAction());
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The album drawer starts open.
        this.drawerLayout.openDrawer(GravityCompat.START);
        this.selectedTab = 0;
        this.drawerLayout.addDrawerListener(this);
        this.titleBar = new SelectTitleBar(this, findViewById(R.id.title_layout));
        this.titleBar.setup();
        this.listController = new PhotoListController(this, findViewById(R.id.photo_list_layout), isPick);
        if (!isPick) {
            TaskRunner.getInstance().execute(new StartupTask(this));
        }
        this.listController.setAlbum(Album.getAllPhotos(this));
        this.dialogHelper = new PreviewDialogHelper(this);
        // Paired with removeActivity in onDestroy.
        PuzzleCache.addActivity(this);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.mediaObserver);
    }

    @Override
    protected void onDestroy() {
        TaskHandler.getInstance().removeCallbacks(this.refreshTask);
        getContentResolver().unregisterContentObserver(this.mediaObserver);
        PuzzleCache.removeActivity(this);
        // Glide's memory cache is cleared as the screen goes away.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }
}
