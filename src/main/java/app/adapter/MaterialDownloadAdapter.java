/*
 * Lists Filter items given through setItems and lets the user pick one; some items are
 * DownloadableMaterial entries whose download state UpdateChecker tracks. Each holder stores the
 * download path of the row it shows and registers itself as the DownloadListener for that path
 * when bound. It ignores callbacks for any other path. A row counts as selected only when it is
 * the listener's selected item and the listener's current index equals its saved index. The
 * indicator is tinted with the ColorItem at the saved index in colorStore. A click starts a
 * download, reports a selection or forwards a repeat click, and refreshCheckState then restyles
 * only the selection on each row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import color.ColorItem;
import app.photoeditor.core.PhotoListProvider;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.update.PendingMessageHolder;
import app.update.UpdateChecker;

import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.List;

import download.DownloadListener;
import material.DownloadableMaterial;
import filter.Filter;
import executor.BackgroundExecutor;
import app.permission2.PermissionUtils;
import util.ToastUtils;

public class MaterialDownloadAdapter extends RecyclerView.Adapter {
    private AppCompatActivity activity;
    /**
     * Null until setItems is called; getItemCount returns 0 in that case, so the list starts
     * empty.
     */
    private List items;
    private OnMaterialActionListener listener;
    private PhotoListProvider colorStore;

    public interface OnMaterialActionListener {
        int getCurrentIndex();

        void setCurrentIndex(int index);

        int getSavedIndex();

        void onSelectedClick();

        Filter getSelectedItem();

        void onItemSelected(Filter item);
    }

    public MaterialDownloadAdapter(AppCompatActivity activity, PhotoListProvider colorStore, OnMaterialActionListener listener) {
        this.activity = activity;
        this.colorStore = colorStore;
        this.listener = listener;
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MaterialViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_material, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MaterialViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((MaterialViewHolder) holder, position, payloads);
    }

    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    class MaterialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView iconView;
        private ImageView indicatorView;
        private TextView nameView;
        private DownloadProgressView progressView;
        /**
         * Download path of the item bound now, or null for items that are not
         * DownloadableMaterial. It is reset on every bind, so callbacks for a row this holder
         * showed earlier fail the path check.
         */
        private String path;

        MaterialViewHolder(View view) {
            super(view);
            iconView = view.findViewById(ResourceIds2.material_icon);
            indicatorView = view.findViewById(ResourceIds2.material_indicator);
            nameView = view.findViewById(ResourceIds2.material_name);
            progressView = view.findViewById(ResourceIds2.download_progress);
            view.setOnClickListener(this);
        }

        private void applySelection(int position) {
            // indexOf uses equals and returns the first match, so of two equal items only the
            // first can show as selected; the index condition must hold too.
            if (items.indexOf(listener.getSelectedItem()) == position && listener.getCurrentIndex() == listener.getSavedIndex()) {
                indicatorView.setVisibility(View.VISIBLE);
                nameView.setTextColor(ContextCompat.getColor(activity, ColorIds.text_selected));
                return;
            }
            indicatorView.setVisibility(View.GONE);
            nameView.setTextColor(ContextCompat.getColor(activity, ColorIds.text_normal));
        }

        @Override
        public void onDownloadProgress(String path, long downloaded, long total) {
            if (this.path != null && this.path.equals(path)) {
                progressView.setState(2);
                // The cast to float before dividing keeps the fraction: 512 of 2048 gives 0.25,
                // where long division would give 0.
                progressView.setProgress((float) downloaded / total);
            }
        }

        @Override
        public void onDownloadStopped(String path) {
            if (this.path != null && this.path.equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0f);
            }
        }

        @Override
        public void onDownloadStateChanged(String path, int state) {
            if (this.path != null && this.path.equals(path)) {
                if (state == 2) {
                    progressView.setState(0);
                    UpdateChecker.showUpdateDialog(activity);
                } else if (state == 0) {
                    progressView.setState(3);
                    // Only paths held by PendingMessageHolder trigger an automatic selection when
                    // they reach state 0; for other paths only the progress view changes.
                    if (PendingMessageHolder.getInstance().contains(path)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread and finds the item by its download
                                // path, since the holder may be bound to another row by then.
                                for (Object entry : items) {
                                    if (entry instanceof DownloadableMaterial && path.equals(((DownloadableMaterial) entry).getDownloadPath())) {
                                        // Moving the current index to the saved index before
                                        // selecting makes the chosen item pass applySelection's
                                        // index check after refreshCheckState.
                                        if (listener.getCurrentIndex() != listener.getSavedIndex()) {
                                            listener.setCurrentIndex(listener.getSavedIndex());
                                        }
                                        listener.onItemSelected((Filter) entry);
                                        refreshCheckState();
                                        break;
                                    }
                                }
                            }
                        });
                    }
                } else {
                    progressView.setState(0);
                }
            }
        }

        public void bindItem(int position) {
            // getSavedIndex must be a valid index into colorStore's list, and that entry must be a
            // ColorItem, or this line throws.
            indicatorView.setBackgroundColor(((ColorItem) colorStore.getAllPhotos().get(listener.getSavedIndex())).getColor());
            applySelection(position);
            Filter item = (Filter) items.get(position);
            int state;
            if (item instanceof DownloadableMaterial) {
                // The assignment inside the argument sets the path field before checkUpdateSelf
                // runs. startDownload then registers this holder for that path; a null path skips
                // registration.
                state = UpdateChecker.checkUpdateSelf(path = ((DownloadableMaterial) item).getDownloadPath());
                if (path != null) {
                    UpdateChecker.startDownload(path, this);
                }
            } else {
                path = null;
                state = 3;
            }
            progressView.setState(state);
            int customColor = item.getIcon();
            iconView.setImageResource(customColor);
            // The label comes from colorStore, looked up by the item's icon resource id, not from
            // the item's name.
            nameView.setText(colorStore.getItemCountOf(customColor));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Clicks that arrive while the holder has no adapter position, for example during a
            // removal, are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Filter item = (Filter) items.get(position);
            // A click on the row already shown as selected goes to onSelectedClick instead of
            // selecting again. getSelectedItem must not return null, since equals is called on it.
            if (listener.getSelectedItem().equals(item) && listener.getCurrentIndex() == listener.getSavedIndex()) {
                listener.onSelectedClick();
            } else {
                if (item instanceof DownloadableMaterial) {
                    DownloadableMaterial downloadable = (DownloadableMaterial) item;
                    int state = UpdateChecker.checkUpdateSelf(downloadable.getDownloadPath());
                    // States 1 and 2 ignore the click. State 0 either starts a download or,
                    // without permission from PermissionUtils, shows the download_unavailable
                    // toast, and both cases return without selecting. Any other state falls
                    // through to a normal selection.
                    if (state == 2 || state == 1) {
                        return;
                    }
                    if (state == 0) {
                        if (!PermissionUtils.isGranted(activity)) {
                            ToastUtils.show(activity, ResourceIds3.download_unavailable, 500);
                            return;
                        } else {
                            // checkUpdate receives this holder as its listener, so the progress
                            // callbacks above update this row.
                            progressView.setState(1);
                            UpdateChecker.checkUpdate(downloadable.getDownloadPath(), this);
                            return;
                        }
                    }
                }
                if (listener.getCurrentIndex() != listener.getSavedIndex()) {
                    listener.setCurrentIndex(listener.getSavedIndex());
                }
                listener.onItemSelected(item);
                refreshCheckState();
            }
        }
    }

    public void bindItem(MaterialViewHolder holder, int position) {
        holder.bindItem(position);
    }

    public void bindItemPartial(MaterialViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bindItem, which registers the download listener
        // again; a "check" payload only restyles the selection.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.applySelection(position);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setItems(List items) {
        this.items = items;
        // Replacing the list rebinds every row, so each holder reads its download path and state
        // again.
        notifyDataSetChanged();
    }
}
