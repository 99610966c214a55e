/*
 * Every helper is static and keeps no state. The delegating spellings (setupMenuItem,
 * showDiscardDialog, clearCache and the like) behave exactly as the method they call. release
 * needs ApplicationHolder to hold the application first, since it reaches Glide through that
 * context.
 */
package com.app.editor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.lb.library.ApplicationHolder;
import com.prisario.gallery.R;

/**
 * Helpers shared by the editor screens: tool buttons, the loading spinner, free space, the
 * leave-without-saving dialog, the sticker limit message, and freeing decoded images.
 */
public class AppUtils {

    /**
     * Puts the icon into the button's image view and the label into its text view.
     */
    public static void setupToolButton(ViewGroup button, int iconRes, int textRes) {
        // Only direct children are looked at, so an icon or label nested one group deeper is left
        // unchanged; every ImageView child gets the icon and every TextView child gets the label.
        for (int i = 0; i < button.getChildCount(); i++) {
            View child = button.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(iconRes);
            } else if (child instanceof TextView) {
                ((TextView) child).setText(textRes);
            }
        }
    }

    public static void setupMenuItem(ViewGroup button, int iconRes, int textRes) {
        setupToolButton(button, iconRes, textRes);
    }

    public static void setupButton(ViewGroup button, int iconRes, int textRes) {
        setupToolButton(button, iconRes, textRes);
    }

    /**
     * A white spinner to show while an image loads or saves.
     */
    public static CircularProgressDrawable createLoadingDrawable(Context context) {
        // The drawable only spins after start() is called on it, and it should be stopped when the
        // load ends.
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(Color.WHITE);
        return drawable;
    }

    /**
     * Free bytes on the shared storage where the editors save.
     */
    public static long getAvailableSpace() {
        // Counts the bytes free to this app on the primary external storage; getAvailableMemory
        // and freeSpace return this same storage figure, not RAM.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getAvailableMemory() {
        return getAvailableSpace();
    }

    public static long freeSpace() {
        return getAvailableSpace();
    }

    /**
     * Asks whether to leave and lose the changes; cancel and leave get their own listener.
     */
    public static void showExitDialog(Activity activity, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onLeave) {
        // Cancel is the negative button and leave is the positive OK. Either button closes the
        // dialog after its listener runs, and a null listener just closes it.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.editor_exit_message)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .setPositiveButton(android.R.string.ok, onLeave)
                .show();
    }

    public static void showDiscardDialog(Activity activity, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onLeave) {
        showExitDialog(activity, onCancel, onLeave);
    }

    public static void showConfirmDialog(Activity activity, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onLeave) {
        showExitDialog(activity, onCancel, onLeave);
    }

    public static void showStickerLimit(Context context) {
        // A short toast, which needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, R.string.sticker_limit_tip, Toast.LENGTH_SHORT).show();
    }

    public static void showStickerLimitTip(Context context) {
        showStickerLimit(context);
    }

    /**
     * Drops the decoded images kept in memory once an editor closes.
     */
    public static void release() {
        // Glide requires clearMemory to run on the main thread, so call this from there.
        Glide.get(ApplicationHolder.getInstance().getContext()).clearMemory();
    }

    public static void clearCache() {
        release();
    }
}
