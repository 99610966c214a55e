/*
 * Pages through a list of trash images in a ViewPager, with a delete action, an optional per-image
 * select toggle and a full-screen slideshow. start() and startWithSelector() pass the list and an
 * optional SelectionManager2 through DataStore. initView reads them back, copies the list and
 * picks the starting page from the "trash_preview_position" extra. Without a selector, the bars
 * auto-hide 5 seconds after the last touch, and a slideshow task is scheduled when auto slide is
 * on. Each touch or focus gain reschedules both timers, while focus loss or destruction cancels
 * them.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.gallery.adapter.pager.TrashPreviewAdapter;
import com.prisario.gallery.base.BaseActivity;
import app.nativead.SelectionManager2;
import com.prisario.gallery.manager.SkinManager;
import com.prisario.gallery.entity.ImageEntity;
import l6.ClickUtils;
import l6.DataStore;
import tools.StatusBarUtil;
import com.prisario.gallery.view.SlideView;
import com.lb.library.AndroidUtil;

import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.core.ImageActions;
import util.DensityUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoTrashPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    TrashPreviewAdapter pagerAdapter;
    private SelectionManager2 pictureSelector;
    ViewGroup topBar;
    ViewGroup bottomBar;
    SlideView slideView;
    /**
     * True between startSlide and restoreFromSlide; while it is set, back leaves the slideshow
     * instead of the activity.
     */
    boolean slideshowActive;
    /**
     * Pager position of the shown item, kept in step with onPageSelected and clamped in
     * removeItems.
     */
    int currentIndex;
    ArrayList entities = new ArrayList();
    /**
     * Stays 15 unless auto slide is on and the system screen_off_timeout setting can be read in
     * initView.
     */
    private int timeoutSeconds = 15;
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted on topBar, so it must also be removed through topBar.
     */
    Runnable hideBarsTask = new TrashHideBarsTask(this);
    /**
     * Posted on uiHandler and removed through the same handler.
     */
    Runnable slideshowTask = new TrashSlideTask(this);
    private ImageView selectImageView;

    /**
     * The list is passed through DataStore, not the intent. A negative index is clamped to 0, and
     * the starting item is sent only when the index is in range.
     */
    public static void start(BaseActivity baseActivity, List list, int i) {
        Intent intent = new Intent(baseActivity, PhotoTrashPreviewActivity.class);
        if (i < 0) {
            i = 0;
        }
        if (list.size() > i) {
            intent.putExtra("trash_preview_position", (Parcelable) list.get(i));
        }
        DataStore.put("trash_preview_data", list);
        DataStore.put("trash_picture_selector", null);
        baseActivity.startActivity(intent);
    }

    /**
     * Stores the selector so the preview starts with the select icon shown and the bars' auto-hide
     * and slideshow turned off.
     */
    public static void startWithSelector(BaseActivity baseActivity, List list, SelectionManager2 selector, int i) {
        Intent intent = new Intent(baseActivity, PhotoTrashPreviewActivity.class);
        DataStore.put("trash_preview_data", list);
        DataStore.put("trash_picture_selector", selector);
        if (list.size() > i) {
            intent.putExtra("trash_preview_position", (Parcelable) list.get(i));
        }
        baseActivity.startActivity(intent);
    }

    /** The items were restored or deleted: they leave the pager, which closes when none is left. */
    void removeItems(List items) {
        entities.removeAll(items);
        if (entities.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }
        // Clamps the index after removal: with 3 items at index 2, removing that item leaves 2
        // items, so the index becomes 1.
        if (currentIndex >= entities.size()) {
            currentIndex = entities.size() - 1;
        }
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentIndex, false);
        updateSelectState();
    }

    void startSlide() {
        // The screen stays awake while the slideshow runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The slideshow runs over a copy of the list.
        List list = new ArrayList(entities);
        int index = currentIndex;
        if (AppConfig.picReverse) {
            // When picReverse is set, the copy is reversed and the start index is looked up again.
            // With 5 items at index 1, the slideshow starts at index 3.
            ImageEntity imageEntity = (ImageEntity) entities.get(currentIndex);
            Collections.reverse(list);
            index = list.indexOf(imageEntity);
        }
        slideshowActive = true;
        slideView.setData(list, index);
        slideView.start();
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        viewPager.setBackgroundColor(getResources().getColor(R.color.preview_view_pager_background));
        // Both timers are cancelled so neither fires while the slideshow runs.
        topBar.removeCallbacks(hideBarsTask);
        uiHandler.removeCallbacks(slideshowTask);
    }

    private void restoreFromSlide() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideshowActive = false;
        // Maps the slideshow's last item back to its position in the unreversed pager list.
        currentIndex = entities.indexOf(slideView.getPreviousEntity());
        viewPager.setCurrentItem(currentIndex, false);
        slideView.stop();
        // Shows the bars again and restarts their hide timer and the slideshow timer.
        hideBars();
        scheduleSlideshow();
    }

    private void updateSelectState() {
        // Runs only with an item shown and a non-negative index, because indexOf yields -1 when
        // the start item is not in the list.
        if (entities.size() != 0 && currentIndex >= 0) {
            ImageEntity imageEntity = (ImageEntity) entities.get(currentIndex);
            if (this.pictureSelector != null) {
                boolean isSelected = this.pictureSelector.isSelected(imageEntity);
                this.selectImageView.setSelected(isSelected);
                if (isSelected) {
                    this.selectImageView.setColorFilter(new LightingColorFilter(SkinManager.getInstance().getSelectedColor(), 1));
                    return;
                }
                this.selectImageView.setColorFilter(new LightingColorFilter(getResources().getColor(R.color.albumPreviewItemColor), 1));
            }
        }
    }

    /**
     * Despite its name, this hides both bars, switches the pager to its dark background and sets
     * the window flag bit. It does nothing while a selector is attached.
     */
    final void showBars() {
        if (this.pictureSelector == null) {
            this.topBar.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
            this.viewPager.setBackgroundColor(this.getResources().getColor(R.color.preview_view_pager_background));
            this.enterFullscreen();
        }
    }

    /**
     * Despite its name, this shows both bars, restores the list background, restarts the 5-second
     * hide timer and clears the window flag bit. It does nothing while a selector is attached.
     */
    private void hideBars() {
        if (this.pictureSelector == null) {
            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.VISIBLE);
            this.viewPager.setBackgroundColor(this.getResources().getColor(R.color.albumViewListBackground));
            this.scheduleHideBars();
            this.exitFullscreen();
        }
    }

    private void scheduleHideBars() {
        // Removing before posting keeps a single pending hide, so the 5 seconds count from the
        // latest call.
        this.topBar.removeCallbacks(this.hideBarsTask);
        this.topBar.postDelayed(this.hideBarsTask, 5000);
    }

    private void enterFullscreen() {
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // Sets bit 1024 in the window flags; exitFullscreen clears it again with the mask -1025,
        // which equals ~1024.
        attr.flags |= 1024;
        this.getWindow().setAttributes(attr);
    }

    private void exitFullscreen() {
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.flags &= -1025;
        this.getWindow().setAttributes(attr);
    }

    private void scheduleSlideshow() {
        // Only runs with auto slide enabled and no selector. The pending task is replaced rather
        // than stacked.
        if (AppSettings.getInstance().isAutoSlide() && this.pictureSelector == null) {
            this.uiHandler.removeCallbacks(this.slideshowTask);
            // The configured slide time is scaled by 1000 and truncated to a long.
            long size = (long) (AppConfig.autoSlideTime * 1000);
            // never wait longer than the screen-off timeout
            if (((long) (AppConfig.autoSlideTime * 1000)) > ((long) this.timeoutSeconds)) {
                size = (long) this.timeoutSeconds;
            }
            this.uiHandler.postDelayed(this.slideshowTask, size);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    protected final void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.custom_flipper));
        slideView = view.findViewById(R.id.recycle_view_slide);
        viewPager = view.findViewById(R.id.photo_preview_viewpager);
        viewPager.setPageMargin(DensityUtil.dp2px(this, 10.0f));
        topBar = view.findViewById(R.id.edit_top_layout);
        bottomBar = view.findViewById(R.id.edit_bottom_layout);
        selectImageView = view.findViewById(R.id.image_item_selected);
        view.findViewById(R.id.edit_top_more).setVisibility(View.GONE);
        view.findViewById(R.id.edit_top_back).setOnClickListener(new TrashBackClickListener(this));
        bottomBar.findViewById(R.id.edit_bottom_more).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.edit_bottom_edit).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.edit_bottom_ignore).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.edit_bottom_share).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.edit_bottom_restore).setVisibility(View.GONE);
        bottomBar.findViewById(R.id.edit_bottom_delete).setVisibility(View.VISIBLE);
        // Copies the stored list so removeItems changes only this activity's list.
        entities = new ArrayList((ArrayList) DataStore.get("trash_preview_data", false));
        if (entities.isEmpty()) {
            ToastUtils.show(this, R.string.system_error);
            AndroidUtil.end(this);
            return;
        }
        pictureSelector = (SelectionManager2) DataStore.get("trash_picture_selector", false);
        ImageEntity pictureSelectorEntity = (ImageEntity) getIntent().getParcelableExtra("trash_preview_position");
        // With no start item, picReverse opens on the last item and otherwise on index 0. A given
        // item is looked up by indexOf.
        if (AppConfig.picReverse && pictureSelectorEntity == null) {
            currentIndex = entities.size() - 1;
        } else if (pictureSelectorEntity != null) {
            currentIndex = entities.indexOf(pictureSelectorEntity);
        }
        // While auto slide is on, the screen is kept awake and the timeout cap is read from the
        // system setting. If the setting is missing, the default is kept.
        if (AppSettings.getInstance().isAutoSlide()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                timeoutSeconds = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        pagerAdapter = new TrashPreviewAdapter(this, this.entities);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(this);
        // A selector pins the top bar and select icon on screen; otherwise the bars are shown and
        // their hide timer starts.
        if (this.pictureSelector != null) {
            topBar.setVisibility(View.VISIBLE);
            selectImageView.setVisibility(View.VISIBLE);
        } else {
            hideBars();
        }
        updateSelectState();
    }

    @Override
    protected final boolean beforeSetContentView(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 28) {
            // Applied on API 28 and above, before the base class sets the content view.
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        return super.beforeSetContentView(bundle);
    }

    @Override
    public final void onPageSelected(int i) {
        // Keeps the adapter's position, currentIndex and the select icon in step with the visible
        // page.
        pagerAdapter.setCurrentPosition(i);
        currentIndex = i;
        updateSelectState();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_trash_preview;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch restarts the hide timer and the slideshow timer before the event is
        // dispatched.
        scheduleHideBars();
        scheduleSlideshow();
        try {
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            // An exception thrown while dispatching is swallowed, and the event is reported as
            // unhandled.
            return false;
        }
    }

    /**
     * Toggles the bars: visible bars are hidden if the window has focus, and hidden bars are
     * shown. Visible bars without focus are left as they are.
     */
    public final void onWindowFocusBars() {
        if (topBar.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                showBars();
                return;
            }
        } else {
            hideBars();
        }
    }

    @Override
    public void onBackPressed() {
        if (slideshowActive) {
            restoreFromSlide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels both pending tasks so neither runs after the activity is destroyed.
        topBar.removeCallbacks(hideBarsTask);
        uiHandler.removeCallbacks(slideshowTask);
        super.onDestroy();
    }

    public void onStartClick(View view) {

        // Repeated fast clicks are ignored, and an empty list closes the activity.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (entities.isEmpty()) {
            ToastUtils.show(this, R.string.system_error);
            finish();
            return;
        }
        switch (view.getId()) {
            case R.id.edit_top_back:
                onBackPressed();
                return;
            case R.id.edit_bottom_recover:
                List arrayList = new ArrayList(1);
                arrayList.add(entities.get(currentIndex));
                // Works on a one-item list holding the current image; the callback gets the same
                // list.
                ImageActions.hideImages(this, arrayList, new TrashRestoreCallback(this, arrayList));
                return;
            case R.id.edit_bottom_delete:
                List arrayList2 = new ArrayList(1);
                arrayList2.add(entities.get(currentIndex));
                ImageActions.deleteImages(this, arrayList2, new TrashDeleteCallback(this, arrayList2), null);
                return;
            case R.id.recycle_view_slide:
                restoreFromSlide();
                return;
            case R.id.image_item_selected:
                if (pictureSelector != null) {
                    // The selector is updated with the negated icon state before the icon itself
                    // flips, so both end in the same state.
                    pictureSelector.setSelected((ImageEntity) entities.get(currentIndex), !selectImageView.isSelected());
                }
                boolean selected = !selectImageView.isSelected();
                selectImageView.setSelected(selected);
                if (selected) {
                    selectImageView.setColorFilter(new LightingColorFilter(SkinManager.getInstance().getSelectedColor(), 1));
                    return;
                }
                selectImageView.setColorFilter(new LightingColorFilter(getResources().getColor(R.color.albumPreviewItemColor), 1));
                return;
            default:

        }

    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Gaining focus outside a slideshow restarts both timers; losing focus cancels both.
        if (z) {
            if (!slideshowActive) {
                scheduleSlideshow();
                scheduleHideBars();
                return;
            }
            return;
        }
        topBar.removeCallbacks(hideBarsTask);
        uiHandler.removeCallbacks(slideshowTask);
    }
}
