/*
 * Transparent, undecorated dialog that stays up while a subtitle search or download for one
 * SubtitleRequest runs, and reacts to that request's SubtitleCallback results. A list result is
 * handled only when no SubtitleInfo was given. It closes the dialog and the loading indicator,
 * then opens the subtitle list, or shows a toast and may resume playback. A download result
 * registers the file in MediaStore and stores the path on the request's video. It then saves the
 * entity to the matching database off the main thread and, back on the UI thread, updates the
 * player, posts events and shows a toast. The user can cancel only when an info was given.
 */
package app.gallery.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.core2.BaseLayoutDialog;
import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.player.VideoPlayController;
import app.threading.ExecutorPools;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import util.ObjectUtil;
import app.permission2.PermissionUtils;
import util.ToastUtils;
import app.dialog.LoadingDialog;
import org.greenrobot.eventbus.EventBus;
import app.event.DataChangeEvent;
import app.subtitle.event.SubtitleDownloadedEvent;
import app.listener.SubtitleCallback;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;

public class SubtitleDownloadDialog2 extends BaseLayoutDialog implements SubtitleCallback {

    private final SubtitleRequest request;
    private final SubtitleInfo info;
    /**
     * Decides both cancel rules at the end of the class.
     */
    private final boolean hasInfo;

    protected SubtitleDownloadDialog2(Context context, SubtitleRequest request, SubtitleInfo info) {
        super(context);
        this.request = request;
        this.info = info;
        hasInfo = info != null;
    }

    public void hideProgress() {
        LoadingDialog.hide();
    }

    @Override
    public void onSubtitleListLoaded(SubtitleRequest request, ArrayList subtitleInfoList) {
        // With an info given, the dialog is waiting for a download, so list results are ignored.
        if (info == null) {
            // Results for other requests are ignored; the request is matched with
            // ObjectUtil.isEqual.
            if (ObjectUtil.isEqual(this.request, request)) {
                dismiss();
                hideProgress();
                if (CollectionUtils.size(subtitleInfoList) > 0) {
                    AlbumOperationUtil.showSubtitleList(context, request, subtitleInfoList, SubtitleDownloadDialog2.this);
                } else {
                    // With the permission granted, an empty list means nothing was found. Without
                    // it, the search is reported as failed.
                    if (PermissionUtils.isGranted(context)) {
                        ToastUtils.show(context, ResourceIds3.noSubtitleFound);
                    } else {
                        ToastUtils.show(context, ResourceIds3.subtitleSearchFailed);
                    }
                    // Playback resumes only when the host is a VideoPlayActivity that reports it
                    // should resume.
                    if (context instanceof VideoPlayActivity) {
                        if (((VideoPlayActivity) context).shouldResumePlayback()) {
                            VideoPlayController.getInstance().playCurrent();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo subtitleInfo, String subtitlePath) {
        if (ObjectUtil.isEqual(this.request, request)) {
            dismiss();
            hideProgress();
            // A null path means the download failed; the subtitle title goes into the failure
            // message.
            if (subtitlePath == null) {
                ToastUtils.showText(context, context.getString(ResourceIds3.subtitleDownloadFailed, subtitleInfo.getTitle()));
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Files.FileColumns.TITLE, subtitleInfo.getTitle());
                // DATE_ADDED is in seconds, hence the millisecond clock divided by 1000.
                // MEDIA_TYPE 0 is MediaStore's "none" type, since a subtitle is not an image,
                // audio or video file.
                contentValues.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, 0);
                contentValues.put(MediaStore.Files.FileColumns.DATA, subtitlePath);
                Uri uri = null;
                try {
                    // A failing insert is swallowed and leaves uri null.
                    uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                } catch (Exception e) {
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ImageEntity video = request.getVideo();
                video.setSubtitlePath(subtitlePath);
                // Offset and position are reset so the new subtitle starts from zero.
                video.setSubtitleOffset(0);
                video.setSubtitlePosition(0);
                // The database write runs on an ExecutorPools thread, and the UI updates are
                // queued only after it finishes.
                ExecutorPools.getExecutor().execute(() -> {
                    // Videos with an encrypt or trash time are saved through HideDBManager; all
                    // others go to MediaDatabase.
                    if (video.hasEncryptOrTrashTime()) {
                        HideDBManager.getInstance().updateEntity(video);
                    } else {
                        MediaDatabase.getInstance().updateEntity(video);
                    }
                    ((BaseActivity) context).runOnUiThread(() -> {
                        VideoPlayController.getInstance().updateEntityInfo(video);
                        EventBus.getDefault().post(new SubtitleDownloadedEvent(request, subtitleInfo, subtitlePath));
                        EventBus.getDefault().post(DataChangeEvent.of(0));
                        ToastUtils.showText(context, context.getString(ResourceIds3.subtitleDownloadSuccess, subtitleInfo.getTitle()));
                    });
                });
            }
        }
    }

    @Override
    protected Drawable createBackground() {
        // A fully transparent background, so only the inflated layout is visible.
        return new ColorDrawable(0);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(ResourceIdsGroupOne.layoutSubtitleDialog, null);
    }

    @Override
    protected boolean getCanceledOnTouchOutside() {
        // Without an info, neither an outside touch nor back cancels the dialog, so it closes only
        // through a callback.
        return hasInfo;
    }

    @Override
    protected boolean getCancelable() {
        return hasInfo;
    }
}
