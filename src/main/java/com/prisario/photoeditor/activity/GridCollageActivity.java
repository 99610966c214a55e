/*
 * Runs a grid collage editor screen. It lays the chosen photos into a template inside a frame,
 * puts stickers and text stickers over it, and offers tool panels for ratio, rotation, layout,
 * border, background, filter and stickers. initView wires every view, listener and helper in a
 * fixed order. After that, clicks, touches, the keyboard listener, animator updates and activity
 * results change a shared set of panel references and flags. The back key and outside taps close
 * the topmost open layer first. Share renders the frame into a bitmap and saves it off the main
 * thread. Leaving hands the current photo list back to the caller as the activity result.
 */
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

import com.app.cache.MemoryCache;
import core.lib.editor.DrawableRes;
import core.lib.editor.IdRes;
import core.lib.editor.LayoutRes;
import core.lib.editor.StringRes;
import core.lib.editor.data.media.ListenerRegistry;
import media.PanelListener;
import core.lib.editor.data.media.UriResolver;
import core.lib.editor.data.task.ThreadHelper;
import core.app.editor.task.save.ImageSaver;
import core.app.editor.task.save.SaveCallback;
import common.app.editor.stats.event.Analytics;
import common.app.editor.stats.event.AnalyticsEvent;
import core.lib.editor.ui.panel.BasePanel;
import core.lib.editor.ui.collage.BackgroundPanel;
import core.lib.editor.ui.collage.BorderPanel;
import core.lib.editor.ui.collage.GestureHandler;
import core.lib.editor.ui.collage.LayoutPanel;
import core.lib.editor.ui.collage.MosaicPanel;
import core.lib.editor.ui.collage.ModelController;
import core.lib.editor.ui.collage.PhotoManager;
import core.lib.editor.ui.collage.StickerPanel;
import ui.panel.StickerGroupPanel;
import ui.panel.StickerToolPanel;
import app.settings.ActivityLauncher;
import com.app.editor.util.AppUtils;
import core.lib.editor.util.BackgroundTask;
import com.app.editor.util.DisplayInfo;
import core.app.editor.util.KeyboardHelper;
import core.lib.editor.util.PathValidator;
import base.lib.editor.util.StickerImporter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.collage.widget.JigsawModelView;
import com.prisario.photoeditor.view.sticker.DeleteStickerAction;
import com.prisario.photoeditor.view.sticker.FlipStickerAction;
import com.prisario.photoeditor.view.sticker.MirrorStickerAction;
import com.prisario.photoeditor.view.sticker.StickerIcon;
import sticker.Sticker;
import app.layer.LayerTouchListener;
import com.prisario.photoeditor.view.sticker.StickerView;
import app.layer.TextSticker;
import com.prisario.photoeditor.view.template.model.LayoutTemplate;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import util.DensityUtil;
import util.FileUtil;
import com.lb.library.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click, touch, color-pick and animator-update listener. It also implements
 * PanelListener, whose callbacks (onPhotosChanged, onPanelClosed) arrive once initView has
 * registered it with ListenerRegistry.
 */
public class GridCollageActivity extends BaseActivity implements PanelListener, View.OnClickListener, View.OnTouchListener, ColorPickerView.OnColorPickListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Built on a background thread from getLayoutId, so it can still be null when read.
     * getPendingTask exposes it and onDestroy cancels it when present.
     */
    private BackgroundTask pendingTask;
    private AppCompatEditText textInput;
    private FrameLayout collageFrame;
    /**
     * Group name from the launching intent. Together with resourceType it decides which panel
     * opens at start.
     */
    private String useGroup;
    private FrameLayout topContainer;
    /**
     * The top bar's layout params. Their topMargin is the show/hide state: 0 means fully shown and
     * -topContainer height means fully hidden.
     */
    private LinearLayout.LayoutParams topLayoutParams;
    private JigsawModelLayout jigsawLayout;
    private ValueAnimator hideAnimator;
    private CircularProgressDrawable loadingIndicator;
    private FrameLayout maskFrame;
    private ValueAnimator showAnimator;
    private ColorPickerView colorPicker;
    private StickerGroupPanel textTool;
    private StickerPanel stickerPanel;
    private BorderPanel borderPanel;
    private BackgroundPanel backgroundPanel;
    private LayoutPanel layoutPanel;
    private MosaicPanel mosaicPanel;
    private View textMask;
    private ImageView clearButton;
    private PhotoManager photoManager;
    private ModelController modelController;
    private GestureHandler gestureHandler;
    private StickerToolPanel stickerAdjustPanel;
    /**
     * One of two separate panel slots. This one holds the group panel or the sticker tool panel,
     * whichever was shown last. currentPanel holds the last of the layout, background, sticker or
     * border panels opened from the bottom bar.
     */
    private ui.panel.BasePanel activePanel;
    /**
     * Read from the "key_resource_type" extra and -1 when absent. -1 plays the scroll hint, 0 and
     * 1 open group panels in initView.
     */
    private int resourceType;
    /**
     * Set true in initView and by most clicks, and cleared only after a successful share.
     * onBackPressed shows a confirm dialog while it is true.
     */
    private boolean hasUnsavedChanges;
    private BasePanel currentPanel;
    private StickerView stickerView;
    /**
     * Paths picked through request codes 33 and 34, newest first and without duplicates.
     * getAllPaths merges them with the collage's own paths.
     */
    private ArrayList<String> recentPaths;

    /**
     * Renders the collage frame into a bitmap, saves it in the background and opens ShareActivity
     * with the saved path. setLoading(true) blocks the window until the save callback runs
     * setLoading(false) on the UI thread, whether the save succeeded or failed.
     */
    private void shareCollage() {
        // Require roughly 50 MB of free storage before rendering the collage
        if (AppUtils.freeSpace() <= 50000000L) {
            ToastUtils.show(this, StringRes.msgLowStorage);
            return;
        }

        setLoading(true);
        // Clears the photo and sticker selection first so their highlight and handles are not
        // drawn into the output.
        jigsawLayout.clearSelection(false);
        stickerView.setSelected(null);

        int backgroundMode = DisplayInfo.getInstance().getBackgroundMode();
        int screenWidth = DisplayInfo.getInstance().getWidth();
        // Scales the frame to the display width. Example: display width 1080 and frame 720x720
        // give scale 1.5 and a 1080x1080 bitmap.
        float scale = (float) screenWidth / collageFrame.getWidth();
        final Bitmap result = Bitmap.createBitmap(screenWidth, (int) (collageFrame.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Only background mode 0 paints a white base under the frame; other modes draw the frame
        // without one.
        if (backgroundMode == 0) {
            canvas.drawColor(Color.WHITE);
        }

        // The scale has to be set before collageFrame.draw so the frame's own coordinates fill the
        // larger bitmap.
        canvas.scale(scale, scale);
        collageFrame.draw(canvas);

        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                ImageSaver.save(GridCollageActivity.this, result, new SaveCallback() {
                    @Override
                    public void onSaved(final boolean success, final String path) {
                        // The save callback may arrive off the main thread. Loading state, toasts
                        // and starting an activity touch the UI, so they are posted back with
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                                if (success && path != null) {
                                    // Clearing the flag lets a later back press leave without the
                                    // confirm dialog.
                                    hasUnsavedChanges = false;
                                    ShareActivity.start(GridCollageActivity.this, path);
                                } else {
                                    ToastUtils.show(GridCollageActivity.this, StringRes.msgSaveFailed);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Only sets the result intent and does not finish. onBackPressed calls it just before the
     * default back handling finishes the activity.
     */
    private void returnSelectedPhotos() {
        ArrayList<ImageEntity> photos = getSelectedPhotos();
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("key_selected_photo", photos);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Keeps jigsawLayout's photo order and unwraps each CollagePhoto to its ImageEntity.
     */
    public ArrayList<ImageEntity> getSelectedPhotos() {
        ArrayList<ImageEntity> photos = new ArrayList<>();
        for (CollagePhoto cp : jigsawLayout.getPhotos()) {
            photos.add(cp.getPhoto());
        }
        return photos;
    }

    /**
     * Runs only when the bar is fully shown (topMargin 0). It animates the margin to minus the bar
     * height through onAnimationUpdate.
     */
    public void hideTopPanel() {
        if (topLayoutParams != null && topLayoutParams.topMargin == 0) {
            hideAnimator.setIntValues(0, -topContainer.getHeight());
            hideAnimator.start();
        }
    }

    public void hideMask() {
        maskFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches into color-pick mode. It hides the sticker layer and bottom bar, shows the picker
     * and feeds it a capture of the current collage. onPanelClosed restores the views.
     */
    public void clearTextButton() {
        findViewById(IdRes.stickerViewId).setVisibility(View.GONE);
        findViewById(IdRes.bottomBarId).setVisibility(View.GONE);
        colorPicker.setVisibility(View.VISIBLE);
        colorPicker.setSourceBitmap(jigsawLayout.captureBitmap());
        colorPicker.resetPicker();
    }

    public void showEmptyHint() {
        modelController.toggleActive(false);
        ToastUtils.showMessage(this, getString(StringRes.msgSelectPhoto));
    }

    /**
     * Slides the top bar back in, but only from the fully hidden margin. With a model selected it
     * also adds an end listener that may shrink the collage to fit. Without a selection the photo
     * manager must be ready and currentPanel, if set, must allow closing.
     */
    public void showTopPanel() {
        if (modelController.hasSelection()) {
            if (topLayoutParams == null || topLayoutParams.topMargin != -topContainer.getHeight()) {
                return;
            }
            showAnimator.setIntValues(-topContainer.getHeight(), 0);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    View ratioView = findViewById(IdRes.ratioViewId);
                    // The collage is narrowed only when ratioView is relatively wider than the
                    // jigsaw. Example: ratioView 1080x720 (1.5) and jigsaw 1000x800 (1.25) give a
                    // new size of 720*1.25+0.5 = 900.5, truncated to 900, by 720, with the
                    // jigsaw's ratio kept.
                    float currentRatio = (float) ratioView.getWidth() / ratioView.getHeight();
                    float jigsawRatio = (float) jigsawLayout.getWidth() / jigsawLayout.getHeight();
                    if (currentRatio <= jigsawRatio) {
                        return;
                    }
                    int newHeight = ratioView.getHeight();
                    int newWidth = (int) (ratioView.getHeight() * jigsawRatio + 0.5f);
                    setCollageSize(newWidth, newHeight, false);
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
            if (!photoManager.isReady()) {
                return;
            }
            if (currentPanel != null && !currentPanel.canClose()) {
                return;
            }
            if (topLayoutParams == null || topLayoutParams.topMargin != -topContainer.getHeight()) {
                return;
            }
            showAnimator.setIntValues(-topContainer.getHeight(), 0);
        }
        showAnimator.start();
    }

    /**
     * Fills the input with the selected text sticker's text, cursor at the end, or empties it when
     * no text sticker is selected. It then opens the keyboard. The text is applied only later, in
     * the keyboard listener's onKeyboardHidden.
     */
    public void showTextEditor() {
        Sticker selected = stickerView.getSelected();
        if (!(selected instanceof TextSticker)) {
            textInput.setText("");
        } else {
            String currentText = ((TextSticker) selected).getText();
            // A selected text sticker with empty text leaves the input's previous content in
            // place.
            if (!TextUtils.isEmpty(currentText)) {
                textInput.setText(currentText);
                textInput.setSelection(currentText.length());
            }
        }
        textInput.requestFocus();
        KeyboardUtil.showSoftInput(textInput, this);
    }

    /**
     * Deselects the current sticker and redraws so no handles stay visible under the mask.
     */
    public void showMask() {
        maskFrame.setVisibility(View.VISIBLE);
        stickerView.setSelected(null);
        stickerView.invalidate();
    }

    /**
     * Resizes the frame. animate picks jigsawLayout.rebuildViews; otherwise the existing views are
     * laid out again in the new bounds.
     */
    public void setCollageSize(int width, int height, boolean animate) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collageFrame.getLayoutParams();
        params.width = width;
        params.height = height;
        collageFrame.setLayoutParams(params);
        if (animate) {
            jigsawLayout.rebuildViews(width, height);
        } else {
            jigsawLayout.layoutViewsInBounds(width, height);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        resourceType = intent.getIntExtra("key_resource_type", -1);
        useGroup = intent.getStringExtra("key_use_group");
        // setPhotos calls size() on this list directly, so the launching intent must supply the
        // extra.
        ArrayList<ImageEntity> initialPhotos = intent.getParcelableArrayListExtra("key_selected_photo");

        loadingIndicator = AppUtils.createLoadingDrawable(this);
        // The loading drawable is the root background. setLoading starts and stops it.
        findViewById(IdRes.rootId).setBackground(loadingIndicator);
        rootView.setOnTouchListener(this);

        topContainer = (FrameLayout) findViewById(IdRes.topContainerId);
        topLayoutParams = (LinearLayout.LayoutParams) topContainer.getLayoutParams();
        // Both animators start with a 0..0 range. showTopPanel and hideTopPanel set the real range
        // before each start, and both report to onAnimationUpdate.
        showAnimator = ObjectAnimator.ofInt(0, 0);
        hideAnimator = ObjectAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        maskFrame = (FrameLayout) findViewById(IdRes.maskId);

        textMask = findViewById(IdRes.textMaskId);
        // Consumes every touch so views under the mask do not react while the keyboard is open.
        textMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clearButton = (ImageView) findViewById(IdRes.clearTextId);
        findViewById(IdRes.textEditButtonId).setOnClickListener(this);
        findViewById(IdRes.clearTextId).setOnClickListener(this);
        textInput = (AppCompatEditText) findViewById(IdRes.textInputId);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        KeyboardHelper.addListener(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                stickerView.setInputMode(true);
                // Bottom padding equal to the keyboard height keeps the mask's content above the
                // keyboard.
                textMask.setPadding(0, 0, 0, height);
                textMask.setVisibility(View.VISIBLE);
                topContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHidden(int height) {
                stickerView.setInputMode(false);
                textMask.setVisibility(View.GONE);
                topContainer.setVisibility(View.VISIBLE);

                // Apply the typed text to the selected text sticker, or add a new one
                if (!TextUtils.isEmpty(textInput.getText())) {
                    Sticker selected = stickerView.getSelected();
                    if (selected instanceof TextSticker) {
                        String inputText = textInput.getText().toString();
                        TextSticker textSticker = (TextSticker) selected;
                        // Unchanged text returns early and skips the re-render and redraw.
                        if (inputText.equals(textSticker.getText())) {
                            return;
                        }
                        textSticker.setText(textInput.getText().toString());
                        textSticker.refreshRenderer();
                        stickerView.invalidate();
                    } else {
                        // With no text sticker selected, the typed text becomes a new sticker
                        // built by createStickerText.
                        stickerView.addSticker(createStickerText(textInput.getText().toString()));
                    }
                }
            }
        });
        jigsawLayout = (JigsawModelLayout) findViewById(IdRes.jigsawLayoutId);
        collageFrame = (FrameLayout) findViewById(IdRes.collageFrameId);

        setPhotos(initialPhotos);

        // The collage starts as a square as wide as the screen and is built with rebuildViews
        // because animate is true.
        int frameSize = ScreenUtil.getScreenWidth(this);
        setCollageSize(frameSize, frameSize, true);

        findViewById(IdRes.shareButtonId).setOnClickListener(this);
        findViewById(IdRes.backButtonId).setOnClickListener(this);

        stickerView = (StickerView) findViewById(IdRes.stickerViewId);
        int iconSize = DensityUtil.dp2px(this, 10.0f);
        // deleteIcon holds the flip drawable with FlipStickerAction, shareIcon the delete drawable
        // with DeleteStickerAction, and rotateIcon the mirror drawable with MirrorStickerAction.
        // Each is sized to 10dp converted to pixels.
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), DrawableRes.iconFlip, null), 0);
        deleteIcon.setIconSize(iconSize);
        deleteIcon.setAction(new FlipStickerAction());

        StickerIcon shareIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), DrawableRes.iconDelete, null), 2);
        shareIcon.setIconSize(iconSize);
        shareIcon.setAction(new DeleteStickerAction(this));

        StickerIcon rotateIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), DrawableRes.iconMirror, null), 3);
        rotateIcon.setIconSize(iconSize);
        rotateIcon.setAction(new MirrorStickerAction());

        stickerView.setIcons(Arrays.asList(deleteIcon, shareIcon, rotateIcon));
        stickerView.setInteractive(false);
        stickerView.setShowIcons(true);
        // A blank touch closes both the group and sticker tool panels. Selecting or moving a text
        // sticker shows the tool panel, and moving any other sticker hides it. Releasing hides it,
        // and a double tap on text also opens the editor.
        stickerView.setListener(new LayerTouchListener() {
            @Override
            public void onBlankTouch(MotionEvent event) {
                toggleGroupPanel(false);
                toggleStickerPanel(false);
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    toggleStickerPanel(true);
                }
            }

            @Override
            public void onStickerReleased(Sticker sticker) {
                toggleStickerPanel(false);
            }

            @Override
            public void onStickerDoubleTap(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    toggleStickerPanel(true);
                    showTextEditor();
                }
            }

            @Override
            public void onStickerMoved(Sticker sticker) {
                toggleStickerPanel(sticker instanceof TextSticker);
            }
        });

        colorPicker = (ColorPickerView) findViewById(IdRes.colorPickerId);
        colorPicker.setOnColorPickListener(this);
        // With no resource type given, the tool strip jumps to its far end and then scrolls back
        // to 0 over one second. Posting the work waits until the scroll view has a measured width.
        if (resourceType == -1) {
            HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(IdRes.scrollViewId);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollView.getWidth(), 0);
                    ValueAnimator scrollAnimator = ValueAnimator.ofInt(scrollView.getWidth(), 0);
                    scrollAnimator.setDuration(1000L);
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
        }
        LinearLayout ratioButton = (LinearLayout) findViewById(IdRes.ratioButtonId);
        ratioButton.setOnClickListener(this);
        AppUtils.setupButton(ratioButton, DrawableRes.iconRatio, StringRes.labelRatio);

        LinearLayout rotateButton = (LinearLayout) findViewById(IdRes.rotateButtonId);
        rotateButton.setOnClickListener(this);
        AppUtils.setupButton(rotateButton, DrawableRes.iconRotate, StringRes.labelRotate);

        LinearLayout flipButton = (LinearLayout) findViewById(IdRes.flipButtonId);
        flipButton.setOnClickListener(this);
        AppUtils.setupButton(flipButton, DrawableRes.iconFlipPhoto, StringRes.labelFlip);

        LinearLayout mirrorButton = (LinearLayout) findViewById(IdRes.mirrorButtonId);
        mirrorButton.setOnClickListener(this);
        AppUtils.setupButton(mirrorButton, DrawableRes.iconMirrorPhoto, StringRes.labelMirror);

        LinearLayout layoutButton = (LinearLayout) findViewById(IdRes.layoutButtonId);
        layoutButton.setOnClickListener(this);
        AppUtils.setupButton(layoutButton, DrawableRes.iconLayout, StringRes.labelLayout);

        LinearLayout groupButton = (LinearLayout) findViewById(IdRes.groupButtonId);
        groupButton.setOnClickListener(this);
        AppUtils.setupButton(groupButton, DrawableRes.iconGroup, StringRes.labelGroup);

        LinearLayout backgroundButton = (LinearLayout) findViewById(IdRes.backgroundButtonId);
        backgroundButton.setOnClickListener(this);
        AppUtils.setupButton(backgroundButton, DrawableRes.iconBackground, StringRes.labelBackground);

        LinearLayout textButton = (LinearLayout) findViewById(IdRes.textButtonId);
        textButton.setOnClickListener(this);
        AppUtils.setupButton(textButton, DrawableRes.iconText, StringRes.labelText);

        LinearLayout stickerButton = (LinearLayout) findViewById(IdRes.stickerButtonId);
        stickerButton.setOnClickListener(this);
        AppUtils.setupButton(stickerButton, DrawableRes.iconSticker, StringRes.labelSticker);

        LinearLayout borderButton = (LinearLayout) findViewById(IdRes.borderButtonId);
        borderButton.setOnClickListener(this);
        AppUtils.setupButton(borderButton, DrawableRes.iconBorder, StringRes.labelBorder);

        LinearLayout filterButton = (LinearLayout) findViewById(IdRes.filterButtonId);
        filterButton.setOnClickListener(this);
        AppUtils.setupButton(filterButton, DrawableRes.iconFilter, StringRes.labelFilter);
        findViewById(IdRes.doneButtonId).setOnClickListener(this);
        gestureHandler = new GestureHandler(this);
        photoManager = new PhotoManager(this, gestureHandler, jigsawLayout);
        // The controller's show and hide callbacks drive the top bar. On show, the selected view
        // is also set inactive.
        modelController = new ModelController(this, jigsawLayout, new ModelController.ControllerListener() {
            @Override
            public void onTopPanelShown() {
                showTopPanel();
                JigsawModelView selectedView = jigsawLayout.getSelectedView();
                if (selectedView != null) {
                    selectedView.setActive(false);
                }
            }

            @Override
            public void onTopPanelHidden() {
                hideTopPanel();
            }
        });
        // Type 0 opens photo-manager panel 3 and loads the named group. Type 1 opens the group
        // panel scrolled to it. An empty group name skips both.
        if (resourceType == 0 && !TextUtils.isEmpty(useGroup)) {
            photoManager.openPanel(3);
            photoManager.loadGroup(useGroup);
        }
        if (resourceType == 1 && !TextUtils.isEmpty(useGroup)) {
            toggleGroupPanel(true);
            textTool.scrollToGroup(useGroup);
        }
        // Starts dirty, so backing out prompts unless a share has succeeded.
        hasUnsavedChanges = true;
        recentPaths = new ArrayList<>();
        // Paired with unregister in onDestroy.
        ListenerRegistry.getInstance().register(this);
    }

    /**
     * Closes a showing mosaic panel and refreshes currentPanel if it is the layout panel before
     * passing the selection to the controller.
     */
    public void onModelSelected(JigsawModelView newSelected) {
        if (mosaicPanel != null && mosaicPanel.isShowing()) {
            mosaicPanel.hide();
        }
        if (currentPanel != null && (currentPanel instanceof LayoutPanel)) {
            ((LayoutPanel) currentPanel).refresh();
        }
        modelController.selectModel(newSelected);
    }

    public void setPhotos(ArrayList<ImageEntity> photos) {
        int count = photos.size();
        // The template set is chosen by photo count and template index 0 is used. Each ImageEntity
        // is wrapped in a CollagePhoto in the same order.
        LayoutTemplate layoutInfo = TemplateHelper.getTemplate(this, TemplateHelper.getTemplateSet(count), 0);
        ArrayList<CollagePhoto> collagePhotos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            collagePhotos.add(new CollagePhoto(this, photos.get(i)));
        }
        jigsawLayout.setPhotos(collagePhotos);
        jigsawLayout.setLayoutInfo(layoutInfo);
    }

    /**
     * New text stickers are 24-size and centered. refreshRenderer runs after the setters so the
     * sticker is drawn with them.
     */
    public TextSticker createStickerText(String text) {
        TextSticker textSticker = new TextSticker(this, 0);
        textSticker.setText(text);
        textSticker.setTextSize(24.0f);
        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.refreshRenderer();
        return textSticker;
    }

    @Override
    public void onColorChanged(int color) {
        // A color of 0, fully transparent in ARGB, is ignored and nothing is applied.
        if (color != 0) {
            photoManager.applyColor(color);
        }
    }

    /**
     * Checks every collage photo's file. If all are missing the activity finishes; if only some
     * are missing, just those are removed. Example: 4 photos with 1 file gone leaves 3 in the
     * layout. The mosaic panel is then refreshed with the remaining photos.
     */
    @Override
    public void onPhotosChanged() {
        List<CollagePhoto> photos = jigsawLayout.getPhotos();
        ArrayList<CollagePhoto> missing = new ArrayList<>();
        for (CollagePhoto photo : photos) {
            if (!FileUtil.exists(photo.getRealPath())) {
                missing.add(photo);
            }
        }
        if (missing.size() > 0) {
            if (missing.size() == photos.size()) {
                finish();
            } else {
                jigsawLayout.removePhotos(missing);
            }
        }
        if (mosaicPanel != null) {
            mosaicPanel.refresh();
            mosaicPanel.updatePhotos(getSelectedPhotos());
        }
    }

    public void setLoading(boolean isLoading) {
        // FLAG_NOT_TOUCHABLE blocks touches on the window while loading
        if (isLoading) {
            loadingIndicator.start();
            // The window ignores input until loading ends. Every true call must be paired with a
            // false call.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            return;
        }
        loadingIndicator.stop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Creates the group panel on first show, passing true as the second showPanel argument, and
     * false on later shows. Hiding acts only when the group panel is the active one, so it never
     * closes the sticker tool panel.
     */
    public void toggleGroupPanel(boolean show) {
        if (show) {
            if (textTool == null) {
                textTool = new StickerGroupPanel(this);
                textTool.showPanel(false, true);
            } else {
                textTool.showPanel(false, false);
            }
            activePanel = textTool;
            return;
        }
        if (textTool != null && (activePanel instanceof StickerGroupPanel)) {
            textTool.hide(true);
        }
    }

    /**
     * Before showing the sticker tool panel, closes the other layers: the model controller, the
     * gesture handler, the photo-manager panel and currentPanel. On later shows it refreshes every
     * page so they match the current sticker.
     */
    public void toggleStickerPanel(boolean show) {
        if (show) {
            if (modelController.isShowing()) {
                modelController.toggleActive(false);
            }
            if (gestureHandler != null) {
                gestureHandler.handleBack();
            }
            photoManager.closePanel();
            if (currentPanel != null && currentPanel.isShowing()) {
                currentPanel.hide();
            }
            if (stickerAdjustPanel == null) {
                stickerAdjustPanel = new StickerToolPanel(this, stickerView);
                stickerAdjustPanel.showPanel(true, true);
            } else {
                stickerAdjustPanel.showPanel(true, false);
                stickerAdjustPanel.refreshAllPages();
            }
            activePanel = stickerAdjustPanel;
            return;
        }
        if (stickerAdjustPanel != null && (activePanel instanceof StickerToolPanel)) {
            stickerAdjustPanel.hide(true);
        }
    }

    /**
     * Reverses clearTextButton by showing the sticker layer and bottom bar again and hiding the
     * color picker.
     */
    @Override
    public void onPanelClosed() {
        findViewById(IdRes.stickerViewId).setVisibility(View.VISIBLE);
        findViewById(IdRes.bottomBarId).setVisibility(View.VISIBLE);
        colorPicker.setVisibility(View.GONE);
    }

    /**
     * Creates the mosaic panel once and reuses it. Every call applies the filter to the current
     * photo list.
     */
    public void showFilterPanel(int initialFilter) {
        if (mosaicPanel == null) {
            mosaicPanel = new MosaicPanel(this, jigsawLayout);
        }
        mosaicPanel.applyFilter(initialFilter, getSelectedPhotos());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result;
        // Each request code handles one returned result and then stops.
        if (requestCode == 35 && Activity.RESULT_OK == resultCode) {
            result = data.getStringExtra("CROP_PATH");
            jigsawLayout.replaceSelectedImage(result);
            return;
        }
        if (requestCode == 36 && Activity.RESULT_OK == resultCode) {
            result = data.getStringExtra("MOSAIC_PATH");
            jigsawLayout.replaceSelectedImage(result);
            return;
        }
        if (requestCode == 23 && Activity.RESULT_OK == resultCode) {
            if (photoManager != null) {
                photoManager.clearPending();
                String group = data.getStringExtra("key_use_group");
                if (group != null) {
                    photoManager.loadGroup(group);
                    return;
                }
                return;
            }
            return;
        }
        if (requestCode == 22 && Activity.RESULT_OK == resultCode) {
            if (textTool != null) {
                textTool.reload();
                String group = data.getStringExtra("key_use_group");
                if (group != null) {
                    textTool.scrollToGroup(group);
                    return;
                }
                return;
            }
            return;
        }
        if (requestCode == 37 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String from = UriResolver.resolve(this, uri);
                if (PathValidator.isValid(this, from)) {
                    ActivityLauncher.launchForResult(this, from, 1, 38);
                    return;
                }
                return;
            }
            return;
        }
        if (requestCode == 38 && Activity.RESULT_OK == resultCode) {
            Analytics.getInstance().log(AnalyticsEvent.create());
            // The same limit of 7 stickers as the text button; at 7 or more the cutout is not
            // imported.
            if (stickerView.getStickerCount() < 7) {
                StickerImporter.importSticker(this, data.getStringExtra("CUTOUT_PATH"), stickerView);
                return;
            }
            return;
        }
        if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String from = UriResolver.resolve(this, uri);
                if (PathValidator.isValid(this, from)) {
                    // New paths go to the front and repeats are skipped, so recentPaths stays
                    // newest first with no duplicates.
                    if (!recentPaths.contains(from)) {
                        recentPaths.add(0, from);
                    }
                    photoManager.addPhoto(from);
                    return;
                }
                return;
            }
            return;
        }
        if (requestCode == 34 && Activity.RESULT_OK == resultCode && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            String from = UriResolver.resolve(this, uri);
            if (PathValidator.isValid(this, from)) {
                if (!recentPaths.contains(from)) {
                    recentPaths.add(0, from);
                }
                photoManager.addPhotoToGroup(from);
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by the show and hide animators: each frame writes the animated value into the top
        // bar's margin and re-applies the params.
        topLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        topContainer.setLayoutParams(topLayoutParams);
    }

    @Override
    public void onBackPressed() {
        if (colorPicker.isShown()) {
            onPanelClosed();
        }
        if (mosaicPanel != null && mosaicPanel.handleBack()) {
            return;
        }
        if (modelController.toggleActive(true)) {
            return;
        }
        if (gestureHandler != null && gestureHandler.handleBack()) {
            return;
        }
        if (photoManager.closePanel()) {
            return;
        }
        if (currentPanel != null && currentPanel.handleBack()) {
            return;
        }
        if (activePanel != null && activePanel.dismissIfOpen()) {
            return;
        }
        if (hasUnsavedChanges) {
            // The first listener does nothing and keeps the screen. The second returns the photos
            // and runs the default back handling.
            AppUtils.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    returnSelectedPhotos();
                    GridCollageActivity.super.onBackPressed();
                }
            });
        } else {
            returnSelectedPhotos();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.backButtonId) {
            onBackPressed();
            return;
        } else if (id == IdRes.shareButtonId) {
            if (activePanel != null && activePanel.isOpen()) {
                activePanel.hide(false);
            }
            shareCollage();
        } else if (id == IdRes.textEditButtonId) {
            Sticker selected2 = stickerView.getSelected();
            if (!(selected2 instanceof TextSticker)) {
                textInput.setText("");
            } else {
                String currentText = ((TextSticker) selected2).getText();
                if (!TextUtils.isEmpty(currentText)) {
                    textInput.setText(currentText);
                    textInput.setSelection(currentText.length());
                }
            }
            // This is the input's cancel: it puts back the text the input began with, so the hide
            // listener commits nothing new. Clear (the bar's Done) keeps the typed text.
            KeyboardUtil.hideSoftInput(textInput, this);
            return;
        } else if (id == IdRes.clearTextId) {
            KeyboardUtil.hideSoftInput(textInput, this);
            return;
        } else if (id == IdRes.ratioButtonId) {
            photoManager.openPanel(0);
        } else if (id == IdRes.rotateButtonId) {
            photoManager.openPanel(1);
        } else if (id == IdRes.flipButtonId) {
            photoManager.openPanel(2);
        } else if (id == IdRes.mirrorButtonId) {
            photoManager.openPanel(3);
        } else if (id == IdRes.layoutButtonId) {
            // The layout, background, sticker and border panels are each created on first click
            // with setShown(true) and reused afterwards with setShown(false). The one clicked
            // becomes currentPanel.
            if (layoutPanel == null) {
                layoutPanel = new LayoutPanel(this, jigsawLayout);
                layoutPanel.setShown(true);
            } else {
                layoutPanel.setShown(false);
            }
            currentPanel = layoutPanel;
        } else if (id == IdRes.groupButtonId) {
            toggleGroupPanel(true);
        } else if (id == IdRes.backgroundButtonId) {
            if (backgroundPanel == null) {
                backgroundPanel = new BackgroundPanel(this);
                backgroundPanel.setShown(true);
            } else {
                backgroundPanel.setShown(false);
            }
            currentPanel = backgroundPanel;
        } else if (id == IdRes.textButtonId) {
            // Text stickers count toward the same limit of 7 as imported cutouts.
            if (stickerView.getStickerCount() >= 7) {
                AppUtils.showStickerLimit(this);
            } else {
                showTextEditor();
            }
        } else if (id == IdRes.stickerButtonId) {
            if (stickerPanel == null) {
                stickerPanel = new StickerPanel(this, jigsawLayout);
                stickerPanel.setShown(true);
            } else {
                stickerPanel.setShown(false);
            }
            currentPanel = stickerPanel;
        } else if (id == IdRes.borderButtonId) {
            if (borderPanel == null) {
                borderPanel = new BorderPanel(this, jigsawLayout);
                borderPanel.setShown(true);
            } else {
                borderPanel.setShown(false);
            }
            currentPanel = borderPanel;
        } else if (id == IdRes.filterButtonId) {
            showFilterPanel(0);
        } else if (id == IdRes.doneButtonId) {
            if (colorPicker.isShown()) {
                onPanelClosed();
            }
            // Resets the layout to template index -1 of the set for the current photo count, lays
            // the views out in the current size and resets the photo manager.
            LayoutTemplate layoutInfo = TemplateHelper.getTemplate(this, TemplateHelper.getTemplateSet(jigsawLayout.getPhotoCount()), -1);
            jigsawLayout.setLayoutInfo(layoutInfo);
            jigsawLayout.layoutViewsInBounds(jigsawLayout.getWidth(), jigsawLayout.getHeight());
            hasUnsavedChanges = true;
            photoManager.reset();
        } else {
            return;
        }
        hasUnsavedChanges = true;
    }

    @Override
    protected void onDestroy() {
        ListenerRegistry.getInstance().unregister(this);
        MemoryCache.clear();
        AppUtils.clearCache();
        super.onDestroy();
        if (photoManager != null) {
            photoManager.release();
        }
        KeyboardHelper.removeListener(this);
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tap outside closes the topmost open layer in the same order back does.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPicker.isShown()) {
                onPanelClosed();
            }
            if (mosaicPanel != null && mosaicPanel.handleBack()) {
                return true;
            }
            if (modelController.toggleActive(true)) {
                return true;
            }
            if (gestureHandler != null && gestureHandler.handleTouch()) {
                return true;
            }
            if (photoManager.closePanel()) {
                return true;
            }
            if (currentPanel != null && currentPanel.handleBack()) {
                return true;
            }
            if (activePanel == null) {
                return false;
            }
            if (activePanel.dismissIfOpen()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                pendingTask = new BackgroundTask(GridCollageActivity.this);
            }
        });
        return LayoutRes.gridCollageLayout;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Returns recentPaths first and then any collage photo paths not already listed, keeping the
     * first occurrence of each. Example: recent [b, a] and collage [a, c] give [b, a, c].
     */
    public ArrayList<String> getAllPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (String p : recentPaths) {
            if (!paths.contains(p)) {
                paths.add(p);
            }
        }
        for (CollagePhoto cp : jigsawLayout.getPhotos()) {
            if (!paths.contains(cp.getRealPath())) {
                paths.add(cp.getRealPath());
            }
        }
        return paths;
    }

    public BackgroundTask getPendingTask() {
        return pendingTask;
    }
}
