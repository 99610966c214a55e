package listener;

import com.welmerix.common.view.seekbar.SeekBar;

/**
 * Told about the changes of an editor SeekBar: every progress change (fromUser when it came from
 * a drag) and the start and end of each drag.
 */
public interface SeekBarListener {
    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
