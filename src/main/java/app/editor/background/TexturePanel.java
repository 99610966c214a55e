/*
 * Lists downloadable textures horizontally behind a fixed none entry, and on taps downloads,
 * unpacks, selects and applies them to the FitView. Adapter position 0 is the none entry, and
 * position n shows items.get(n - 1). Each holder listens for download events of its bound item,
 * matched by package name, and updates its progress view. After a successful download it unzips
 * the archive and may apply the texture at once. selectedItem is shared by all holders and read by
 * PanelTabController through getSelected; tapping the already selected texture opens a
 * BorderPanel, which is created once and reused.
 */
package app.editor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundFragment;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.update.PendingMessageHolder;
import app.update.UpdateChecker;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.base.BasePanel;

import util.BitmapFileWriter;
import util.FileUtil;
import file.ZipUtils;

import texture.TextureManager;

import download.DownloadListener;

import java.io.File;
import java.util.List;

import app.photo.save.TaskRunner;
import util.DensityUtil;
import app.permission2.PermissionUtils;
import util.ToastUtils;

import decoration.SpaceItemDecoration2;

import model.AppInfo;

public class TexturePanel extends BasePanel {

    private PhotoEditorActivity activity;
    private RecyclerView recyclerView;
    private TextureAdapter adapter;
    /**
     * Texture entries from TextureManager; the adapter shows one row more than this list for the
     * none entry.
     */
    private List items;
    /**
     * Null means the none entry is selected, since that holder's item is null too.
     */
    private AppInfo selectedItem;
    private BackgroundFragment editor;
    private FitView fitView;
    private AdjustPanel host;
    /**
     * Created on the first repeat tap of a selected texture and reused after that.
     */
    private BorderPanel borderPanel;

    public TexturePanel(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, AdjustPanel host) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.host = host;

        setupRecycler();
    }

    public void setupRecycler() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panelTexture, null);

        recyclerView = rootView.findViewById(ResourceIds2.textureRecyclerView);
        int sizeDefault = DensityUtil.dp2px(activity, (float) 16);

        items = TextureManager.getInstance().getTextures();

        recyclerView.setHasFixedSize(true);

        // Spacing values derive from 16dp converted to pixels: a quarter of it and the full value.
        recyclerView.addItemDecoration(new SpaceItemDecoration2(sizeDefault / 4, true, false, sizeDefault, sizeDefault));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        adapter = new TextureAdapter();
        recyclerView.setAdapter(adapter);
    }

    public AppInfo getSelected() {
        return selectedItem;
    }

    private class TextureHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        /**
         * The bound texture, or null while this holder shows the none entry; rebinding replaces
         * it.
         */
        private AppInfo item;
        private ImageView thumb;
        private ImageView selectedMark;
        private DownloadProgressView progress;

        public TextureHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds2.textureThumb);
            selectedMark = itemView.findViewById(ResourceIds2.textureSelectedMark);
            progress = itemView.findViewById(ResourceIds2.textureProgress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onProgress(String key, long current, long total) {
            // Only events whose key equals the current item's package are shown, since the holder
            // may be rebound to another texture while a download runs.
            if(item != null && item.getPackageName() != null && item.getPackageName().equals(key)) {
                progress.setState(2);
                // Progress is a fraction of the total: 512 of 2048 gives 0.25.
                progress.setProgress((float) current / total);
            }
        }

        @Override
        public void onStart(String key) {
            if(item != null && item.getPackageName() != null && item.getPackageName().equals(key)) {
                progress.setState(2);
                progress.setProgress(0.0F);
            }
        }

        @Override
        public void onFinish(String key, int result) {
            if(item != null && item.getPackageName() != null && item.getPackageName().equals(key)) {
                // Result 2 resets the view and shows a failure message, result 0 marks it done and
                // unpacks the archive, and any other result just resets the view.
                if(result == 2) {
                    progress.setState(0);
                    UpdateChecker.showDownloadFailed(activity);
                } else if(result == 0) {
                    progress.setState(3);
                    // Captured because the holder's item can change before the unzip callback
                    // runs.
                    final AppInfo finishedItem = item;
                    ZipUtils.unzipAsync(item.getFilePath(), item.getDescription(), new ZipUtils.UnzipCallback() {
                        @Override
                        public void onUnzipped() {
                            // apply the texture right away only if it was requested and the texture tab is showing
                            if(TexturePanel.this.isShowing(1) && PendingMessageHolder.getInstance().consume(key)) {
                                // Decoding and composing run on TaskRunner; only the view update
                                // returns to the UI thread.
                                TaskRunner.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedItem = finishedItem;
                                        Bitmap original = activity.getCurrentBitmap();
                                        Bitmap thumb = BitmapFactory.decodeFile(finishedItem.getDescription() + File.separator + finishedItem.getIconUrl());
                                        Bitmap render = BitmapFactory.decodeFile(finishedItem.getDescription() + File.separator + finishedItem.getDownloadUrl());
                                        final Bitmap composed = BitmapFileWriter.compose(original, thumb, render);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                fitView.setBitmap(composed, true);
                                                // The refresh moves the selected marks to the new
                                                // selection.
                                                adapter.refresh();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                } else {
                    progress.setState(0);
                }
            }
        }

        public void bindItem(int pos) {
            // The none entry uses fixed icons and has no download progress.
            if(pos == 0) {
                item = null;
                thumb.setBackgroundResource(ResourceIds.noneThumbBackground);
                thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The loader is cleared on this view before the fixed icon is set, because holders
                // are reused across positions.
                ImageLoader.clear(activity, thumb);
                thumb.setImageResource(ResourceIds.noneThumbIcon);

                selectedMark.setBackgroundResource(ResourceIds.noneMarkBackground);
                selectedMark.setImageDrawable(null);
            } else {
                // Position 3 reads items.get(2), skipping the none entry.
                item = (AppInfo) items.get(pos - 1);
                thumb.setBackground(null);
                thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The thumbnail is loaded from getTitle.
                ImageLoader.load(activity, item.getTitle(), thumb);

                selectedMark.setBackgroundResource(ResourceIds.selectedMarkBackground);
                selectedMark.setImageResource(ResourceIds.selectedMarkIcon);

            }

            refreshState(pos);
        }

        public void refreshState(int pos) {
            if(pos == 0) {
                progress.setVisibility(View.GONE);
            } else {
                int downloadState = UpdateChecker.getState(item.getPackageName(), item.getFilePath());
                progress.setState(downloadState);
                // Registers this holder for the package's download events, so progress appears
                // while the row is visible.
                UpdateChecker.addListener(item.getPackageName(), this);

                // State 3 means the download finished. If the target folder is missing, the
                // archive is unzipped on a worker; a tap waits for isUnzipped.
                if(downloadState == 3) {
                    progress.setVisibility(View.GONE);
                    if(!FileUtil.exists(item.getDescription())) {
                        ZipUtils.unzipAsync(item.getFilePath(), item.getDescription());
                    }
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }

            // Identity comparison: for the none entry both sides are null when no texture is
            // selected, so its mark shows.
            if(selectedItem == item) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // The none entry clears the selection and shows the plain photo.
            if(getAdapterPosition() == 0) {
                selectedItem = item;
                fitView.setBitmap(activity.getCurrentBitmap(), true);
            } else {
                int state = UpdateChecker.getState(item.getPackageName(), item.getFilePath());
                // State 1 is what this method sets when starting a download, and 2 is what onStart
                // and onProgress set, so a tap during a download is ignored.
                if(state == 2 || state == 1) {
                    return;
                } else if(state == 0) {
                    // State 0 is not yet downloaded: the permission check must pass before
                    // starting, and state 1 shows until onStart moves it to 2.
                    if (!PermissionUtils.hasPermission(activity)) {
                        ToastUtils.show(activity, ResourceIds3.permissionDenied, 500);
                        return;
                    }
                    progress.setState(1);
                    UpdateChecker.download(item.getPackageName(), item.getFilePath(), true, this);
                    return;
                } else {
                    // The file is downloaded but not yet unpacked, so the tap is dropped until
                    // unpacking finishes.
                    if (!ZipUtils.isUnzipped(item.getFilePath(), item.getDescription())) {
                        return;
                    }

                    // A second tap on the selected texture opens the border editor for it instead
                    // of composing again.
                    if(selectedItem == item) {
                        if(borderPanel == null) {
                            borderPanel = new BorderPanel(activity, fitView);
                        }
                        borderPanel.showIn(host);
                        borderPanel.showItem(item);
                        return;
                    } else {
                        selectedItem = item;
                        Bitmap original = activity.getCurrentBitmap();
                        // The texture's two images come from its unpacked folder (getDescription),
                        // joined by file name.
                        Bitmap thumb = BitmapFactory.decodeFile(selectedItem.getDescription() + File.separator + selectedItem.getIconUrl());
                        Bitmap render = BitmapFactory.decodeFile(selectedItem.getDescription() + File.separator + selectedItem.getDownloadUrl());
                        fitView.setBitmap(BitmapFileWriter.compose(original, thumb, render), true);

                    }
                }
            }

            // Reached only after a selection change; the early returns above skip it.
            adapter.refresh();
        }
    }

    private class TextureAdapter extends RecyclerView.Adapter {

        private void refresh() {
            // A partial rebind with a payload, so holders run only refreshState and keep their
            // thumbnails.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Plus one for the none entry at position 0.
            return items.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextureHolder)holder).bindItem(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            if(payloads.isEmpty()) {
                // With no payload, the default path runs the two-argument onBindViewHolder, which
                // calls bindItem.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                ((TextureHolder)holder).refreshState(position);
            }
        }

        @Override
        public TextureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextureHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.itemTexture, parent, false));
        }

    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
    }

    @Override
    public void refresh() {

    }
}
