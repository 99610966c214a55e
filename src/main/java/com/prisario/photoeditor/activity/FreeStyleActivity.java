package com.prisario.photoeditor.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.app.cache.MemoryCache;
import common.app.editor.DrawableRes;
import common.app.editor.IdRes;
import common.app.editor.LayoutRes;
import common.app.editor.StringRes;
import core.app.editor.task.save.ImageSaver;
import core.app.editor.task.save.SaveCallback;
import core.lib.editor.data.media.ListenerRegistry;
import media.PanelListener;
import core.lib.editor.data.media.UriResolver;
import core.lib.editor.data.task.ThreadHelper;
import common.app.editor.stats.event.Analytics;
import common.app.editor.stats.event.AnalyticsEvent;
import common.app.editor.ui.panel.BorderPanel;
import common.app.editor.ui.panel.CropPanel;
import common.app.editor.ui.panel.EditPanel;
import common.app.editor.ui.panel.FilterPanel;
import common.app.editor.ui.panel.GestureController;
import common.app.editor.ui.panel.GroupPanel;
import common.app.editor.ui.panel.ShadowPanel;
import common.app.editor.ui.panel.ShapePanel;
import common.app.editor.ui.panel.SizePanel;
import common.app.editor.ui.panel.StickerPanel;
import common.app.editor.ui.panel.ToolbarHelper;
import common.app.editor.ui.tool.EditorTool;
import common.app.editor.ui.tool.StickerEditor;
import common.app.editor.ui.tool.TextEditor;
import app.settings.ActivityLauncher;
import com.app.editor.util.AppUtils;
import core.lib.editor.util.BackgroundTask;
import com.app.editor.util.DisplayInfo;
import core.app.editor.util.KeyboardHelper;
import core.lib.editor.util.PathValidator;
import common.app.editor.util.StickerImporter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.EraserStroke;
import com.prisario.photoeditor.view.freestyle.FreeStyleIcon;
import com.prisario.photoeditor.view.freestyle.FreeStylePhoto;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.StrokeShape;
import com.prisario.photoeditor.view.sticker.DeleteStickerAction;
import com.prisario.photoeditor.view.sticker.FlipStickerAction;
import com.prisario.photoeditor.view.sticker.MirrorStickerAction;
import com.prisario.photoeditor.view.sticker.StickerIcon;
import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import util.DensityUtil;
import com.lb.library.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FreeStyleActivity extends BaseActivity implements PanelListener, View.OnClickListener,
        View.OnTouchListener, ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener {

    private FrameLayout mainFrame;
    private View touchBlocker;
    private ImageView clearTextButton;
    private AppCompatEditText textInput;
    private FrameLayout canvasContainer;
    private FreeStyleView freeStyleView;
    private StickerView stickerView;
    private ColorPickerView colorPicker;
    private EditPanel currentPanel;
    private SizePanel adjustPanel;
    private CropPanel cropPanel;
    private GroupPanel groupPanel;
    private BorderPanel borderPanel;
    private ShapePanel blurPanel;
    private ShadowPanel shadowPanel;
    private StickerPanel stickerPanel;
    private StickerEditor stickerEditor;
    private TextEditor textEditor;
    private ToolbarHelper toolbarHelper;
    private GestureController gestureController;
    private FilterPanel filterPanel;
    private ArrayList<String> recentPaths;
    private boolean showExitConfirm;
    private CircularProgressDrawable loadingAnimation;
    private BackgroundTask backgroundTask;
    private ArrayList<Photo> selectedPhotos;
    private FrameLayout panelLayout;
    private LinearLayout.LayoutParams panelLayoutParams;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private EditorTool activeTool;

    @Override
    protected int getLayoutId() {
        // 在背景中初始化
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                backgroundTask = new BackgroundTask(FreeStyleActivity.this);
            }
        });
        return LayoutRes.activity_free_style;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        selectedPhotos = getIntent().getParcelableArrayListExtra("key_selected_photo");

        loadingAnimation = AppUtils.createLoadingDrawable(this);
        findViewById(IdRes.progress_view).setBackground(loadingAnimation);
        contentView.setOnTouchListener(this);

        panelLayout = findViewById(IdRes.top_panel);
        panelLayoutParams = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
        // 创建面板动画
        showAnimator = ObjectAnimator.ofInt(0, 0);
        hideAnimator = ObjectAnimator.ofInt(0, 0);

        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        mainFrame = findViewById(IdRes.main_frame);
        touchBlocker = findViewById(IdRes.text_input_layout);
        // The text-input overlay consumes every touch so taps do not reach the stickers or canvas
        // underneath while typing.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 捕获事件以阻止点击穿透
                return true;
            }
        });
        clearTextButton = findViewById(IdRes.text_input_done);

        findViewById(IdRes.text_input_cancel).setOnClickListener(this);
        findViewById(IdRes.text_input_done).setOnClickListener(this);

        textInput = findViewById(IdRes.text_input_edit);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                stickerView.setLocked(false);
                touchBlocker.setVisibility(View.GONE);
                panelLayout.setVisibility(View.VISIBLE);

                // 输入或编辑文字
                if (!TextUtils.isEmpty(textInput.getText())) {
                    StickerItem currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        String text = textInput.getText().toString();
                        TextSticker textSticker = (TextSticker) currentSticker;
                        if (!text.equals(textSticker.getText())) {
                            textSticker.setText(textInput.getText().toString());
                            textSticker.updateLayout();
                            stickerView.invalidate();
                        }
                    } else {
                        stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                    }
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // 显示输入模式
                stickerView.setLocked(true);
                // Bottom padding equal to the keyboard height keeps the input row above the
                // keyboard.
                touchBlocker.setPadding(0, 0, 0, height);
                touchBlocker.setVisibility(View.VISIBLE);
                panelLayout.setVisibility(View.INVISIBLE);
            }
        });

        canvasContainer = findViewById(IdRes.canvas_container);
        freeStyleView = findViewById(IdRes.free_style_view);

        int right = DensityUtil.dp2px(this, 10.0f);
        FreeStyleIcon deleteIcon = new FreeStyleIcon(VectorDrawableCompat.create(getResources(), DrawableRes.ic_delete, null), 0);
        deleteIcon.setIconRadius(right);
        deleteIcon.setIconEvent(new StrokeShape());

        FreeStyleIcon flipIcon = new FreeStyleIcon(VectorDrawableCompat.create(getResources(), DrawableRes.ic_flip, null), 3);
        flipIcon.setIconRadius(right);
        flipIcon.setIconEvent(new EraserStroke());

        freeStyleView.setIcons(Arrays.asList(deleteIcon, flipIcon));
        freeStyleView.setShowBorder(false);
        freeStyleView.setShowIcons(true);
        freeStyleView.setStickerListener(new StickerListener() {
            @Override
            public void onBlankTouch(MotionEvent event) {
                // 触摸空白隐藏面板
                if (gestureController != null) {
                    gestureController.hide(false);
                }
            }

            @Override
            public void onItemClicked(StickerItem item, boolean exchange) {
                if (gestureController == null) {
                    return;
                }
                if (gestureController.isShowing()) {
                    // When the menu is already open, tapping another photo with exchange set keeps
                    // editing open for the new selection; any other tap closes the menu.
                    if (!exchange || freeStyleView.getCurrentPhoto() == null) {
                        gestureController.hide(false);
                    } else {
                        resetEditing();
                    }
                } else if (freeStyleView.getCurrentPhoto() != null) {
                    resetEditing();
                }
            }

            @Override
            public void onItemDeleted(StickerItem item) {
                if (gestureController != null) {
                    gestureController.hide(false);
                }
                if (filterPanel != null && filterPanel.isShowing()) {
                    // After a delete, an open filter panel is given the updated photo list so it
                    // does not show the removed photo.
                    filterPanel.setPhotos(getSelectedPhotos());
                }
            }
        });

        colorPicker = findViewById(IdRes.color_picker);
        colorPicker.setListener(this);

        freeStyleView.setBackground(getResources().getDrawable(DrawableRes.bg_free_style));
        loadPhotoDrawables();
        int width = ScreenUtil.getScreenWidth(this);
        resizeCanvas(width, width);

        stickerView = findViewById(IdRes.sticker_view);
        // Sticker icons use the same 10dp radius as the free-style icons.
        right = DensityUtil.dp2px(this, 10.0f);
        StickerIcon deleteIcon1 = new StickerIcon(VectorDrawableCompat.create(getResources(),
                DrawableRes.ic_delete, null), 0);
        deleteIcon1.setIconRadius(right);
        deleteIcon1.setIconEvent(new FlipStickerAction());

        StickerIcon flipIcon1 = new StickerIcon(VectorDrawableCompat.create(getResources(),
                DrawableRes.ic_edit, null), 2);
        flipIcon1.setIconRadius(right);
        flipIcon1.setIconEvent(new DeleteStickerAction(this));

        StickerIcon flipIcon2 = new StickerIcon(VectorDrawableCompat.create(getResources(),
                DrawableRes.ic_flip, null), 3);
        flipIcon2.setIconRadius(right);
        flipIcon2.setIconEvent(new MirrorStickerAction());

        stickerView.setIcons(Arrays.asList(deleteIcon1, flipIcon1, flipIcon2));
        stickerView.setShowBorder(false);
        stickerView.setShowIcons(true);
        stickerView.setStickerListener(new StickerListener() {
            @Override
            public void onBlankTouch(MotionEvent event) {
                // 普通模式
                setStickerMode(false);
                setTextMode(false);
            }

            @Override
            public void onItemAdded(StickerItem item) {
                if (item instanceof TextSticker) {
                    // 文字模式
                    setTextMode(true);
                }
            }

            @Override
            public void onItemDeleted(StickerItem item) {
                setTextMode(false);
            }

            @Override
            public void onItemDoubleTapped(StickerItem item) {
                if (item instanceof TextSticker) {
                    // 文字模式
                    setTextMode(true);
                    showTextInput();
                }
            }

            @Override
            public void onItemTouched(StickerItem item) {
                setTextMode(item instanceof TextSticker);
            }
        });

        toolbarHelper = new ToolbarHelper(this);
        gestureController = new GestureController(this, freeStyleView, new GestureController.GestureCallback() {
            @Override
            public void onMenuShown() {
                // Opening the photo menu slides the base panel away; closing it slides the panel
                // back and clears the photo selection.
                hidePanel();
            }

            @Override
            public void onMenuHidden() {
                showPanel();
                // 取消选中
                freeStyleView.setCurrentPhoto(null);
                freeStyleView.invalidate();
            }
        });

        View.OnClickListener listener = this;
        findViewById(IdRes.back).setOnClickListener(listener);
        findViewById(IdRes.save).setOnClickListener(listener);

        // 自动滚动到菜单项
        final HorizontalScrollView scrollView = findViewById(IdRes.menu_scroll_view);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // The menu starts scrolled to its end and animates back to the start over one
                // second, so the user can see it scrolls.
                scrollView.scrollTo(scrollView.getWidth(), 0);
                ValueAnimator scrollAnimator = ValueAnimator.ofInt(scrollView.getWidth(), 0);
                scrollAnimator.setDuration(1000);
                scrollAnimator.setInterpolator(new DecelerateInterpolator());
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollView.scrollTo((Integer) animation.getAnimatedValue(), 0);
                    }
                });
                scrollAnimator.start();
            }
        });

        LinearLayout layout = findViewById(IdRes.menu_filter);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_filter, StringRes.menu_filter);

        layout = findViewById(IdRes.menu_size);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_size, StringRes.menu_size);

        layout = findViewById(IdRes.menu_crop);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_crop, StringRes.menu_crop);

        layout = findViewById(IdRes.menu_group);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_group, StringRes.menu_group);

        layout = findViewById(IdRes.menu_border);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_border, StringRes.menu_border);

        layout = findViewById(IdRes.menu_sticker);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_sticker, StringRes.menu_sticker);

        layout = findViewById(IdRes.menu_shadow);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_shadow, StringRes.menu_shadow);

        layout = findViewById(IdRes.menu_text);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_text, StringRes.menu_text);

        layout = findViewById(IdRes.menu_shape);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_shape, StringRes.menu_shape);

        layout = findViewById(IdRes.menu_sticker_panel);
        layout.setOnClickListener(listener);
        AppUtils.setupMenuItem(layout, DrawableRes.ic_menu_sticker_panel, StringRes.menu_sticker_panel);

        showExitConfirm = true;
        recentPaths = new ArrayList<>();

        // 注册监听器
        ListenerRegistry.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // 注销监听器
        ListenerRegistry.getInstance().unregister(this);

        // Listeners are unregistered and caches freed before super.onDestroy; the background task
        // may still be null if its thread never ran.
        MemoryCache.clear();
        AppUtils.release();

        super.onDestroy();
        KeyboardHelper.unregister(this);
        if (backgroundTask != null) {
            backgroundTask.release();
        }
    }

    // 创建文字贴纸
    public TextSticker createTextSticker(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.setTextSize(24f);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.updateLayout();
        return sticker;
    }

    // ------------- ColorPickerView.ColorPickerListener -------------

    @Override
    public void hideColorPicker() {
        findViewById(IdRes.sticker_view).setVisibility(View.VISIBLE);
        findViewById(IdRes.control_layout).setVisibility(View.VISIBLE);
        colorPicker.setVisibility(View.GONE);
    }

    // ------------- PanelListener -------------

    @Override
    public void onPanelHeightChanged(int height) {
        // A height of zero is ignored, so only real heights are passed to the group panel.
        if (height != 0) {
            // groupPanel is only created from the group menu, so a nonzero height before that
            // point would throw.
            groupPanel.updateHeight(height);
        }
    }

    @Override
    public void onPanelRefresh() {
        freeStyleView.refresh();

        // 更新滤镜
        if (filterPanel != null) {
            filterPanel.refresh();
            filterPanel.setPhotos(getSelectedPhotos());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.back) {
            // 返回按钮
            onBackPressed();
            return;
        } else if (id == IdRes.text_input_cancel) {
            // 恢复原文字并隐藏键盘
            StickerItem currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) currentSticker;
                String text = textSticker.getText();
                // Cancel puts back the sticker's current text, so typed changes are dropped when
                // the keyboard closes; with no text sticker selected, the input is emptied.
                if (!TextUtils.isEmpty(text)) {
                    textInput.setText(text);
                    textInput.setSelection(text.length());
                }
            } else {
                textInput.setText("");
            }
            KeyboardUtil.hideKeyboard(textInput, this);
            return;
        } else if (id == IdRes.text_input_done) {
            // 隐藏键盘
            KeyboardUtil.hideKeyboard(textInput, this);
            return;
        } else if (id == IdRes.save) {
            if (activeTool != null && activeTool.isShowing()) {
                activeTool.close(false);
            }
            saveAndShare();
        } else if (id == IdRes.menu_filter) {
            applyEffectAt(0);
        } else if (id == IdRes.menu_size) {
            if (adjustPanel == null) {
                adjustPanel = new SizePanel(this);
                adjustPanel.show(true);
            } else {
                adjustPanel.show(false);
            }
            currentPanel = adjustPanel;
        } else if (id == IdRes.menu_crop) {
            if (cropPanel == null) {
                cropPanel = new CropPanel(this, freeStyleView);
                cropPanel.show(true);
            } else {
                cropPanel.show(false);
            }
            currentPanel = cropPanel;
        } else if (id == IdRes.menu_group) {
            if (groupPanel == null) {
                groupPanel = new GroupPanel(this, freeStyleView, toolbarHelper);
                groupPanel.show(true);
            } else {
                groupPanel.show(false);
            }
            currentPanel = groupPanel;
        } else if (id == IdRes.menu_border) {
            if (borderPanel == null) {
                borderPanel = new BorderPanel(this, freeStyleView);
                borderPanel.show(true);
            } else {
                borderPanel.show(false);
            }
            currentPanel = borderPanel;
        } else if (id == IdRes.menu_sticker) {
            // 贴纸模式
            setStickerMode(true);
        } else if (id == IdRes.menu_shadow) {
            if (shadowPanel == null) {
                shadowPanel = new ShadowPanel(this);
                shadowPanel.show(true);
            } else {
                shadowPanel.show(false);
            }
            currentPanel = shadowPanel;
        } else if (id == IdRes.menu_text) {
            // 文字贴纸
            if (stickerView.getStickerCount() >= 7) {
                AppUtils.showStickerLimit(this);
            } else {
                showTextInput();
            }
        } else if (id == IdRes.menu_shape) {
            if (blurPanel == null) {
                blurPanel = new ShapePanel(this, freeStyleView);
                blurPanel.show(true);
            } else {
                blurPanel.show(false);
            }
            currentPanel = blurPanel;
        } else if (id == IdRes.menu_sticker_panel) {
            if (stickerPanel == null) {
                stickerPanel = new StickerPanel(this, freeStyleView);
                stickerPanel.show(true);
            } else {
                stickerPanel.show(false);
            }
            currentPanel = stickerPanel;
        } else {
            return;
        }
        // Any menu action that reaches this point marks the work as changed, so back asks for
        // confirmation again.
        showExitConfirm = true;
    }

    // ------------- OnTouchListener -------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down is handled, and the first layer that closes something consumes the
        // touch, in order: filter, menu, toolbar, panel, then tool.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏选择器
            if (colorPicker.isShown()) {
                hideColorPicker();
            }

            if (filterPanel != null && filterPanel.handleBack()) {
                return true;
            }

            if (gestureController.hide(true)) {
                return true;
            }

            if (toolbarHelper != null && toolbarHelper.onTouchOutside()) {
                return true;
            }

            // 隐藏面板
            if (currentPanel != null && currentPanel.handleBack()) {
                return true;
            }

            // 隐藏工具
            if (activeTool != null && activeTool.handleBack()) {
                return true;
            }
        }
        return false;
    }

    // -------------- ValueAnimator.AnimatorUpdateListener --------------

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both show and hide animators drive the panel's top margin, so each frame slides the
        // panel in or out.
        panelLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        panelLayout.setLayoutParams(panelLayoutParams);
    }

    /**
     * Back closes one layer at a time in the same order as a touch outside, and leaves only once
     * nothing is open.
     */
    @Override
    public void onBackPressed() {
        if (colorPicker.isShown()) {
            hideColorPicker();
        }
        if (filterPanel != null && filterPanel.handleBack()) {
            return;
        }

        if (gestureController.hide(true)) {
            return;
        }

        if (toolbarHelper != null && toolbarHelper.hide()) {
            return;
        }

        // 隐藏菜单面板
        if (currentPanel != null && currentPanel.handleBack()) {
            return;
        }

        // 隐藏工具面板
        if (activeTool != null && activeTool.handleBack()) {
            return;
        }

        // Confirmation is asked only when there are photos on the canvas and there have been
        // changes since the last successful save.
        if (showExitConfirm && freeStyleView.getPhotoCount() > 0) {
            AppUtils.showExitDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 取消
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 确认
                            returnSelectedPhotos();
                            FreeStyleActivity.super.onBackPressed();
                        }
                    });

            return;
        }

        returnSelectedPhotos();

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop and mosaic results replace the selected photo's image; if the selection was cleared
        // in the meantime, the result is dropped.
        if (requestCode == 35 && Activity.RESULT_OK == resultCode) {
            if (freeStyleView.getCurrentPhoto() == null) {
                return;
            }
            String path = data.getStringExtra("CROP_PATH");
            StickerImporter.replacePhoto(this, freeStyleView.getCurrentPhoto().getPhoto(), path, freeStyleView, true);

        } else if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            if (freeStyleView.getCurrentPhoto() == null) {
                return;
            }
            String path = data.getStringExtra("MOSAIC_PATH");
            StickerImporter.replacePhoto(this, freeStyleView.getCurrentPhoto().getPhoto(), path, freeStyleView, true);

        } else if (requestCode == 23 && Activity.RESULT_OK == resultCode) {
            if (groupPanel != null) {
                groupPanel.refreshGroups();
                String path = data.getStringExtra("key_use_group");
                if (path != null) {
                    groupPanel.selectGroup(path);
                }
            }
        } else if (requestCode == 22 && Activity.RESULT_OK == resultCode) {
            if (stickerEditor != null) {
                stickerEditor.refreshGroups();
                String path = data.getStringExtra("key_use_group");
                if (path != null) {
                    stickerEditor.selectGroup(path);
                }
            }
        } else if (requestCode == 37 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = UriResolver.getPath(this, uri);
                    // A valid picked image opens the cutout screen, and its result comes back
                    // under request code 38.
                    if (PathValidator.isValid(this, path)) {
                        ActivityLauncher.launch(this, path, 1, 38);
                    }
                }
            }
        } else if (requestCode == 38 && Activity.RESULT_OK == resultCode) {
            Analytics.getInstance().record(AnalyticsEvent.create());

            // 创建贴图
            if (stickerView.getStickerCount() < 7) {
                StickerImporter.addSticker(this, data.getStringExtra("CUTOUT_PATH"), stickerView);
            }
        } else if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = UriResolver.getPath(this, uri);
                    if (PathValidator.isValid(this, path)) {
                        // A picked path is moved to the front only when it is new, so the list has
                        // no duplicates and lists the newest first.
                        if (!recentPaths.contains(path)) {
                            recentPaths.add(0, path);
                        }
                        // Request codes 33 and 34 assume the group panel already exists; they come
                        // from that panel.
                        groupPanel.addPickedImage(path);
                    }
                }
            }
        } else if (requestCode == 34 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = UriResolver.getPath(this, uri);
                    if (PathValidator.isValid(this, path)) {
                        if (!recentPaths.contains(path)) {
                            recentPaths.add(0, path);
                        }
                        groupPanel.setPickedImage(path);
                    }
                }
            }
        }
    }

    public BackgroundTask getBackgroundTask() {
        return backgroundTask;
    }

    // 设置加载状态
    public void setLoadingState(boolean loading) {
        if (loading) {
            loadingAnimation.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            loadingAnimation.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    // 获取所有不重复的图片
    public ArrayList<String> getUniquePaths() {
        // Recently picked paths come first, then canvas photos not already listed; contains makes
        // this quadratic, which is fine for small lists.
        ArrayList<String> paths = new ArrayList<>();
        for (String path : recentPaths) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        for (FreeStylePhoto photo : freeStyleView.getPhotos()) {
            if (!paths.contains(photo.getPath())) {
                paths.add(photo.getPath());
            }
        }
        return paths;
    }

    // 重置编辑状态
    public void resetEditing() {
        if (filterPanel != null && filterPanel.isShowing()) {
            filterPanel.hide();
        }
        // A border panel refreshes so its selection follows the newly selected photo.
        if (currentPanel != null && currentPanel instanceof BorderPanel) {
            ((BorderPanel) currentPanel).refreshSelection();
        }
        gestureController.showMenu();
    }

    // 隐藏基础面板
    public void hidePanel() {
        // The panel hides only from its fully shown position (margin 0) and slides up by its own
        // height, so repeated calls do not restart the animation.
        if (panelLayoutParams != null && panelLayoutParams.topMargin == 0) {
            hideAnimator.setIntValues(0, -panelLayout.getHeight());
            hideAnimator.start();
        }
    }

    // 显示基础面板
    public void showPanel() {
        if (gestureController.shouldResizeCanvas()) {
            // The panel shows only from its fully hidden position, which is exactly minus its
            // height; any other margin means it is already shown or still moving.
            if (panelLayoutParams != null && panelLayoutParams.topMargin == -panelLayout.getHeight()) {
                showAnimator.setIntValues(-panelLayout.getHeight(), 0);
                // A new listener is added on every qualifying call, and earlier ones that returned
                // early are never removed, so several can fire on one animation end.
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 动画结束后
                        // 调整画布大小
                        View canvasView = findViewById(IdRes.canvas_layout);
                        // The canvas is only narrowed when the available area is relatively wider
                        // than the free-style view; otherwise the listener returns and stays
                        // attached.
                        float canvasRatio = (float) canvasView.getWidth() / (float) canvasView.getHeight();
                        float freeStyleRatio = (float) freeStyleView.getWidth() / (float) freeStyleView.getHeight();
                        if (canvasRatio <= freeStyleRatio) {
                            return;
                        }
                        int height = canvasView.getHeight();
                        // The width is rounded to the nearest pixel; for example, a height of 1000
                        // with a ratio of 0.75 gives 750.
                        int width = (int) (canvasView.getHeight() * freeStyleRatio + 0.5f);
                        resizeCanvas(width, height);
                        // The listener is removed only after a resize, so an animation that
                        // returns early keeps the listener and runs it again on the next show.
                        showAnimator.removeAllListeners();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                return;
            }
        } else {
            // A panel that is open but not closed keeps the base panel hidden.
            if (currentPanel != null && !currentPanel.isClosed()) {
                return;
            }
            if (panelLayoutParams != null && panelLayoutParams.topMargin == -panelLayout.getHeight()) {
                showAnimator.setIntValues(-panelLayout.getHeight(), 0);
            } else {
                return;
            }
        }
        showAnimator.start();
    }

    // 显示文字输入
    public void showTextInput() {
        StickerItem currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            // 编辑文本
            String text = ((TextSticker) currentSticker).getText();
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
                textInput.setSelection(text.length());
            }
        } else {
            textInput.setText("");
        }
        textInput.requestFocus();
        KeyboardUtil.showKeyboard(textInput, this);
    }

    // 显示颜色选择器
    public void showColorPicker() {
        // 隐藏控件框
        findViewById(IdRes.sticker_view).setVisibility(View.GONE);
        findViewById(IdRes.control_layout).setVisibility(View.GONE);

        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.setColorSource(freeStyleView.getColorSource());
        colorPicker.startPicking();
    }

    /**
     * The result lists the photos now on the canvas, so deleted photos drop out of the selection
     * returned to the caller.
     */
    private void returnSelectedPhotos() {
        // 返回选择的资源
        ArrayList<Photo> selectedPhotos = getSelectedPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
    }

    // 获取选择的照片
    public ArrayList<Photo> getSelectedPhotos() {
        ArrayList<Photo> selectedPhotos = new ArrayList<>();
        for (FreeStylePhoto photo : freeStyleView.getPhotos()) {
            selectedPhotos.add(photo.getPhoto());
        }
        return selectedPhotos;
    }

    // 显示滤镜面板
    public void applyEffectAt(int index) {
        if (filterPanel == null) {
            filterPanel = new FilterPanel(this, freeStyleView);
        }
        filterPanel.show(index, getSelectedPhotos());
    }

    /**
     * Showing the main frame also clears the sticker selection, so no sticker stays highlighted
     * behind it.
     */
    public void showMainFrame() {
        mainFrame.setVisibility(View.VISIBLE);
        stickerView.setCurrentSticker(null);
        stickerView.invalidate();
    }

    // 隐藏主页框
    public void hideBottomFrame() {
        mainFrame.setVisibility(View.INVISIBLE);
    }

    private void saveAndShare() {
        // Saving needs more than 50,000,000 bytes free; at exactly that amount the save is refused
        // and only a toast is shown.
        if (AppUtils.getAvailableSpace() <= 50000000) {
            ToastUtils.show(this, StringRes.space_not_enough);
            return;
        }

        // Loading blocks touches on the whole window until the save callback clears it on the UI
        // thread.
        setLoadingState(true);
        // Selections are cleared before drawing so no selection border or handle icons end up in
        // the saved image.
        gestureController.clearSelection();
        freeStyleView.setCurrentPhoto(null);
        stickerView.setCurrentSticker(null);

        int type = DisplayInfo.getInstance().getImageType();
        int width = DisplayInfo.getInstance().getImageWidth();

        // 将 canvasContainer 的内容绘制到 Bitmap
        float widthScale = (float) width / (float) canvasContainer.getWidth();
        int height = (int) (widthScale * canvasContainer.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Type 0 gets a white backdrop; any other type leaves the bitmap's transparent pixels as
        // they are.
        if (type == 0) {
            canvas.drawColor(Color.WHITE);
        }
        // The canvas is scaled before the container draws, so views laid out in screen pixels fill
        // the larger output bitmap.
        canvas.scale(widthScale, widthScale);
        canvasContainer.draw(canvas);

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // 保存位图
                ImageSaver.save(FreeStyleActivity.this, bitmap, new SaveCallback() {
                    @Override
                    public void onSaved(boolean success, String path) {
                        // The save callback may arrive off the UI thread, so view and window
                        // changes are posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                                if (success && path != null) {
                                    // After a successful save, back no longer asks for
                                    // confirmation until another menu action sets the flag again.
                                    showExitConfirm = false;
                                    ShareActivity.start(FreeStyleActivity.this, path);
                                } else {
                                    ToastUtils.show(FreeStyleActivity.this, StringRes.save_failed);
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * This runs from initView before stickerView is assigned, so it must stay on the background
     * thread and only touch freeStyleView.
     */
    private void loadPhotoDrawables() {
        // 获取照片
        final List<FreeStylePhoto> drawables = new ArrayList<>();

        setLoadingState(true);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Photos that fail to load are skipped, so the view can receive fewer photos than
                // were selected, or none at all.
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    String path = selectedPhotos.get(i).getPath();
                    Drawable drawable;
                    try {
                        // Each image is decoded at no more than 640 by 640 to keep memory bounded
                        // for several photos on one canvas.
                        drawable = Glide.with(FreeStyleActivity.this).asDrawable().load(path)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).submit().get();
                        drawables.add(new FreeStylePhoto(FreeStyleActivity.this,
                                drawable, selectedPhotos.get(i)));
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 显示在视图中
                        freeStyleView.post(new Runnable() {
                            @Override
                            public void run() {
                                freeStyleView.setPhotos(drawables);
                                setLoadingState(false);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The container and the free-style view are always sized together so drawing coordinates match
     * the layout.
     */
    public void resizeCanvas(int width, int height) {
        FrameLayout.LayoutParams canvasLayoutParams = (FrameLayout.LayoutParams) canvasContainer.getLayoutParams();
        canvasLayoutParams.width = width;
        canvasLayoutParams.height = height;
        canvasContainer.setLayoutParams(canvasLayoutParams);
        freeStyleView.setCanvasSize(width, height);
    }

    public void setStickerMode(boolean sticker) {
        if (sticker) {
            // 进入贴图模式
            if (stickerEditor == null) {
                stickerEditor = new StickerEditor(this, stickerView);
                stickerEditor.show(false, true);
            } else {
                stickerEditor.show(false, false);
            }
            activeTool = stickerEditor;
        } else {
            // 退出贴图模式
            if (stickerEditor != null && activeTool instanceof StickerEditor) {
                stickerEditor.close(true);
            }
        }
    }

    public void setTextMode(boolean textMode) {
        // prepare edit panel
        if (textMode) {
            // Text mode first closes the photo menu, the toolbar and any open panel, so only the
            // text editor is showing.
            if (gestureController.isShowing()) {
                gestureController.hide(false);
            }
            if (toolbarHelper != null) {
                toolbarHelper.hide();
            }
            // 退出编辑面板
            if (currentPanel != null && currentPanel.isShowing()) {
                currentPanel.hide();
            }
            if (textEditor == null) {
                textEditor = new TextEditor(this, stickerView);
                // The first show creates the editor; later shows reuse it and refresh it for the
                // currently selected sticker.
                textEditor.show(true, true);
            } else {
                textEditor.show(true, false);
                textEditor.refresh();
            }
            activeTool = textEditor;
        } else {
            // The text editor is closed only while it is the active tool, so leaving text mode
            // does not close the sticker editor.
            if (textEditor != null && activeTool instanceof TextEditor) {
                textEditor.close(true);
            }
        }
    }

}
