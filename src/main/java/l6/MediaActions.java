package l6;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.prisario.gallery.activity.ActivitySubtitleList;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.DetailPreviewActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.event.DataChangeEvent;
import event.PrivacyChangeEvent;
import app.gallery.core.ImageActions;

/**
 * The actions the older media screens (the full-screen preview and the similar-photo list) run on
 * the shown or selected media. The work itself is done by ImageActions and the gallery's screens.
 */
public class MediaActions {

    /** Turns entity by degrees (90, 180 or 270). */
    public static void rotate(BaseActivity activity, ImageEntity entity, int degrees) {
        ImageActions.rotateImage(activity, entity, degrees);
    }

    /** Turns each picture of list a quarter turn clockwise. */
    public static void rotate(BaseActivity activity, List list) {
        for (Object item : list) {
            ImageEntity entity = (ImageEntity) item;
            if (entity.isImageType()) {
                ImageActions.rotateImage(activity, entity, 90);
            }
        }
    }

    /** Shows the information of the previewed item. */
    public static void openInfo(BaseActivity activity, ImageEntity entity) {
        if (entity.isPrivate()) {
            DetailPrivacyActivity.openActivity(activity, entity);
        } else {
            DetailPreviewActivity.openActivity(activity, entity);
        }
    }

    /** Opens the subtitle files to pick one for the video. */
    public static void openSubtitle(BaseActivity activity, ImageEntity video) {
        ActivitySubtitleList.open(activity, video);
    }

    /**
     * Takes the private items out of the privacy space, back to where they were, as the preview
     * menu's cancel privacy does.
     */
    public static void moveToPrivacy(BaseActivity activity, List list, ImageActions.ResultCallback callback) {
        ImageActions.moveImagesFromPrivate(activity, list, success -> {
            if (success) {
                EventBus.getDefault().post(new PrivacyChangeEvent());
            }
            if (callback != null) {
                callback.onFinished(success);
            }
        });
    }

    /** Renames the file of entity; false when the rename could not start. */
    public static boolean rename(BaseActivity activity, ImageEntity entity, String newName, ImageActions.ResultCallback callback) {
        return ImageActions.renameImage(activity, entity, newName, null, callback);
    }

    /**
     * Has the media store read the video file again (its duration, size and thumbnail), then
     * refreshes the lists.
     */
    public static void repair(BaseActivity activity, ImageEntity video) {
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{video.getPath()}, null,
                (path, uri) -> EventBus.getDefault().post(DataChangeEvent.of(3)));
    }

    /** Sends the files to another app through the system share sheet. */
    public static void send(BaseActivity activity, List list, ImageActions.ResultCallback callback) {
        for (Object item : list) {
            ImageActions.shareImage(activity, (ImageEntity) item);
        }
        if (callback != null) {
            callback.onFinished(!list.isEmpty());
        }
    }

    /** Opens the share screen for the items, all of them selected. */
    public static void share(BaseActivity activity, List list) {
        com.prisario.gallery.activity.ShareActivity.start(activity, list, null);
    }

    /** Adds the items to the favourites (favorite true) or takes them out. */
    public static void setFavorite(Context context, List list, boolean favorite) {
        ImageActions.setImagesHidden(context, list, favorite);
    }

    public static void showDetails(BaseActivity activity, ImageEntity entity) {
        List list = new ArrayList(1);
        list.add(entity);
        DetailActivity.open(activity, list);
    }

    /** Opens the video in the trimming screen. */
    public static void trim(BaseActivity activity, ImageEntity video) {
        ImageActions.cutVideo(activity, video);
    }

    /** Sets the picture as wallpaper (the screen asks where). */
    public static void setAs(BaseActivity activity, ImageEntity entity) {
        ImageActions.setAsWallpaper(activity, entity);
    }

    /** Hides the items in the privacy space. */
    public static void hide(BaseActivity activity, List list, ImageActions.ResultCallback callback) {
        ImageActions.moveToPrivate(activity, list, null, callback);
    }
}
