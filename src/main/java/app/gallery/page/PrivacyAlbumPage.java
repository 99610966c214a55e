/*
 * Abstract page for the privacy album hosted by MainActivity. initViews inflates the layout, the
 * optional toolbar, the header behavior, the security tip, the add button and the selection bottom
 * bar, and then the subclass's initData loads content. Two listeners turn selection events from
 * SelectionManager2 (images) and SelectionManager (groups) into title, flipper and bottom-bar
 * updates. The shown count adds both selections together. Menu and bottom-bar clicks dispatch on a
 * title resource or view id to dialogs, activities, or worker tasks that fetch getCurrentEntities
 * off the UI thread and act on it back on the UI thread.
 */
package app.gallery.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.ImageActions;
import app.gallery.core.ViewHelper;
import app.gallery.dialog.ActionDialog;
import app.gallery.dialog.AlbumOperationUtil;
import app.gallery.dialog.ExportDialog;
import app.gallery.dialog.MediaSortDialog;
import app.gallery.dialog.PrivacyModeDialog;
import app.gallery.dialog.RenameDialog;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.SelectionManager2;
import app.popup.AlbumListPopup;
import app.popup.ListPopup;
import app.popup.MenuItem2;
import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;
import app.threading.ExecutorPools;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.ScrollViewHeaderBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.AndroidUtil;

import gallery.callback.ActivityProgressNotifier;
import gallery.scan.ScanController;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;
import util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import event.PrivacyViewChangedEvent;

import decoration.ItemSpacing;

public abstract class PrivacyAlbumPage extends BaseContentPage {
   protected ViewFlipper viewFlipper;
   protected Toolbar toolbar;
   protected ScrollViewHeaderBehavior headerBehavior;
   protected ViewGroup container;
   protected View headerView2;
   protected SlidingSelectLayout slidingSelectLayout;
   protected List previewList;
   protected ListPopup menuPopup;
   protected GridLayoutManager gridLayoutManager;
   protected ItemSpacing itemDecoration;
   protected GalleryRecyclerView recyclerView;
   protected ListPopup selectionPopup;
   protected View bottomAddView;
   protected ScanController scanController;
   protected View securityTipView;
   protected LottieAnimationView emptyAnimation;
   protected View groupView;
   /**
    * Handles image selection events. Count changes refresh the title and the rename button,
    * clearing calls onDataChanged, and mode changes update the activity, flipper, title, tip and
    * add button together.
    */
   protected SelectionManager2.SelectionListener selectionListener = new SelectionManager2.SelectionListener() {
      @Override
      public void onSelectionCleared() {
         PrivacyAlbumPage.this.onDataChanged();
      }

      @Override
      public void onSelectionCountChanged(int count) {
         PrivacyAlbumPage.this.updateTitleAndButtons();
      }

      @Override
      public void onSelectionModeChanged(boolean selecting) {
         ((MainActivity)PrivacyAlbumPage.this.activity).setSelectionMode(selecting);
         // The flipper's child order in the layout must match: index 1 while selecting, index 0
         // otherwise.
         PrivacyAlbumPage.this.viewFlipper.setDisplayedChild(selecting ? 1 : 0);
         // The title resets to a count of 0 on every mode change, both on entering and on leaving.
         PrivacyAlbumPage.this.resetTitle();
         View tipView = PrivacyAlbumPage.this.securityTipView;
         int visibility;
         // The tip only reappears after selection ends if it has not been closed; closing it
         // clears AppConfig.showSecurityTip for good.
         if (AppConfig.showSecurityTip && !selecting) {
            // 0 and 8 are the values of View.VISIBLE and View.GONE.
            visibility = 0;
         } else {
            visibility = 8;
         }

         tipView.setVisibility(visibility);
         PrivacyAlbumPage.this.bottomAddView.setVisibility(!selecting ? View.VISIBLE : View.GONE);
         // Only entering selection resets the scrolling header; leaving selection leaves it where
         // it is.
         if (selecting && PrivacyAlbumPage.this.headerBehavior != null) {
            PrivacyAlbumPage.this.headerBehavior.resetHeader();
         }

      }
   };
   /**
    * Handles group selection events. Unlike selectionListener, a mode change here only switches
    * the flipper; it does not touch the activity mode, the tip or the add button.
    */
   protected SelectionManager.Listener listListener = new SelectionManager.Listener() {
      @Override
      public void onSelectionCountChanged(int count) {
         PrivacyAlbumPage.this.updateTitleAndButtons();
      }

      @Override
      public void onSelectionModeChanged(boolean selecting) {
         PrivacyAlbumPage.this.viewFlipper.setDisplayedChild(selecting ? 1 : 0);
      }
   };

   public PrivacyAlbumPage(BaseGalleryActivity activity) {
      super(activity);
      // initViews must run before initData, because initData and the later updates read the views
      // it assigns. Both run before any subclass field initialisers.
      this.initViews();
      this.initData();
   }

   private void initViews() {
      this.rootView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.privacy_album_page, null);
      this.viewFlipper = (ViewFlipper)this.rootView.findViewById(ResourceIds2.view_flipper);
      this.iconView = (ImageView)this.rootView.findViewById(ResourceIds2.icon);
      this.iconView.setOnClickListener(this);
      this.thumbnailView = (ImageView)this.rootView.findViewById(ResourceIds2.select);
      this.thumbnailView.setOnClickListener(this);
      this.titleView = (TextView)this.rootView.findViewById(ResourceIds2.select_title);
      this.toolbar = (Toolbar)this.rootView.findViewById(ResourceIds2.toolbar);
      // The toolbar is optional in the layout. When it is absent, the title area and the select and
      // more buttons are never wired.
      if (this.toolbar != null) {
         // The layout params (-1, -2) are MATCH_PARENT width and WRAP_CONTENT height.
         View content = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.toolbar_content, null);
         Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -2);
         this.toolbar.addView(content, params);
         ((TextView)content.findViewById(ResourceIds2.title)).setText("");
         this.headerView = content.findViewById(ResourceIds2.title_layout);
         content.findViewById(ResourceIds2.toolbar_back).setVisibility(View.GONE);
         View selectButton = content.findViewById(ResourceIds2.toolbar_select);
         selectButton.setVisibility(View.VISIBLE);
         selectButton.setOnClickListener(clicked -> {
            // The select button does not enter selection mode itself. With no privacy albums it
            // shows a toast; otherwise it opens the add dialog.
            if (((MainActivity)this.activity).getPrivacyAlbumCount() < 1) {
               ToastUtils.showToast(this.activity, ResourceIds3.no_content);
               return;
            }
            this.activity.showAddDialog();
         });
         View moreButton = content.findViewById(ResourceIds2.toolbar_more);
         content.findViewById(ResourceIds2.toolbar_more).setOnClickListener(clicked -> ((MainActivity)this.activity).showMainPopup(moreButton));
      }

      this.container = (ViewGroup)this.rootView.findViewById(ResourceIds2.header_layout);
      // The behavior comes from the container's CoordinatorLayout params and may be null. Every
      // later use of headerBehavior checks for that.
      this.headerBehavior = (ScrollViewHeaderBehavior)((CoordinatorLayout.LayoutParams)this.container.getLayoutParams()).getBehavior();
      this.headerView2 = this.rootView.findViewById(ResourceIds2.refresh_layout);
      this.slidingSelectLayout = (SlidingSelectLayout)this.rootView.findViewById(ResourceIds2.sliding_select_layout);
      this.recyclerView = (GalleryRecyclerView)this.rootView.findViewById(ResourceIds2.recycler_view);
      // Only the GridSpacingItemDecoration is attached here. itemDecoration is built but is not
      // added to the list in this class.
      this.recyclerView.addItemDecoration(new GridSpacingItemDecoration((int)this.activity.getResources().getDimension(DimenRes.item_spacing), 2));
      this.itemDecoration = new ItemSpacing(DensityUtil.dp2px(this.activity, 2.0F), 0);
      this.recyclerView.setVisibility(View.GONE);
      this.recyclerView.setFastScrollEnabled(false);
      this.emptyAnimation = (LottieAnimationView)this.rootView.findViewById(ResourceIds2.loading_animation);
      this.emptyAnimation.setVisibility(View.VISIBLE);
      // The loading animation is visible and playing from construction; stopping it is not done
      // here.
      this.emptyAnimation.playAnimation();
      this.groupView = this.rootView.findViewById(ResourceIds2.empty_view);
      this.groupView.findViewById(ResourceIds2.btn_add).setOnClickListener(this);
      // The empty view is labelled with a new privacy GroupEntity built from the fixed privacy id
      // and the localized album name.
      ViewHelper.bindAlbumLabel(this.groupView, new GroupEntity(GroupEntity.PRIVACY_ID, this.activity.getString(ResourceIds3.privacy_album)));
      this.rootView.findViewById(ResourceIds2.tip_close_btn).setOnClickListener(this);
      this.securityTipView = this.rootView.findViewById(ResourceIds2.secure_your_gallery_tip_layout);
      // The initial visibility comes from the static AppConfig flag, so a tip closed on one page
      // stays hidden on pages built later.
      this.securityTipView.setVisibility(AppConfig.showSecurityTip ? View.VISIBLE : View.GONE);
      this.securityTipView.setOnClickListener(this);
      this.bottomAddView = this.rootView.findViewById(ResourceIds2.privacy_add);
      this.bottomAddView.setOnClickListener(this);
      // This must follow the assignments of securityTipView and bottomAddView. If either is still
      // null, its margin update is skipped.
      this.updateBottomMargins();
      if (this.headerBehavior != null) {
         this.headerBehavior.setOnOffsetChangedListener(offset -> {
            // while the bottom navigation is shown, its visible height is added to the offset
            if (this.displayMode == BaseBehaviorActivity.MODE_BOTTOM_NAVIGATION) {
               View navigationView = ((MainActivity)this.activity).getNavigationView();
               if (navigationView != null && offset != 0.0F) {
                  float translationY = navigationView.getTranslationY();
                  // For example, a 150px bar slid down by 50px adds 100. An offset of exactly 0 is
                  // passed through unchanged, so the padding can return to zero.
                  offset += navigationView.getHeight() - translationY;
               }
            }
            // Casting the float offset to int truncates any fraction.
            this.applyBottomPadding((int)offset);
         });
         this.headerBehavior.setProgressNotifier(new ActivityProgressNotifier(this.activity, 2));
      }

      // In the footer, share and delete are hidden while move out and rename are shown. Each wired
      // button goes through onClick and on to handleViewClick.
      this.footerView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.select_bottom_bar, null);
      this.footerView.findViewById(ResourceIds2.share).setVisibility(View.GONE);
      this.footerView.findViewById(ResourceIds2.move_out).setVisibility(View.VISIBLE);
      this.footerView.findViewById(ResourceIds2.move_out).setOnClickListener(this);
      this.footerView.findViewById(ResourceIds2.copy).setOnClickListener(this);
      this.footerView.findViewById(ResourceIds2.delete).setVisibility(View.GONE);
      this.footerView.findViewById(ResourceIds2.rename).setVisibility(View.VISIBLE);
      this.footerView.findViewById(ResourceIds2.rename).setOnClickListener(this);
      this.footerView.findViewById(ResourceIds2.more_album).setOnClickListener(this);
      this.updateBottomBar();
   }

   private void handleMenuAction(MenuItem2 item) {
      // Entities are fetched on the worker pool, and the chosen action runs on the UI thread.
      // set_as reads only the first entity; getSelectedItems offers it only when
      // getPreviewEntities has exactly one item and no group is selected.
      ExecutorPools.getFiveThreadExecutor().execute(() -> {
         final List entities = PrivacyAlbumPage.this.getCurrentEntities();
         PrivacyAlbumPage.this.activity.runOnUiThread(() -> {
            if (item.getTitleRes() == ResourceIds3.set_as) {
               ImageActions.setAsWallpaper(PrivacyAlbumPage.this.activity, (ImageEntity)entities.get(0));
            } else if (item.getTitleRes() == ResourceIds3.add_to_album) {
               // A new SelectionManager2 holds the entities with all of them marked selected, so
               // the album chooser sees them as the current selection.
               SelectionManager2 adapter = new SelectionManager2();
               adapter.setItems(entities);
               adapter.setSelectedItems(entities);
               AlbumOperationUtil.showAlbumChooser(PrivacyAlbumPage.this.activity, previewList, adapter);
            } else if (item.getTitleRes() == ResourceIds3.move_to_privacy_album) {
               MoveToPrivacyAlbumActivity.start(PrivacyAlbumPage.this.activity, entities);
            }

         });
      });
   }

   protected abstract void onDataChanged();

   protected abstract void onMakeSelectionMode(boolean selectAll);

   protected abstract void onMoveSelected();

   protected abstract List getSelectedImages();

   protected abstract List getSelectedEntities();

   protected abstract List getPreviewEntities();

   protected abstract List getCurrentEntities();

   protected abstract SelectionManager2 getSelectionState();

   protected abstract SelectionManager getSelectionPayload();

   @Override
   public void onItemSelected(MenuItem2 item, View view) {
      if (item.getTitleRes() == ResourceIds3.select) {
         if (((MainActivity)this.activity).getPrivacyAlbumCount() < 1) {
            ToastUtils.showToast(this.activity, ResourceIds3.no_content);
            return;
         }

         this.activity.showAddDialog();
      } else if (item.getTitleRes() == ResourceIds3.move) {
         // Move needs at least one selected image or one selected entity; when both lists are
         // empty it shows a toast.
         if (this.getSelectedImages().isEmpty() && this.getSelectedEntities().isEmpty()) {
            ToastUtils.showToast(this.activity, ResourceIds3.no_content);
            return;
         }

         this.onMoveSelected();
      } else if (item.getTitleRes() == ResourceIds3.restiondetail_view_as) {
         (new PrivacyModeDialog(this.activity, 1, new PrivacyModeDialog.Listener() {
            @Override
            public boolean isChecked() {
               return AppSettings.getInstance().getPrivacyViewAs() == AppConfig.PRIVACY_VIEW_GRID;
            }

            @Override
            public void onChanged(boolean grid) {
               // The setting is written and a PrivacyViewChangedEvent is posted only when the mode
               // actually changes. Choosing the current mode again posts nothing.
               if (grid && AppSettings.getInstance().getPrivacyViewAs() != AppConfig.PRIVACY_VIEW_GRID) {
                  AppSettings.getInstance().setPrivacyViewAs(AppConfig.PRIVACY_VIEW_GRID);
                  EventBus.getDefault().post(new PrivacyViewChangedEvent());
               }

               if (!grid && AppSettings.getInstance().getPrivacyViewAs() != AppConfig.PRIVACY_VIEW_LIST) {
                  AppSettings.getInstance().setPrivacyViewAs(AppConfig.PRIVACY_VIEW_LIST);
                  EventBus.getDefault().post(new PrivacyViewChangedEvent());
               }

            }
         })).show();
      } else if (item.getTitleRes() == ResourceIds3.menu_export_photos) {
         int mode;
         // The export dialog gets mode 0 only when this page is a MainGroupedFragment, and mode 1
         // otherwise.
         if (!(this instanceof MainGroupedFragment)) {
            mode = 1;
         } else {
            mode = 0;
         }

         (new ExportDialog(this.activity, mode)).show();
      } else if (item.getTitleRes() == ResourceIds3.myInfoic_sort) {
         (new MediaSortDialog(this.activity)).show();
      } else if (item.getTitleRes() == ResourceIds3.album_operation) {
         AlbumOperationUtil.showOperationDialog(this.activity, 1, null);
      } else if (item.getTitleRes() == ResourceIds3.preview) {
         // Preview uses the previewList field, not getPreviewEntities. A null or empty list shows
         // a toast instead of opening the preview.
         if (this.previewList != null && !this.previewList.isEmpty()) {
            ((BasePreviewActivity)this.activity).openPreview(this.previewList, null);
            return;
         }

         ToastUtils.showToast(this.activity, ResourceIds3.no_content);
      } else if (item.getTitleRes() == ResourceIds3.security_setting) {
         AndroidUtil.start(this.activity, SecuritySettingActivity.class);
      } else {
         // Any other title goes to handleMenuAction, including set_as, add_to_album and
         // move_to_privacy_album. A title matching none of its branches still fetches the entities
         // and then does nothing.
         this.handleMenuAction(item);
      }
   }

   @Override
   public void onShow3() {
      ((MainActivity)this.activity).showTab(2, 0.0F);
   }

   @Override
   public void onExit() {
      // Leaving only resets the scrolling header when one exists; selection state is not changed
      // here.
      if (this.headerBehavior != null) {
         this.headerBehavior.resetHeader();
      }

   }

   @Override
   public void detach() {
      super.detach();
      if (this.selectionPopup != null) {
         // Both popups are dismissed after the base detach. menuPopup holds only the most recently
         // created AlbumListPopup.
         this.selectionPopup.onDismiss();
      }

      if (this.menuPopup != null) {
         this.menuPopup.onDismiss();
      }

   }

   @Override
   public List getSelectedItems() {
      List entities = this.getPreviewEntities();
      List items = new ArrayList();
      items.add(MenuItem2.ofResource(ResourceIds3.move_to_privacy_album));
      items.add(MenuItem2.ofResource(ResourceIds3.add_to_album));
      // set_as is added only for exactly one preview entity, with no selected group and no image
      // that AlbumUtils reports as unsupported.
      if (entities.size() == 1 && this.getSelectionPayload().getSelected().isEmpty() && !AlbumUtils.hasUnsupportedImage(entities)) {
         items.add(MenuItem2.ofResource(ResourceIds3.set_as));
      }

      return items;
   }

   private void updateTitleAndButtons() {
      List selected = this.getSelectionPayload().getSelected();
      // The count adds selected images and selected groups; for example, 3 images and 1 group show
      // 4.
      final int count = this.getSelectionState().getSelectedList().size() + selected.size();
      this.titleView.setText(this.activity.getString(ResourceIds3.selected_count, new Object[]{count}));
      // The select-all toggle shows as selected only when every entity and every image is
      // selected. With 2 of 2 groups but 1 of 3 images, it is not selected.
      this.thumbnailView.setSelected(selected.size() == this.getSelectedEntities().size() && this.getSelectedImages().size() == this.getSelectionState().getSelectedList().size());
      final boolean renameEnabled;
      // Rename is enabled only with no selected images and at most one selected group. Otherwise
      // the button is disabled and drawn at 0.4 alpha.
      if (selected.size() <= 1 && this.getSelectionState().getSelectedList().isEmpty()) {
         renameEnabled = true;
      } else {
         renameEnabled = false;
      }

      this.footerView.findViewById(ResourceIds2.rename).setEnabled(renameEnabled);
      this.footerView.findViewById(ResourceIds2.rename).setAlpha(renameEnabled ? 1.0F : 0.4F);
   }

   private void resetTitle() {
      this.titleView.setText(this.activity.getString(ResourceIds3.selected_count, new Object[]{0}));
      this.thumbnailView.setSelected(false);
   }

   @Override
   public void onClick(View view) {
      // Clicks that ViewHelper reports as rapid are ignored entirely.
      if (!ViewHelper.isRapidClick()) {
         int id = view.getId();
         if (id == ResourceIds2.tip_close_btn) {
            // Closing the tip clears the shared static flag for the running process and adds one
            // to the stored close count.
            AppConfig.showSecurityTip = false;
            int closeTip = AppSettings.getInstance().getCloseTip();
            AppSettings.getInstance().setCloseTip(closeTip + 1);
            this.securityTipView.setVisibility(View.GONE);
         } else if (id == ResourceIds2.secure_your_gallery_tip_layout) {
            SetSecurityActivity.start(this.activity);
         } else if (id != ResourceIds2.privacy_add && id != ResourceIds2.btn_add) {
            if (id == ResourceIds2.icon) {
               this.onExit();
            } else if (id == ResourceIds2.select) {
               // The argument is the opposite of the button's current selected state, so a fully
               // selected page asks for select none.
               this.onMakeSelectionMode(view.isSelected() ^ true);
            } else {
               this.handleViewClick(view);
            }
         } else if (((MainActivity)this.activity).getPrivacyAlbumCount() < 1) {
            ToastUtils.showToast(this.activity, ResourceIds3.no_content);
         } else {
            AddPrivacyActivity.start(this.activity, "");
         }
      }
   }

   private void handleViewClick(View view) {
      int id = view.getId();
      if (id == ResourceIds2.move_out) {
         // Move out fetches the entities on the worker pool. It shows a toast when they are empty;
         // otherwise it asks for confirmation in an ActionDialog before moving them out, and
         // leaves only on success.
         ExecutorPools.getFiveThreadExecutor().execute(() -> {
            final List entities = PrivacyAlbumPage.this.getCurrentEntities();
            PrivacyAlbumPage.this.activity.runOnUiThread(() -> {
               if (entities.isEmpty()) {
                  ToastUtils.showToast(PrivacyAlbumPage.this.activity, ResourceIds3.restionEmpty);
               } else {
                  (new ActionDialog(PrivacyAlbumPage.this.activity, (dialogView) -> {
                     ImageActions.moveImagesFromPrivate(PrivacyAlbumPage.this.activity, entities, (success) -> {
                        if (success) {
                           PrivacyAlbumPage.this.onExit();
                        }

                     });
                  })).show();
               }

            });
         });
      } else if (id == ResourceIds2.copy) {
         ExecutorPools.getFiveThreadExecutor().execute(() -> {
            final List entities = PrivacyAlbumPage.this.getCurrentEntities();
            PrivacyAlbumPage.this.activity.runOnUiThread(() -> {
               if (entities.isEmpty()) {
                  ToastUtils.showToast(PrivacyAlbumPage.this.activity, ResourceIds3.restionEmpty);
               } else {
                  // Copy starts without a confirmation dialog, unlike move out, and leaves the
                  // page only when the copy reports success.
                  ImageActions.copyImages(PrivacyAlbumPage.this.activity, entities, (success) -> {
                     if (success) {
                        PrivacyAlbumPage.this.onExit();
                     }

                  });
               }

            });
         });
      } else if (id == ResourceIds2.rename) {
         try {
            // With no group selected, get(0) throws; the exception is only printed and the click
            // does nothing.
            this.renameGroup((GroupEntity)this.getSelectionPayload().getSelected().get(0));
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (id == ResourceIds2.more_album) {
         // Each click builds a new popup and replaces the stored reference.
         this.menuPopup = new AlbumListPopup(this.activity, this);
         this.menuPopup.show(view);
      }

   }

   protected abstract void initData();

   public void updateBottomMargins() {
      if (this.securityTipView != null && AppConfig.showSecurityTip) {
         RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams)this.securityTipView.getLayoutParams();
         int multiplier;
         // The multiplier is 1 without navigation and 2 in any other display mode. For example, a
         // bottom_margin of 16px gives 16 or 32. The tip's margin is updated only while the tip
         // flag is set.
         if (this.displayMode == BaseBehaviorActivity.MODE_NO_NAVIGATION) {
            multiplier = 1;
         } else {
            multiplier = 2;
         }

         tipParams.bottomMargin = (int)this.activity.getResources().getDimension(DimenRes.bottom_margin) * multiplier;
         this.securityTipView.setLayoutParams(tipParams);
      }

      if (this.bottomAddView != null) {
         RelativeLayout.LayoutParams addParams = (RelativeLayout.LayoutParams)this.bottomAddView.getLayoutParams();
         int multiplier;
         if (this.displayMode == BaseBehaviorActivity.MODE_NO_NAVIGATION) {
            multiplier = 1;
         } else {
            multiplier = 2;
         }

         addParams.bottomMargin = (int)this.activity.getResources().getDimension(DimenRes.bottom_margin) * multiplier;
         this.bottomAddView.setLayoutParams(addParams);
      }

   }

   @Override
   public List getMenuItems() {
      List items = new ArrayList();
      items.add(MenuItem2.ofResource(ResourceIds3.move));
      items.add(MenuItem2.ofChecked(ResourceIds3.restiondetail_view_as));
      // Export is offered only when images are selected, and sort only when there are three or
      // more entities.
      if (!this.getSelectedImages().isEmpty()) {
         items.add(MenuItem2.ofChecked(ResourceIds3.menu_export_photos));
      }

      if (this.getSelectedEntities().size() >= 3) {
         items.add(MenuItem2.ofChecked(ResourceIds3.myInfoic_sort));
      }

      items.add(MenuItem2.ofChecked(ResourceIds3.album_operation));
      items.add(MenuItem2.ofResource(ResourceIds3.preview));
      items.add(MenuItem2.ofResource(ResourceIds3.security_setting));
      items.add(MenuItem2.ofResource(ResourceIds3.setting_name));
      return items;
   }

   public void renameGroup(GroupEntity entity) {
      // The dialog gets this page and the entity through AlbumRenameListener. A failure to show
      // the dialog is caught and printed, and no dialog appears.
      RenameDialog dialog = new RenameDialog(this.activity, 1, new AlbumRenameListener(this, entity));
      try {
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   protected void applyBottomPadding(int padding) {
      // The bottom offset is applied in three places: list padding, list bottom space and the
      // sliding select offset.
      this.recyclerView.setPadding(0, 0, 0, padding);
      this.recyclerView.setBottomSpace(padding);
      this.slidingSelectLayout.setBottomOffset(padding);
   }

    /**
     * Holder for four untyped lists; nothing in this class reads or writes it.
     */
    static class PrivacyLists {
      List hidden;
      List images;
      List selected;
      List albums;

  }
}
