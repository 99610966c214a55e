/*
 * Controls the tool bars for the selected sticker in a collage. A seek bar maps the sticker's
 * alpha of 0 to 255 onto 0 to 100, and bottom buttons open the editor activity, a border menu or a
 * tab panel. The border menu (CollageMenuController) and the tab panel (CollageTabController) are
 * created on first use and hide the seek bar and bottom bar while open. handleBackPressed closes
 * the topmost of them in a fixed order and reports whether it consumed the press.
 */
package collage.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.settings.ActivityLauncher;
import app.layer.PathLayer;
import listener.SeekBarListener;
import app.resources2.ResourceIds2;

public class CollageStickerController implements View.OnClickListener, SeekBarListener {

    private StickerView stickerView;
    private LinearLayout menuLayout;
    private View seekBarLayout;
    private View bottomLayout;
    private CustomSeekBar seekBar;
    private TextView valueText;
    /**
     * Created on the first call to setMainToolsVisible and kept afterwards.
     */
    private CollageMenuController borderPanel;
    /**
     * Created on the first call to setOpacityPanelVisible. It serves both the opacity button
     * (index 100) and the shadow button (index 105).
     */
    private CollageTabController opacityPanel;
    private CollageActivity activity;
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every change, including setProgress calls from setAlphaBarVisible and
        // refreshState; only user drags write alpha back to the sticker.
        valueText.setText(String.valueOf(progress));
        if (fromUser && stickerView.getHandlingSticker() != null) {
            // Maps 0 to 100 onto 0 to 255: progress 50 gives 127.5, stored as 127.
            float alpha = progress * 255 / 100f;
            stickerView.getHandlingSticker().setAlpha((int) alpha);
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public CollageStickerController(CollageActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
        // All views come from the activity's layout, so the controller must be built after that
        // layout is set.
        menuLayout = activity.findViewById(ResourceIds2.ll_main_layout);
        seekBarLayout = activity.findViewById(ResourceIds2.seek_bar_layout);
        bottomLayout = activity.findViewById(ResourceIds2.ll_bottom_layout);
        // Consume touches so they do not reach the views underneath
        bottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        seekBar = seekBarLayout.findViewById(ResourceIds2.base_seek);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = seekBarLayout.findViewById(ResourceIds2.base_text);
        bottomLayout.findViewById(ResourceIds2.tv_sticker_edit).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds2.tv_sticker_border).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds2.tv_sticker_opacity).setOnClickListener(this);
        bottomLayout.findViewById(ResourceIds2.tv_sticker_shadow).setOnClickListener(this);
    }

    public boolean isBottomShown() {
        return bottomLayout != null && bottomLayout.isShown();
    }

    /**
     * Checks the border menu first, then the tab panel, then the bottom bar; the first one found
     * open decides the result.
     */
    public boolean handleBackPressed() {
        if (borderPanel != null && borderPanel.isBottomBarShown()) {
            // Closing the border menu brings back the main menu, seek bar and bottom bar.
            setMainToolsVisible(false);
            return true;
        } else if (opacityPanel != null && opacityPanel.isRootShown()) {
            // While the tab panel has a sub panel open, the press is consumed and nothing is
            // closed here.
            if (opacityPanel.isCurrentPanelShown()) {
                return true;
            }
            // The index is used only when showing, so 0 here has no effect.
            setOpacityPanelVisible(false, 0);
            return true;
        } else if (isBottomShown()) {
            setAlphaBarVisible(false);
            // The selection is cleared after the bars are hidden.
            stickerView.setHandlingSticker(null);
            return true;
        }
        return false;
    }

    public void setAlphaBarVisible(boolean visible) {
        if (visible) {
            PathLayer pathLayer = stickerView.getHandlingSticker();
            if (pathLayer != null) {
                // Inverse of the mapping in onProgressChanged, truncated. Alpha 127 gives 49.8,
                // shown as 49, so a round trip from progress 50 lands on 49.
                int alpha = (int) (pathLayer.getAlpha() / 255f * 100);
                seekBar.setProgress(alpha);
            }
            // With the tab panel open, closing it through setOpacityPanelVisible is what makes the
            // seek bar and bottom bar visible.
            if (opacityPanel != null && opacityPanel.isRootShown()) {
                setOpacityPanelVisible(false, 0);
            } else {
                seekBarLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (opacityPanel != null && opacityPanel.isRootShown()) {
                setOpacityPanelVisible(false, 0);
            }
            seekBarLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The selected layer changed from the border menu (undo, redo): its alpha is read into the
     * seek bar again, and with showBars the seek bar and bottom tools are shown as well.
     */
    public void refreshState(boolean showBars) {
        PathLayer pathLayer = stickerView.getHandlingSticker();
        if (pathLayer != null) {
            seekBar.setProgress((int) (pathLayer.getAlpha() / 255f * 100));
        }
        if (showBars) {
            seekBarLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag describes the border menu. True shows it and hides the main menu, seek bar and
     * bottom bar; false hides it and shows those three.
     */
    public void setMainToolsVisible(boolean visible) {
        if (visible) {
            menuLayout.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (borderPanel == null) {
            borderPanel = new CollageMenuController(activity, stickerView, this);
        }
        borderPanel.setVisible(visible);
        // The sticker view's border mode follows the border menu's visibility.
        stickerView.setBorderMode(visible);

    }

    @Override
    public void onClick(View v) {
        PathLayer frameLayer = stickerView.getHandlingSticker();
        // With no sticker selected, every button does nothing.
        if (frameLayer == null) {
            return;
        }
        if (v.getId() == ResourceIds2.tv_sticker_edit) {
            // Launches through ActivityLauncher, passing 97 with the layer's source path and crop
            // config.
            ActivityLauncher.launch(activity, 97, frameLayer.getSourcePath(), frameLayer.getCropConfig());
        } else if (v.getId() == ResourceIds2.tv_sticker_border) {
            setMainToolsVisible(true);
        } else if (v.getId() == ResourceIds2.tv_sticker_opacity) {
            setOpacityPanelVisible(true, 100);
        } else if (v.getId() == ResourceIds2.tv_sticker_shadow) {
            setOpacityPanelVisible(true, 105);
        }
    }

    public void setOpacityPanelVisible(boolean visible, int defaultIndex) {
        if (opacityPanel == null) {
            opacityPanel = new CollageTabController(activity, stickerView);
        }
        // Showing the panel hides the seek bar and bottom bar, and hiding it brings both back.
        if (visible) {
            seekBarLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (visible) {
            // defaultIndex picks the starting panel only when showing.
            opacityPanel.showPanels(defaultIndex);
        }
        opacityPanel.setShown(visible);
    }
}
