/*
 * Runs the collage editing screen: it reads CollageParams from the launching intent, lays the
 * picked photos out in a CollageView with a template, and stacks stickers, text, doodles and a
 * frame over them inside parentView. Bottom navigation picks open tool panels through a
 * PanelAnimator, whose show and hide callbacks slide the bottom bar in or out by having two
 * ValueAnimators drive its top margin. Results from the crop, mosaic, cutout, photo-pick and shop
 * screens arrive in onActivityResult keyed by request code, and are applied to the selected photo,
 * the current sticker layer or an open panel. Saving draws parentView onto a bitmap scaled to the
 * configured output width and hands it to a background task before moving on to the share screen.
 * The gallery, main-thread dispatcher, download observer and keyboard registrations made in
 * initView are undone in onDestroy.
 */
package com.prisario.photoeditor.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.collage.CollageGuideLineView;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageSpaceView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.navigation.NavigationLayout;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawView;

import app.layer.LayerTouchListener;
import app.layer.PathLayer;
import app.layer.StickerUtils;
import app.layer.TextSticker;

import event.CreateNewEvent;
import app.model.FontUpdateEvent;
import app.model.LabelIndex;
import event.StickerUpdateEvent;

import app.background.FrameFragment;

import app.mainthread.MainThreadDispatcher;

import app.photo.db.FontManager;

import app.photo.save.BaseSaveTask;
import app.photo.save.SaveImageTask;
import app.photo.save.TaskRunner;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import app.settings.ActivityLauncher;
import app.settings.AppConfig;
import app.settings.ImageLoader;
import app.settings.LayoutHelper;

import collage.panel.CollageAdjustPanel;
import collage.panel.CollageCursorPanel;
import collage.panel.CollageEffectPanel;
import collage.panel.CollageMenuPanel;
import collage.panel.CollageOverlayHolder;
import collage.panel.CollagePhotoPanel;
import collage.panel.CollageStickerController;
import collage.panel.CollageTabPanel;
import collage.panel.DoodlePenPanel;

import ui.panel.BasePanel;
import ui.panel.StickerGroupPanel;
import ui.panel.StickerToolPanel;

import panel.PanelAnimator;
import panel.PanelPage;

import gallery.BitmapProvider;
import gallery.EditorLauncher;

import core.app.editor.util.KeyboardHelper;

import util.BitmapUtils;
import com.prisario.photoeditor.photoeditor.util.StorageUtil;

import download.DownloadListener;
import app.download.DownloadObserver;

import app.navigation.NavigationListener;

import media.GalleryManager;
import media.ImageFormats;
import media.PanelListener;

import app.util.ClickGuard;
import com.lb.library.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import app.doodle.DoodleManager;

import executor.BackgroundExecutor;

import org.greenrobot.eventbus.Subscribe;

import collage.CollageCallback;
import collageitems.CollageItem;
import collage.TouchMode;

import app.dialog.ExitCallback;

import app.base.BaseFragment;
import app.shop.fragment.ImagePreviewFragment;

import sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance takes touches, clicks, navigation picks, picker values, animator ticks and download
 * events, so most cross-panel coordination runs through the methods below rather than through the
 * panels themselves.
 */
public class CollageActivity extends BaseEditorActivity implements PanelListener, View.OnTouchListener, View.OnClickListener, NavigationListener, ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener, DownloadListener {
    /**
     * Shows and hides the tool panels. Its callbacks, set up in initView, move the bottom bar and
     * clear the collage selection, and isPanelShowing is how the rest of the class tells which
     * tool is open.
     */
    private PanelAnimator toolManager;
    private CollageSpaceView spaceView;
    private CollageParentView parentView;
    public CollageFrameView frameView;
    private DrawView drawView;
    /**
     * Raw list of photo path strings, newest first: results 51 and 52 insert at index 0 when the
     * path is not already present. collectPhotoPaths lists these before the collage's own photos.
     */
    private ArrayList recentPhotoPaths;
    private CollageView collageView;
    private StickerView stickerView;
    private LinearLayout bottomBar;
    private NavigationLayout navigationLayout;
    /**
     * Kept so the animators can change topMargin in place. A topMargin of 0 means the bar sits in
     * view, and minus the bar height means it has slid away.
     */
    private LinearLayout.LayoutParams bottomBarParams;
    /**
     * Both animators start with an empty 0 to 0 range. showBottomBar and toggleBottomBar set the
     * real range from the bar height at the moment they run.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private View toolbarSpace;
    /**
     * Current aspect ratio of the collage, replaced by applyRatio and read back through getRatio.
     */
    private RatioEntity ratio;
    private View rootView;
    private CollageTabPanel collageTool;
    private CollageAdjustPanel effectTool;
    private CollageEffectPanel borderTool;
    private CollageMenuPanel replaceTool;
    private DoodlePenPanel drawTool;
    private CollagePhotoPanel backgroundTool;
    private View stickerPanel;
    private HorizontalScrollView bottomScroll;
    /**
     * The sticker group panel or the font panel, whichever was opened last. Back presses and root
     * touches dismiss it, and each toggle method hides its own panel only when it is the one
     * stored here.
     */
    private BasePanel activePanel;
    private CollageCursorPanel flipTool;
    private StickerGroupPanel groupPanel;
    private StickerToolPanel fontPanel;
    private CollageGuideLineView guideLineView;
    private ColorPickerView colorPicker;
    private AppCompatEditText textInput;
    private ImageView clearTextIcon;
    /**
     * Swallows every touch while the keyboard is up, and gets its bottom padding set to the
     * keyboard height at that point.
     */
    private View touchBlocker;
    private CollageStickerController stickerMenu;
    private CollageOverlayHolder exitHelper;
    private CollageParams params;
    /**
     * Launch options copied from params once. They decide which tool opens 500 ms after initView.
     */
    private String openResourceGroupName;
    private int openResourceType;
    private FontEntity defaultFont;
    private FrameBean.Frame initialFrame;

    /**
     * Parcels the params under CollageParams.TAG and starts the screen for a result, with both
     * transition animations set to none.
     */
    public static void launch(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(CollageParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.activityLayoutId;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(CollageParams.TAG);
        // Without params there is nothing to edit, so the screen closes before any view is
        // touched. The rest of initView, and the other methods, can then read params without a
        // null check.
        if (params == null) {
            finish();
            return;
        }
        defaultFont = params.getFontEntity();
        openResourceType = params.getOpenResourceType();
        openResourceGroupName = params.getOpenResourceGroupName();
        initialFrame = params.getFrame();
        // Touches that reach the root view go to onTouch, which closes the picker, cancels a swap
        // and clears the selection.
        view.setOnTouchListener(this);
        rootView = findViewById(ResourceIds2.rootViewId);
        bottomBar = findViewById(ResourceIds2.bottomBarId);
        findViewById(ResourceIds2.backButtonId).setOnClickListener(this);
        findViewById(ResourceIds2.overlayButtonId).setOnClickListener(this);
        findViewById(ResourceIds2.confirmButtonId).setOnClickListener(this);
        // The cast assumes the bottom bar's parent is a LinearLayout, since the slide works by
        // changing its topMargin.
        bottomBarParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        showAnimator = ValueAnimator.ofInt(0, 0);
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        toolbarSpace = findViewById(ResourceIds2.toolbarSpaceId);
        stickerPanel = findViewById(ResourceIds2.stickerPanelId);
        bottomScroll = findViewById(ResourceIds2.bottomScrollId);
        navigationLayout = findViewById(ResourceIds2.navigationLayoutId);
        navigationLayout.setListener(this);
        // Builds the navigation from the editor config's collage items. Each child's Integer tag
        // is the id switched on in onNavigationItemSelected.
        LayoutHelper.setupNavigation(this, navigationLayout, EditorLauncher.getEditorConfig().getNavigationConfig().getCollageItems());
        spaceView = findViewById(ResourceIds2.spaceViewId);
        parentView = findViewById(ResourceIds2.parentViewId);
        frameView = findViewById(ResourceIds2.frameViewId);
        drawView = findViewById(ResourceIds2.drawViewId);
        // Binding lets setCollageSize compare parentView's height against the space view's height
        // when it fits a new ratio.
        spaceView.bindParentView(parentView);
        collageView = findViewById(ResourceIds2.collageViewId);
        collageView.setCallback(new CollageCallback() {
            @Override
            public void onSelectionCleared() {
                // The border and menu panels work on a selected item, so when the selection goes
                // away either one, if open, is closed through animateHide.
                if (toolManager.isPanelShowing(borderTool)) {
                    clearToolState();
                } else if (toolManager.isPanelShowing(replaceTool)) {
                    clearToolState();
                }
            }

            @Override
            public void onPhotoAdded() {
                // A change in photo count throws away the current layout for the default template
                // of the new count. For example, going from 3 photos to 4 applies the default
                // 4-photo template. Deletion below does the same.
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onPhotoDeleted() {
                collageView.setTemplate(TemplateHelper.get().getDefaultTemplate(collageView.getPhotos().size()));
            }

            @Override
            public void onLayoutChanged() {
                // effectTool is created lazily, so the null check covers layout changes that
                // happen before the adjust panel was first opened.
                if (effectTool != null) {
                    effectTool.refreshPanels();
                }
            }

            @Override
            public void onItemSelected(CollageItem item) {
                // An item with a negative index opens the photo panel at 0 instead of an item
                // panel.
                if (item.getIndex() < 0) {
                    openBackgroundTool(0);
                } else {
                    if (replaceTool == null) {
                        replaceTool = new CollageMenuPanel(CollageActivity.this, collageView);
                    }
                    // An open flip or border panel is shown again for the new item instead of
                    // switching to the menu panel, which is the panel used when neither is open.
                    if (toolManager.isPanelShowing(flipTool)) {
                        toolManager.show(flipTool);
                    } else if (toolManager.isPanelShowing(borderTool)) {
                        toolManager.show(borderTool);
                    } else {
                        toolManager.show(replaceTool);
                    }
                }
            }

            @Override
            public void onItemChanged(CollageItem item) {
                // Unlike selection, a change never opens the menu panel. It only re-shows the flip
                // or border panel when one is already open.
                if (toolManager.isPanelShowing(flipTool)) {
                    toolManager.show(flipTool);
                } else if (toolManager.isPanelShowing(borderTool)) {
                    toolManager.show(borderTool);
                }
            }
        });
        guideLineView = findViewById(ResourceIds2.guideLineViewId);
        guideLineView.setCollageView(collageView);
        colorPicker = findViewById(ResourceIds2.colorPickerId);
        colorPicker.setListener(this);

        stickerView = findViewById(ResourceIds2.stickerViewId);
        stickerView.setTouchListener(new LayerTouchListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // A new text sticker brings up the font panel, and a new image layer (PathLayer)
                // brings up the sticker menu's alpha bar.
                if (sticker instanceof TextSticker) {
                    toggleFontPanel(true);
                }
                if (sticker instanceof PathLayer) {
                    toggleStickerMenu(true);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting any sticker closes the font panel. The sticker menu closes only for an
                // image layer.
                toggleFontPanel(false);
                if (sticker instanceof PathLayer) {
                    toggleStickerMenu(false);
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    toggleFontPanel(true);
                    showTextInput();
                }
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    toggleFontPanel(true);
                } else if (fontPanel != null && fontPanel.isOpen()) {
                    toggleFontPanel(false);
                    return;
                }
                if (sticker instanceof PathLayer) {
                    toggleStickerMenu(true);
                } else {
                    toggleStickerMenu(false);
                }
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                // Touching empty canvas closes all three sticker-side panels.
                toggleGroupPanel(false);
                toggleFontPanel(false);
                toggleStickerMenu(false);
            }
        });
        touchBlocker = findViewById(ResourceIds2.touchBlockerId);
        // Consuming every event keeps taps from reaching the collage or stickers while the
        // keyboard is open.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clearTextIcon = findViewById(ResourceIds2.clearTextIconId);
        View editTextButton = findViewById(ResourceIds2.editTextButtonId);
        editTextButton.setOnClickListener(this);
        findViewById(ResourceIds2.clearTextIconId).setOnClickListener(this);
        textInput = findViewById(ResourceIds2.textInputId);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text.
                if (s.length() == 0) {
                    clearTextIcon.setVisibility(View.GONE);
                } else {
                    clearTextIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // Both keyboard callbacks do nothing while the window lacks focus, as happens when
                // another window such as a dialog is on top.
                if (hasWindowFocus() && !toolManager.isPanelShowing(effectTool)) {
                    stickerView.setMovable(true);
                    // While typing, stickers become movable, the blocker covers the canvas and the
                    // bottom bar is hidden. All three are reversed when the keyboard goes away.
                    touchBlocker.setPadding(0, 0, 0, height);
                    touchBlocker.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                if (hasWindowFocus() && !toolManager.isPanelShowing(effectTool)) {
                    stickerView.setMovable(false);
                    touchBlocker.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    // Hiding the keyboard commits the typed text. The current text sticker is
                    // updated and redrawn only when the text differs. With no text sticker
                    // selected, a new one is added and the font tab is shown. An empty field
                    // changes nothing, so a sticker's text is never cleared this way.
                    if (!TextUtils.isEmpty(textInput.getText())) {
                        Sticker sticker = stickerView.getCurrentSticker();
                        if (sticker instanceof TextSticker) {
                            String text = textInput.getText().toString();
                            if (!text.equals(((TextSticker) sticker).getText())) {
                                ((TextSticker) sticker).setText(textInput.getText().toString()).refreshRenderer();
                                stickerView.invalidate();
                            }
                        } else {
                            stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                            fontPanel.showFontTab();
                        }
                    }
                }
            }
        });
        toolManager = new PanelAnimator(this, new panel.PanelListener() {
            @Override
            public void onShown(PanelPage tool) {
                // A dismissable panel either hides the bar at once (bottom-aligned) or slides it
                // up through toggleBottomBar(false). A panel that cannot be dismissed keeps the
                // bar shown.
                if (tool.canDismiss()) {
                    toggleBottomBar(tool.isBottomAligned());
                } else {
                    showBottomBar();
                }
            }

            @Override
            public void onHidden(PanelPage tool) {
                if (tool.canDismiss()) {
                    showBottomBar();
                }
                // The selection is kept in swap mode, so the swap source survives the panel
                // closing.
                if (collageView.getMode() != TouchMode.SWAP2) {
                    collageView.clearSelection();
                }
            }
        });
        int screenWidth = ScreenUtil.getScreenWidth(this);
        // The collage starts as a square the width of the screen. Passing true leaves the view's
        // scale as it is.
        setCollageSize(screenWidth, screenWidth, true);
        ratio = RatioEntity.getRatioEntity(this, 6);
        List<ImageEntity> photos = params.getPhotos();
        List<CollagePhoto> photoList = new ArrayList<>();
        // Each picked ImageEntity is wrapped as a CollagePhoto in the same order.
        for (ImageEntity entity : photos) {
            photoList.add(new CollagePhoto(this, entity));
        }
        collageView.setPhotos(photoList);
        // Uses the template from params, or the default for the photo count. Applying it inside
        // post defers it until after the layout pass queued by initView, when collageView has a
        // size.
        final Template template = params.getTemplate() == null ?
                TemplateHelper.get().getDefaultTemplate(photos.size()) : params.getTemplate();
        collageView.post(new Runnable() {
            @Override
            public void run() {
                collageView.setTemplate(template);
            }
        });
        // The launch options are checked in order and the first match wins. Type 0 with a group
        // name opens the collage tab panel with that group. Type 1 opens the sticker groups
        // scrolled to it. A default font opens text entry, and a frame opens the frame editor.
        // Otherwise the adjust panel opens at tab 1. Each runs 500 ms later, after the template
        // post above.
        if (openResourceType == 0 && !TextUtils.isEmpty(openResourceGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collageTool = new CollageTabPanel(CollageActivity.this, parentView);
                    collageTool.updateStickerText(openResourceGroupName);
                    toolManager.show(collageTool);
                }
            }, 500);
        } else if (openResourceType == 1 && !TextUtils.isEmpty(openResourceGroupName)) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleGroupPanel(true);
                    groupPanel.scrollToGroup(openResourceGroupName);
                }
            }, 500);
        } else if (defaultFont != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTextInput();
                }
            }, 500);
        } else if (initialFrame != null) {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameView.setFrame(initialFrame);
                    openFrameEditor();
                }
            }, 500);
        } else {
            collageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openEffectTool(1);
                }
            }, 500);
        }
        recentPhotoPaths = new ArrayList();
        // Each of these registrations is matched by an unregister in onDestroy.
        GalleryManager.getInstance().register(this);
        MainThreadDispatcher.getInstance().register(this);
        DownloadObserver.register(this);
    }

    @Override
    public void onColorChanged(int value) {
        // A value of 0 is ignored. Any other value goes to the first open tool in this order:
        // adjust panel progress, collage tab progress, doodle pen size, font panel page value.
        if (value != 0) {
            if (toolManager.isPanelShowing(effectTool)) {
                effectTool.setPanelProgress(value);
                return;
            }
            if (toolManager.isPanelShowing(collageTool)) {
                collageTool.setPanelProgress(value);
                return;
            }
            if (toolManager.isPanelShowing(drawTool)) {
                drawTool.setPenSize(value);
                return;
            }
            if (fontPanel != null && fontPanel.isOpen()) {
                fontPanel.setPageValue(value);
            }
        }
    }

    /**
     * Builds a text sticker in the default font from params, or in the first font FontManager
     * lists when there is none. refreshRenderer runs after both text and font are set, so it
     * renders with both.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        if (defaultFont == null) {
            sticker.setFont(FontManager.getInstance().getFonts().get(0));
        } else {
            sticker.setFont(defaultFont);
        }
        sticker.refreshRenderer();
        return sticker;
    }

    /**
     * Merges recent paths first, then the collage photos' real paths, dropping duplicates with
     * contains. For example, recents [a, b] and collage [b, c] give [a, b, c].
     */
    public ArrayList collectPhotoPaths() {
        ArrayList<String> photos = new ArrayList<>();
        for (String path : (ArrayList<String>) recentPhotoPaths) {
            if (!photos.contains(path)) {
                photos.add(path);
            }
        }
        for (CollagePhoto photo : (List<CollagePhoto>) collageView.getPhotos()) {
            if (!photos.contains(photo.getRealPath())) {
                photos.add(photo.getRealPath());
            }
        }
        return photos;
    }

    /**
     * Height left for the collage once the bottom bar, toolbar spacer and bottom scroll are taken
     * away. It uses current measured heights, so it is only meaningful after layout.
     */
    public int getAvailableHeight() {
        return rootView.getHeight() - bottomBar.getHeight() - toolbarSpace.getHeight()
                - bottomScroll.getHeight();
    }

    public FrameBean.Frame getCurrentFrame() {
        return frameView.getFrame();
    }

    public RatioEntity getRatio() {
        return ratio;
    }

    public int getPhotoCount() {
        return collageView.getPhotos().size();
    }

    /**
     * The ImageEntity behind each collage photo, in collage order. This list is the screen's
     * result on exit.
     */
    public ArrayList getSelectedPhotos() {
        ArrayList<ImageEntity> photos = new ArrayList<>();
        for (CollagePhoto photo : (List<CollagePhoto>) collageView.getPhotos()) {
            photos.add(photo.getPhoto());
        }
        return photos;
    }

    /**
     * With hide true, the margin is reset to 0 and the bar made invisible in place. With false,
     * the bar stays visible and slides up by animating topMargin from 0 to minus its height, for
     * example 0 to -120 for a 120 px bar. The slide is skipped when the bar is already at that
     * margin.
     */
    public void toggleBottomBar(boolean hide) {
        if (hide) {
            if (bottomBarParams.topMargin != 0) {
                bottomBarParams.topMargin = 0;
                bottomBar.setLayoutParams(bottomBarParams);
            }
            bottomBar.setVisibility(View.INVISIBLE);
            updateBottomSpacer();
        } else {
            updateBottomSpacer();
            if (bottomBarParams.topMargin != -bottomBar.getHeight()) {
                hideAnimator.setIntValues(0, -bottomBar.getHeight());
                hideAnimator.start();
            }
        }
    }

    public void clearToolState() {
        // Closes whichever tool panel the PanelAnimator has open, with its animation.
        toolManager.animateHide();
    }

    /** Closes the colour picker a panel opened over the collage before another choice applies. */
    public void dismissPanels() {
        if (colorPicker.isShown()) {
            hideColorPicker();
        }
    }

    /** Closes what the layout panel's pages opened over the collage (the colour picker). */
    public void dismissPopups() {
        dismissPanels();
    }

    public void hideBottomBar() {
        // The instant, invisible variant, not the slide.
        toggleBottomBar(true);
    }

    /** Blocks the screen with a progress indicator while the collage's photos load. */
    public void showLoading(boolean loading) {
        setLoading(loading);
    }

    /** A long press on a photo of the photo panel shows that photo full screen. */
    public void clearImage(ImageEntity entity) {
        bottomBar.setVisibility(View.INVISIBLE);
        showFragment(ImagePreviewFragment.newInstance(entity.getData()));
    }

    /**
     * The edit icon of the selected sticker: a text goes to the keyboard and the font panel, an
     * image layer to the crop screen (its result comes back as 97).
     */
    public void openStickerEditor() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            toggleFontPanel(true);
            showTextInput();
        } else if (sticker instanceof PathLayer) {
            PathLayer layer = (PathLayer) sticker;
            ActivityLauncher.launch(this, 97, layer.getSourcePath(), layer.getCropConfig());
        }
    }

    public void hideStickerPanel() {
        // After each visibility change the toolbar spacer is made to match the sticker panel.
        stickerPanel.setVisibility(View.INVISIBLE);
        updateBottomSpacer();
    }

    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples from a snapshot of parentView taken now, so later edits are not seen
        // until it is reopened. hideColorPicker drops the snapshot.
        colorPicker.setSourceBitmap(BitmapUtils.captureView(parentView));
        colorPicker.startPick();
    }

    @Override
    public void onDownloadProgress(String path, long downloaded, long total) {

    }

    public void saveCollage() {
        // Saving needs more than about 50 MB of free storage
        if (StorageUtil.getAvailableBytes() <= 50000000L) {
            ToastUtils.showToast(this, ResourceIds3.lowStorageSaveFail);
            return;
        }
        // Deselecting and hiding placeholders keeps selection marks and empty slots out of the
        // output. The capture is posted so these changes are drawn first. onResume turns
        // placeholders back on.
        stickerView.setSelectedSticker(null);
        collageView.clearSelection();
        collageView.setHidePlaceholders(true);
        collageView.post(new Runnable() {
            @Override
            public void run() {
                BaseSaveTask task = new SaveImageTask(new BitmapProvider() {

                    @Override
                    public Bitmap getBitmap() {
                        // getWidth is the layout width, which the setScaleX in setCollageSize does
                        // not change, so the output keeps the chosen ratio. For example, a save
                        // width of 1080 and a view 720 wide give a scale of 1.5, and a 720 high
                        // view becomes 1080 high.
                        int outputWidth = AppConfig.getInstance().getSaveWidth();
                        float scale = (float) outputWidth / parentView.getWidth();
                        int outputHeight = (int) (parentView.getHeight() * scale);
                        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // White is painted first, so any transparent part of the collage comes out
                        // white.
                        canvas.drawColor(Color.WHITE);
                        canvas.scale(scale, scale);
                        parentView.draw(canvas);
                        return bitmap;
                    }
                }, params.getOutputDir(), ImageFormats.formats[0]);
                task.setSaveListener(params.getPhotoSaveListener());
                TaskRunner.getInstance().execute(task);
                // The share screen opens straight after the task is queued, without waiting for
                // the save to finish. A delegate from params may wrap that step by deciding when
                // to run it.
                IGoShareDelegate delegate = params.getGoShareDelegate();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity.open(CollageActivity.this, new ShareParams().setGoHomeDelegate(params.getGoHomeDelegate()));
                    }
                };
                if (null != delegate) {
                    delegate.goShare(CollageActivity.this, runnable);
                } else {
                    runnable.run();
                }
            }
        });
    }

    public void updateBottomSpacer() {
        // The toolbar spacer goes visible or invisible together with the sticker panel. INVISIBLE
        // keeps its space in the layout.
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            toolbarSpace.setVisibility(View.VISIBLE);
        } else {
            toolbarSpace.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDownloadStart(String path) {

    }

    /**
     * Sets parentView's layout size. With saveSize false, the view is also scaled uniformly so its
     * height fits the space view, and never scaled up: a 1400 px height in a 1000 px space gives
     * about 0.714. With true, the previous scale is left in place.
     */
    public void setCollageSize(int width, int height, boolean saveSize) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentView.getLayoutParams();
        params.width = width;
        params.height = height;
        parentView.setLayoutParams(params);
        if (!saveSize) {
            float scale = 1;
            if (params.height > spaceView.getHeight()) {
                scale = (float) spaceView.getHeight() / params.height;
            }
            parentView.setScaleX(scale);
            parentView.setScaleY(scale);
        }
    }

    @Override
    public void onDownloadEnd(String groupName, int action) {
        // Non-zero actions are ignored.
        if (action != 0) {
            return;
        }
        // A group the sticker panel already knows is reloaded and scrolled to. Otherwise, a name
        // containing "font" is added to FontManager on a background thread, and a FontUpdateEvent
        // is then dispatched through the main-thread dispatcher. Any other name is ignored.
        if (groupPanel != null && groupPanel.hasGroup(groupName)) {
            groupPanel.reload();
            groupPanel.scrollToGroup(groupName);
        } else {
            if (groupName.contains("font")) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.getInstance().addFont(groupName);
                        MainThreadDispatcher.getInstance().dispatch(new FontUpdateEvent());
                    }
                });
            }
        }
    }

    public void applyFrame(FrameBean.Frame frame) {
        frameView.setFrame(frame);
    }

    public void applyRatio(RatioEntity ratio) {
        this.ratio = ratio;
        int width;
        int height;
        // A ratio wider than the free area takes the full screen width, with the height rounded by
        // the 0.5 added before truncation. Otherwise the full available height is used. For
        // example, with a 1080 screen and 1500 free (0.72), a ratioDouble of 1 gives 1080 by 1080,
        // and 0.5 gives 750 by 1500. setCollageSize may shrink the result further.
        float ratioDouble = ratio.getWidth() / ratio.getHeight();
        if (ratioDouble > (float) ScreenUtil.getScreenWidth(this) / getAvailableHeight()) {
            width = ScreenUtil.getScreenWidth(this);
            height = (int) (ScreenUtil.getScreenWidth(this) / ratioDouble + 0.5f);
        } else {
            height = getAvailableHeight();
            width = (int) (getAvailableHeight() * ratioDouble + 0.5f);
        }
        setCollageSize(width, height, false);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        updateBottomSpacer();
        // Animates topMargin from minus the bar height back to 0, unless it is already 0.
        if (bottomBarParams.topMargin != 0) {
            showAnimator.setIntValues(-bottomBar.getHeight(), 0);
            showAnimator.start();
        }
    }

    @Override
    public void onMediaChanged() {
        // Drops invalid photos from the collage and lets an open photo panel refresh its list.
        collageView.removeInvalidPhotos();
        if (backgroundTool != null) {
            backgroundTool.refreshPhotos();
        }
    }

    public void openBackgroundTool(int tab) {
        if (backgroundTool == null) {
            backgroundTool = new CollagePhotoPanel(this, collageView);
        }
        // The argument is passed to setPhotoColumns before the panel is shown, on both first and
        // later opens.
        backgroundTool.setPhotoColumns(tab);
        toolManager.show(backgroundTool);
    }

    public void showTextInput() {
        // A selected text sticker's text is prefilled with the cursor at the end. An empty sticker
        // text leaves whatever the field held. With no text sticker selected the field is cleared,
        // so a new sticker starts empty. Committing happens in onKeyboardHidden.
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String text = ((TextSticker) sticker).getText();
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

    @Override
    public void onNavigationItemSelected(int position) {
        // ClickGuard throttles rapid taps. Ids not listed do nothing.
        if (ClickGuard.isAllowed()) {
            int id = (Integer) navigationLayout.getChildAt(position).getTag();
            switch (id) {
                // Ids 0 to 3 open the adjust panel at that tab, 4 the collage tab panel, 5 the
                // sticker groups, and 6 the doodle pen over drawView.
                case 0:
                case 1:
                case 2:
                case 3:
                    openEffectTool(id);
                    break;
                case 4:
                    if (collageTool == null) {
                        collageTool = new CollageTabPanel(this, parentView);
                    }
                    toolManager.show(collageTool);
                    break;
                case 5:
                    toggleGroupPanel(true);
                    break;
                case 6:
                    if (drawTool == null) {
                        drawTool = new DoodlePenPanel(this, drawView);
                    }
                    toolManager.show(drawTool);
                    break;
                case 7:
                    // At most 25 stickers. Text counts toward the same limit as the other
                    // stickers. The tool panel closes first: the keyboard is not heard while the
                    // effect panel shows.
                    if (stickerView.getStickerCount() < 25) {
                        clearToolState();
                        showTextInput();
                    } else {
                        LayoutHelper.showStickerLimitTip(this);
                    }
                    break;
                case 8:
                    openFrameEditor();
                    break;
                case 9:
                    openBackgroundTool(0);
                    break;
                case 10:
                    // At most 4 image layers. Otherwise a single photo is picked, and request 49
                    // turns it into a layer.
                    if (stickerView.getImageCount() >= 4) {
                        ToastUtils.showMessage(this, String.format(getString(ResourceIds3.layerMaxLimit), Integer.valueOf(4)));
                    } else {
                        PhotoSelectActivity.openForResult(this, 49, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
                    }
                    break;
                case 11:
                    LayoutHelper.openAppPage(this, "photo.editor.photofilter.photocollage");
                    break;
                // Ids 100 to 105 are passed to the border panel as its tab.
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    openBorderTool(id);
                    break;
            }
        }
    }

    @Override
    public void onImageSelected(ImageEntity entity) {
        // Forwarded only when the photo panel has been created.
        if (backgroundTool != null) {
            backgroundTool.selectPhoto(entity);
        }
    }

    public void openBorderTool(int tab) {
        if (borderTool == null) {
            borderTool = new CollageEffectPanel(this, collageView);
        }
        // The tab is set before every show, so reopening the border panel switches to the
        // requested tab.
        borderTool.setupTabs(tab);
        toolManager.show(borderTool);
    }

    public void openFrameEditor() {
        // The bottom bar stays hidden while the frame fragment is up. onBackPressed makes it
        // visible again when the fragment is removed.
        bottomBar.setVisibility(View.INVISIBLE);
        showFragment(new FrameFragment());
    }

    public void openEffectTool(int tab) {
        if (effectTool == null) {
            effectTool = new CollageAdjustPanel(this, collageView, parentView);
        }
        effectTool.selectTab(tab);
        toolManager.show(effectTool);
    }

    public void showStickerPanel() {
        stickerPanel.setVisibility(View.VISIBLE);
        updateBottomSpacer();
        // Clears the current sticker selection when the panel opens.
        stickerView.setSelectedSticker(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the screen was destroyed, when its views should no longer be
        // touched.
        if (isDestroyed()) {
            return;
        }
        // A template used in the shop, whichever page opened it, comes back as its JSON.
        String template = data == null ? null : data.getStringExtra("key_use_template");
        // Applied whatever the request and result codes are, before the code-specific handling
        // below.
        if (template != null) {
            collageView.setTemplate(new Gson().fromJson(template, Template.class));
        }
        // The crop path and config go to the selected photo and are then saved. With nothing
        // selected, the result is dropped. Code 66 does the same with a mosaic path and no config.
        if (requestCode == 65 && Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("key_crop_path");
            CropConfig config = data.getParcelableExtra("key_crop_config");
            CollagePhoto photo = collageView.getSelectedPhoto();
            if (photo != null) {
                photo.setRealPath(path);
                photo.setCropConfig(config);
                collageView.savePhotos();
            }
        } else if (requestCode == 66 && Activity.RESULT_OK == resultCode) {
            String path = data.getStringExtra("MOSAIC_PATH");
            CollagePhoto photo = collageView.getSelectedPhoto();
            if (photo != null) {
                photo.setRealPath(path);
                collageView.savePhotos();
            }
        } else if (requestCode == 34 || requestCode == 39) {
            if (collageTool != null) {
                collageTool.resetSticker();
                if (null != data) {
                    String group = data.getStringExtra("key_use_group");
                    if (null != group) {
                        collageTool.updateStickerText(group);
                    }
                }
            }
        } else if (requestCode == 33 && Activity.RESULT_OK == resultCode) {
            if (groupPanel != null) {
                groupPanel.reload();
                String group = data.getStringExtra("key_use_group");
                if (null != group) {
                    groupPanel.scrollToGroup(group);
                }
            }
        } else if (requestCode == 38) {
            if (groupPanel != null) {
                groupPanel.reload();
            }
        } else if (requestCode == 35) {
            if (fontPanel != null && data != null) {
                FontEntity entity = data.getParcelableExtra("key_use_font");
                fontPanel.applyFont(entity);
            }
        } else if (requestCode == 81 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                ImageEntity photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    ActivityLauncher.startCutout(this, photo.getData(), 1, 82);
                }
            }
        } else if (requestCode == 82 && Activity.RESULT_OK == resultCode) {
            // The cutout is added through onSelectedSticker with index 0, which leaves it out of
            // recent stickers. The sticker limit is checked both here and there.
            if (groupPanel != null) {
                groupPanel.notifyCustomChanged();
            }
            if (stickerView.getStickerCount() < 25) {
                String path = data.getStringExtra("CUTOUT_PATH");
                onSelectedSticker(new LabelIndex(0, path));
            }
        } else if (requestCode == 51 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                ImageEntity photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!recentPhotoPaths.contains(photo.getData())) {
                        recentPhotoPaths.add(0, photo.getData());
                    }
                    collageTool.updateEditText(photo.getData(), false);
                }
            }
        } else if (requestCode == 52 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                ImageEntity photo = data.getParcelableExtra("key_selected_photo");
                if (photo != null) {
                    if (!recentPhotoPaths.contains(photo.getData())) {
                        recentPhotoPaths.add(0, photo.getData());
                    }
                    collageTool.updateEditText(photo.getData(), true);
                }
            }
        } else if (requestCode == 49 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                final ImageEntity entity = data.getParcelableExtra("key_selected_photo");
                if (entity != null) {
                    // The picked photo is decoded at most 640 by 640 with no disk cache, and the
                    // resulting bitmap becomes a new image layer.
                    Glide.with(this).asBitmap().load(entity.getData())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            stickerView.addSticker(new PathLayer(CollageActivity.this, resource, entity.getData(), 0));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                }
            }
        } else if (requestCode == 97 && Activity.RESULT_OK == resultCode) {
            // The current image layer takes the new crop path and config, and editPathLayer then
            // rebuilds it.
            if (data != null && stickerView.getCurrentPathLayer() != null) {
                String path = data.getStringExtra("key_crop_path");
                CropConfig config = data.getParcelableExtra("key_crop_config");
                PathLayer layer = stickerView.getCurrentPathLayer();
                layer.setLabel(path);
                layer.setCropConfig(config);
                stickerView.editPathLayer(this, layer);
            }
        } else if (requestCode == 53 && resultCode == Activity.RESULT_OK) {
            if (data != null && backgroundTool != null) {
                // Picks that return several items use the first ClipData entry. A single pick
                // comes as the intent's data URI. Both are resolved to a file path for the photo
                // panel.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    String path = ImageFormats.getRealPath(this, clipData.getItemAt(0).getUri());
                    backgroundTool.selectPhotoByPath(path);
                } else if (data.getData() != null) {
                    String path = ImageFormats.getRealPath(this, data.getData());
                    backgroundTool.selectPhotoByPath(path);
                }
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by both animators: each frame writes the animated margin and re-applies the
        // params so the bar is laid out again.
        bottomBarParams.topMargin = (int) animation.getAnimatedValue();
        bottomBar.setLayoutParams(bottomBarParams);
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainerId);
        // An open fragment handles back first. When it does not consume the press, it is removed
        // and the bottom bar returns.
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                removeFragment(fragment);
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (exitHelper != null && exitHelper.isShowing()) {
                exitHelper.dismiss();
                return;
            }
            // Hiding the colour picker does not consume the press, so the checks below still run
            // on the same press.
            if (colorPicker.isShown()) {
                hideColorPicker();
            }
            if (activePanel != null && activePanel.dismissIfOpen()) {
                return;
            }
            if (stickerMenu != null && stickerMenu.handleBackPressed()) {
                return;
            }
            // Presses during a panel transition are swallowed rather than opening the exit dialog.
            if (toolManager.isTransitioning()) {
                return;
            }
            showExitDialog(true, new ExitCallback() {
                @Override
                public void onExit() {
                    // The result with the selected photos is set before the activity finishes
                    // through the parent's back handling.
                    returnSelectedPhotos();
                    CollageActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any click cancels a pending swap, even one ClickGuard then rejects.
        if (collageView.getMode() == TouchMode.SWAP2) {
            collageView.cancelSwap();
        }
        if (ClickGuard.isAllowed()) {
            int id = v.getId();
            if (id == ResourceIds2.backButtonId) {
                onBackPressed();
            } else if (id == ResourceIds2.overlayButtonId) {
                if (exitHelper == null) {
                    exitHelper = new CollageOverlayHolder(this);
                }
                exitHelper.show();
            } else if (id == ResourceIds2.confirmButtonId) {
                // Closing the open sticker-side panel and the sticker menu before saving clears
                // their selection state off the canvas.
                if (activePanel != null && activePanel.isOpen()) {
                    activePanel.hide(false);
                }
                toggleStickerMenu(false);
                saveCollage();
            } else if (id == ResourceIds2.editTextButtonId) {
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    String text = ((TextSticker) sticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        textInput.setText(text);
                        textInput.setSelection(text.length());
                    }
                } else {
                    textInput.setText("");
                }
                // Hiding the keyboard hands the field's current text to onKeyboardHidden.
                KeyboardUtil.hideKeyboard(textInput, this);
            } else if (id == ResourceIds2.clearTextIconId) {
                KeyboardUtil.hideKeyboard(textInput, this);
            }
        }
    }

    private void returnSelectedPhotos() {
        ArrayList photos = getSelectedPhotos();
        Intent intent = new Intent();
        // The list holds the ImageEntity objects from getSelectedPhotos, under the same key the
        // pick results use.
        intent.putParcelableArrayListExtra("key_selected_photo", photos);
        setResult(Activity.RESULT_OK, intent);
    }

    @Subscribe
    public void onCreateNew(CreateNewEvent event) {
        // A CreateNewEvent ends this editing session.
        finish();
    }

    @Override
    protected void onDestroy() {
        GalleryManager.getInstance().unregister(this);
        MainThreadDispatcher.getInstance().unregister(this);
        DownloadObserver.unregister(this);
        // Besides unregistering, the download observer is cleared and the doodle manager released.
        // The layout cache is cleared on a background thread that onDestroy does not wait for.
        DownloadObserver.clear();
        KeyboardHelper.unregister(this);
        DoodleManager.getInstance().release();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LayoutHelper.clearCache();
            }
        });
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // collageView is null when initView finished early for missing params. Otherwise
        // placeholders hidden by saveCollage come back when the user returns.
        if (collageView != null) {
            collageView.setHidePlaceholders(false);
        }
    }

    @Subscribe
    public void onSelectedSticker(LabelIndex labelIndex) {
        // The sticker limit is 25. Index 1 also records the label as a recent sticker and tells
        // the group panel; index 0, used for cutouts, skips this.
        if (stickerView.getStickerCount() < 25) {
            ImageLoader.loadSticker(this, stickerView, labelIndex.getLabel());
            if (labelIndex.getIndex() == 1) {
                StickerUtils.addRecentSticker(labelIndex.getLabel());
                if (groupPanel != null) {
                    groupPanel.notifyDefaultChanged();
                }
            }
        } else {
            LayoutHelper.showStickerLimitTip(this);
        }
    }

    @Subscribe
    public void onStickerUpdate(StickerUpdateEvent event) {
        if (groupPanel != null) {
            groupPanel.reload();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On a press, the picker, a swap and the selection are cleared first. The event is then
        // consumed if a panel is moving, the active panel closes, or the sticker menu handles it.
        // Other actions are never consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPicker.isShown()) {
                hideColorPicker();
            }
            if (collageView.getMode() == TouchMode.SWAP2) {
                collageView.cancelSwap();
            }
            if (collageView.getSelectedItem() != null) {
                collageView.clearSelection();
            }
            if (toolManager.isTransitioning()) {
                return true;
            }
            if (activePanel != null && activePanel.dismissIfOpen()) {
                return true;
            }
            return stickerMenu != null && stickerMenu.handleBackPressed();
        }
        return false;
    }

    public void toggleStickerMenu(boolean show) {
        if (show) {
            // Showing the sticker menu closes any tool panel first. The controller is made on
            // first use, and only its alpha bar visibility changes.
            toolManager.animateHide();
        }
        if (stickerMenu == null) {
            stickerMenu = new CollageStickerController(this, stickerView);
        }
        stickerMenu.setAlphaBarVisible(show);
    }

    public void openFlipTool() {
        if (flipTool == null) {
            // Created on first use and reused afterwards.
            flipTool = new CollageCursorPanel(this, collageView);
        }
        toolManager.show(flipTool);
    }

    public void toggleGroupPanel(boolean show) {
        if (show) {
            // The second showPanel argument is true only on the panel's first creation.
            if (groupPanel == null) {
                groupPanel = new StickerGroupPanel(this);
                groupPanel.showPanel(false, true);
            } else {
                groupPanel.showPanel(false, false);
            }
            activePanel = groupPanel;
        } else {
            // Hiding is skipped when the font panel is the active one, so closing groups never
            // closes fonts.
            if (groupPanel != null && activePanel instanceof StickerGroupPanel) {
                groupPanel.hide(true);
            }
        }
    }

    public void toggleFontPanel(boolean show) {
        if (show) {
            // Closes the tool panel first. A reused panel refreshes all its pages before showing.
            clearToolState();
            if (fontPanel == null) {
                fontPanel = new StickerToolPanel(this, stickerView);
                fontPanel.showPanel(true, true);
            } else {
                fontPanel.showPanel(true, false);
                fontPanel.refreshAllPages();
            }
            activePanel = fontPanel;
        } else {
            if (fontPanel != null && activePanel instanceof StickerToolPanel) {
                fontPanel.hide(true);
            }
        }
    }

    @Override
    public void hideColorPicker() {
        // Releasing the snapshot from showColorPicker lets its bitmap be freed.
        colorPicker.setVisibility(View.GONE);
        colorPicker.setSourceBitmap(null);
    }
}
