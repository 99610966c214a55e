/*
 * Edits the collage border. A seek bar sets the width ratio and a horizontal colour list sets the
 * colour; both values are written straight into the shared configure object, and the activity then
 * redraws the border. There is no confirm or cancel step, so each change takes effect at once. The
 * colour highlight is not stored here: the adapter calls getSelectedColor, which reads the border
 * colour currently held by configure.
 */
package app.solnoro.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BgColorAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import util.DensityUtil;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import palette.ColorPalette;

public class BorderPanel {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private CustomSeekBar seekBar;
    private TextView valueText;
    private RecyclerView colorRecycler;
    private BgColorAdapter adapter;
    private View view;

    public BorderPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        this.activity = activity;
        this.configure = configure;
        this.view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_border, null);
        // Swallow touches so they don't reach the views below the panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.seekBar = this.view.findViewById(ResourceIds2.seek_bar);
        this.valueText = this.view.findViewById(ResourceIds2.seek_value_text);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown as it is and passed unscaled as the width ratio. This runs on
                // every change, whether or not it came from the user, and each change triggers a
                // border redraw.
                valueText.setText(String.valueOf(progress));
                configure.setBorderWidthRatio(progress);
                activity.refreshBorder();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //colorView
        int space = DensityUtil.dpToPx(activity, 16f);
        // 16 dp converted to pixels and used for both spacing arguments of the decoration.
        this.colorRecycler = this.view.findViewById(ResourceIds2.color_recycler);
        // The list's own size does not depend on its contents, so changes to the items do not
        // force the list to measure itself again.
        this.colorRecycler.setHasFixedSize(true);
        this.colorRecycler.addItemDecoration(new SpaceItemDecoration2(
                0, true, false, space, space));
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Colours come from the shared palette instance. On a selection the order is: write to
        // configure, redraw, then refreshSelection, so the adapter re-reads the colour that was
        // just set.
        this.adapter = new BgColorAdapter(this.activity, ColorPalette.getInstance(this.activity).getColors(), new BgColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                configure.setBorderColor(color);
                activity.refreshBorder();
                adapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                return configure.getBorderColor();
            }
        });
        this.colorRecycler.setAdapter(this.adapter);
    }

    public void addTo(FrameLayout container) {
        // addTo must run before bringToFront, which only reorders a view that is already a child
        // of the container.
        container.addView(this.view);
    }

    public void bringToFront(FrameLayout container) {
        container.bringChildToFront(this.view);
    }
}
