/*
 * Provides the collage tool panel that changes the currently selected collage item. A
 * CursorSeekBar sets the item's angle, and buttons reset that angle, turn the item by 90 degrees,
 * or mirror it horizontally or vertically. Each handler reads the selection from the CollageView
 * when the event arrives and calls activity.clearToolState() if nothing is selected. onSelected
 * turns off the view's handles, long press and moving while the panel is open, and onDeselected
 * turns them back on and puts the bar back to 0.
 */
package collage.panel;

import android.view.View;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.settings.LayoutHelper;
import collageitems.CollageItem;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.collage.CollageView;
import util.DensityUtil;
import panel.PanelPage;

public class CollageCursorPanel extends PanelPage implements View.OnClickListener, CursorSeekBar.OnSeekBarChangeListener {
    private CollageActivity activity;
    private CollageView collageView;
    private CursorSeekBar cursorSeekBar;

    public CollageCursorPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // initViews reads panelView, so it has to run after the superclass constructor has
        // finished.
        initViews();
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float percent, boolean isChanged) {
        // Only changes flagged isChanged reach the item. The bar's percent value is passed
        // straight through as the angle, with no scaling.
        if (isChanged) {
            if (collageView.getSelectedItem() != null) {
                collageView.getSelectedItem().setAngle(percent);
                collageView.invalidate();
                return;
            }
            // If the selection disappeared while the bar was being dragged, the tool is closed
            // instead.
            activity.clearToolState();
        }
    }


    @Override
    public int getPanelHeight() {
        // Converts 180 dp to pixels for the current screen density.
        return DensityUtil.dp2px(activity, 180f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.panel_collage_cursor;
    }

    @Override
    public void onClick(View view) {
        // The selection is checked before the button id, so any button, close included, clears the
        // tool state when no item is selected.
        CollageItem selectedCollageItem = this.collageView.getSelectedItem();
        if (selectedCollageItem == null) {
            activity.clearToolState();
            return;
        }
        int id = view.getId();
        if (id == ResourceIds2.cursor_reset) {
            selectedCollageItem.resetAngle();
            this.collageView.invalidate();
            // Moves the bar back to 0 so that it matches the item after the reset.
            this.cursorSeekBar.setProgress(0.0f, true);
        } else if (id == ResourceIds2.cursor_close) {
            activity.clearToolState();
        } else if (id == ResourceIds2.cursor_rotate_layout) {
            selectedCollageItem.rotate90();
            this.collageView.invalidate();
        } else if (id == ResourceIds2.cursor_mirror_horizontal_layout) {
            selectedCollageItem.mirrorHorizontal();
            this.collageView.invalidate();
        } else if (id == ResourceIds2.cursor_mirror_vertical_layout) {
            selectedCollageItem.mirrorVertical();
            this.collageView.invalidate();
        }
    }

    @Override
    public void onDeselected() {
        // Undoes each restriction that onSelected set, then refreshes the items.
        this.collageView.setHandlesEnabled(true);
        this.collageView.setLongPressEnabled(true);
        this.collageView.setMoveEnabled(true);
        this.collageView.invalidate();
        this.collageView.refreshItems();
        this.cursorSeekBar.setProgress(0.0f, false);
    }

    @Override
    public void onSelected() {
        this.collageView.setHandlesEnabled(false);
        this.collageView.setLongPressEnabled(false);
        this.collageView.setMoveEnabled(false);
        this.collageView.invalidate();
        if (this.collageView.getSelectedItem() != null) {
            // Starts the bar at the item's current angle, so the next drag continues from it. With
            // no selection the bar keeps 0, the value onDeselected left it at.
            this.cursorSeekBar.setProgress(this.collageView.getSelectedItem().getAngle(), false);
        }
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.cursor_reset).setOnClickListener(this);
        panelView.findViewById(ResourceIds2.cursor_close).setOnClickListener(this);
        cursorSeekBar = panelView.findViewById(ResourceIds2.cursor_seek_bar);
        cursorSeekBar.setOnSeekBarChangeListener(this);
        // The three transform buttons are wired through LayoutHelper, each with an icon id, a
        // label id and this panel as its click listener.
        LayoutHelper.initButton(panelView.findViewById(ResourceIds2.cursor_rotate_layout),
                ResourceIds.ic_rotate, ResourceIds3.rotate, this);
        LayoutHelper.initButton(panelView.findViewById(ResourceIds2.cursor_mirror_horizontal_layout),
                ResourceIds.ic_mirror_horizontal, ResourceIds3.mirror_horizontal, this);
        LayoutHelper.initButton(panelView.findViewById(ResourceIds2.cursor_mirror_vertical_layout),
                ResourceIds.ic_mirror_vertical, ResourceIds3.mirror_vertical, this);
    }
}
