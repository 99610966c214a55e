/*
 * Lists candidate subtitle files for one video and applies the user's choice. initView shows the
 * root list at once, then scans for files matching the video in the background and redraws the
 * root when the scan returns. Folder navigation is handed to FolderBrowser, and showRoot and
 * showFolder turn its current position into rows. onItemClicked either enters a folder or saves
 * the chosen file to the video, the matching database, the player and EventBus listeners.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.gallery.folder.FolderBrowser;
import app.gallery.folder.MediaFileFilter;
import app.gallery.folder.SubtitleFiles;
import app.player.VideoPlayController;
import app.subtitle.event.SubtitleLoadResultEvent;
import executor.BackgroundExecutor;

/**
 * Picks a subtitle file for a video: first the subtitle files that match the video's name (in the
 * subtitle folder and beside the video) and the storage roots, then any folder the user browses
 * into. The chosen file becomes the video's subtitle.
 */
public class ActivitySubtitleList extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_VIDEO = "video";
    private ImageEntity video;
    private FolderBrowser browser;
    /**
     * Rows the adapter draws; showItems replaces its content on every screen change.
     */
    private final List<FolderFile> items = new ArrayList<>();
    /**
     * Files found by the background scan; empty until the scan returns, and shown only at the
     * root.
     */
    private final List<FolderFile> matches = new ArrayList<>();
    private FileAdapter adapter;
    private TextView titleView;
    private View emptyView;

    public static void open(Activity activity, ImageEntity video) {
        Intent intent = new Intent(activity, ActivitySubtitleList.class);
        intent.putExtra(EXTRA_VIDEO, video);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // Returns whether the intent carried a video; every later step reads this field.
        video = getIntent().getParcelableExtra(EXTRA_VIDEO);
        return video != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subtitle_list;
    }

    @Override
    protected boolean isActionBarEnabled() {
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        titleView = findViewById(R.id.subtitle_list_title);
        emptyView = findViewById(R.id.subtitle_list_empty);
        findViewById(R.id.subtitle_list_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.subtitle_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
        // The filter is built from the video, so the browser lists only the entries that
        // MediaFileFilter accepts for it.
        browser = new FolderBrowser(this, new MediaFileFilter(video));
        showRoot();
        // The folder scan for matching names runs off the main thread.
        BackgroundExecutor.get().execute(() -> {
            // The result is a raw list; each entry is cast to FolderFile when it is copied into
            // matches.
            List found = SubtitleFiles.listForEntity(video);
            BackgroundExecutor.get().post(() -> {
                matches.clear();
                for (Object file : found) {
                    matches.add((FolderFile) file);
                }
                // Position 0 is the root. If the user has already entered a folder, the matches
                // are kept for later and the folder view is left alone.
                if (browser.getCurrentFolder().getPosition() == 0) {
                    showRoot();
                }
            });
        });
    }

    /**
     * The matching subtitle files, then the storage roots.
     */
    private void showRoot() {
        titleView.setText(R.string.subtitle_select);
        // Matches come first, then the browser's root entries: 2 matches and 3 roots give 5 rows,
        // with the matches on top.
        List<FolderFile> list = new ArrayList<>(matches);
        for (Object item : browser.getItems()) {
            list.add((FolderFile) item);
        }
        showItems(list);
    }

    private void showItems(List<FolderFile> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFolder() {
        FolderFile folder = browser.getCurrentFolder();
        // The root is drawn through showRoot so the matches reappear when the user comes back up.
        if (folder.getPosition() == 0) {
            showRoot();
            return;
        }
        titleView.setText(folder.getName());
        List<FolderFile> list = new ArrayList<>();
        for (Object item : browser.getItems()) {
            list.add((FolderFile) item);
        }
        showItems(list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.subtitle_list_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // browser is null until initView has run. goBack returning true means the browser moved up
        // a level; otherwise the screen closes.
        if (browser != null && browser.goBack(browser.getCurrentFolder())) {
            showFolder();
            return;
        }
        super.onBackPressed();
    }

    private void onItemClicked(FolderFile file) {
        if (file.isDirectory()) {
            // The list is redrawn only if entering the folder succeeded.
            if (browser.enterFolder(file, true)) {
                showFolder();
            }
            return;
        }
        // The chosen file is stored with the video, handed to the player and announced.
        video.setSubtitlePath(file.getPath());
        // A new file starts with no time shift, so an offset set for the previous subtitle is not
        // carried over.
        video.setSubtitleOffset(0);
        final ImageEntity chosen = video;
        BackgroundExecutor.get().execute(() -> {
            // Hidden or trashed media are stored through HideDBManager and the rest through
            // MediaDatabase; the write runs off the main thread while the screen goes on.
            if (chosen.hasEncryptOrTrashTime()) {
                HideDBManager.getInstance().updateEntity(chosen);
            } else {
                MediaDatabase.getInstance().updateSubtitle(chosen);
            }
        });
        // The player and EventBus listeners get the updated entity right away, without waiting for
        // the database write.
        VideoPlayController.getInstance().updateEntityInfo(chosen);
        EventBus.getDefault().post(new SubtitleLoadResultEvent(chosen, new File(file.getPath())));
        finish();
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtitle_file, parent, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;
        /**
         * Set by bind, so a click reports whichever file the recycled row shows now.
         */
        private FolderFile file;

        FileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.subtitle_file_icon);
            name = itemView.findViewById(R.id.subtitle_file_name);
            itemView.setOnClickListener(this);
        }

        void bind(FolderFile file) {
            this.file = file;
            icon.setImageResource(file.isDirectory() ? R.drawable.subtitle_folder_icon : R.drawable.subtitle_file_icon);
            name.setText(file.getName());
        }

        @Override
        public void onClick(View v) {
            onItemClicked(file);
        }
    }
}
