/*
 * Drives the FitView's scale from a seek bar, as a multiple of a base scale that follows scale
 * changes made elsewhere, and labels the slider by its offset from the midpoint. The constructor
 * registers this panel as FitView's scale listener.
 */
package app.editor.background;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import listener.SeekBarListener;

public class OpacityPanel implements SeekBarListener, FitView.ScaleListener {

    private FitView fitView;
    private CustomSeekBar seekBar;
    private View root;
    private PhotoEditorActivity activity;
    private TextView valueText;
    private float baseScale;
    private boolean applyingScale;

    public OpacityPanel(PhotoEditorActivity activity, FitView fitView) {
        this.activity = activity;
        this.fitView = fitView;
        this.fitView.setScaleListener(this);

        root = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panelOpacity, null);
        seekBar = root.findViewById(ResourceIds2.opacitySeekBar);
        // Consumes every touch so touches do not fall through to views beneath the panel.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        seekBar.setListener(this);
        valueText = root.findViewById(ResourceIds2.opacityValue);
        baseScale = fitView.getScale();
    }

    public void attachTo(FrameLayout parent) {
        parent.addView(root);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(root);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is centred on 50: progress 50 shows 0 and 80 shows 30.
        valueText.setText(String.valueOf(progress - 50));
        float scale;
        // Both branches give 1x at 50. Above it the scale shrinks linearly, so 100 gives 0.5x
        // base. Below it the scale grows, so 25 gives 1.5x and 0 gives 2x base.
        if(progress >= 50) {
            scale = baseScale * ((float)(150 - progress) / 100);
        } else {
            scale = baseScale * ((float)(100 - progress) / 50);
        }

        // The flag lets onScaleChanged tell this call's callback apart from outside changes;
        // finally clears it even if setScale throws.
        applyingScale = true;
        try {
            fitView.setScale(scale);
        } finally {
            applyingScale = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onScaleChanged(float scale) {
        // Also fires for our own setScale; those are skipped so baseScale only follows
        // outside changes.
        if (applyingScale) {
            return;
        }
        baseScale = scale;
    }

}
