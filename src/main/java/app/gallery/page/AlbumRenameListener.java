/*
 * Runs the album rename dialog for a privacy album page. It fills the input with the current
 * bucket name and shows the keyboard. On confirm it checks the trimmed name, then moves the
 * album's images to the new name on a worker thread before renaming the album record. Only after a
 * successful move does it go back to the UI thread to leave the page and post an
 * AlbumChangedEvent.
 */
package app.gallery.page;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import app.database2.HideDBManager;
import app.nativead.AlbumUtils;
import app.resources2.ResourceIds3;
import app.threading.ExecutorPools;

import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import callback.FolderPickCallback;
import com.lb.library.KeyboardUtil;
import util.ToastUtils;

import event.AlbumChangedEvent;
import org.greenrobot.eventbus.EventBus;

 class AlbumRenameListener implements FolderPickCallback {
   final  PrivacyAlbumPage page;
   final  GroupEntity entity;

     AlbumRenameListener(PrivacyAlbumPage page, GroupEntity entity) {
      this.page = page;
      this.entity = entity;
   }

   @Override
   public void onInputCreated(EditText input) {
      input.setText(this.entity.getBucketName());
      input.setSelectAllOnFocus(true);
      input.setHint(ResourceIds3.input_album_name);
      KeyboardUtil.showKeyboard(input, AlbumRenameListener.this.page.activity);
   }

   @Override
   public void onRenameConfirmed(Dialog dialog, final String text) {
      String name = text.trim();
      // Input that is only whitespace trims to empty, so it is rejected with a toast and the
      // dialog stays open.
      if (TextUtils.isEmpty(name)) {
         ToastUtils.showToast(AlbumRenameListener.this.page.activity, ResourceIds3.input_album_name);
      } else if (!AlbumUtils.containsBucketName(name, AlbumRenameListener.this.page.getSelectedEntities())) {
         dialog.dismiss();
         ExecutorPools.getFiveThreadExecutor().execute(() -> {
            List images = HideDBManager.getInstance().queryByAlbum(AlbumRenameListener.this.entity.getBucketName());
            // The album record is renamed only if the image move reports success. On failure
            // nothing more happens and no message is shown.
            if (HideDBManager.getInstance().moveImagesToAlbum(images, name)) {
               HideDBManager.getInstance().renameAlbum(AlbumRenameListener.this.entity, name);
               AlbumRenameListener.this.page.activity.runOnUiThread(() -> {
                  AlbumRenameListener.this.page.onExit();
                  EventBus.getDefault().post(new AlbumChangedEvent());
               });
            }

         });
      } else {
         ToastUtils.showToast(AlbumRenameListener.this.page.activity, ResourceIds3.album_name_exists);
      }
   }
}
