/*
 * Keeps the choice in one CollageSelectController, which both the photo grid adapter and the
 * chosen-photo strip adapter read. Every change to the choice comes back through onCountChanged,
 * which refreshes the counter, the grid's marks and the strip. The shown album's photos are read
 * on a pool thread and applied on the UI thread only if that album is still shown. The next button
 * copies the choice into editor params and starts the editor for a result, and a successful result
 * closes this screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.database.MediaDatabase;
import app.dragsort.DragListener;
import app.dragsort.ReorderTouchCallback;
import app.event.DataChangeEvent;
import app.gallery.adapter.CollageAlbumAdapter;
import app.gallery.adapter.CollageSelectAdapter;
import app.gallery.adapter.CollageTemplateAdapter;
import app.gallery.core.AppConfig;
import app.nativead.AlbumUtils;
import app.nativead.CollageSelectController;
import app.nativead.ViewSettings;
import app.threading.ExecutorPools;
import gallery.EditorLauncher;
import util.ToastUtils;

/**
 * Chooses the photos of a collage (up to 9) or of a stitched long image (up to 18) and opens the
 * editor with them. The photos of one album are shown at a time (the album list opens from the
 * title); the chosen ones line up in the strip below, where they are reordered by dragging and
 * removed with their delete button. In a collage a photo can be chosen more than once.
 */
public class CollageSelectActivity extends BasePreviewActivity implements View.OnClickListener, CollageSelectController.ImageListListener {
    /**
     * Intent extra keys: open writes them and initView reads them back.
     */
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_STITCH = "stitch";
    /**
     * The caps on the choice, picked by getMaxCount and enforced both when the given photos are
     * taken in initView and when a photo is tapped in selectImage.
     */
    private static final int MAX_COLLAGE = 9;
    private static final int MAX_STITCH = 18;
    /**
     * Matched in onActivityResult so that only the editor's result can close this screen.
     */
    private static final int REQUEST_EDITOR = 21;

    /**
     * Read once from the intent in initView. It decides the cap, the minimum count, whether a tap
     * toggles or adds, and whether counts or checks are shown.
     */
    private boolean stitch;
    /**
     * Created with the activity, so it exists before initView hands it to both adapters and is
     * their one shared source of the chosen photos and their order.
     */
    private final CollageSelectController controller = new CollageSelectController();
    private CollageSelectAdapter imageAdapter;
    private CollageAlbumAdapter albumAdapter;
    private CollageTemplateAdapter selectedAdapter;
    private RecyclerView albumList;
    private TextView titleView;
    private TextView countView;
    /**
     * The album whose photos are shown; loadImages compares a finished read against it to drop
     * results of an album left meanwhile.
     */
    private GroupEntity album;

    public static void openCollage(Activity activity, List images) {
        open(activity, images, false);
    }

    /** Stitching joins photos only, so videos are left out. */
    public static void openStitch(Activity activity, List images) {
        open(activity, images, true);
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
     * type; initView reads it back as ImageEntity items.
     */
    private static void open(Activity activity, List images, boolean stitch) {
        Intent intent = new Intent(activity, CollageSelectActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, new ArrayList<>(images));
        intent.putExtra(EXTRA_STITCH, stitch);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collage_select;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        stitch = getIntent().getBooleanExtra(EXTRA_STITCH, false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        titleView = rootView.findViewById(R.id.collage_album_title);
        titleView.setOnClickListener(this);
        countView = rootView.findViewById(R.id.collage_select_count);
        rootView.findViewById(R.id.collage_next).setOnClickListener(this);

        // Given photos are taken in order until the cap is reached and the rest are dropped
        // without notice; for example, 12 given to a collage keep the first 9. Only the size is
        // checked here, so repeats in the list are all kept.
        List<ImageEntity> given = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        if (given != null) {
            for (ImageEntity image : given) {
                if (controller.getSelectedImages().size() < getMaxCount()) {
                    controller.add(image);
                }
            }
        }
        // The listener is attached only after the given photos are added, so those adds cannot
        // call onCountChanged before the adapters it refreshes exist; the explicit call at the end
        // of initView shows their count instead.
        controller.setListener(this);

        RecyclerView imageList = rootView.findViewById(R.id.collage_image_list);
        // The grid uses the column count from the shared ViewSettings, the same setting other
        // photo grids read.
        imageList.setLayoutManager(new GridLayoutManager(this, ViewSettings.getInstance().getColumnCount()));
        imageAdapter = new CollageSelectAdapter(this, controller);
        imageList.setAdapter(imageAdapter);

        albumList = rootView.findViewById(R.id.collage_album_list);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new CollageAlbumAdapter(this);
        albumList.setAdapter(albumAdapter);

        RecyclerView selectedList = rootView.findViewById(R.id.collage_selected_list);
        selectedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new CollageTemplateAdapter(this, controller);
        selectedList.setAdapter(selectedAdapter);
        // Every position in the strip can be dragged. canMove reorders the controller's list at
        // each step of the drag and returns true so that the strip moves the item as well.
        new ItemTouchHelper(new ReorderTouchCallback(new DragListener() {
            @Override
            public boolean canDrag(int position) {
                return true;
            }

            @Override
            public boolean canMove(int from, int to) {
                controller.move(from, to);
                return true;
            }
        })).attachToRecyclerView(selectedList);

        // All photos first; the album list offers the others.
        album = new GroupEntity(GroupEntity.ALL_PHOTO_ID, getString(R.string.photos));
        // Both loads run on pool threads, so the album list and the photos can arrive in either
        // order.
        loadAlbums();
        loadImages();
        onCountChanged(controller.getSelectedImages().size());
    }

    private int getMaxCount() {
        return stitch ? MAX_STITCH : MAX_COLLAGE;
    }

    /**
     * The album list starts with its own all-photos entry, whose image counts are filled in here
     * on the pool thread, followed by the selectable albums; the finished list is handed to the
     * adapter on the UI thread.
     */
    private void loadAlbums() {
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            GroupEntity all = new GroupEntity(GroupEntity.ALL_PHOTO_ID, getString(R.string.photos));
            MediaDatabase.getInstance().fillAlbumInfo(all, AppConfig.MEDIA_TYPE_IMAGE);
            List albums = new ArrayList();
            albums.add(all);
            albums.addAll(AlbumUtils.getSelectableAlbums(this));
            runOnUiThread(() -> albumAdapter.setGroups(albums));
        });
    }

    private void loadImages() {
        // The album is captured here so that the read and the later check both use the album shown
        // at the time of this call. If another album is picked before the read ends, shown no
        // longer equals album and the stale result is dropped; it is also dropped after destroy.
        GroupEntity shown = album;
        titleView.setText(shown.getBucketName());
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List images = MediaDatabase.getInstance().getAlbumImages(shown, AppConfig.MEDIA_TYPE_IMAGE);
            runOnUiThread(() -> {
                if (!isDestroyed() && shown == album) {
                    imageAdapter.setImages(images);
                }
            });
        });
    }

    /** An album was chosen in the album list: its photos are shown. */
    public void onAlbumSelected(GroupEntity selected) {
        // Choosing an album closes the list before its photos load.
        albumList.setVisibility(View.GONE);
        album = selected;
        loadImages();
    }

    /**
     * A photo was tapped: a collage adds it (again, if it is chosen already), a stitch chooses or
     * unchooses it.
     */
    public void selectImage(ImageEntity image) {
        // In a stitch, a chosen photo is removed at its first index. In a collage the code falls
        // through to add, so the same photo can be chosen again. At the cap, for example 9 in a
        // collage, a toast with the cap is shown instead.
        List selected = controller.getSelectedImages();
        if (stitch && selected.contains(image)) {
            controller.removeSelected(selected.indexOf(image));
            return;
        }
        if (selected.size() >= getMaxCount()) {
            ToastUtils.showText(this, getString(R.string.toastSelectLimit, getMaxCount()));
            return;
        }
        controller.add(image);
    }

    /** Shows the photos full screen from the one at position. */
    public void openPreview(List images, int position) {
        // The preview opens within the album currently shown.
        openPreview(images, position, album);
    }

    /** A collage shows how often each photo is chosen; a stitch shows a check. */
    public boolean isShowSelectCount() {
        return !stitch;
    }

    @Override
    public void onCountChanged(int count) {
        // For example, three photos in a collage show 3 of 9. The grid and strip are refreshed
        // too, because reorders and removals also come through here.
        countView.setText(getString(R.string.collage_select_count, count, getMaxCount()));
        imageAdapter.refreshCheckState();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.collage_album_title) {
            // Tapping the title toggles the album list over the grid.
            albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.collage_next) {
            // A copy is made, so later changes to the choice do not alter the list handed to the
            // editor.
            List<ImageEntity> selected = new ArrayList<>(controller.getSelectedImages());
            // A stitch joins at least two photos; a collage can be made of one.
            int min = stitch ? 2 : 1;
            if (selected.size() < min) {
                ToastUtils.showText(this, getString(R.string.collage_select_min, min));
                return;
            }
            if (stitch) {
                EditorLauncher.startStitch(this, REQUEST_EDITOR, new StitchParams().setPhotos(selected));
            } else {
                EditorLauncher.startCollage(this, REQUEST_EDITOR, new CollageParams().setPhotos(selected));
            }
        }
    }

    /** The items changed (deleted, moved, added): the album shown is read again. */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        // The event can be posted from a background thread, for example after the exclude writes.
        // loadImages touches the title view, so it is moved onto the UI thread.
        runOnUiThread(this::loadImages);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor saved its result: the choice is done.
        if (requestCode == REQUEST_EDITOR && resultCode == RESULT_OK) {
            // Any other result keeps this screen and its choice as they were.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album list and leaves the screen only when the list is hidden.
        if (albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
