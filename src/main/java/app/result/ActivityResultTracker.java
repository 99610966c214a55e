package app.result;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tracks whether a request to another screen is still waiting for its result. The first request is
 * not marked pending, so pending becomes true only after focus has come back once while a request
 * was outstanding.
 */
public class ActivityResultTracker implements ResultPending {

    private boolean firstRequest = true;  // cleared once focus comes back after a request
    private boolean resultPending;
    private boolean requested;

    /**
     *
     * @return is true if an activity result is pending, else false
     */
    @Override
    public boolean isPending() {
        return resultPending;
    }

    public void clearRequested() {
        this.requested = false;
    }

    /**
     * A permission result ends the pending state and starts over as a first request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        resultPending = false;
        firstRequest = true;
    }

    /**
     * marks a request; a result counts as pending unless this is the first request
     */
    public void request() {
        if (firstRequest) {
            resultPending = false;
        } else {
            resultPending = true;
        }
        requested = true;
    }

    public void onFocusChanged(boolean hasFocus) {
        // Focus coming back after a request ends the first-request phase.
        if (requested && hasFocus && firstRequest) {
            firstRequest = false;
        }
    }

    public void onActivityResult(Intent resultData, int requestCode, Bundle savedInstanceState) {
        resultPending = false;
        firstRequest = true;
    }

}
