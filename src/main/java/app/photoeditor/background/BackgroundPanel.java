/*
 * Drives the cutout background screen: it inflates a panel into the fragment's container and lets
 * the user pick a flat colour, a server image or their own photo as the background. It then hands
 * the composed bitmap back to the activity. Two horizontal lists share one tab strip. The image
 * list keeps two fixed entries (none, own photo) ahead of server images grouped by
 * ToolOrderManager, and the tab index is the group index plus one, with tab 0 for group -1. Each
 * background change goes through cutoutView and is followed by refreshControls, so both adapters
 * and the alpha controls read the new state.
 */
package app.photoeditor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithNoneAdapter;
import app.adapter.ServerImageAdapter;
import app.background.CutoutFragment;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ToolOrderManager;

import cutout.CutoutListener;
import cutout.CutoutPiece;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.UnderLineTextView;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.edit.CutoutEditView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import util.DensityUtil;

import decoration.SpaceItemDecoration2;

import listener.SeekBarListener;

import executor.BackgroundExecutor;

/**
 * Listens to its own buttons, the seek bar and the colour picker; the seek bar shows the selected
 * piece's alpha and forwards user drags to cutoutView.
 */
public class BackgroundPanel implements View.OnClickListener, SeekBarListener, ColorPickerView.ColorChangeListener {

    /**
     * Path of the user's own photo; null until setImagePath, and compared with cutoutView's
     * current image path to choose between reloading it and opening the photo picker.
     */
    private String imagePath;
    private PhotoEditorActivity activity;
    private CutoutFragment editor;
    private CutoutEditView cutoutView;
    private TextView valueText;
    private FrameLayout panelContainer;
    private ImageView clearButton;
    private RecyclerView colorList;
    private CustomSeekBar seekBar;
    private CenterLayoutManager colorLayoutManager;
    private AlphaFrameLayout alphaLayout;
    /**
     * Its selectedIndex is shared state written by image clicks, image-list scrolling, tab clicks
     * and the colour tab; -1 means no tab is highlighted.
     */
    private TabAdapter tabAdapter;

    private ColorPickerView colorPicker;
    private UnderLineTextView bgTab;
    private LinearLayoutManager imageLayoutManager;
    private RecyclerView imageList;
    private ServerImageAdapter imageAdapter;
    private RecyclerView textureList;
    private ColorWithNoneAdapter textureAdapter;

    public BackgroundPanel(PhotoEditorActivity activity, CutoutFragment editor) {
        this.activity = activity;
        this.editor = editor;
        panelContainer = editor.getRootView().findViewById(ResourceIds2.cutoutPanelContainer);
        View view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.backgroundPanelLayout, null);
        panelContainer.addView(view);
        // Consumes every touch so gestures on empty panel areas don't fall through to the views
        // beneath the container.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(ResourceIds2.backgroundClose).setOnClickListener(this);
        view.findViewById(ResourceIds2.backgroundSave).setOnClickListener(this);
        cutoutView = view.findViewById(ResourceIds2.backgroundCutoutView);
        cutoutView.setListener(new CutoutListener() {
            @Override
            public void onPieceSelected(CutoutPiece cutoutInfo) {
                // The seek bar shows the alpha of the piece just selected.
                seekBar.setProgress(cutoutInfo.alpha);
            }
        });
        colorPicker = view.findViewById(ResourceIds2.backgroundColorPicker);
        colorPicker.setColorChangeListener(this);
        alphaLayout = view.findViewById(ResourceIds2.previousBrush);
        clearButton = view.findViewById(ResourceIds2.backgroundAlphaToggle);
        clearButton.setOnClickListener(this);
        seekBar = view.findViewById(ResourceIds2.backgroundSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = view.findViewById(ResourceIds2.backgroundSeekValue);
        bgTab = view.findViewById(ResourceIds2.backgroundColorTab);
        bgTab.setOnClickListener(this);

        colorList = view.findViewById(ResourceIds2.backgroundTabList);
        colorLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        tabAdapter = new TabAdapter();
        colorList.setAdapter(tabAdapter);
        // 12dp gap between image items, converted to pixels for this screen's density.
        int itemSpace = DensityUtil.dp2px(activity, 12f);
        imageList = view.findViewById(ResourceIds2.backgroundImageList);
        imageList.addItemDecoration(new SpaceItemDecoration2(0, true, false, itemSpace, itemSpace));
        imageLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        imageList.setLayoutManager(imageLayoutManager);
        imageAdapter = new ServerImageAdapter(activity, new ServerImageAdapter.Listener() {
            @Override
            public boolean isImageBackground() {
                return cutoutView.isImageBackground();
            }

            @Override
            public boolean isNoneSelected() {
                Object value = cutoutView.getBackgroundValue();
                // An Integer background of 0, or no value at all, counts as none, the same test
                // refreshControls uses.
                return value instanceof Integer ? (int) value == 0 : value == null;
            }

            @Override
            public String getImagePath() {
                return imagePath;
            }

            @Override
            public ServerImage getSelectedImage() {
                return cutoutView.getServerImage();
            }

            @Override
            public void onImageClick(int position, ServerImage image) {
                // Ignores clicks while the image list is hidden behind the texture list.
                if (!imageList.isShown())
                    return;
                // Position 0 is the fixed none entry: colour 0 clears the background and the tab
                // strip returns to tab 0.
                if (position == 0) {
                    cutoutView.setColorBackground(0, false);
                    refreshControls();
                    tabAdapter.selectedIndex = 0;
                    tabAdapter.notifyCheckChanged();
                    colorLayoutManager.smoothScrollToPosition(colorList, new RecyclerView.State(), tabAdapter.selectedIndex);
                } else if (position == 1) {
                    // Position 1 is the user's photo: a stored path that differs from the one
                    // already applied is reloaded; otherwise, including when no path is stored
                    // yet, the photo picker opens.
                    if (imagePath != null && !imagePath.equals(cutoutView.getImagePath())) {
                        loadImage();
                    } else {
                        PhotoSelectActivity.openActivity(editor, 49, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                    }
                } else {
                    // Server images are read from the picture file in their unzipped folder; group
                    // index -1 maps to tab 0 and any other group g to tab g + 1, e.g. group 2
                    // selects tab 3.
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getUnzipPath().concat("/picture"));
                    cutoutView.setServerImageBackground(bitmap, image);
                    refreshControls();
                    if (image.getGroupIndex() == -1) {
                        tabAdapter.selectedIndex = 0;
                    } else {
                        tabAdapter.selectedIndex = image.getGroupIndex() + 1;
                    }
                    tabAdapter.notifyCheckChanged();
                    colorLayoutManager.smoothScrollToPosition(colorList, new RecyclerView.State(), tabAdapter.selectedIndex);
                }
            }

        });
        imageList.setAdapter(imageAdapter);
        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Syncs the tab strip to the group of the first visible item: with first visible
                // position 7, item 5 of the grouped server list is looked up, and its group g
                // highlights tab g + 1.
                int firstVisiblePosition = imageLayoutManager.findFirstVisibleItemPosition();
                //2为列表前两个固定项
                int tabIndex = ToolOrderManager.getInstance().getGroupIndex(firstVisiblePosition - 2) + 1;
                // Only a changed tab triggers the rebind and scroll, since this runs on every
                // scroll step.
                if (tabAdapter.selectedIndex != tabIndex) {
                    tabAdapter.selectedIndex = tabIndex;
                    tabAdapter.notifyCheckChanged();
                    colorLayoutManager.smoothScrollToPosition(colorList, new RecyclerView.State(), tabAdapter.selectedIndex);
                }
            }
        });
        textureList = view.findViewById(ResourceIds2.backgroundColorList);
        // The texture list reuses itemSpace with a tighter 4dp value.
        itemSpace = DensityUtil.dp2px(activity, 4f);
        textureList.addItemDecoration(new SpaceItemDecoration2(itemSpace, true, false, itemSpace, itemSpace));
        textureList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        textureAdapter = new ColorWithNoneAdapter(activity, 1, new ColorWithNoneAdapter.ColorWithNoneListener() {

            @Override
            public boolean isSpecialSelected() {
                return cutoutView.isColorBackground();
            }

            @Override
            public int getSelectedColor() {
                Object value = cutoutView.getBackgroundValue();
                // Non-colour backgrounds report colour 0, the same value used for none.
                return value instanceof Integer ? (int) value : 0;
            }

            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 opens the colour picker instead of applying a colour; any other
                // swatch closes the picker and applies its colour.
                if (position == 0) {
                    showColorPicker();
                } else {
                    hideColorPicker();
                    cutoutView.setColorBackground(color, false);
                    refreshControls();
                }
            }
        });
        textureList.setAdapter(textureAdapter);
    }


    /**
     * Re-reads the background after each change: both adapters re-check their selection, and the
     * alpha layout and toggle button follow whether any background is set, e.g. colour 0 or null
     * marks no background and shows the toggle.
     */
    private void refreshControls() {
        imageAdapter.refreshChecked();
        textureAdapter.refreshChecked();
        boolean show;
        Object backgroundType = cutoutView.getBackgroundValue();
        if (backgroundType instanceof Integer) {
            show = (int) backgroundType != 0;
        } else {
            show = backgroundType != null;
        }
        alphaLayout.setHasBackground(show);
        clearButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Decodes imagePath off the main thread through Glide, scaled to fit 720 by 720, then applies
     * it on the UI thread, where views may be touched, and resets the tab strip to tab 0.
     */
    private void loadImage() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(imagePath);
                    bitmap = requestBuilder.override(720, 720).submit().get();
                } catch (ExecutionException | InterruptedException e) {
                    // On failure or interruption the bitmap stays null, and that null is what
                    // reaches setImageBackground.
                    e.printStackTrace();
                }
                final Bitmap b = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutoutView.setImageBackground(b, imagePath);
                        refreshControls();
                        tabAdapter.selectedIndex = 0;
                        tabAdapter.notifyCheckChanged();
                        colorLayoutManager.smoothScrollToPosition(colorList, new RecyclerView.State(), tabAdapter.selectedIndex);
                    }
                });
            }
        });
    }

    /**
     * Every change, from the user or from code, closes the picker and updates the label; only user
     * drags reach cutoutView.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        hideColorPicker();
        valueText.setText(String.valueOf(progress));
        if (fromUser) {
            cutoutView.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Colour 0 from the picker is ignored; any other colour is applied with true as the second
     * argument, where the swatch list passes false.
     */
    @Override
    public void onColorChanged(int color) {
        if (color != 0) {
            cutoutView.setColorBackground(color, true);
            refreshControls();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the colour picker.
        hideColorPicker();
        int i = v.getId();
        if (i == ResourceIds2.backgroundClose) {
            hidePanel();
        } else if (i == ResourceIds2.backgroundSave) {
            activity.showLoading(true);
            // The result bitmap is built synchronously on the click thread; the loading indicator
            // is cleared and the result handed over before the fragment closes.
            Bitmap bitmap = cutoutView.createResultBitmap();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showLoading(false);
                    activity.setCutoutResult(bitmap);
                    activity.closeFragment();
                }
            });
        } else if (i == ResourceIds2.backgroundAlphaToggle) {
            alphaLayout.toggleAlphaMode();
            // The toggle's selected state mirrors the alpha layout's mode after toggling.
            clearButton.setSelected(alphaLayout.isAlphaMode());
        } else if (i == ResourceIds2.backgroundColorTab) {
            // Switching to colours hides the image list and sets tab index -1, so no image tab
            // stays highlighted; a second click while already selected does nothing.
            if (!bgTab.isSelected()) {
                bgTab.setSelected(true);
                imageList.setVisibility(View.GONE);
                textureList.setVisibility(View.VISIBLE);
                tabAdapter.selectedIndex = -1;
                tabAdapter.notifyCheckChanged();
            }
        }
    }

    /**
     * Besides hiding the container, it removes the inflated panel from it, so the panel's views
     * are no longer attached there.
     */
    public void hidePanel() {
        panelContainer.setVisibility(View.GONE);
        panelContainer.removeAllViews();
    }

    public boolean isPanelShown() {
        return panelContainer.getVisibility() == View.VISIBLE;
    }

    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of cutoutView as drawn now, not later changes.
        colorPicker.setSourceBitmap(BitmapUtils.createBitmapFromView(cutoutView));
        colorPicker.startPicking();
    }

    /**
     * Stores the path and loads it straight away, before any click on the own-photo entry.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        loadImage();
    }

    /**
     * Shows the container and defers setCutoutBitmap to cutoutView's message queue, so it runs
     * after the visibility change is processed.
     */
    public void showCutout(final Bitmap bitmap) {
        panelContainer.setVisibility(View.VISIBLE);
        cutoutView.post(new Runnable() {
            @Override
            public void run() {
                cutoutView.setCutoutBitmap(bitmap);
            }
        });
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
        // Dropping the snapshot lets its bitmap be reclaimed while the picker is hidden.
        colorPicker.setSourceBitmap(null);
    }

    /**
     * Tab row: clicking it highlights the tab, brings back the image list and scrolls it to the
     * first item of the tab's group.
     */
    private class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleText;

        public TabViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceIds2.tabItemText);
            itemView.setOnClickListener(this);
        }

        public void updateSelected(int position) {
            titleText.setSelected(tabAdapter.selectedIndex == position);
        }

        private void bindText(int position) {
            titleText.setText((CharSequence) tabAdapter.text.get(position));
            updateSelected(position);
        }

        @Override
        public void onClick(View v) {
            hideColorPicker();
            int adapterPosition = getAdapterPosition();
            // Re-clicking the highlighted tab does nothing.
            if (tabAdapter.selectedIndex != adapterPosition) {
                tabAdapter.selectedIndex = adapterPosition;
                tabAdapter.notifyCheckChanged();
                colorLayoutManager.smoothScrollToPosition(colorList, new RecyclerView.State(), adapterPosition);
                bgTab.setSelected(false);
                imageList.setVisibility(View.VISIBLE);
                textureList.setVisibility(View.GONE);
                // Tab n maps to group n - 1 and tab 0 to group -1; e.g. tab 3 scrolls to
                // getStartIndex(2) plus the fixed entries.
                if (adapterPosition == 0) {
                    //2为列表前两个固定项
                    imageLayoutManager.scrollToPositionWithOffset(ToolOrderManager.getInstance().getStartIndex(-1) + 2, 0);
                } else {
                    //2为列表前两个固定项
                    imageLayoutManager.scrollToPositionWithOffset(ToolOrderManager.getInstance().getStartIndex(adapterPosition - 1) + 2, 0);
                }
            }
        }
    }

    /**
     * Holds the five tab titles and the selection shared with every tab row.
     */
    private class TabAdapter extends RecyclerView.Adapter {

        private List text;
        private int selectedIndex;

        public TabAdapter() {
            text = new ArrayList<>();
            text.add(activity.getString(ResourceIds3.firstBackgroundTab));
            text.add(activity.getString(ResourceIds3.secondBackgroundTab));
            text.add(activity.getString(ResourceIds3.thirdBackgroundTab));
            text.add(activity.getString(ResourceIds3.fourthBackgroundTab));
            text.add(activity.getString(ResourceIds3.fifthBackgroundTab));
        }

        @Override
        public int getItemCount() {
            return text == null ? 0 : text.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TabViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindHolderWithPayload((TabViewHolder) holder, position, payloads);
        }

        public void bindHolder(TabViewHolder holder, int position) {
            holder.bindText(position);
        }

        /**
         * An empty payload list falls back to a full bind, which sets the text; a non-empty one,
         * as from notifyCheckChanged, only refreshes the highlight.
         */
        public void bindHolderWithPayload(TabViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelected(position);
            }
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.backgroundTabItem, parent, false));
        }

        /**
         * Rebinds every row with the check payload, so only the selection changes and titles are
         * not reset.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

    }
}
