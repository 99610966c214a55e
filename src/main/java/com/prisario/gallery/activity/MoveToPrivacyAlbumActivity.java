/*
 * Lets the user choose a privacy album for a batch of media, then moves the batch there. start
 * stores a copy of the list under KEY_DATA before launching, and beforeSetContentView reads it
 * back, so the screen must be opened through start or openActivity. The album list is filled on a
 * worker thread, and row 0 is always the new-album entry. moveTo splits the batch: items not yet
 * private go through ImageActions.moveToPrivate, and items already private are reassigned in
 * HideDBManager. Change events are then posted and the screen closes.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.database2.HideDBManager;
import app.event.DataChangeEvent;
import app.gallery.core.ImageActions;
import app.threading.ExecutorPools;
import dialog.InputDialog;
import event.PrivacyChangeEvent;
import l6.DataStore;
import util.ToastUtils;

/**
 * Picks the private album the given media go into: one of the privacy space's albums, or a new
 * one named here. Media already in the privacy space only change album; others are moved into
 * the privacy space. The media travel through DataStore ("move_privacy_data").
 */
public class MoveToPrivacyAlbumActivity extends BaseActivity {
    /**
     * Key shared by start and beforeSetContentView; both sides must use the same string for the
     * hand-off to work.
     */
    private static final String KEY_DATA = "move_privacy_data";

    /**
     * Set in beforeSetContentView, which returns false for a missing or empty list; moveTo reads
     * it.
     */
    private List<ImageEntity> entities;
    /**
     * Backing list of the adapter: index 0 is the new-album row and the rest are album names in
     * query order, so a list position is also an index here.
     */
    private final List<String> albumNames = new ArrayList<>();

    public static void start(Activity activity, List entities) {
        // Stores a copy, so later changes the caller makes to its own list do not reach this
        // screen.
        DataStore.put(KEY_DATA, new ArrayList<>(entities));
        activity.startActivity(new android.content.Intent(activity, MoveToPrivacyAlbumActivity.class));
    }

    public static void openActivity(Activity activity, List entities) {
        start(activity, entities);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        entities = (List<ImageEntity>) DataStore.get(KEY_DATA, false);
        return entities != null && !entities.isEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_privacy_album;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ListView listView = rootView.findViewById(R.id.album_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, albumNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the new-album row added first by the loader below; any other row names
            // an existing album, so no album is created.
            if (position == 0) {
                askNewAlbum();
            } else {
                moveTo(albumNames.get(position), false);
            }
        });
        // The album query runs off the UI thread; the rows are rebuilt on the UI thread because
        // the adapter reads albumNames there.
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List<GroupEntity> albums = HideDBManager.getInstance().queryAlbumList();
            runOnUiThread(() -> {
                // Clearing first keeps the new-album row at index 0 and avoids duplicate rows.
                albumNames.clear();
                albumNames.add(getString(R.string.new_privacy_album));
                for (GroupEntity album : albums) {
                    albumNames.add(album.getBucketName());
                }
                adapter.notifyDataSetChanged();
            });
        });
    }

    private void askNewAlbum() {
        new InputDialog(this, new InputDialog.Callback() {
            @Override
            public void onInit(EditText editText) {
                editText.setHint(R.string.album_name_hint);
            }

            @Override
            public void onConfirm(Dialog dialog, String data) {
                // Trimmed, so a name made only of spaces counts as empty; the toast reuses the
                // hint text and the dialog stays open for another try.
                String name = data.trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(MoveToPrivacyAlbumActivity.this, R.string.album_name_hint);
                    return;
                }
                dialog.dismiss();
                // A typed name that matches a listed album is treated like picking that album, so
                // no second album with the same name is inserted.
                moveTo(name, !albumNames.contains(name));
            }
        }).show();
    }

    /** newAlbum: the album is created first. */
    private void moveTo(String albumName, boolean newAlbum) {
        // Each item is routed by isPrivate. For example, with three items of which one is private,
        // two go to moveToPrivate and one is reassigned in the database.
        List<ImageEntity> privateItems = new ArrayList<>();
        List<ImageEntity> otherItems = new ArrayList<>();
        for (ImageEntity entity : entities) {
            (entity.isPrivate() ? privateItems : otherItems).add(entity);
        }
        if (!otherItems.isEmpty()) {
            // Called on the UI thread before the worker task below is submitted; no callback is
            // passed.
            ImageActions.moveToPrivate(this, otherItems, albumName, null);
        }
        ExecutorPools.getFiveThreadExecutor().execute(() -> {
            // The album row is inserted before the private items are moved into it.
            if (newAlbum) {
                HideDBManager.getInstance().insertAlbum(albumName);
            }
            // The events and the in-memory album name follow only a successful database move; an
            // empty private list skips the database entirely.
            if (!privateItems.isEmpty() && HideDBManager.getInstance().moveImagesToAlbum(privateItems, albumName)) {
                for (ImageEntity entity : privateItems) {
                    // Updates the entities themselves, so anything still holding them sees the new
                    // album name.
                    entity.setTempPrivacyAlbum(albumName);
                }
                EventBus.getDefault().post(new PrivacyChangeEvent());
                EventBus.getDefault().post(DataChangeEvent.of(7));
            }
            // The toast and finish run whether or not the database move succeeded.
            runOnUiThread(() -> {
                ToastUtils.show(this, getString(R.string.privacy_moved, albumName));
                finish();
            });
        });
    }
}
