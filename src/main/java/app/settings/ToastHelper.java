/*
 * Decides whether a download must be held back. It checks the network state on each call and, only
 * when offline, shows a short message before returning true.
 */
package app.settings;

import android.content.Context;

import com.lb.library.ApplicationHolder;
import com.lb.library.NetworkUtil;
import com.prisario.gallery.R;

import util.ToastUtils;

/**
 * The check before a material download is queued: with no network connection the download is
 * not started, and the user is told so in a toast.
 */
public class ToastHelper {

    /**
     * True (after the toast) when there is no network connection to download over.
     */
    public static boolean isDisabled() {
        Context context = ApplicationHolder.getInstance().getContext();
        if (NetworkUtil.isConnected(context)) {
            return false;
        }
        ToastUtils.show(context, R.string.home_download_net_error_tip);
        return true;
    }
}
