/*
 * Lists the host screen's adjustable filters by name and lets the user set the picked one with the
 * screen's slider row. The constructor keeps the AdjustableEffect entries of host.getFilters in
 * their order and finds the slider and label as children 0 and 1 of a row in the host's root view.
 * Tapping a name changes selectedIndex, redraws the list to move the highlight, and loads that
 * item's value into the slider. A move by the user writes the value into the effect, updates the
 * label and asks the host to redraw its preview. selectedIndex is shared between the adapter and
 * the slider code.
 */
package app.editor.panel2;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.background.FilterPanelFragment;
import app.base.BasePanel;
import app.filter.util.FilterItemUtil;
import effect.AdjustableEffect;
import filter.Filter;
import listener.SeekBarListener;
import util.DensityUtil;

/**
 * The filter screen's adjust page: the adjustable slots of the screen's filter chain (brightness,
 * contrast, saturation ... duotone) by name; the picked one is set with the slider row in the
 * screen's view (slider first, value label second), and the preview follows every move.
 */
public class CurveAdjustPage extends BasePanel implements SeekBarListener {

    private final FilterPanelFragment host;
    /**
     * These are the host's own filter objects, not copies, so setValue changes the chain that the
     * preview draws.
     */
    private final List<AdjustableEffect> items = new ArrayList<>();
    private final LinearLayout seekBarRow;
    private final FilterSeekBar seekBar;
    private final TextView valueText;
    private final ItemAdapter adapter;
    /**
     * Starts at 0, so the first adjustable item is picked when the page opens.
     */
    private int selectedIndex;

    public CurveAdjustPage(AppCompatActivity activity, FilterPanelFragment host) {
        super(activity);
        this.host = host;
        for (Object filter : host.getFilters()) {
            if (filter instanceof AdjustableEffect) {
                items.add((AdjustableEffect) filter);
            }
        }
        view = activity.getLayoutInflater().inflate(R.layout.curve_adjust_page, null);
        RecyclerView list = view.findViewById(R.id.curveList);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
        // The row is looked up in the host's root view, not in this page's view. Its child 0 must
        // be a FilterSeekBar and child 1 a TextView, or the casts below throw.
        seekBarRow = host.getRootView().findViewById(R.id.curveSeekBarLayout);
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        // showValue reads items.get(selectedIndex), so the host's filters must include at least
        // one AdjustableEffect, or this throws IndexOutOfBoundsException.
        showValue();
    }

    /** Shows the slider of the picked item, or hides it (keeping its space). */
    public void updateRowVisibility(boolean show) {
        seekBarRow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showValue() {
        Filter item = items.get(selectedIndex);
        // The mode is set on the bar before the progress, and the same flag picks how the label is
        // formatted.
        boolean signed = FilterItemUtil.isBidirectional(item);
        seekBar.setBidirectional(signed);
        seekBar.setProgress(FilterItemUtil.getProgress(item));
        valueText.setText(FilterItemUtil.formatProgress(FilterItemUtil.getProgress(item), signed));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, such as in showValue, is ignored, so loading an item never
        // writes its value back or redraws the preview.
        if (!fromUser) {
            return;
        }
        AdjustableEffect item = items.get(selectedIndex);
        // The value goes into the effect first, so the preview redrawn below already shows it.
        item.setValue(progress);
        valueText.setText(FilterItemUtil.formatProgress(progress, FilterItemUtil.isBidirectional(item)));
        host.refreshPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(activity);
            // 12 dp of padding on each side, with the width wrapped to the name, keeps the names
            // apart in the horizontal list.
            int padding = DensityUtil.dp2px(activity, 12);
            text.setPadding(padding, 0, padding, 0);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new Holder(text);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.text.setText(items.get(position).getName());
            // The colour depends only on selectedIndex, which is why a tap rebinds every row with
            // notifyDataSetChanged.
            holder.text.setTextColor(ContextCompat.getColor(activity,
                    position == selectedIndex ? R.color.colorSelected : R.color.colorNormal));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView text;

            Holder(TextView text) {
                super(text);
                this.text = text;
                text.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                selectedIndex = getAdapterPosition();
                notifyDataSetChanged();
                showValue();
                // Shows the row again in case updateRowVisibility(false) had hidden it.
                updateRowVisibility(true);
            }
        }
    }
}
