/*
 * Wires the sticker editing controls found in the activity's root view: a tool row with undo and
 * redo, an opacity row with a seek bar and value label, and a two-tab menu. Undo and redo act on
 * the sticker view's current PathLayer and then redraw the view. The opacity bar writes each value
 * straight to the sticker view. The two tabs switch the sticker view between mode 0 and mode 1
 * while marking which tab is selected.
 */
package app.editor.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.BottomMenu;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.layer.PathLayer;
import app.resources2.ResourceIds2;
import listener.SeekBarListener;
import app.settings.LayoutHelper;

public class StickerMenuPanel implements View.OnClickListener {
    private CustomSeekBar opacitySeekBar;
    private PhotoEditorActivity activity;
    private StickerView stickerView;
    private ViewGroup toolLayer;
    private ImageView undoButton;
    private ImageView redoButton;
    private ViewGroup opacityLayer;
    private TextView opacityText;
    private ViewGroup tabLayer;
    private BottomMenu firstTabMenu;
    private BottomMenu secondTabMenu;

    public StickerMenuPanel(PhotoEditorActivity activity, View rootView, StickerView layerView) {
        this.activity = activity;
        this.stickerView = layerView;
        this.toolLayer = (ViewGroup) rootView.findViewById(ResourceIds2.sticker_tool_layout);
        // Each of the three rows consumes all touches, so they do not fall through to the views
        // under it.
        this.toolLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.undoButton = (ImageView) this.toolLayer.findViewById(ResourceIds2.sticker_undo);
        this.undoButton.setOnClickListener(this);
        this.redoButton = (ImageView) this.toolLayer.findViewById(ResourceIds2.sticker_redo);
        this.redoButton.setOnClickListener(this);
        this.opacityLayer = (ViewGroup) rootView.findViewById(ResourceIds2.sticker_opacity_layout);
        this.opacityLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.opacitySeekBar = (CustomSeekBar) this.opacityLayer.findViewById(ResourceIds2.sticker_opacity_seekbar);
        // The starting value is set before the listener is attached. At this point opacityText has
        // not been looked up yet.
        this.opacitySeekBar.setProgress(layerView.getOpacity());
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each reported change updates the label and the sticker view's opacity, whether
                // or not it came from the user.
                StickerMenuPanel.this.opacityText.setText(String.valueOf(progress));
                layerView.setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.opacityText = (TextView) this.opacityLayer.findViewById(ResourceIds2.sticker_opacity_text);
        this.tabLayer = (ViewGroup) rootView.findViewById(ResourceIds2.sticker_menu_layout);
        this.tabLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.firstTabMenu = (BottomMenu) this.tabLayer.findViewById(ResourceIds2.sticker_menu_first);
        this.firstTabMenu.setOnClickListener(this);
        this.secondTabMenu = (BottomMenu) this.tabLayer.findViewById(ResourceIds2.sticker_menu_second);
        this.secondTabMenu.setOnClickListener(this);
        // Only the tab markers are set here. The sticker view's mode is not touched until a tab is
        // clicked.
        LayoutHelper.setMenuSelected(activity, this.firstTabMenu, true);
        LayoutHelper.setMenuSelected(activity, this.secondTabMenu, false);
    }

    public boolean isMenuShown() {
        // isShown is also false while any ancestor is hidden or the row is detached, and a null
        // tabLayer counts as not shown.
        return this.tabLayer != null && this.tabLayer.isShown();
    }

    public void setPanelsVisible(boolean visible) {
        if (visible) {
            // All three layers are shown or hidden together.
            this.toolLayer.setVisibility(View.VISIBLE);
            this.opacityLayer.setVisibility(View.VISIBLE);
            this.tabLayer.setVisibility(View.VISIBLE);
        } else {
            this.toolLayer.setVisibility(View.GONE);
            this.opacityLayer.setVisibility(View.GONE);
            this.tabLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.sticker_menu_first) {
            LayoutHelper.setMenuSelected(this.activity, this.firstTabMenu, true);
            LayoutHelper.setMenuSelected(this.activity, this.secondTabMenu, false);
            // Mode 0 goes with the first tab and mode 1 with the second, and the other tab's
            // marker is cleared each time.
            this.stickerView.setMode(0);
        } else if (id == ResourceIds2.sticker_menu_second) {
            LayoutHelper.setMenuSelected(this.activity, this.firstTabMenu, false);
            LayoutHelper.setMenuSelected(this.activity, this.secondTabMenu, true);
            this.stickerView.setMode(1);
        } else if (id == ResourceIds2.sticker_undo) {
            PathLayer sticker = this.stickerView.getCurrentLayer();
            // With no current layer, undo and redo do nothing. invalidate redraws the view after
            // the layer's history has changed.
            if (sticker != null) {
                sticker.undo();
                this.stickerView.invalidate();
            }
        } else if (id == ResourceIds2.sticker_redo) {
            PathLayer sticker2 = this.stickerView.getCurrentLayer();
            if (sticker2 != null) {
                sticker2.redo();
                this.stickerView.invalidate();
            }
        }
    }
}
