/*
 * Shows the paths of the local stickers in a four-column grid and dispatches the tapped path as a
 * LabelIndex. bind does no work of its own and defers to refresh. refresh rebuilds the whole list
 * from StickerUtils on every call, so the grid reflects the sticker source as it is at that
 * moment, not as it was when the holder was created.
 */
package app.holder;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.LocalSticker;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.ImageGridAdapter;
import app.base.BaseHolder;
import app.layer.StickerUtils;
import app.mainthread.MainThreadDispatcher;
import app.model.LabelIndex;
import app.resources2.ResourceIds2;

/**
 * The sticker picker's page of built-in stickers: the recently used ones first, then the app's
 * own sticker groups (StickerUtils.getStickers, whose title entries are left out of the grid). A
 * tap sends the sticker as a LabelIndex of index 1, which also records it as recent.
 */
public class FooterHolder extends BaseHolder {

    private final ImageGridAdapter adapter;

    public FooterHolder(View view, AppCompatActivity activity) {
        super(view, activity);
        RecyclerView recyclerView = view.findViewById(ResourceIds2.group_recycler);
        // Four stickers per row, the same grid as the downloaded groups.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new ImageGridAdapter(activity, new ImageGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String path) {
                MainThreadDispatcher.getInstance().dispatch(new LabelIndex(1, path));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(int position, Object item) {
        // Ignores the item and position; the page's content comes from StickerUtils alone.
        refresh(position);
    }

    /** Reads the stickers again, so a sticker just used shows among the recent ones. */
    @Override
    public void refresh(int position) {
        List<String> paths = new ArrayList<>();
        // Every entry is cast to LocalSticker, and entries without a path are dropped.
        for (Object entry : StickerUtils.getStickers(activity)) {
            String path = ((LocalSticker) entry).getPath();
            if (path != null) {
                paths.add(path);
            }
        }
        // Passes true, the same flag DefaultHolder uses for files on the device.
        adapter.setItems(paths, true);
    }
}
