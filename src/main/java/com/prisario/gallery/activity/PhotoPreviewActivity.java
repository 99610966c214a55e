/*
 * Full-screen pager that previews a list of images and videos handed over through DataStore under
 * "preview_data", with top and bottom control bars, a slideshow mode, and a selection mode used
 * when a "picture_selector" object is stored. initView finds the views, registers with EventBus
 * and then calls initData, which reads the list and the intent extras, picks the start page and
 * hooks the page-change callback; each later page change runs updateInfo and playVideoIfNeeded.
 * The entities list is shared between the adapter and the event handlers, which remove or insert
 * items, keep currentIndex on the shown item, and end the screen when no items remain. Touches
 * restart the five-second timer that hides the controls and reschedule the automatic slideshow,
 * while losing window focus cancels both.
 */
package com.prisario.gallery.activity;

import dialog.InputDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.nativead.SelectionManager2;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import event.AlbumRefreshEvent;
import event.CancelLockEvent;
import app.event.DataChangeEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import org.greenrobot.eventbus.EventBus;
import event.LockPrivateEvent;
import event.PrivacyChangeEvent;
import event.RotateImageEvent;
import event.SearchInsertEvent;

import org.greenrobot.eventbus.Subscribe;

import subtitle.SubtitleDownloadEvent;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.ImageActions;

import app.theme2.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.popup.ListPopup;
import app.popup.MenuItem2;
import app.popup.TypedListPopup;

import l6.ClickUtils;
import l6.DataStore;
import app.gallery.core.DateFormatter;
import l6.MediaActions;
import util.BitmapUtils;
import util.MediaHelper;

import app.slide.transform.SlideShowController;

import res.R;

import app.theme2.ColorItem;

import app.permission2.PermissionUtils;

import app.player.VideoPlayController;

import video.VideoSubtitleChangeEvent;

import app.gallery.adapter.PreviewAdapter;

import com.lb.library.KeyboardUtil;
import storage.PathUtils;
import tools.StatusBarUtil;
import util.ToastUtils;

public class PhotoPreviewActivity extends BaseGalleryActivity implements ListPopup.ItemListener {
    /**
     * Main-thread handler used only to post and cancel slideshowRunnable; the hide timer is posted
     * on topLayout instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced in initData by the list stored in DataStore and handed to the adapter; the handlers
     * that change it call notifyDataSetChanged afterwards so the pager sees the new size.
     */
    private ArrayList entities = new ArrayList();
    private ViewPager2 viewPager;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private PreviewAdapter adapter;
    private GroupEntity group;
    /**
     * Index of the shown page: set in onPageSelected, re-read from the pager and clamped in
     * getCurrentEntity, and shifted by the insert and delete handlers so it stays on the same
     * item.
     */
    private int currentIndex;
    /**
     * From the "is_slide" extra: the screen opens straight into the slideshow, keepScreenOn
     * applies, and playVideoIfNeeded never starts the player.
     */
    private boolean isSlide;
    /**
     * From the "updata_video" extra; when true, onDataInsert accepts inserted items whatever their
     * album.
     */
    private boolean updateVideo;
    /**
     * Non-null puts the screen in selection mode: the bottom bar stays hidden, the check button is
     * shown, scheduleSlideShow does nothing and the video show/hide logic in onPageSelected is
     * skipped.
     */
    private SelectionManager2 pictureSelector;
    /**
     * Set in initData when the first entity is private; it swaps the delete button for the privacy
     * button, hides the favorite button, and makes the cancel-lock and lock events close the
     * screen.
     */
    private boolean isPrivate;
    private TextView dateText;
    private TextView sizeText;
    private TextView infoText;
    private ImageView selectButton;
    private ImageView favoriteButton;

    private SlideShowController slideHelper;
    /**
     * Posted on topLayout by resetHideTimer with a 5000 ms delay; it hides the bars only if the
     * top bar is still showing.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (topLayout.getVisibility() == View.VISIBLE) {
                hideControls();
            }
        }
    };
    /**
     * Filled from the system SCREEN_OFF_TIMEOUT setting by keepScreenOn and used in
     * scheduleSlideShow as the upper bound of the slideshow delay; 15 stays when the setting is
     * not read.
     */
    private int screenTimeout = 15;
    /**
     * Read once in initData, so a change to the auto-play setting takes effect on the next opening
     * of the screen.
     */
    private boolean autoPlayEnabled;
    /**
     * Whether the top bar was showing when toggleControls hid it on entering a video;
     * showControlsIfNeeded brings the bars back only when this is true.
     */
    private boolean controlsVisible;
    /**
     * Posted by scheduleSlideShow; it starts the slideshow at most once, because after running it
     * sets isSlideShowStopped, and stopSlideShow sets the same flag, so any later post does
     * nothing.
     */
    private final Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSlideShowStopped) {
                startSlideShow();
                isSlideShowStopped = true;
            }
        }
    };
    /**
     * Starts false and is only ever set to true in this class.
     */
    private boolean isSlideShowStopped;
    /**
     * Page kind seen last by onPageSelected, so that leaving a video for an image restores the
     * controls.
     */
    private boolean lastPageIsVideo;
    /**
     * Read by deleteEntities' callback; turned off before deleting the only remaining item.
     */
    private boolean deleteAnimation = true;
    /**
     * Banner hidden on entering a video page and shown again on leaving one when it holds an ad.
     */
    private BannerAdsContainer adsContainer;

    /**
     * Opens the preview of images, from the first one (or the last, when the lists run from the
     * end); group is the album they belong to, or null.
     */
    public static void start(BaseActivity activity, List images, GroupEntity group) {
        // The list is copied into a new ArrayList, so removals and inserts made by this screen do
        // not reach the caller's list.
        DataStore.put("preview_data", new ArrayList(images));
        // Clearing the selector means this entry point always opens the plain preview, not
        // selection mode.
        DataStore.put("picture_selector", null);
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        // Without a group, isSameGroup accepts any insert and onDataChange skips its group-only
        // cases.
        if (group != null) {
            intent.putExtra("group_entity", group);
        }
        activity.startActivity(intent);
    }

    /**
     * False leaves out the fade shown after an item was deleted (when the screen closes anyway).
     */
    private void setDeleteAnimation(boolean deleteAnimation) {
        this.deleteAnimation = deleteAnimation;
    }

    /**
     * Moves the entities to the trash; when that worked the pager fades in again on the item shown
     * next, unless the delete animation was turned off.
     */
    private void deleteEntities(List list) {
        // The removal of the item from the pager is left to the data events; this callback only
        // runs the fade when the move reports success.
        ImageActions.moveToTrash(this, list, success -> {
            if (success && deleteAnimation) {
                // Drops the pager to 30% opacity and animates it back to full over 300 ms, so the
                // page that replaced the deleted one fades in.
                viewPager.setAlpha(0.3f);
                viewPager.animate().alpha(1f).setDuration(300).start();
            }
        }, null);
    }

    /** A tap on the picture shows the controls, or hides them when they are up. */
    public void onImageClicked() {
        // The top bar's visibility stands for both bars, which are always shown and hidden
        // together outside selection mode.
        if (topLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControlsAndTimer();
        }
    }

    /**
     * Fills the bars from the current entity; the early return keeps it from working on the blank
     * entity getCurrentEntity returns for an empty list.
     */
    private void updateInfo() {
        if (entities.size() == 0) {
            return;
        }
        ImageEntity entity = getCurrentEntity();
        // A date taken of 0 means no date is known, so both texts are blanked instead of
        // formatting time zero.
        if (entity.getDateTaken() != 0) {
            dateText.setText(DateFormatter.formatDate(entity.getDateTaken()));
            sizeText.setText(DateFormatter.formatTime(entity.getDateTaken()));
        } else {
            dateText.setText("");
            sizeText.setText("");
        }
        favoriteButton.setSelected(!entity.isFavorite());

        // The check state is read from the selector only in selection mode; otherwise the button
        // is left as it is.
        if (pictureSelector != null) {
            boolean checked = pictureSelector.isSelected(entity);
            selectButton.setSelected(checked);
        }
        // Info is hidden for videos and private items, subtitles are shown only for videos
        // MediaHelper supports, and edit only for images.
        bottomLayout.findViewById(R.id.preview_info).setVisibility(entity.isVideo() || entity.isPrivate() ? View.GONE : View.VISIBLE);
        bottomLayout.findViewById(R.id.preview_subtitle).setVisibility(entity.isVideo() && !MediaHelper.isUnsupported(entity) ? View.VISIBLE : View.GONE);
        bottomLayout.findViewById(R.id.preview_edit).setVisibility(entity.isVideo() ? View.GONE : View.VISIBLE);
    }

    /**
     * Called when a video page is entered; the top bar's state is saved in controlsVisible before
     * hiding, so leaving the video can restore what the user had.
     */
    private void toggleControls() {
        if (adsContainer.getVisibility() == View.VISIBLE) {
            adsContainer.setVisibility(View.GONE);
        }
        controlsVisible = topLayout.getVisibility() == View.VISIBLE;
        hideControls();
    }

    private void hideControls() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        hideControlsAndTimer();
    }


    private void initData() {
        // The list is read before any view state is touched; a missing or empty list ends the
        // screen at once.
        entities = (ArrayList) DataStore.get("preview_data", false);
        if (entities == null || entities.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }
        autoPlayEnabled = AppSettings.getInstance().isAutoPlayVideo();
        pictureSelector = (SelectionManager2) DataStore.get("picture_selector", false);
        // All intent extras are optional; absent ones leave group null, both flags false and no
        // given start item.
        group = getIntent().getParcelableExtra("group_entity");
        isSlide = getIntent().getBooleanExtra("is_slide", false);
        updateVideo = getIntent().getBooleanExtra("updata_video", false);
        ImageEntity parcelableExtra = getIntent().getParcelableExtra("preview_position");

        int startIndex = 0;
        if (entities == null) {
            finish();
            return;
        }
        // Private mode is decided by the first entity only, which assumes the list does not mix
        // private and public items.
        if (entities.size() > 0 && ((ImageEntity) entities.get(0)).isPrivate()) {
            rootView.findViewById(R.id.preview_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.preview_privacy).setVisibility(View.VISIBLE);

            favoriteButton.setVisibility(View.GONE);
            isPrivate = true;
        }

        // Start page: with AppConfig.picReverse, no given item and not private, the last page is
        // shown, so 10 entities start at index 9; otherwise the given item's index is used, or 0
        // when none was given.
        if (AppConfig.picReverse && parcelableExtra == null && !isPrivate) {
            startIndex = entities.size() - 1;
            currentIndex = startIndex;
        } else {
            if (parcelableExtra != null) {
                startIndex = entities.indexOf(parcelableExtra);
                currentIndex = startIndex;
            }
        }

        // Called before the pager is set up, so the screen-on flag and screenTimeout are ready for
        // a slideshow started below.
        keepScreenOn();

        adapter = new PreviewAdapter(this, entities, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startIndex, false);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Lets the adapter reset the page that was left, for example a video that was showing.
            private void pausePage(int lastPosition) {
                adapter.resetItem(lastPosition);
            }

            @Override
            public void onPageSelected(int position) {
                // The old index is captured before currentIndex is overwritten, and the reset is
                // posted so it runs after the pager has finished switching pages.
                final int lastPosition = currentIndex;
                viewPager.post(() -> pausePage(lastPosition));
                currentIndex = position;
                updateInfo();
                playVideoIfNeeded();
                if (pictureSelector == null) {
                    // Entering a video hides the controls and remembers whether they were
                    // showing, so leaving the video can restore them.
                    boolean isVideo = ((ImageEntity) entities.get(position)).isVideo();
                    if (isVideo) {
                        toggleControls();
                    } else {
                        if (lastPageIsVideo) {
                            showControlsIfNeeded();
                        }
                    }
                    // Only the selection-free preview tracks this.
                    lastPageIsVideo = isVideo;
                }
            }
        });
        // Three start modes: slideshow, selection with only the top bar and check button, or plain
        // preview that may start video playback at once.
        if (isSlide) {
            startSlideShow();
        } else if (pictureSelector != null) {
            showSystemBars();
            showControlsAndTimer();
            // Hidden explicitly because the bar may still be visible from the layout;
            // showControlsAndTimer leaves it alone in selection mode.
            bottomLayout.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
        } else {
            showControlsAndTimer();
            playVideoIfNeeded();
        }
        // Runs after the mode-specific visibility changes so the buttons reflect the start entity.
        updateInfo();
    }

    /**
     * Tells whether inserted items belong to this album: no group accepts everything, an empty
     * list is rejected, and otherwise the first item's bucket id must equal the bucket id derived
     * from the group's path.
     */
    private boolean isSameGroup(List list) {
        if (group == null) {
            return true;
        }
        if (list.size() > 0) {
            ImageEntity entity = (ImageEntity) list.get(0);
            if (PathUtils.getBucketId(group.getPath()) != entity.getBucketId()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Callback from the slideshow controller, so the pager follows the slide being shown; the
     * pager jumps without animation and the controls reappear.
     */
    private void scrollToEntity(ImageEntity targetEntity) {
        currentIndex = entities.indexOf(targetEntity);
        viewPager.setCurrentItem(currentIndex, false);
        showControlsAndTimer();
    }

    /**
     * Always returns a non-null entity: a blank one for an empty list, otherwise the pager's item
     * clamped into range, so 5 entities and a pager item of 7 give index 4; currentIndex is
     * overwritten as a side effect.
     */
    private ImageEntity getCurrentEntity() {
        if (entities == null || entities.isEmpty()) {
            return new ImageEntity();
        }
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        return (ImageEntity) entities.get(currentIndex);
    }

    /**
     * Opens the video player for the current entity only outside slideshows, with auto-play on, on
     * a video page and when the controller's play-state type is not 2; any exception, such as an
     * index out of range, is printed and ignored.
     */
    private void playVideoIfNeeded() {
        try {
            ImageEntity entity = (ImageEntity) entities.get(currentIndex);
            if (!isSlide && !slideHelper.isPlaying() && autoPlayEnabled && entity.isVideo()) {
                if (VideoPlayController.getInstance().getPlayState().getType() != 2) {
                    VideoPlayController.getInstance().play(entities, entity, 0);
                    VideoPlayActivity.openActivity(this, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rename dialog prefilled with the file name and all of it selected; blank input shows a hint
     * toast and keeps the dialog open.
     */
    private void showRenameDialog() {
        final ImageEntity entity = getCurrentEntity();
        InputDialog dialog = new InputDialog(this, new InputDialog.Callback() {
            @Override
            public void onInit(EditText editText) {
                editText.setText(PathUtils.getFileName(entity.getPath()));
                editText.setHint(entity.isVideo() ? R.string.lbphoto_video_name_hint : R.string.lbphoto_audio_name_hint);
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showSoftInput(editText, PhotoPreviewActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String data) {
                if (!TextUtils.isEmpty(data.trim())) {
                    // The dialog closes only when MediaActions.rename returns true; the later
                    // callback reruns updateInfo whatever the result.
                    if (MediaActions.rename(PhotoPreviewActivity.this, entity, data, result -> refresh(result))) {
                        dialog.dismiss();
                    }
                    return;
                }
                ToastUtils.show(PhotoPreviewActivity.this, getString(R.string.lbphoto_input_name_hint));
            }

            private void refresh(boolean result) {
                updateInfo();
            }
        });
        // Showing can throw, for example when the activity is already going away; the failure is
        // only printed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for a slideshow start or with the auto-slide setting on; then the screen is kept
     * on and the system timeout is read for scheduleSlideShow.
     */
    private void keepScreenOn() {
        if (!isSlide && !AppSettings.getInstance().isAutoSlide()) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bars only if they were up before the video page hid them; the banner returns
     * whenever it holds an ad.
     */
    private void showControlsIfNeeded() {
        if (controlsVisible) {
            showControlsAndTimer();
        }
        if (adsContainer.hasAd()) {
            adsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bottom bar is left hidden in selection mode; each showing restarts the hide timer.
     */
    private void showControlsAndTimer() {
        topLayout.setVisibility(View.VISIBLE);
        if (pictureSelector == null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        resetHideTimer();
        showSystemBars();
    }

    /**
     * Removing before posting keeps a single pending hide; the null check covers calls that arrive
     * before initView has found the bar.
     */
    private void resetHideTimer() {
        if (topLayout != null) {
            topLayout.removeCallbacks(hideControlsRunnable);
            topLayout.postDelayed(hideControlsRunnable, 5000);
        }
    }

    /**
     * Loads the whole list into the slideshow starting at the shown entity, hides both bars and
     * cancels the pending hide and any pending automatic start.
     */
    private void startSlideShow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.load(entities, getCurrentEntity());
        slideHelper.showAndPlay();
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        topLayout.removeCallbacks(hideControlsRunnable);
        handler.removeCallbacks(slideshowRunnable);
    }

    /**
     * Schedules the automatic slideshow after idle time, not in selection mode and only with
     * auto-slide on; any earlier post is removed first.
     */
    private void scheduleSlideShow() {
        if (pictureSelector != null) {
            return;
        }
        if (!AppSettings.getInstance().isAutoSlide()) {
            return;
        }
        handler.removeCallbacks(slideshowRunnable);
        int delay = AppConfig.autoSlideTime;
        int canDelay = screenTimeout;
        // The configured seconds are turned into milliseconds and capped by screenTimeout, so 5
        // seconds with a timeout of 60000 gives 5000 ms.
        long delayTime = delay * 1000 > canDelay ? canDelay : delay * 1000L;
        handler.postDelayed(slideshowRunnable, delayTime);
    }

    /**
     * Dispatches the chosen menu entry by its title resource; every action works on the entity
     * currently shown.
     */
    @Override
    public void onItemSelected(MenuItem2 entry, View anchor) {
        if (entry.getTitleRes() == R.string.preview_menu_share) {
            ArrayList<ImageEntity> sharePics = new ArrayList<>();
            sharePics.add(getCurrentEntity());
            MediaActions.share(this, sharePics);
        } else if (entry.getTitleRes() == R.string.lb_more_add_to_album) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            MoveToAlbumActivity.openActivity(this, list, true);
        } else if (entry.getTitleRes() == R.string.lb_more_move_to_album) {
            ImageEntity entity = getCurrentEntity();
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(entity);
            // Private items go to the privacy-album mover, others to the normal album mover with
            // false.
            if (entity.isPrivate()) {
                MoveToPrivacyAlbumActivity.openActivity(this, list);
            } else {
                MoveToAlbumActivity.openActivity(this, list, false);
            }
        } else if (entry.getTitleRes() == R.string.lb_more_slideshow_menu) {
            startSlideShow();
        } else if (entry.getTitleRes() == R.string.photo_rotate_menu) {
            // Opens the rotate sub-menu (type 2) anchored on the same view, with this activity
            // again as listener.
            new TypedListPopup(this, 2, this).show(anchor);
        } else if (entry.getTitleRes() == R.string.lb_rotate90) {
            MediaActions.rotate(this, getCurrentEntity(), 90);
        } else if (entry.getTitleRes() == R.string.lb_rotate180) {
            MediaActions.rotate(this, getCurrentEntity(), 180);
        } else if (entry.getTitleRes() == R.string.lb_rotate270) {
            MediaActions.rotate(this, getCurrentEntity(), 270);
        } else if (entry.getTitleRes() == R.string.lb_more_rename) {
            showRenameDialog();
        } else if (entry.getTitleRes() == R.string.lb_video_percent_repair) {
            MediaActions.repair(this, getCurrentEntity());
        } else if (entry.getTitleRes() == R.string.lb_video_trim) {
            MediaActions.trim(this, getCurrentEntity());
        } else if (entry.getTitleRes() == R.string.lb_more_details) {
            MediaActions.showDetails(this, getCurrentEntity());
        } else if (entry.getTitleRes() == R.string.preview_privacy_cancel) {
            List<ImageEntity> data = new ArrayList<>(1);
            data.add(getCurrentEntity());
            // Moves the item out of the private space; on success a toast and a PrivacyChangeEvent
            // follow, which onPrivacyChange answers by dropping the page.
            ImageActions.moveImagesFromPrivate(this, data, success -> {
                if (success) {
                    ToastUtils.show(this, getString(R.string.setting_privacy_cancel_lock_tips, 1));
                    EventBus.getDefault().post(new PrivacyChangeEvent());
                }
            });
        } else if (entry.getTitleRes() == R.string.lb_more_move_to_album_privacy) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(getCurrentEntity());
            MoveToPrivacyAlbumActivity.openActivity(this, list);
        } else if (entry.getTitleRes() == R.string.lb_privacy_show_detail) {
            // The detail screen depends on the mode of the whole screen, not on the item.
            if (isPrivate) {
                DetailPrivacyActivity.openActivity(this, getCurrentEntity());
            } else {
                DetailPreviewActivity.openActivity(this, getCurrentEntity());
            }
        }
    }

    /**
     * Builds the main menu for the current entity: private items get no album, rename or share
     * entries, while share, rotate, repair and trim appear only for supported videos; the order
     * added is the order shown.
     */
    @Override
    public List getTypeOnePopupItems() {
        ImageEntity entity = getCurrentEntity();
        List<MenuItem2> menuList = new ArrayList<>();
        if (!entity.isPrivate()) {
            if (entity.isVideo() && !MediaHelper.isUnsupported(entity)) {
                menuList.add(MenuItem2.ofResource(R.string.preview_menu_share));
            }
            menuList.add(MenuItem2.ofResource(R.string.lb_more_add_to_album));
            menuList.add(MenuItem2.ofResource(R.string.lb_more_move_to_album));
        }
        menuList.add(MenuItem2.ofResource(R.string.lb_more_slideshow_menu));
        if (entity.isVideo() && !MediaHelper.isUnsupported(entity)) {
            menuList.add(MenuItem2.ofResource(R.string.photo_rotate_menu));
        }
        if (!entity.isPrivate()) {
            menuList.add(MenuItem2.ofResource(R.string.lb_more_rename));
        }

        if (entity.isVideo() && !MediaHelper.isUnsupported(entity)) {
            menuList.add(MenuItem2.ofResource(R.string.lb_video_percent_repair));
            menuList.add(MenuItem2.ofResource(R.string.lb_video_trim));
        }
        menuList.add(MenuItem2.ofResource(R.string.lb_more_details));
        // Private items that still know their original path get move-to-album and cancel-privacy;
        // the others get move-to-privacy-album.
        if (entity.isPrivate()) {
            int textId;
            if (TextUtils.isEmpty(entity.getOriginalPath())) {
                textId = R.string.lb_more_move_to_album_privacy;
            } else {
                menuList.add(MenuItem2.ofResource(R.string.lb_more_move_to_album));
                textId = R.string.preview_privacy_cancel;
            }
            menuList.add(MenuItem2.ofResource(textId));
        }
        menuList.add(MenuItem2.ofResource(R.string.lb_privacy_show_detail));
        return menuList;
    }


    /** The rotate sub-menu. */
    @Override
    public List getTypeTwoPopupItems() {
        List<MenuItem2> menuList = new ArrayList<>();
        menuList.add(MenuItem2.ofResource(R.string.lb_rotate90));
        menuList.add(MenuItem2.ofResource(R.string.lb_rotate180));
        menuList.add(MenuItem2.ofResource(R.string.lb_rotate270));
        return menuList;
    }

    /**
     * Clears the keep-screen-on flag even when keepScreenOn set it for the whole screen, and marks
     * the slideshow stopped so slideshowRunnable no longer starts it.
     */
    public void stopSlideShow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideHelper.hide();
        isSlideShowStopped = true;
    }


    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        if (isPrivate) {
            finish();
        }
    }

    /**
     * Type 3 only refreshes the pages; types 8 and 6, type 4 with a group and type 1 in group id 2
     * drop the current page; type 5 inserts an item.
     */
    @Subscribe
    public void onDataChange(final DataChangeEvent event) {
        if (event.type == 3) {
            adapter.notifyDataSetChanged();
        }
        // Type 7 (out of the privacy space) comes with a PrivacyChangeEvent, which drops the page.
        if (event.type == 8
                || event.type == 6
                || (event.type == 4 && group != null)
                || (event.type == 1 && group != null && group.getId() == 2)
        ) {
            // Type 4 in groups with id 2, 6, 3 or 8 skips the removal but still runs the
            // end-or-refresh steps below.
            if (event.type != 4 || (group.getId() != 2 && group.getId() != 6 && group.getId() != 3 && group.getId() != 8)) {
                if (entities.size() <= 0) {
                    return;
                }
                if (currentIndex < 0 || currentIndex >= entities.size()) {
                    return;
                }
                entities.remove(currentIndex);
            }
            // With no items left the screen ends, first asking album lists to refresh when it was
            // opened without a group.
            if (entities.size() == 0) {
                if (group == null) {
                    EventBus.getDefault().post(new AlbumRefreshEvent());
                }
                AndroidUtil.end(PhotoPreviewActivity.this);
                return;
            }
            // The pager is moved only for an index above 0.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            adapter.notifyDataSetChanged();
            updateInfo();
        }


        ImageEntity entity = event.getEntity();
        // Inserts only without a group; the new item goes at currentIndex and the index moves up
        // by one, so the shown item stays: showing index 2, the new item takes 2 and the shown one
        // moves to 3.
        if (event.type == 5) {
            if (group == null && entity != null) {
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                if (currentIndex > entities.size()) {
                    currentIndex = entities.size();
                }
                entities.add(currentIndex, entity);
                currentIndex++;
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    /**
     * Removes every deleted item and keeps the same item on screen when it survived; if it was
     * deleted, currentIndex now points to the item that followed, so deleting b from a, b, c, d
     * shows c.
     */
    @Subscribe
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> deleteList = event.getEntities();
        if (null == entities) {
            return;
        }
        // The shown entity must be read before removeAll, because the removal shifts the indices.
        ImageEntity entity = (ImageEntity) entities.get(currentIndex);
        entities.removeAll(deleteList);
        if (entities.size() == 0) {
            AndroidUtil.end(PhotoPreviewActivity.this);
            return;
        }
        int index = entities.indexOf(entity);
        if (index >= 0) {
            currentIndex = index;
        }
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        adapter.notifyDataSetChanged();
        updateInfo();
    }

    /**
     * Inserted items are accepted when they belong to this album and the screen is not private,
     * when updateVideo is set, or when the first item's bucket id equals the group's.
     */
    @Subscribe
    public void onDataInsert(DataInsertEvent event) {
        boolean addToFavorites = (group != null && !event.getEntities().isEmpty() && event.getEntities().get(0).getBucketId() == group.getBucketId());
        if ((isSameGroup(event.getEntities()) && !isPrivate) || updateVideo || addToFavorites) {
            if (null == entities) {
                return;
            }
            ImageEntity entity = (ImageEntity) entities.get(currentIndex);
            // New items go to the front, so the shown item moves back by their count: showing
            // index 2 and inserting 3 gives index 5.
            entities.addAll(0, event.getEntities());
            int index = entities.indexOf(entity);
            if (index >= 0) {
                currentIndex = index;
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        if (isPrivate) {
            onPrivacyLocked();
        }
    }

    @Subscribe
    public void onPrivacyChange(PrivacyChangeEvent event) {
        // The last item stays in the pager's list while the screen ends: emptied behind the
        // pager's back, the list would fail the pager's next layout.
        if (entities.size() <= 1) {
            AndroidUtil.end(PhotoPreviewActivity.this);
            return;
        }
        entities.remove(viewPager.getCurrentItem());
        // The pager is told of the removal first, so it moves only to pages that are left: the
        // next one, or the one before when the last was removed.
        adapter.notifyDataSetChanged();
        // Removing the last of four pages leaves three, and the index is clamped to 2.
        currentIndex = Math.min(viewPager.getCurrentItem(), entities.size() - 1);
        if (currentIndex > 0) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        updateInfo();
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        MediaActions.rotate(this, getCurrentEntity(), event.degrees);
    }

    @Subscribe
    public void onSearchInsert(SearchInsertEvent event) {
        throw null;
    }

    /**
     * Copies the subtitle chosen in the player into the matching list item, so the preview's
     * entity and the player's agree; the path check follows the equality lookup, ignoring case.
     */
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent e) {
        ImageEntity imageEntity = VideoPlayController.getInstance().getCurrentEntity();
        int position = entities.indexOf(imageEntity);
        if (position > -1) {
            if (((ImageEntity) entities.get(position)).getPath().equalsIgnoreCase(imageEntity.getPath())) {
                ((ImageEntity) entities.get(position)).setSubtitle(imageEntity.getSubtitle());
            }
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent e) {
        // Same lookup and copy as onSubtitleDownloadResult, run when the player's subtitle
        // changes.
        ImageEntity imageEntity = VideoPlayController.getInstance().getCurrentEntity();
        int position = entities.indexOf(imageEntity);
        if (position > -1) {
            if (((ImageEntity) entities.get(position)).getPath().equalsIgnoreCase(imageEntity.getPath())) {
                ((ImageEntity) entities.get(position)).setSubtitle(imageEntity.getSubtitle());
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setup(this);
        // 设置导航栏颜色
        getWindow().setNavigationBarColor(ThemeManager.getInstance().getTheme().getNavigationBarColor());
        // 滑动切换布局
        SlideTouchLayout slideTouchLayout = (SlideTouchLayout) findViewById(R.id.slide_layout);
        // A stop gesture on the slide layout ends the slideshow, and the controller reports each
        // shown entity so the pager follows it.
        slideTouchLayout.setOnStopListener(() -> stopSlideShow());
        slideHelper = new SlideShowController(this, slideTouchLayout, entity -> scrollToEntity(entity));
        viewPager = (ViewPager2) view.findViewById(R.id.preview_pager);
        SlideUpLayout slideUpLayout = (SlideUpLayout) findViewById(R.id.slide_up_layout);
        slideUpLayout.setListener(new SlideUpLayout.Listener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onShowDetail() {
                ImageEntity entity = getCurrentEntity();
                if (!TextUtils.isEmpty(entity.getPath())) {
                    if (isPrivate) {
                        DetailPrivacyActivity.openActivity(PhotoPreviewActivity.this, entity);
                    } else {
                        DetailPreviewActivity.openActivity(PhotoPreviewActivity.this, entity);
                    }
                }
            }
        });
        slideUpLayout.setTargetViews(findViewById(R.id.slide_pic), viewPager);
        topLayout = (ViewGroup) view.findViewById(R.id.preview_top_layout);
        bottomLayout = (ViewGroup) view.findViewById(R.id.preview_bottom_layout);
        // The bars move with the slide-up gesture together with the picture.
        slideUpLayout.addFollowView(topLayout);
        slideUpLayout.addFollowView(bottomLayout);
        dateText = (TextView) topLayout.findViewById(R.id.preview_top_date);
        // Date and time visibility come from the settings once here; updateInfo only changes their
        // text.
        dateText.setVisibility(AppSettings.getInstance().isShowDate() ? View.VISIBLE : View.GONE);
        sizeText = (TextView) topLayout.findViewById(R.id.preview_top_size);
        sizeText.setVisibility(AppSettings.getInstance().isShowDate() ? View.VISIBLE : View.GONE);
        infoText = (TextView) topLayout.findViewById(R.id.preview_info_show);
        infoText.setVisibility(AppSettings.getInstance().isShowInfo() ? View.VISIBLE : View.GONE);
        selectButton = (ImageView) view.findViewById(R.id.preview_select_check);
        // All buttons route through onStartClick, which filters fast repeat clicks.
        selectButton.setOnClickListener(this::onStartClick);
        ColorItem themeConfig = ThemeManager.getInstance().getTheme();
        if (selectButton != null) {
            ImageViewCompat.setImageTintList(selectButton, BitmapUtils.createColorStateList(themeConfig.getAccentColor(), themeConfig.getIconColor()));
        }
        favoriteButton = (ImageView) view.findViewById(R.id.preview_top_favorite);
        view.findViewById(R.id.preview_back).setOnClickListener(this::onStartClick);
        favoriteButton.setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_delete).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_privacy).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_info).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_subtitle).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_send).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_menu).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_share).setOnClickListener(this::onStartClick);
        findViewById(R.id.preview_edit).setOnClickListener(this::onStartClick);
        adsContainer = (BannerAdsContainer) findViewById(R.id.ads_container);
        // The data, privacy, subtitle and rotate events below keep the pages in step.
        EventBus.getDefault().register(this);
        // initData runs last because it uses the pager, the bars, the buttons and the root view
        // found above.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_activity_photo_preview;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        StatusBarUtil.setup(this);
        return super.beforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean shouldPadStatusBar() {
        return false;
    }


    /**
     * Every touch restarts the hide timer and the slideshow delay before it is delivered; an
     * exception from a child view is swallowed and the touch reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        resetHideTimer();
        scheduleSlideShow();
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2006/2007：请求文件管理权限后继续原操作
        if (requestCode == 2006) {
            MediaActions.openInfo(PhotoPreviewActivity.this, (ImageEntity) entities.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            MediaActions.openSubtitle(PhotoPreviewActivity.this, getCurrentEntity());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a running slideshow and only leaves the screen when none is running.
        if (slideHelper != null && slideHelper.isPlaying()) {
            stopSlideShow();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a running slideshow needs its layout redone after rotation or resize.
        if (slideHelper != null && slideHelper.isPlaying()) {
            slideHelper.relayout();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending runnables are removed so they do not touch the views after the screen is gone,
        // and the EventBus registration made in initView is released.
        topLayout.removeCallbacks(hideControlsRunnable);
        handler.removeCallbacks(slideshowRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void onStartClick(final View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // An empty list shows a toast and closes the screen instead of acting on a blank entity.
        if (entities.isEmpty()) {
            ToastUtils.show(this, R.string.new_album_not_image);
            finish();
            return;
        }

        ImageEntity entity = getCurrentEntity();
        if (entity == null) {
            ToastUtils.show(this, R.string.new_album_not_image);
            return;
        }
        int viewId = view.getId();

        if (viewId == R.id.preview_back) {
            onBackPressed();
        } else if (viewId == R.id.preview_top_favorite) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            List list = new ArrayList(1);
            list.add(entity);
            // The button state is set before setFavorite is called with the inverted flag.
            favoriteButton.setSelected(entity.isFavorite());
            MediaActions.setFavorite(PhotoPreviewActivity.this, list, !entity.isFavorite());
        } else if (viewId == R.id.preview_delete) {
            List list = new ArrayList(1);
            list.add(entity);
            // Deleting the only item skips the fade.
            if (entities.size() == 1) {
                setDeleteAnimation(false);
            }
            deleteEntities(list);
        } else if (viewId == R.id.preview_privacy) {
            List list = new ArrayList(1);
            list.add(entity);
            MediaActions.moveToPrivacy(this, list, null);
        } else if (viewId == R.id.preview_info) {
            // On Android 11 and later, info and subtitles need all-files access; without it
            // permission is requested, and onActivityResult resumes the action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PermissionUtils.requestManageStoragePermission(this, 2006);
                return;
            }
            MediaActions.openInfo(PhotoPreviewActivity.this, entity);
        } else if (viewId == R.id.preview_subtitle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                PermissionUtils.requestManageStoragePermission(this, 2007);
                return;
            }
            MediaActions.openSubtitle(PhotoPreviewActivity.this, entity);
        } else if (viewId == R.id.preview_edit) {
            ImageActions.editImage(this, entity);
        } else if (viewId == R.id.preview_share) {
            ShareActivity.openActivity(this, entities, null, entity);
        } else if (viewId == R.id.preview_send) {
            List list = new ArrayList(1);
            list.add(entity);
            MediaActions.send(this, list, null);
        } else if (viewId == R.id.preview_select_check) {
            // The selector gets the opposite of the button's current state, then the button flips
            // to match.
            if (pictureSelector != null) {
                pictureSelector.setSelected(entity, !selectButton.isSelected());
            }
            selectButton.setSelected(!selectButton.isSelected());
        } else if (viewId == R.id.preview_menu && topLayout.getVisibility() == View.VISIBLE) {
            new TypedListPopup(this, 1, this).show(view);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus without a running slideshow restarts both timers; losing focus cancels
        // both so nothing fires behind another window.
        if (hasFocus) {
            if (slideHelper != null && !slideHelper.isPlaying()) {
                scheduleSlideShow();
                resetHideTimer();
            }
        } else {
            if (topLayout != null) {
                topLayout.removeCallbacks(hideControlsRunnable);
            }
            handler.removeCallbacks(slideshowRunnable);
        }
    }
}
