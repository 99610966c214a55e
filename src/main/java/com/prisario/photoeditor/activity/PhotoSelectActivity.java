/*
 * The intent carries the callback and params as Parcelable extras; beforeSetContentView reads them
 * and the data source, and returns false when the callback or the source is missing. initView
 * builds the grid, album and picked-strip adapters, wires SelectionManager to onCountChanged, and
 * only then starts loadPhotos, whose results arrive on the UI thread. Taps flow from the grid
 * adapter into selectImage and SelectionManager, and every selection change repaints the count,
 * the confirm button, the strip, the grid checks and the albums. The callback receives the
 * entities and the open tag, either from a single tap or from confirm.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.List;

import app.adapter.GalleryGroupAdapter;
import app.adapter.PhotoGridAdapter;
import app.adapter.SelectedImageAdapter;
import app.adapter.SelectionManager;
import app.dragsort.DragListener;
import app.dragsort.ReorderTouchCallback;
import app.photoeditor.core.EditorMenuProvider;
import app.photoselect.PhotoSelectController;
import executor.BackgroundExecutor;
import gallery.EditorLauncher;
import gallery.GalleryDataSource;
import util.ToastUtils;

/**
 * The editors' photo picker. It lists the gallery's photos (read through the data source the
 * editor config holds) by album; one tap picks a photo, a long press previews it full screen.
 * With a limit of one photo the tap ends the picker at once; otherwise the picked photos gather in
 * a strip (reorderable by dragging, removable one by one) until the user confirms. The confirmed
 * photos go to the caller's IPhotoSelectCallback, which by default returns them as the activity
 * result.
 */
public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener,
        PhotoGridAdapter.GridListener, GalleryGroupAdapter.GroupCallback, SelectionManager.CountListener {

    /**
     * Extra key for the Parcelable IPhotoSelectCallback; params travel under
     * PhotoSelectParams.TAG.
     */
    private static final String KEY_CALLBACK = "key_select_callback";
    /** The purchase screen the picker's pro tip leads to. */
    private static final String PRO_SCREEN = "com.prisario.gallery.activity.RemoveAdsActivity";

    /**
     * Receives the picked photos together with this activity and the open tag.
     */
    private IPhotoSelectCallback callback;
    private PhotoSelectParams params;
    private GalleryDataSource dataSource;
    /**
     * The ordered picked photos: the strip, the grid check marks, the count text and the confirm
     * list all read it.
     */
    private final SelectionManager selection = new SelectionManager();

    private TextView titleView;
    private TextView countView;
    private View confirmButton;
    private RecyclerView groupList;
    private PhotoGridAdapter gridAdapter;
    private GalleryGroupAdapter groupAdapter;
    private SelectedImageAdapter selectedAdapter;
    /**
     * Full-screen preview panel; back closes it before anything else.
     */
    private PhotoSelectController previewController;

    /**
     * Every public launch, start and open overload ends here, so all of them send the same two
     * extras.
     */
    private static Intent createIntent(Activity activity, IPhotoSelectCallback callback, PhotoSelectParams params) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra(KEY_CALLBACK, callback);
        intent.putExtra(PhotoSelectParams.TAG, params);
        return intent;
    }

    /** Opens the picker; the result comes back to activity under requestCode. */
    public static void launch(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        activity.startActivityForResult(createIntent(activity, callback, params), requestCode);
    }

    /** Opens the picker; the result comes back to fragment's onActivityResult under requestCode. */
    public static void launch(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        // Started from the fragment, so the result reaches its onActivityResult; requireActivity
        // throws if the fragment is not attached.
        fragment.startActivityForResult(createIntent(fragment.requireActivity(), callback, params), requestCode);
    }

    /**
     * This and the remaining start, open and pick methods are aliases that forward unchanged to
     * launch.
     */
    public static void start(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(activity, requestCode, callback, params);
    }

    public static void start(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(fragment, requestCode, callback, params);
    }

    public static void openActivity(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(activity, requestCode, callback, params);
    }

    public static void openActivity(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(fragment, requestCode, callback, params);
    }

    public static void openForResult(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(activity, requestCode, callback, params);
    }

    public static void openForResult(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(fragment, requestCode, callback, params);
    }

    public static void startForResult(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(activity, requestCode, callback, params);
    }

    public static void startForResult(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(fragment, requestCode, callback, params);
    }

    public static void openPhotoSelect(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(activity, requestCode, callback, params);
    }

    public static void openPhotoSelect(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(fragment, requestCode, callback, params);
    }

    public static void pickPhoto(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(activity, requestCode, callback, params);
    }

    public static void pickPhoto(Fragment fragment, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        launch(fragment, requestCode, callback, params);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        callback = getIntent().getParcelableExtra(KEY_CALLBACK);
        params = getIntent().getParcelableExtra(PhotoSelectParams.TAG);
        if (params == null) {
            // A missing params extra falls back to default params.
            params = new PhotoSelectParams();
        }
        // The photo source comes from the shared editor config, not from the intent.
        dataSource = EditorLauncher.getEditorConfig().getResultHandler();
        // Without a callback or a photo source there is nothing to pick for.
        return callback != null && dataSource != null;
    }

    @Override
    protected boolean needToolbar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        findViewById(R.id.select_back).setOnClickListener(this);
        titleView = findViewById(R.id.select_title);
        titleView.setOnClickListener(this);
        countView = findViewById(R.id.select_count);
        confirmButton = findViewById(R.id.select_confirm);
        confirmButton.setOnClickListener(this);

        RecyclerView grid = findViewById(R.id.select_grid);
        // Four photos per row.
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        // The grid adapter also gets the single-select mode and reports back through the
        // GridListener methods below.
        gridAdapter = new PhotoGridAdapter(this, params.isSingleSelect(), this);
        grid.setAdapter(gridAdapter);

        groupList = findViewById(R.id.select_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GalleryGroupAdapter(this, this);
        groupList.setAdapter(groupAdapter);

        View selectedBar = findViewById(R.id.select_selected_bar);
        // In single-select mode the strip is hidden and selectedAdapter stays null, which is why
        // onCountChanged checks it.
        if (params.isSingleSelect()) {
            selectedBar.setVisibility(View.GONE);
        } else {
            RecyclerView selectedList = findViewById(R.id.select_selected_list);
            selectedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            selectedAdapter = new SelectedImageAdapter(this, selection);
            selectedList.setAdapter(selectedAdapter);
            // Every strip item can be dragged, and each step of a drag moves the photo in
            // selection at once and is always accepted, so the picked order follows the strip.
            new ItemTouchHelper(new ReorderTouchCallback(new DragListener() {
                @Override
                public boolean canDrag(int position) {
                    return true;
                }

                @Override
                public boolean canMove(int from, int to) {
                    selection.move(from, to);
                    return true;
                }
            })).attachToRecyclerView(selectedList);
        }
        // The listener is set, and onCountChanged(0) paints the empty state, only after the grid
        // and album adapters exist, because it refreshes both.
        selection.setListener(this);
        onCountChanged(0);

        LinearLayout tipLayout = findViewById(R.id.select_tip_layout);
        EditorMenuProvider menuProvider = EditorLauncher.getEditorConfig().getMenuProvider();
        // The pro tip bar shows only when the menu provider's toolbar is visible, and the provider
        // fills it.
        if (menuProvider.isToolbarVisible()) {
            menuProvider.attachToolbar(this, tipLayout);
        } else {
            tipLayout.setVisibility(View.GONE);
        }

        previewController = new PhotoSelectController(this);
        // Loaded last, once every adapter its results go into has been created.
        loadPhotos();
    }

    /** Reads the albums and all photos off the UI thread. */
    private void loadPhotos() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Both reads run on the background executor.
                final List groups = dataSource.getGroups();
                final List images = dataSource.getImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A picker that is already closing drops the results instead of filling
                        // the adapters.
                        if (isFinishing()) {
                            return;
                        }
                        groupAdapter.setGroups(groups);
                        // A null photo list becomes an empty one; the album list is passed on as
                        // returned.
                        gridAdapter.setImages(images == null ? new ArrayList() : images);
                    }
                });
            }
        });
    }

    private void showGroup(final GroupEntity group) {
        // The title changes at once; the album's photos replace the grid only when the background
        // read returns.
        titleView.setText(group.getBucketName());
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List images = dataSource.getImagesInGroup(group);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            gridAdapter.setImages(images == null ? new ArrayList() : images);
                        }
                    }
                });
            }
        });
    }

    /** Picks entity: with a limit of one the picker ends, otherwise it joins the picked strip. */
    public void selectImage(ImageEntity entity) {
        // With a limit of one, the callback gets a one-element list and the tag right away,
        // skipping the strip and SelectionManager.
        if (params.isSingleSelect()) {
            List photos = new ArrayList();
            photos.add(entity);
            callback.onPhotoSelected(this, photos, params.getOpenTag());
            return;
        }
        // The limit is checked before adding: with a maximum of 9 and 9 picked, the tenth tap only
        // shows the select_limit toast.
        if (selection.getEntities().size() >= params.getMaxPhotoCount()) {
            ToastUtils.show(this, getString(R.string.select_limit, params.getMaxPhotoCount()));
            return;
        }
        selection.add(entity);
    }

    @Override
    public void onImageClick(int position, ImageEntity entity) {
        selectImage(entity);
    }

    /**
     * The grid asks for a count per photo rather than a yes-or-no flag, so it shows whatever
     * SelectionManager counts.
     */
    @Override
    public int countOf(ImageEntity imageEntity) {
        return selection.countOf(imageEntity);
    }

    /**
     * Opens the full-screen preview on entities, starting at position.
     */
    @Override
    public void onSelectionChanged(int position, List entities) {
        previewController.show(entities, position);
    }

    @Override
    public int getSelectedCount() {
        return selection.getEntities().size();
    }

    @Override
    public ImageEntity getCoverImage() {
        List entities = selection.getEntities();
        // The most recent pick is the cover; null while nothing is picked.
        return entities.isEmpty() ? null : (ImageEntity) entities.get(entities.size() - 1);
    }

    @Override
    public void onGroupClick(int groupPosition, GroupEntity item) {
        // The album list closes before the chosen album's photos load.
        groupList.setVisibility(View.GONE);
        showGroup(item);
    }

    @Override
    public void onCountChanged(int count) {
        // Example: 3 picked with a maximum of 9 fill select_count with 3 and 9 and enable confirm
        // at full opacity; at 0, confirm is disabled and dimmed to 0.4.
        countView.setText(getString(R.string.select_count, count, params.getMaxPhotoCount()));
        confirmButton.setEnabled(count > 0);
        confirmButton.setAlpha(count > 0 ? 1f : 0.4f);
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
        // The grid checks and album rows are fully refreshed on every change, so counts and covers
        // stay current.
        gridAdapter.refreshChecked();
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_back) {
            onBackPressed();
        } else if (id == R.id.select_title) {
            // The title toggles the album list open and shut.
            groupList.setVisibility(groupList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.select_confirm) {
            if (!selection.getEntities().isEmpty()) {
                // A copy is handed out, so later changes to the selection do not alter the list
                // the callback received.
                callback.onPhotoSelected(this, new ArrayList(selection.getEntities()), params.getOpenTag());
            }
        } else if (id == R.id.select_tip_layout || id == R.id.proTipAction) {
            // The purchase screen is opened by its class name, as an explicit component in this
            // app's package.
            startActivity(new Intent().setComponent(new ComponentName(this, PRO_SCREEN)));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview, then the album list, then the picker.
        if (previewController.isPanelShowing()) {
            previewController.hide();
        } else if (groupList.getVisibility() == View.VISIBLE) {
            groupList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
