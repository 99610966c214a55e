/*
 * Builds the scale panel. Its seek bar shows the raw progress as text, turns it into a scale
 * factor stored in SolnoRoConfigure and asks the activity to redraw the scale preview; addTo and
 * bringToFront place the panel in a container.
 */
package app.solnoro.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import listener.SeekBarListener;

/**
 * 缩放百分比设置布局
 */
public class ScalePanel implements SeekBarListener {
        private SolnoRoActivity activity;
        private SolnoRoConfigure configure;

        private View view;
        private TextView valueText;
        private CustomSeekBar seekBar;

        public ScalePanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
                this.activity = activity;
                this.configure = configure;

                view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.scalePanelLayout, null);
                view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // Consuming every touch keeps taps on the panel from reaching the
                                // views under it in the container.
                                return true;
                        }
                });

                valueText = (TextView) view.findViewById(ResourceIds2.valueTextId);
                seekBar = (CustomSeekBar) view.findViewById(ResourceIds2.seekBarId);
                // The panel itself is the listener, and only onProgressChanged acts.
                seekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // For a 0 to 100 bar this maps progress linearly onto 0.2 to 1.0: 0 gives 0.2, 50
                // gives 0.6, 100 gives 1.0. The cast makes the division floating point.
                configure.setScale((float) progress / 100 * 0.8F + 0.2F);
                activity.updateScalePreview();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void addTo(FrameLayout container) {
                container.addView(view);
        }

        public void bringToFront(FrameLayout container) {
                container.bringChildToFront(view);
        }
}
