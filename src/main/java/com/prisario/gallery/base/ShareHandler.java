/*
 * Decides by the activity's type alone: only a ShareActivity is finished, and any other screen
 * that hosted the share dialog stays open.
 */
package com.prisario.gallery.base;

import com.prisario.gallery.activity.ShareActivity;

/**
 * What follows a share that went out from the share dialog.
 */
public class ShareHandler {

    /**
     * The user is back from the app the media were sent to: the share screen that hosted the
     * dialog closes, so the user is where the share started.
     */
    public static void onShareCompleted(BaseActivity activity) {
        if (activity instanceof ShareActivity) {
            activity.finish();
        }
    }
}
