/*
 * Builds the corner panel, which cannot be clicked through, and links its seek bar to the fit
 * view. The bar and the number label start from fitView's current corner progress. Each change of
 * progress updates the label and writes the value into fitView. attachTo puts the panel into a
 * parent, and bringToFront raises it there later.
 */
package app.editor.background;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.background.BackgroundFragment;
import listener.SeekBarListener;

/**
 * The background tool's corner tab: a seek bar that rounds the corners of the photo in the frame,
 * from 0 (square) to 100 (half its shorter side).
 */
public class CurveTool implements SeekBarListener {

    private final FitView fitView;
    private final View root;
    private final TextView valueText;

    public CurveTool(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, AdjustPanel host) {
        this.fitView = fitView;
        root = activity.getLayoutInflater().inflate(R.layout.panel_curve, null);
        // Touches on the panel stay on it.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        valueText = root.findViewById(R.id.curveValue);
        CustomSeekBar seekBar = root.findViewById(R.id.curveSeekBar);
        // Seeding from fitView makes a reopened panel show the corner already set.
        seekBar.setProgress(fitView.getCornerProgress());
        valueText.setText(String.valueOf(fitView.getCornerProgress()));
        // The listener is set only after the seed, so the first setProgress does not write the
        // value back into fitView.
        seekBar.setListener(this);
    }

    /**
     * The panel can be added to a parent only once; a second addView of a view that already has a
     * parent throws IllegalStateException.
     */
    public void attachTo(FrameLayout parent) {
        parent.addView(root);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(root);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(String.valueOf(progress));
        // fromUser is not checked, so progress set from code also reaches fitView.
        fitView.setCornerProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
