/*
 * Shows the user's custom stickers from the CustomSticker folder in a four-column grid whose first
 * cell is an add button. refresh lists the folder, sorts the files by their numeric names, largest
 * first, and hands them to StickerAdapter, which maps grid position p to file p - 1 and switches
 * between the grid and an empty view. Both the add cell and the empty view open the photo picker
 * for one photo. A long press toggles mDeleteVisible for all sticker cells, hiding the panel turns
 * it off, and tapping a cell either deletes its file or dispatches its path as a LabelIndex.
 */
package photo.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.VisibleFrameLayout;
import com.welmerix.common.view.recycler.CanScrollGridLayoutManager;

import app.mainthread.MainThreadDispatcher;
import app.model.LabelIndex;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import app.settings.StoragePaths;

import app.base.BaseHolder;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.FileUtil;

public class StickerPanel extends BaseHolder {

    private RecyclerView mRecyclerView;
    private StickerAdapter mAdapter;
    /**
     * Shared by every StickerHolder: whether each sticker cell shows its delete button.
     */
    private boolean mDeleteVisible;
    /**
     * Shown instead of the grid when there are no sticker files.
     */
    private View mEmptyView;

    public StickerPanel(View mainView, AppCompatActivity activity) {
        super(mainView, activity);
        mRecyclerView = mainView.findViewById(ResourceIds2.sticker_recycler);
        mEmptyView = mainView.findViewById(ResourceIds2.empty_view);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectActivity.pickPhoto(mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
            }
        });
        mRecyclerView.setHasFixedSize(true);
        CanScrollGridLayoutManager gridLayoutManager = new CanScrollGridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new StickerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        ((VisibleFrameLayout) mainView).setOnVisibilityChangedListener(new VisibleFrameLayout.OnVisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    mDeleteVisible = false;
                    // The range starts at 1 to skip the add cell: with 5 files the count is 6 and
                    // positions 1 to 5 get the payload, which only updates the delete buttons
                    // instead of reloading images.
                    mAdapter.notifyItemRangeChanged(1, mAdapter.getItemCount() - 1, "DELETE_BTN");
                }
            }
        });
        mDeleteVisible = false;
    }

    @Override
    public void bind(int position, Object data) {
        refresh(position);
    }

    @Override
    public void refresh(int position) {
        File file = new File(StoragePaths.resolvePath("CustomSticker"));
        if (!file.exists()) {
            // A missing folder is treated as empty, which shows the empty view.
            mAdapter.setFiles(null);
            return;
        }
        List<File> datas = FileUtil.listFiles(file, false);
        Collections.sort(datas, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Names must parse as long numbers or the sort throws NumberFormatException;
                // larger numbers come first, so 200 sorts before 150.
                if (Long.parseLong(file1.getName()) > Long.parseLong(file2.getName())) {
                    return -1;
                }
                return 1;
            }
        });
        mAdapter.setFiles(datas);
    }

    private class AddStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddStickerHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindAddButton(int position) {

        }

        @Override
        public void onClick(View v) {
            PhotoSelectActivity.pickPhoto(mActivity, 81, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
        }
    }

    private class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final AppCompatImageView mImage;
        private final View mDeleteBtn;

        public StickerHolder(View itemView) {
            super(itemView);
            mDeleteBtn = itemView.findViewById(ResourceIds2.festival_panel_delete);
            mDeleteBtn.setOnClickListener(this);
            mImage = itemView.findViewById(ResourceIds2.sticker_image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bindImage(int position) {
            updateDeleteVisibility();
            // Position 0 is the add cell, so the file index is position - 1.
            ImageLoader.loadImage(mActivity, mAdapter.mFiles.get(position - 1).getPath(), mImage);
        }

        public void updateDeleteVisibility() {
            mDeleteBtn.setVisibility(mDeleteVisible ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = getAdapterPosition();
            // A holder no longer bound to an item has no position, and the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            File file = mAdapter.mFiles.get(position - 1);
            if (id == ResourceIds2.festival_panel_delete) {
                FileUtil.delete(file);
                // Reloads the whole folder so positions match the files left after the delete.
                refresh(0);
            } else {
                // Any tap other than on the delete button picks the sticker.
                MainThreadDispatcher.getInstance().dispatch(new LabelIndex(0, file.getPath()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            mDeleteVisible = !mDeleteVisible;
            // Updates the button on all sticker cells at once; returning true consumes the long
            // press so no click follows it.
            mAdapter.notifyItemRangeChanged(1, mAdapter.getItemCount() - 1, "DELETE_BTN");
            return true;
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter {
        private List<File> mFiles;

        public StickerAdapter() {
        }

        @Override
        public int getItemCount() {

            // One extra item for the add cell, so a null or empty list still counts 1.
            return mFiles == null ? 1 : mFiles.size() + 1;

        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        public void setFiles(List<File> files) {
            this.mFiles = files;
            notifyDataSetChanged();
            // More than one item means at least one sticker file, so the grid is shown; otherwise
            // only the empty view is visible.
            if (getItemCount() > 1) {
                mEmptyView.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((AddStickerHolder) holder).bindAddButton(position);
            } else {
                ((StickerHolder) holder).bindImage(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Without payloads the full bind runs; a payload on a sticker cell only refreshes its
            // delete button, and the add cell ignores it.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (getItemViewType(position) != 0) {
                ((StickerHolder) holder).updateDeleteVisibility();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is 0 or 1 and getItemViewType maps 0 to 0 and 1 to 1, so type 0 gets the
            // add layout and type 1 the sticker layout.
            if (getItemViewType(viewType) == 0) {
                return new AddStickerHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsGroupOne.item_sticker_add, parent, false));
            }
            return new StickerHolder(LayoutInflater.from(mActivity).inflate(ResourceIdsGroupOne.item_sticker_custom, parent, false));
        }
    }
}
