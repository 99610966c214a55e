/*
 * Lets the user pick a border color from a horizontal list and set the border width with a seek
 * bar, writing both straight into the StitchView. The color adapter reads its checked state back
 * from the view through getSelectedColor and isDefaultSelected, so the view holds the border
 * settings. Choosing the first entry stores color 0 and disables the seek bar, and any other entry
 * enables it. The seek bar lives in the activity layout rather than the panel, so the selection
 * callbacks show and hide it.
 */
package app.photoeditor.stitch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorListAdapter;

import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import decoration.SpaceItemDecoration2;

import panel.PanelPage;

import resources2.LayoutIds;
import resources2.ViewIds;

import listener.SeekBarListener;

import util.DensityUtil;

/**
 * Panel for configuring the border color and width of the stitched image
 */
public class BorderPanel extends PanelPage implements View.OnClickListener, SeekBarListener {

    /**
     * Host activity, used for dp conversion, for finding the seek bar and for closing the menu.
     */
    private PicsewActivity activity;
    private StitchView stitchView;
    private CustomSeekBar borderSeekBar;
    private RecyclerView colorRecycler;
    private CenterLayoutManager colorLayoutManager;
    private ColorListAdapter colorAdapter;

    public BorderPanel(PicsewActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        initView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each progress step goes straight to the view as the border ratio, so the width changes
        // live while dragging rather than only on release.
        stitchView.setBorderRatio(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public int getPanelHeight() {
        // Fixed height of 152 dp, converted to pixels for the screen density.
        return DensityUtil.dp2px(activity, 152);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.stitch_border_panel;
    }

    @Override
    public void onClick(View v) {
        // The back button closes the whole menu through the activity instead of returning to an
        // earlier page.
        activity.hideMenu();
    }

    @Override
    public void onDeselected() {
        // The border seek bar belongs to the activity layout, not panelView, so it must be hidden
        // here when another panel takes over.
        borderSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onSelected() {
        borderSeekBar.setVisibility(View.VISIBLE);
    }

    public void initView() {
        View backButton = panelView.findViewById(ViewIds.btn_back);
        backButton.setOnClickListener(this);
        this.colorRecycler = panelView.findViewById(ViewIds.color_recycler);
        int margin = DensityUtil.dp2px(activity, 16);
        this.colorRecycler.setHasFixedSize(true);
        // Spacing decoration that receives the 16 dp margin computed above as both edge arguments.
        this.colorRecycler.addItemDecoration(new SpaceItemDecoration2(0, true, false, margin, margin));
        this.colorLayoutManager = new CenterLayoutManager(activity, 0, false);
        this.colorRecycler.setLayoutManager(this.colorLayoutManager);
        this.colorAdapter = new ColorListAdapter(activity, new ColorListAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int order, int color) {
                // Entry 0 is the no-border choice. It stores 0 as the color, which
                // isDefaultSelected later reads back as the default entry, and it locks the width
                // slider.
                if (order == 0) {
                    stitchView.setBorderColor(0);
                    borderSeekBar.setEnabled(false);
                } else {
                    stitchView.setBorderColor(color);
                    borderSeekBar.setEnabled(true);
                }
                // Redraws the check marks after the view's color has changed, since the adapter
                // asks the listener for the current state.
                colorAdapter.refreshChecked();
            }

            @Override
            public int getSelectedColor() {
                return stitchView.getBorderColor();
            }

            @Override
            public boolean isDefaultSelected() {
                return stitchView.getBorderColor() == 0;
            }
        });
        this.colorRecycler.setAdapter(this.colorAdapter);
        // Looked up on the activity, not panelView, because the seek bar sits outside this panel's
        // layout.
        this.borderSeekBar = activity.findViewById(ViewIds.border_seekbar);
        this.borderSeekBar.setOnSeekBarChangeListener(this);
        // Starts from the ratio the view already holds, so reopening the panel keeps the previous
        // width.
        this.borderSeekBar.setProgress(stitchView.getBorderRatio());
        // Starts disabled; onColorSelected enables it once any entry other than the first is
        // picked.
        this.borderSeekBar.setEnabled(false);
    }
}
