/*
 * Forwards a progress fraction, tagged with the position fixed at construction, to the held
 * activity's updateProgress, but only when that activity is a MainActivity; otherwise the call
 * does nothing.
 */
package gallery.callback;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;

public class ActivityProgressNotifier {
    private final BaseActivity activity;
    private final int position;

    public ActivityProgressNotifier(BaseActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void notifyProgress(float fraction) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).updateProgress(position, fraction);
        }
    }
}
