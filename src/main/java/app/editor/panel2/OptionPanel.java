/*
 * Shows a horizontal list of effects from the editor config and keeps a shared seek bar in step
 * with the chosen one. Selecting an item stores it as currentItem and hands it to the PanelHost.
 * For any item but the first, it also shows the seek bar row set to that effect's value. Moving
 * the bar writes the value back to the effect and asks the host to refresh the preview. The seek
 * bar row is found in the host's container view, not in this panel's own layout.
 */
package app.editor.panel2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;
import app.background.PanelHost;
import decoration.SpaceItemDecoration2;
import effect.AdjustableEffect;
import filter.Filter;
import listener.SeekBarListener;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import gallery.EditorLauncher;

import java.util.List;

public class OptionPanel extends BasePanel {
    private RecyclerView listView;
    private SelectableListAdapter adapter;
    private Filter currentItem;
    private LinearLayout seekBarRow;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private PanelHost listener;
    private List items;

    public OptionPanel(AppCompatActivity activity, PanelHost listener) {
        super(activity);
        this.listener = listener;
        this.items = EditorLauncher.getEditorConfig().getPhotoListProvider().getGroups();
        // The list must be non-empty; its first item starts out selected, and it is the item that
        // hides the seek bar.
        this.currentItem = (Filter) items.get(0);
        setupViews();
    }

    private void setupViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.optionPanelLayout, null);
        int spacing = DensityUtil.dpToPx(activity, 2.0F);
        listView = view.findViewById(ResourceIds2.optionList);
        listView.addItemDecoration(new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelectableListAdapter(activity, items, new SelectableListAdapter.OnItemSelectListener() {
            @Override
            public Filter getSelectedItem() {
                return currentItem;
            }

            @Override
            public void onItemSelected(int index, Filter item) {
                currentItem = item;
                // Index 0 hides the row; every other index is cast to AdjustableEffect, so the
                // items after the first must implement it.
                if (index == 0) {
                    updateRowVisibility(false);
                } else {
                    updateRowVisibility(true);
                    ((AdjustableEffect) currentItem).setValue(((AdjustableEffect) currentItem).getValue());
                    seekBar.setProgress(((AdjustableEffect) currentItem).getValue());
                    valueText.setText(String.valueOf(((AdjustableEffect) currentItem).getValue()));
                }
                listener.applyEffect(currentItem);
            }
        });
        listView.setAdapter(adapter);
        // Child 0 of the row is the seek bar and child 1 is the value label; the casts depend on
        // that order.
        seekBarRow = listener.getContainerView().findViewById(ResourceIds2.optionSeekBarLayout);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only adjustable items take a value; for any other item, moving the bar has no
                // effect.
                if (currentItem instanceof AdjustableEffect) {
                    ((AdjustableEffect) currentItem).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                    listener.refreshPreview();
                }
            }
        });
    }

    public void updateRowVisibility(boolean pShow) {
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        if (pShow && currentItem instanceof AdjustableEffect) {
            seekBarRow.setVisibility(View.VISIBLE);
        } else {
            seekBarRow.setVisibility(View.INVISIBLE);
        }
    }
}
