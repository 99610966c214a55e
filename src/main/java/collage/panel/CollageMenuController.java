/*
 * Wires the top bar, the opacity slider bar and the bottom tab bar of the collage sticker editor
 * to the StickerView's current layer. The constructor finds each bar in the activity, makes each
 * bar swallow touches, and registers this object as the click listener for undo, redo, both mirror
 * buttons and both tab menus. Slider progress goes straight to stickerView.setOpacity and is
 * echoed in a text view. onClick acts only while the view has a current layer, and after undo or
 * redo it asks the CollageStickerController callback to refresh its state. setVisible shows or
 * hides the three bars together.
 */
package collage.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.ResourceIds2;
import app.layer.PathLayer;
import app.settings.LayoutHelper;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.BottomMenu;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import listener.SeekBarListener;

public class CollageMenuController implements View.OnClickListener {

    private ViewGroup topBar;
    private ViewGroup sliderBar;
    private CustomSeekBar opacitySeekBar;
    private TextView opacityText;
    private ViewGroup bottomBar;
    private BottomMenu firstTabMenu;
    private BottomMenu secondTabMenu;
    private CollageStickerController callback;
    private StickerView stickerView;
    private CollageActivity activity;


    public CollageMenuController(CollageActivity activity, StickerView stickerView, CollageStickerController controllerCallback) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.callback = controllerCallback;

        topBar = activity.findViewById(ResourceIds2.top_bar);
        // consume touches so they don't reach the views below the bar
        topBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        topBar.findViewById(ResourceIds2.cancel_apply).setOnClickListener(this);
        topBar.findViewById(ResourceIds2.redo).setOnClickListener(this);
        topBar.findViewById(ResourceIds2.h_mirror).setOnClickListener(this);
        topBar.findViewById(ResourceIds2.v_mirror).setOnClickListener(this);


        sliderBar = activity.findViewById(ResourceIds2.slider_bar);
        // The slider bar and the bottom bar get the same handler as the top bar.
        sliderBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        opacitySeekBar = sliderBar.findViewById(ResourceIds2.opacity_seek_bar);
        // The starting progress is read from the sticker view before the listener is attached, so
        // seeding the bar cannot call setOpacity back or reach opacityText while that field is
        // still unset.
        opacitySeekBar.setProgress(stickerView.getOpacity());
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar viewSeekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used unchanged for both the label and the opacity. For example,
                // progress 40 shows "40" and calls setOpacity(40).
                opacityText.setText(String.valueOf(progress));
                stickerView.setOpacity(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener reads this field only when it runs. Nothing here writes the starting
        // opacity into the label, so the label shows a number only after the first progress
        // change.
        opacityText = sliderBar.findViewById(ResourceIds2.opacity_text);

        bottomBar = activity.findViewById(ResourceIds2.bottom_bar);
        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        firstTabMenu = bottomBar.findViewById(ResourceIds2.first_tab_btn);
        firstTabMenu.setOnClickListener(this);
        secondTabMenu = bottomBar.findViewById(ResourceIds2.second_tab_btn);
        secondTabMenu.setOnClickListener(this);

        // The first tab starts highlighted. The sticker view's edit mode is only set later, when a
        // tab is clicked.
        LayoutHelper.setMenuSelected(activity, firstTabMenu, true);
        LayoutHelper.setMenuSelected(activity, secondTabMenu, false);
    }


    public boolean isBottomBarShown() {
        // isShown is true only while the bar and all of its ancestors are visible, so a hidden
        // parent also makes this false.
        return bottomBar != null && bottomBar.isShown();
    }

    /**
     * GONE removes the bars from layout, so the space they took is freed rather than left blank.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            topBar.setVisibility(View.VISIBLE);
            sliderBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
            sliderBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every button, including the two tabs, is ignored when there is no current layer. In that
        // case the tab highlight and the edit mode stay as they were.
        PathLayer pathLayer = stickerView.getCurrentLayer();
        if (pathLayer != null) {
            int id = view.getId();
            // The cancel_apply button undoes the last step on the layer. The view is redrawn
            // before the callback is told, with false, to refresh its state.
            if (id == ResourceIds2.cancel_apply) {
                pathLayer.undo();
                stickerView.invalidate();
                this.callback.refreshState(false);
            } else if (id == ResourceIds2.redo) {
                pathLayer.redo();
                stickerView.invalidate();
                this.callback.refreshState(false);
            } else if (id == ResourceIds2.first_tab_btn) {
                // The highlight and the edit mode change together, so the first tab always goes
                // with mode 0 and the second with mode 1.
                LayoutHelper.setMenuSelected(activity, firstTabMenu, true);
                LayoutHelper.setMenuSelected(activity, secondTabMenu, false);
                stickerView.setEditMode(0);
            } else if (id == ResourceIds2.second_tab_btn) {
                LayoutHelper.setMenuSelected(activity, firstTabMenu, false);
                LayoutHelper.setMenuSelected(activity, secondTabMenu, true);
                stickerView.setEditMode(1);
            } else if (id == ResourceIds2.h_mirror) {
                // The mirror buttons only redraw. Unlike undo and redo, they do not call
                // refreshState on the callback.
                pathLayer.flipHorizontal();
                stickerView.invalidate();
            } else if (id == ResourceIds2.v_mirror) {
                pathLayer.flipVertical();
                stickerView.invalidate();
            }
        }
    }
}
