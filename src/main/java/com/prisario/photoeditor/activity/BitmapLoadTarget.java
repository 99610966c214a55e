/*
 * Glide passes the loaded bitmap to onResourceReady on success or calls onLoadFailed instead.
 * Either path hides the activity's loading state.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import util.ToastUtils;

/**
 * Receives the photo the editor loads: it becomes the first step of the undo history and is shown
 * as both the edited and the original picture. A photo that cannot be decoded ends the editor.
 */
class BitmapLoadTarget extends CustomTarget<Bitmap> {
    private final PhotoEditorActivity activity;

    BitmapLoadTarget(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        activity.previewImage.setImageBitmap(bitmap);
        activity.originalImage.setImageBitmap(bitmap);
        // Added unmarked; addStep also drops any steps past the current one.
        EditHistory.getInstance().addStep(bitmap, false);
        activity.setLoading(false);
        // Runs last, once the history holds the step.
        activity.onImageLoaded();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        activity.setLoading(false);
        ToastUtils.show(activity, com.prisario.photoeditor.R.string.image_load_failed);
        activity.finish();
    }

    /**
     * Nothing is released here: both views keep the bitmap after Glide clears the request.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
