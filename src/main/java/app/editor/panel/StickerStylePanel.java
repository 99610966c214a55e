/*
 * Drives a two-level style picker: a horizontal list of groups from the photo list provider and,
 * inside a toggled container, a detail list of that group's items. Choosing a detail item makes it
 * selectedItem at intensity 100 and applies it to the first sticker through setStyleFilter
 * together with the strength field. The seek bar then changes that item's intensity live and
 * re-applies it when dragging stops. Both adapters read state back through their listeners:
 * styleIndex is the open group, strength is reported as the selected index, and selectedItem is
 * the applied item. syncFromSticker restores these fields from the sticker layer, so it runs after
 * initViews has built the adapters.
 */
package app.editor.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;
import app.layer.PathLayer;
import app.photoeditor.core.PhotoListProvider;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;
import gallery.EditorLauncher;
import ui.RecyclerUtil;
import util.DensityUtil;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import filter.Filter;

public class StickerStylePanel extends BasePanel implements View.OnClickListener {

    private PhotoEditorActivity activity;

    private ColorAdapter styleAdapter;
    private MaterialDownloadAdapter detailAdapter;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private LinearLayout controlBar;
    private RecyclerView styleList;
    private FrameLayout listContainer;
    private RecyclerView detailList;

    private PhotoListProvider config;

    /**
     * The group whose items are loaded into the detail list; it is set on a group click.
     */
    private int styleIndex;
    /**
     * Both adapters report this as their selected or current index, and it is passed to
     * setStyleFilter. It is set by the detail adapter, cleared to 0, or restored from the layer's
     * crop mode, but never changed by the seek bar.
     */
    private int strength;
    private Filter selectedItem;
    private View rootView;

    private StickerView stickerView;

    public StickerStylePanel(PhotoEditorActivity activity, View root, StickerView sticker) {
        super(activity);
        this.activity = activity;
        this.rootView = root;
        this.stickerView = sticker;
        this.config = EditorLauncher.getEditorConfig().getPhotoListProvider();
        initViews();
        syncFromSticker();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_sticker_style_panel, null);
        controlBar = rootView.findViewById(ResourceIds2.sticker_style_seek_layout);
        // Children are taken by position: index 0 must be the seek bar and index 1 the value text.
        valueText = (TextView) controlBar.getChildAt(1);
        seekBar = (FilterSeekBar) controlBar.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The redraw happens only on release, using the intensity that onProgressChanged
                // already stored on selectedItem; dragging leaves strength untouched.
                stickerView.setStyleFilter(activity, (PathLayer) stickerView.getStickers().get(0), selectedItem, strength);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // The intensity is written straight into the selected item, so the seek bar relies
                // on a selection already set by syncFromSticker or a later pick.
                selectedItem.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        // 素材列表
        styleList = contentView.findViewById(ResourceIds2.style_recycler_view);
        int space = DensityUtil.dp2px(activity, 2);
        SpaceItemDecoration2 rv = new SpaceItemDecoration2(space, true,false,space,space);
        styleList.addItemDecoration(rv);
        styleList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new ColorAdapter(activity, this.config, new ColorAdapter.OnColorActionListener() {
            @Override
            public int getSelectedIndex() {
                return strength;
            }

            @Override
            public void clearSelection() {
                // Clearing resets the selection to the provider's image source with strength 0 and
                // applies it at once; updateVisibility treats the image source as needing no bar.
                strength = 0;
                selectedItem = config.getImageSource();
                stickerView.setStyleFilter(activity, (PathLayer) stickerView.getStickers().get(0), selectedItem, strength);
            }

            @Override
            public void onItemClick(int index) {
                styleIndex = index;
                // Opening a group swaps the detail list's items and scrolls back to the start,
                // then toggles from the group list to the detail container.
                detailAdapter.setItems(config.getPhotosByGroup(styleIndex));
                detailList.scrollToPosition(0);
                RecyclerUtil.toggle(styleList, listContainer);
            }
        });
        styleList.setAdapter(styleAdapter);

        // 素材详情
        listContainer = contentView.findViewById(ResourceIds2.detail_container);
        detailList = contentView.findViewById(ResourceIds2.detail_recycler_view);
        // Detail items get the same 2 dp spacing, and this decoration also receives an extra 56 dp
        // argument.
        detailList.addItemDecoration(new EdgeSpacingDecoration(space, true, false, space, space, DensityUtil.dp2px(activity, 56)));
        detailList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        detailAdapter = new MaterialDownloadAdapter(activity, this.config, new MaterialDownloadAdapter.OnMaterialActionListener() {
            @Override
            public int getSavedIndex() {
                return styleIndex;
            }

            @Override
            public int getCurrentIndex() {
                return strength;
            }

            @Override
            public Filter getSelectedItem() {
                return selectedItem;
            }

            @Override
            public void setCurrentIndex(int percent) {
                // The adapter's value is stored, and the group list redraws its selection because
                // it reads the same field.
                strength = percent;
                styleAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                updateVisibility(true);
            }

            @Override
            public void onItemSelected(Filter filter) {
                // Picks are ignored unless the panel is showing and the detail container is on
                // screen, so callbacks arriving while either is hidden change nothing.
                if (isShowing()) {
                    if (listContainer.isShown()) {
                        selectedItem = filter;
                        // A fresh pick starts at full intensity 100, and the seek bar and text
                        // move to match before the sticker is redrawn.
                        selectedItem.setIntensity(100);
                        updateVisibility(true);
                        seekBar.setProgress(selectedItem.getIntensity());
                        valueText.setText(String.valueOf(selectedItem.getIntensity()));
                        stickerView.setStyleFilter(activity, (PathLayer) stickerView.getStickers().get(0), selectedItem, strength);
                    }
                }
            }
        });
        detailList.setAdapter(detailAdapter);

        // 隐藏素材详情
        contentView.findViewById(ResourceIds2.detail_close).setOnClickListener(this);
    }

    public void updateVisibility(boolean animate) {
        if (animate) {
            // With true, the bar is shown for any item that does not equal the image source; false
            // hides it whatever is selected.
            if (!selectedItem.equals(config.getImageSource())) {
                controlBar.setVisibility(View.VISIBLE);
            } else {
                controlBar.setVisibility(View.INVISIBLE);
            }
        } else {
            controlBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        hideDetail();
    }

    @Override
    public boolean hideDetail() {
        // Returns true when it closed an open detail container and hid the bar, and false when
        // there was nothing to close, so a caller can tell whether the action was consumed.
        if (listContainer.getVisibility() == View.VISIBLE) {
            RecyclerUtil.toggle(styleList, listContainer);
            updateVisibility(false);
            return true;
        }
        return false;
    }

    @Override
    public void syncFromSticker() {
        PathLayer stickerLayer = (PathLayer) stickerView.getStickers().get(0);
        // A null secondary rect means no style is stored, which maps back to the image source. The
        // crop mode becomes strength, both adapters redraw, and the bar starts hidden.
        selectedItem = stickerLayer.getSecondaryRect() == null ? config.getImageSource() : stickerLayer.getSecondaryRect();
        strength = stickerLayer.getCropMode();
        styleAdapter.refreshSelection();
        detailAdapter.refreshCheckState();
        updateVisibility(false);
    }
}
