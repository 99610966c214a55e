/*
 * Base activity that records the dialogs, dialog fragments and popups its pages register and
 * dismisses the ones still open in onDestroy. It also carries the gallery's shared media actions
 * (rename, move or copy, share, grouping and moving into the privacy space), mostly handing off to
 * ImageActions or picker activities. Database and file work runs on the five-thread executor of
 * ExecutorPools, and results come back to the UI thread through runOnUiThread. Two actions can be
 * parked and resumed later: a privacy move waits in onResume until isPrivacyModeEnabled turns
 * true, and a batch waits in onActivityResult for request code 2005. Popup items, preview position
 * and transition anchor are defaults that subclasses override.
 */
package com.prisario.gallery.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.R;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.event.DataChangeEvent3;
import app.gallery.core.AppSettings;
import app.gallery.core.ImageActions;
import app.gallery.core.MediaUriUtils;
import app.gallery.dialog.AlbumOperationUtil;
import app.gallery.dialog.RenameDialog;
import app.permission2.PermissionUtils;
import app.popup.BasePopup;
import app.threading.ExecutorPools;
import app.widget.ViewSwitch;
import callback.FolderPickCallback;
import event.AlbumChangeEvent;
import util.ToastUtils;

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

    /**
     * Filled through addDialog, addDialogFragment and registerPopup; a duplicate is never added,
     * so each entry is dismissed once in onDestroy.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<DialogFragment> dialogFragments = new ArrayList<>();
    private final List<BasePopup> popups = new ArrayList<>();

    /**
     * The permissions that give the gallery its media: the media permissions from Android 13,
     * read and write external storage before.
     */
    public static String[] getStoragePermissions() {
        // From API level 33 the media permissions replace the external-storage pair; the shared
        // array itself is returned, so callers must not modify it.
        if (Build.VERSION.SDK_INT >= 33) {
            return PERMISSIONS_MEDIA;
        }
        // A new array on each call, so this one may be changed by the caller.
        return new String[]{STORAGE_PERMISSION_READ, STORAGE_PERMISSION_WRITE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check is needed because the window may have no support action bar at all, for
        // example with a theme that has none.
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
        // contains compares with equals, so registering the same dialog twice keeps a single
        // entry.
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
        // Each of these defaults returns a fresh empty list, so a screen that does not override it
        // shows an empty menu and a caller may change the list freely.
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
        // Searches from the decor view, so the drawer is found wherever the layout nests it; with
        // no DrawerLayout nothing happens.
        DrawerLayout drawer = findDrawer(getWindow().getDecorView());
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Depth-first in child order, checking the view itself first; the first DrawerLayout found
     * wins, and the search stops there.
     */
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

    // ------------------------------------------------------------------ actions of the pages

    /** Told the album group chosen or created. */
    public interface GroupCallback {
        void onGroup(GroupEntity group);
    }

    /** Request code of the all-files access asked for a large delete (ImageActions). */
    private static final int REQUEST_LARGE_BATCH = 2005;

    /** A move to the privacy space waiting for the password to be set. */
    private List pendingPrivateItems;
    /**
     * Meaningful only while pendingPrivateItems is non-null; a null album name moves the items
     * without naming a privacy album.
     */
    private String pendingPrivateAlbum;
    private ImageActions.ResultCallback pendingPrivateCallback;
    private ViewSwitch[] pendingPrivateSwitches;
    /** A large delete waiting for all-files access. */
    private List pendingBatchItems;
    private ImageActions.ResultCallback pendingBatchCallback;
    private ViewSwitch pendingBatchSwitch;

    /**
     * True while the privacy space is protected by a password or pattern: items moved into it are
     * then out of sight until it is unlocked.
     */
    public boolean isPrivacyModeEnabled() {
        AppSettings settings = AppSettings.getInstance();
        // A password or a pattern is enough; TextUtils.isEmpty treats null as empty, so settings
        // never written count as no protection.
        return !TextUtils.isEmpty(settings.getPassword()) || !TextUtils.isEmpty(settings.getPattern());
    }

    /**
     * Keeps a move into the privacy space that waits for the password to be set; it runs when
     * this screen comes back with a password.
     */
    public void savePendingMoveToPrivate(List items, String albumName, ImageActions.ResultCallback callback, ViewSwitch... switches) {
        // The list is copied so later changes to the caller's list do not alter the pending move;
        // a second call replaces any earlier pending move.
        pendingPrivateItems = new ArrayList(items);
        pendingPrivateAlbum = albumName;
        pendingPrivateCallback = callback;
        pendingPrivateSwitches = switches;
    }

    /**
     * Keeps a delete too large to ask for file by file; it runs again once all-files access was
     * granted (request code 2005).
     */
    public void startLargeBatchRequest(List items, ImageActions.ResultCallback callback, ViewSwitch viewSwitch) {
        // Copied like the pending privacy move; a second call replaces an earlier pending batch,
        // which is then never run or reported.
        pendingBatchItems = new ArrayList(items);
        pendingBatchCallback = callback;
        pendingBatchSwitch = viewSwitch;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume: if the screen comes back without a password, the move stays
        // pending for a later resume.
        if (pendingPrivateItems != null && isPrivacyModeEnabled()) {
            List items = pendingPrivateItems;
            // Cleared before the call so the move runs at most once, even if onResume comes again.
            pendingPrivateItems = null;
            ImageActions.moveToPrivate(this, items, pendingPrivateAlbum, pendingPrivateCallback, pendingPrivateSwitches);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; whether access was granted is read directly from
        // hasAllFilesAccess.
        if (requestCode == REQUEST_LARGE_BATCH && pendingBatchItems != null) {
            List items = pendingBatchItems;
            pendingBatchItems = null;
            if (PermissionUtils.hasAllFilesAccess()) {
                ImageActions.copyImagesWithOptions(this, items, pendingBatchCallback, pendingBatchSwitch);
            } else if (pendingBatchCallback != null) {
                // Without access the items are dropped and the callback hears false; with a null
                // callback the request ends silently.
                pendingBatchCallback.onFinished(false);
            }
        }
    }

    /**
     * Moves the photos and videos into the privacy space (asking for a password first when none
     * is set); done runs once they moved.
     */
    public void hideImages(List images, Runnable done) {
        // Failure is not reported here: done runs only when the move succeeded.
        ImageActions.moveToPrivate(this, images, null, success -> {
            if (success && done != null) {
                done.run();
            }
        });
    }

    /**
     * Moves a whole album into the privacy space, where it becomes the privacy album of that name.
     */
    public void hideAlbum(String albumName, List images, boolean move, Runnable done) {
        // The album name passed on makes the moved items become the privacy album of that name;
        // done runs only on success.
        ImageActions.moveToPrivate(this, images, albumName, success -> {
            if (success && done != null) {
                done.run();
            }
        });
    }

    /**
     * move: moves the items into the privacy space; otherwise picks the privacy album they are
     * added to.
     */
    public void addToPrivacy(List images, boolean move, ImageActions.ResultCallback callback) {
        if (move) {
            ImageActions.moveToPrivate(this, images, null, callback);
        } else {
            // The callback is told true as soon as the picker opens, before any item was actually
            // added.
            MoveToPrivacyAlbumActivity.start(this, images);
            if (callback != null) {
                callback.onFinished(true);
            }
        }
    }

    /**
     * The privacy page's add button: adds photos and videos, or creates a private album.
     */
    public void showAddDialog() {
        AlbumOperationUtil.showChoices(this, getString(R.string.main_tab_privacy),
                Arrays.asList(getString(R.string.privacy_add_items), getString(R.string.privacy_new_album)), index -> {
                    // Index 0 is the add-items choice; any other index creates a private album.
                    if (index == 0) {
                        AddPrivacyActivity.start(this, "");
                    } else {
                        // The insert runs on a worker thread, and AlbumChangeEvent is posted from
                        // that thread once the row exists.
                        askName(RenameDialog.TYPE_NEW_PRIVATE_ALBUM, "", name -> ExecutorPools.getFiveThreadExecutor().execute(() -> {
                            HideDBManager.getInstance().insertAlbum(name);
                            EventBus.getDefault().post(new AlbumChangeEvent());
                        }));
                    }
                });
    }

    /** Told the name entered. */
    private interface NameCallback {
        void onName(String name);
    }

    /**
     * Asks for a name (type as RenameDialog's), with the current one selected; a blank name keeps
     * the dialog open.
     */
    private void askName(int type, String current, NameCallback callback) {
        // Dismissal is left to onRenameConfirmed, so an invalid name can keep the dialog on
        // screen.
        new RenameDialog(this, type, new FolderPickCallback() {
            @Override
            public void onInputCreated(EditText input) {
                input.setText(current);
                input.setSelectAllOnFocus(true);
            }

            @Override
            public void onRenameConfirmed(Dialog dialog, String text) {
                // Trimming first makes a name of only spaces, such as "   ", empty; that shows a
                // toast and returns before dismiss, so the dialog stays open.
                String name = text.trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(BaseActivity.this, R.string.name_empty);
                    return;
                }
                dialog.dismiss();
                callback.onName(name);
            }
        }).show();
    }

    /**
     * Renames the photo or video file, keeping its extension.
     */
    public void renameImage(ImageEntity image, ImageActions.ResultCallback callback) {
        String fileName = new File(image.getFilePath()).getName();
        // dot > 0 keeps names that only start with a dot whole: "IMG_1.jpg" becomes "IMG_1",
        // "a.b.png" becomes "a.b", and ".nomedia" stays ".nomedia".
        int dot = fileName.lastIndexOf('.');
        askName(RenameDialog.TYPE_FILE, dot > 0 ? fileName.substring(0, dot) : fileName,
                name -> ImageActions.renameImage(this, image, name, null, callback));
    }

    /**
     * Renames the album's folder.
     */
    public void renameGroup(GroupEntity group, ImageActions.ResultCallback callback) {
        askName(RenameDialog.TYPE_ALBUM, group.getBucketName(), name -> ImageActions.renameGroup(this, group, name, null, callback));
    }

    /**
     * Picks the album the photos go to: copy keeps them where they are too, otherwise they move.
     */
    public void moveOrCopyImages(List images, boolean copy, ImageActions.ResultCallback callback) {
        // The callback is told true right after the picker activity starts, not after the photos
        // moved.
        MoveToAlbumActivity.open(this, images, copy);
        if (callback != null) {
            callback.onFinished(true);
        }
    }

    /**
     * Picks the album the photos of the chosen albums move to.
     */
    public void moveOrCopyImages(List albums, List images, Runnable done) {
        showGroupChooser(albums, images, done);
    }

    /**
     * Picks the album the photos of the chosen albums move to.
     */
    public void showGroupChooser(List albums, List images, Runnable done) {
        // With no photos a toast is shown and done does not run.
        if (images.isEmpty()) {
            ToastUtils.showToast(this, R.string.noImages);
            return;
        }
        MoveToAlbumActivity.open(this, images, false);
        if (done != null) {
            done.run();
        }
    }

    /**
     * Puts the albums into an album group picked from the groups there are, or into a new one.
     */
    public void pickGroup(GroupEntity current, List albums, GroupCallback callback) {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // The group list is read on a worker thread; the dialog is built afterwards on the UI
            // thread.
            List<GroupEntity> groups = MediaDatabase.getInstance().getGroupAlbums();
            if (current != null) {
                // remove compares with equals, so the group the albums are in is not offered as a
                // target.
                groups.remove(current);
            }
            List<String> names = new ArrayList<>();
            for (GroupEntity group : groups) {
                names.add(group.getBucketName());
            }
            // The create entry goes last, so its index equals groups.size() in the click handler.
            names.add(getString(R.string.createGroup));
            runOnUiThread(() -> AlbumOperationUtil.showChoices(this, getString(R.string.addToGroup), names, index -> {
                // Example: with three groups, indices 0 to 2 pick a group and index 3 opens
                // editGroup with a new GroupEntity. Picking an existing group moves the albums on
                // the UI thread and calls the callback at once.
                if (index == groups.size()) {
                    editGroup(new GroupEntity(), albums, callback);
                    return;
                }
                GroupEntity group = groups.get(index);
                com.prisario.gallery.activity.GroupOperationActivity.moveToGroup(albums, group.getGroupId());
                callback.onGroup(group);
            }));
        });
    }

    /**
     * Names the album group (a new one, or renames it) and puts the albums into it.
     */
    public void editGroup(GroupEntity group, List albums, GroupCallback callback) {
        // A new group has no name yet, so the input starts empty instead of with null.
        askName(RenameDialog.TYPE_GROUP, group.getBucketName() == null ? "" : group.getBucketName(), name -> {
            // Type and name are set on the caller's object before saving, so the callback receives
            // the same updated instance.
            group.setGroupType(GroupEntity.GROUP_TYPE_GROUP);
            group.setBucketName(name);
            ExecutorPools.getFiveThreadExecutor().execute(() -> {
                // The group is saved before the albums are moved under its getGroupId(), all on
                // the worker thread; the callback then runs on the UI thread.
                MediaDatabase.getInstance().saveAlbum(group);
                com.prisario.gallery.activity.GroupOperationActivity.moveToGroup(albums, group.getGroupId());
                runOnUiThread(() -> callback.onGroup(group));
            });
        });
    }

    /**
     * Takes the albums off the album list (their photos stay where they are) and deletes the
     * folders that are empty.
     */
    public void setPrivacyState(List<GroupEntity> albums, boolean hidden, ImageActions.ResultCallback callback) {
        // Copied on the calling thread so changes to the caller's list during the background work
        // have no effect.
        List<GroupEntity> removed = new ArrayList<>(albums);
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            for (GroupEntity album : removed) {
                // Album type 0 and sort -1 are written to each album, then stored in one
                // upsertAlbums call.
                album.setAlbumType(0);
                album.setSort(-1);
                // Folders are touched only when hidden is true and a path is set.
                if (hidden && !TextUtils.isEmpty(album.getAlbumPath())) {
                    File folder = new File(album.getAlbumPath());
                    String[] children = folder.list();
                    // list() returns null for a missing folder or one that cannot be read, so a
                    // folder is deleted only if it is a directory with no entries; folders with
                    // content are always kept.
                    if (folder.isDirectory() && children != null && children.length == 0) {
                        folder.delete();
                    }
                }
            }
            MediaDatabase.getInstance().upsertAlbums(removed);
            // DataChangeEvent3 is posted from the worker thread after the database write, before
            // the callback is told true on the UI thread.
            EventBus.getDefault().post(new DataChangeEvent3());
            runOnUiThread(() -> {
                if (callback != null) {
                    callback.onFinished(true);
                }
            });
        });
    }

    /**
     * Takes one album off the album list.
     */
    public void removeAlbum(GroupEntity album, ImageActions.ResultCallback callback) {
        // hidden is false, so the album's folder is never deleted here.
        setPrivacyState(new ArrayList<>(Arrays.asList(album)), false, callback);
    }

    /**
     * After the albums' photos were deleted: asks whether their now empty folders go too.
     */
    public void askDeleteOriginals(List<GroupEntity> albums, ImageActions.ResultCallback callback) {
        // Only confirming runs setPrivacyState with hidden true; declining leaves albums and
        // folders untouched and never calls the callback.
        AlbumOperationUtil.showConfirm(this, getString(R.string.delete_folders_title), getString(R.string.delete_folders_message),
                v -> setPrivacyState(albums, true, callback));
    }

    /**
     * Shares the photos and videos with another app; done runs once the chooser opened.
     */
    public void shareImages(List images, Runnable done) {
        // An empty list does nothing, and done does not run.
        if (images.isEmpty()) {
            return;
        }
        if (images.size() == 1) {
            // A single item is shared through ImageActions.shareImage rather than the
            // multiple-send intent built below.
            ImageActions.shareImage(this, (ImageEntity) images.get(0));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            boolean videos = false;
            for (Object item : images) {
                ImageEntity image = (ImageEntity) item;
                uris.add(MediaUriUtils.getEntityUri(this, image));
                videos |= image.isVideo();
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType(videos ? "*/*" : "image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Lets the receiving app read the content URIs put into EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If the chooser cannot be started, the exception is only logged, and done still
                // runs.
                startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // done runs whether the chooser opened or failed, once per call.
        if (done != null) {
            done.run();
        }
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
            // Only fragments still attached are dismissed; the state-loss variant is used because
            // this runs while the activity is being destroyed.
            if (fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
        dialogFragments.clear();
        for (BasePopup popup : new ArrayList<>(popups)) {
            if (popup.isShowing()) {
                // Popups are closed through their onDismiss and only if still showing; the list is
                // cleared afterwards either way.
                popup.onDismiss();
            }
        }
        popups.clear();
        // The base class is torn down last, after every tracked window is closed and the lists are
        // empty.
        super.onDestroy();
    }
}
