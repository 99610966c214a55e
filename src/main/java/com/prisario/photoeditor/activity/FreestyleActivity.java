/*
 * Runs the freestyle collage screen: launch passes FreestyleParams in the intent, and initView
 * wires every view and listener, turns each photo into an EditItem and, once the canvas is laid
 * out, applies the first template for the photo count. Bottom-menu clicks open tool panels through
 * panelAnimator, whose listener slides the bottom menu out while a panel shows and back when it
 * hides, using two ValueAnimators that drive the menu's top margin. The sticker list and the text
 * tools open outside panelAnimator and are tracked in activePanel, which back presses, root
 * touches and save close first. Edits set showExitConfirm and a successful save clears it, which
 * decides whether back asks before returning the canvas photos as the result. onActivityResult
 * sends crop, edit, picker, camera and sticker-store results to the selected picture or the panel
 * that asked.
 */
package com.prisario.photoeditor.activity;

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

import com.app.cache.MemoryCache;
import common.app.editor.DrawableRes;
import common.app.editor.IdRes;
import common.app.editor.LayoutRes;
import common.app.editor.StringRes;
import core.app.editor.task.save.ImageSaver;
import core.app.editor.task.save.SaveCallback;
import core.lib.editor.data.task.ThreadHelper;
import com.app.editor.util.AppUtils;
import com.app.editor.util.DisplayInfo;
import core.app.editor.util.KeyboardHelper;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.crop.CropConfig;
import com.welmerix.draw.DrawView;

import app.base.BaseFragment;
import app.editor.freestyle.EditItem;
import app.editor.freestyle.FreestyleImage;
import app.freestyle.CollageRatioPanel;
import app.freestyle.FreestyleImagePanel;
import app.freestyle.FreestylePenPanel;
import app.freestyle.FreestyleStrengthPanel;
import app.freestyle.FreestyleTabPanel;
import app.freestyle.FreestyleTabPanel2;
import app.freestyle.FreestyleToolPanel;
import app.background.FrameFragment;
import app.layer.LayerTouchListener;
import app.settings.ActivityLauncher;
import app.layer.TextSticker;
import freestyle.EditListener;
import media.ImageFormats;
import panel.PanelAnimator;
import panel.PanelListener;
import panel.PanelPage;
import sticker.Sticker;
import ui.panel.StickerGroupPanel;
import ui.panel.StickerToolPanel;
import util.BitmapUtils;
import com.lb.library.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The freestyle editor: the picked photos lie freely on a canvas (moved, turned, scaled, framed by
 * a template or placed at random) over a background, with borders, effects, a frame, doodles,
 * stickers and text on top, saved as one picture. Tapping a picture opens its menu; the bottom
 * menu opens the tools for all of them.
 */
public class FreestyleActivity extends BaseEditorActivity implements View.OnClickListener,
        View.OnTouchListener, ColorPickerView.ColorPickerListener, ValueAnimator.AnimatorUpdateListener {

    /** Request codes of the photo pickers this screen opens. */
    private static final int REQUEST_BACKGROUND_PHOTO = 51;

    /**
     * Holds the pictures as EditItems; selection, templates, refresh and item removal all go
     * through it, and most panels are built with it as the view they act on.
     */
    public FreeStyleView freestyleView;
    public View bottomLayout;
    private FreestyleParentView parentView;
    private FreestyleFrameView frameView;
    private DrawView drawView;
    private View touchBlocker;
    private ImageView clearTextButton;
    private AppCompatEditText textInput;
    private FrameLayout canvasContainer;
    private StickerView stickerView;
    private ColorPickerView colorPicker;
    private PanelAnimator panelAnimator;
    private CollageRatioPanel itemMenu;
    private FreestyleImagePanel imagePanel;
    private FreestyleToolPanel layoutPanel;
    private FreestyleTabPanel backgroundPanel;
    private FreestyleTabPanel2 effectPanel;
    private FreestyleStrengthPanel borderPanel;
    private FreestylePenPanel penPanel;
    private StickerGroupPanel stickerGroupPanel;
    private StickerToolPanel textPanel;
    /**
     * The sticker list or the text tools, whichever was shown last; these open outside
     * panelAnimator, so back, root touches and save reach them only through this field.
     */
    private ui.panel.BasePanel activePanel;
    /**
     * Last ratio given to setRatio, or the starting square entry; getCurrentRatio returns it.
     */
    private RatioEntity ratio;
    /**
     * Background photos picked in this session, newest first and without repeats;
     * getBackgroundPaths lists them ahead of the canvas photos.
     */
    private ArrayList<String> recentPaths;
    /**
     * Set by initView and by each edit, cleared only after a successful save; onBackPressed asks
     * for confirmation only while it is true.
     */
    private boolean showExitConfirm;
    private CircularProgressDrawable loadingAnimation;
    /**
     * The bottom menu's params, kept so both animators can move its top margin: 0 means fully
     * shown, minus the menu's height means slid away.
     */
    private LinearLayout.LayoutParams bottomLayoutParams;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    /**
     * Opens the editor on params' photos; the photos left on the canvas come back to activity under
     * requestCode.
     */
    public static void launch(Activity activity, int requestCode, FreestyleParams params) {
        Intent intent = new Intent(activity, FreestyleActivity.class);
        intent.putExtra(FreestyleParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
        // Passing 0 for both animations opens the editor with no window transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_free_style;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        FreestyleParams params = getIntent().getParcelableExtra(FreestyleParams.TAG);
        // True only when the intent carries params with at least one photo; initView reads the
        // same extra again without a null check.
        return params != null && !params.getPhotos().isEmpty();
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        FreestyleParams params = getIntent().getParcelableExtra(FreestyleParams.TAG);

        loadingAnimation = AppUtils.createLoadingDrawable(this);
        findViewById(IdRes.progress_view).setBackground(loadingAnimation);
        // Touches that reach the root go to onTouch, which closes the colour picker, the picture
        // selection or the open sticker panel.
        contentView.setOnTouchListener(this);

        bottomLayout = findViewById(IdRes.bottom_layout);
        bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // 创建面板动画
        showAnimator = ValueAnimator.ofInt(0, 0);
        // Real ranges are set by hidePanel and showPanel right before each start, from the menu's
        // measured height; both animators feed onAnimationUpdate.
        hideAnimator = ValueAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);

        touchBlocker = findViewById(IdRes.text_input_layout);
        // The typing overlay swallows every touch, so while the keyboard is up nothing underneath
        // reacts.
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
                // The done button shows only while the field holds text, so an empty field cannot
                // be confirmed with that button.
                clearTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // Runs whenever the keyboard closes, whether through done, cancel or the system,
                // so this is where typed text is committed.
                stickerView.setMovable(false);
                touchBlocker.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);

                // 输入或编辑文字
                if (!TextUtils.isEmpty(textInput.getText())) {
                    // A selected text sticker is updated only when its text really changed; with
                    // any other selection the input becomes a new sticker. An empty field changes
                    // nothing, so closing with no text adds no sticker.
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker instanceof TextSticker) {
                        String text = textInput.getText().toString();
                        TextSticker textSticker = (TextSticker) currentSticker;
                        if (!text.equals(textSticker.getText())) {
                            textSticker.setText(textInput.getText().toString()).refreshRenderer();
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
                stickerView.setMovable(true);
                // Bottom padding equal to the keyboard height keeps the overlay's content above
                // the keyboard.
                touchBlocker.setPadding(0, 0, 0, height);
                touchBlocker.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the menu's space, so the layout does not jump
                // while typing.
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        });

        canvasContainer = findViewById(IdRes.canvas_container);
        parentView = findViewById(IdRes.parent_view);
        frameView = findViewById(IdRes.frame_view);
        drawView = findViewById(IdRes.draw_view);
        freestyleView = findViewById(IdRes.free_style_view);
        freestyleView.setListener(new EditListener() {
            @Override
            public void onItemSelected(FreestyleImage image) {
                // 点击图片打开图片菜单
                if (itemMenu == null) {
                    // Created on the first tap and reused afterwards.
                    itemMenu = new CollageRatioPanel(FreestyleActivity.this, freestyleView);
                }
                // With the image, effect or border panel already open, a new selection does not
                // cover them with the menu; those panels reload the newly selected picture's state
                // instead.
                if (!panelAnimator.isPanelShowing(imagePanel) && !panelAnimator.isPanelShowing(effectPanel)
                        && !panelAnimator.isPanelShowing(borderPanel)) {
                    panelAnimator.show(itemMenu);
                } else {
                    refreshPanels();
                }
            }

            @Override
            public void onSelectionCleared() {
                // 触摸空白隐藏图片菜单
                if (panelAnimator.isPanelShowing(itemMenu)) {
                    // Hiding the menu triggers onHidden below, which deselects; when another panel
                    // is open, it only refreshes for the cleared selection.
                    panelAnimator.animateHide();
                } else {
                    refreshPanels();
                }
            }

            @Override
            public void onItemAdded() {
                // The template list depends on how many pictures are on the canvas, so adding or
                // changing items reloads it when the layout panel exists.
                showExitConfirm = true;
                if (layoutPanel != null) {
                    layoutPanel.refreshTemplates();
                }
            }

            @Override
            public void onItemsChanged() {
                showExitConfirm = true;
                if (layoutPanel != null) {
                    layoutPanel.refreshTemplates();
                }
            }

            @Override
            public void onItemBroughtToFront(FreestyleImage image) {
                showExitConfirm = true;
            }
        });

        colorPicker = findViewById(IdRes.color_picker);
        colorPicker.setListener(this);

        stickerView = findViewById(IdRes.sticker_view);
        stickerView.setTouchListener(new LayerTouchListener() {
            @Override
            public void onStickerAdded(Sticker item) {
                // Adding a text sticker switches straight to the text tools; other stickers leave
                // the current panel as it is.
                if (item instanceof TextSticker) {
                    // 文字模式
                    setTextMode(true);
                }
            }

            @Override
            public void onStickerDeleted(Sticker item) {
                // Deleting any sticker closes the text tools if they are the active panel.
                setTextMode(false);
            }

            @Override
            public void onStickerDoubleTapped(Sticker item) {
                if (item instanceof TextSticker) {
                    // 文字模式
                    setTextMode(true);
                    showTextInput();
                }
            }

            @Override
            public void onStickerSelected(Sticker item) {
                // Selecting a text sticker opens the text tools; selecting any other sticker
                // closes them when they are active.
                setTextMode(item instanceof TextSticker);
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                // 普通模式
                setStickerMode(false);
                setTextMode(false);
            }
        });

        panelAnimator = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onShown(PanelPage panel) {
                // Opening a panel slides the bottom menu away; closing it slides the menu back.
                hidePanel();
            }

            @Override
            public void onHidden(PanelPage panel) {
                showPanel();
                // 取消选中
                if (panel == itemMenu) {
                    // Closing the picture menu also clears the picture selection, so the menu and
                    // the selection always go away together.
                    freestyleView.deselect();
                }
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
                // Posted so the scroll view is measured: it jumps to the far end, then eases back
                // to the start over 1000 ms, running once per screen creation.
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

        // Each menu item sends its click to onClick, where its id picks the panel.
        setupMenuItem(IdRes.menu_group, DrawableRes.ic_menu_group, StringRes.menu_group);
        setupMenuItem(IdRes.menu_shape, DrawableRes.ic_menu_shape, StringRes.menu_shape);
        setupMenuItem(IdRes.menu_size, DrawableRes.ic_menu_size, StringRes.menu_size);
        setupMenuItem(IdRes.menu_background, DrawableRes.ic_menu_background, StringRes.menu_background);
        setupMenuItem(IdRes.menu_filter, DrawableRes.ic_menu_filter, StringRes.menu_filter);
        setupMenuItem(IdRes.menu_border, DrawableRes.ic_menu_border, StringRes.menu_border);
        setupMenuItem(IdRes.menu_frame, DrawableRes.ic_menu_frame, StringRes.menu_frame);
        setupMenuItem(IdRes.menu_sticker, DrawableRes.ic_menu_sticker, StringRes.menu_sticker);
        setupMenuItem(IdRes.menu_text, DrawableRes.ic_menu_text, StringRes.menu_text);
        setupMenuItem(IdRes.menu_doodle, DrawableRes.ic_menu_doodle, StringRes.menu_doodle);

        showExitConfirm = true;
        recentPaths = new ArrayList<>();

        int width = ScreenUtil.getScreenWidth(this);
        // The canvas starts as a square as wide as the screen.
        resizeCanvas(width, width);
        // The canvas starts square, the ratio entry the collage editor starts with too.
        ratio = RatioEntity.getRatioEntity(this, 6);

        List<EditItem> items = new ArrayList<>();
        // One EditItem per photo, in the order the params list them.
        for (ImageEntity photo : params.getPhotos()) {
            items.add(new EditItem(this, photo));
        }
        freestyleView.setItems(items);
        // The first template for the photo count lays the pictures out once the canvas is
        // measured.
        freestyleView.post(new Runnable() {
            @Override
            public void run() {
                // getTemplates takes the picture count and returns a raw List, hence the cast;
                // with no template for that count, refresh lays the pictures out instead.
                List templates = TemplateHelper.get().getTemplates(getTemplateQuery());
                if (templates.isEmpty()) {
                    freestyleView.refresh();
                } else {
                    freestyleView.setTemplate((Template) templates.get(0));
                }
            }
        });
    }

    private void setupMenuItem(int id, int iconRes, int textRes) {
        // The id must name a LinearLayout in the layout, or the assignment fails with a
        // ClassCastException.
        LinearLayout layout = findViewById(id);
        layout.setOnClickListener(this);
        AppUtils.setupMenuItem(layout, iconRes, textRes);
    }

    @Override
    protected void onDestroy() {
        // Caches are freed before super.onDestroy.
        MemoryCache.clear();
        // Memory caches are cleared before super.onDestroy; the keyboard listener from initView is
        // unregistered after it.
        AppUtils.release();

        super.onDestroy();
        KeyboardHelper.unregister(this);
    }

    // 创建文字贴纸
    public TextSticker createTextSticker(String text) {
        // refreshRenderer runs after setText, as in the keyboard handler, so the sticker is drawn
        // with its text from the start.
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.refreshRenderer();
        return sticker;
    }

    // ------------- 宿主接口 -------------

    /** The photos on the canvas, one entry per picture. */
    public ArrayList<ImageEntity> getSelectedImages() {
        ArrayList<ImageEntity> images = new ArrayList<>();
        // Copies of a photo each add an entry, so the list can repeat a photo;
        // returnSelectedPhotos sends exactly this list back.
        for (Object item : freestyleView.getItems()) {
            images.add(((EditItem) item).getPhoto());
        }
        return images;
    }

    /** How many pictures the templates shown must place. */
    public int getTemplateQuery() {
        // Equal to the number of pictures on the canvas, copies included.
        return freestyleView.getItems().size();
    }

    public ArrayList<String> getBackgroundPaths() {
        // Recent picks come first, then canvas photos, each path once. Example: recentPaths [b, a]
        // and canvas items with paths [a, c] give [b, a, c].
        ArrayList<String> paths = new ArrayList<>();
        for (String path : recentPaths) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        for (Object item : freestyleView.getItems()) {
            String path = ((EditItem) item).getImagePath();
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** Picks a photo to make the background from. */
    public void selectBackgroundPhoto() {
        // Only one photo may be picked; it comes back in onActivityResult under
        // REQUEST_BACKGROUND_PHOTO.
        PhotoSelectActivity.openActivity(this, REQUEST_BACKGROUND_PHOTO, new PhotoSelectCallback(),
                new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
    }

    /** Opens the border colour, style and texture tabs on tool action (100 to 105). */
    public void openTool(int action) {
        // The effect panel is built once and reused; action chooses its tabs on every opening, and
        // the filter menu item passes 100.
        if (effectPanel == null) {
            effectPanel = new FreestyleTabPanel2(this, freestyleView);
        }
        effectPanel.setupTabs(action);
        panelAnimator.show(effectPanel);
    }

    /** Opens the photo list to replace the selected picture. */
    public void openItemMenu() {
        // Mode 1 opens the photo list for the selected picture, while the group menu item opens it
        // with mode 0.
        showImagePanel(1);
    }

    /** Opens the ratio (page 0) or template (page 1) tab. */
    public void showLayoutPanel(int page) {
        // One layout panel serves both the size (page 0) and shape (page 1) menu items.
        if (layoutPanel == null) {
            layoutPanel = new FreestyleToolPanel(this, freestyleView);
        }
        layoutPanel.selectPage(page);
        panelAnimator.show(layoutPanel);
    }

    private void showImagePanel(int mode) {
        if (imagePanel == null) {
            imagePanel = new FreestyleImagePanel(this, freestyleView);
        }
        // The panel is built once; each opening sets its mode before it shows.
        imagePanel.selectPhotoAt(mode);
        panelAnimator.show(imagePanel);
    }

    /** Closes the picture menu or the panel opened from it. */
    public void closeEditPanel() {
        panelAnimator.animateHide();
        // Unlike closeMenu, this also clears the picture selection, in case the open panel was not
        // the picture menu, whose hiding deselects by itself.
        freestyleView.deselect();
    }

    /** Closes the open tool panel. */
    public void closeMenu() {
        panelAnimator.animateHide();
    }

    /** Closes the open doodle or border panel. */
    public void closeSubPanel() {
        // The colour picker floats over these panels, so it is closed first and does not outlive
        // them.
        dismissPopups();
        panelAnimator.animateHide();
    }

    /** Closes what floats over the panels: the colour picker. */
    public void dismissPopups() {
        if (colorPicker.isShown()) {
            hideColorPicker();
        }
    }

    public RatioEntity getCurrentRatio() {
        return ratio;
    }

    /** Gives the canvas the width to height ratio, as large as fits on screen. */
    public void setRatio(RatioEntity ratio) {
        this.ratio = ratio;
        View canvasView = findViewById(IdRes.canvas_layout);
        // Fit by comparing ratios. Example: canvas_layout 1080 by 1500 (0.72) and ratio 4:3
        // (1.333): 1.333 is larger, so width is 1080 and height (int)(810 + 0.5) = 810. Ratio 1:2
        // (0.5) is smaller, so height is 1500 and width 750.
        float value = ratio.getWidth() / ratio.getHeight();
        int width;
        int height;
        if (value > (float) canvasView.getWidth() / canvasView.getHeight()) {
            width = canvasView.getWidth();
            height = (int) (width / value + 0.5f);
        } else {
            height = canvasView.getHeight();
            width = (int) (height * value + 0.5f);
        }
        resizeCanvas(width, height);
        showExitConfirm = true;
    }

    /** Every copy of entity was taken off in the photo list: its pictures leave the canvas. */
    public void onImageCleared(ImageEntity entity) {
        // Iterates a copy because items are removed on the way, and stops short of the last
        // picture. Example: three copies of entity remove two; the third stays because the count
        // is then 1.
        for (EditItem item : new ArrayList<EditItem>((List<EditItem>) freestyleView.getItems())) {
            if (item.getPhoto().equals(entity) && freestyleView.getItems().size() > 1) {
                freestyleView.removeItemObject(item);
            }
        }
    }

    /** The photo list's done button. */
    public void onPickerButtonClick() {
        panelAnimator.animateHide();
    }

    public FrameBean.Frame getCurrentFrame() {
        return frameView.getFrame();
    }

    public void applyFrame(FrameBean.Frame frame) {
        frameView.setFrame(frame);
        showExitConfirm = true;
    }

    // 设置加载状态
    public void showLoading(boolean loading) {
        // FLAG_NOT_TOUCHABLE makes the window ignore all touches while loading, so no edit can
        // land during a save; saveAndShare clears it in its callback whether the save worked or
        // not.
        if (loading) {
            loadingAnimation.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            loadingAnimation.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** The panels that show the selected picture's state follow a new selection. */
    private void refreshPanels() {
        // Only panels that are built and on screen are told; the picture menu is left alone.
        if (effectPanel != null && panelAnimator.isPanelShowing(effectPanel)) {
            effectPanel.onSelected();
        }
        if (borderPanel != null && panelAnimator.isPanelShowing(borderPanel)) {
            borderPanel.onSelected();
        }
    }

    // 隐藏底部菜单
    public void hidePanel() {
        // The menu hides only from its fully shown position (margin 0) and slides down by its own
        // height, so repeated calls do not restart the animation.
        if (bottomLayoutParams != null && bottomLayoutParams.topMargin == 0) {
            // Example: a menu 200 px high slides from margin 0 to -200; showPanel runs only when
            // the margin is exactly -200, so calls mid-slide do nothing.
            hideAnimator.setIntValues(0, -bottomLayout.getHeight());
            hideAnimator.start();
        }
    }

    // 显示底部菜单
    public void showPanel() {
        if (bottomLayoutParams != null && bottomLayoutParams.topMargin == -bottomLayout.getHeight()) {
            showAnimator.setIntValues(-bottomLayout.getHeight(), 0);
            showAnimator.start();
        }
    }

    // 显示文字输入
    public void showTextInput() {
        // Editing a text sticker preloads its text with the cursor at the end; a text sticker with
        // empty text leaves the field as it was, and with no text sticker selected it starts
        // empty.
        Sticker currentSticker = stickerView.getCurrentSticker();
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
        // Showing the keyboard triggers onKeyboardShown above, which shows the typing overlay.
        KeyboardUtil.showKeyboard(textInput, this);
    }

    // 显示颜色选择器
    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples colours from a snapshot of the canvas taken when it opens.
        colorPicker.setSourceBitmap(BitmapUtils.captureView(canvasContainer));
        colorPicker.startPicking();
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
        // Drops the canvas snapshot on close; the next showColorPicker captures a fresh one.
        colorPicker.setSourceBitmap(null);
    }

    /** A colour was picked on the canvas: it goes to the open border or doodle panel. */
    @Override
    public void onColorChanged(int value) {
        if (borderPanel != null && panelAnimator.isPanelShowing(borderPanel)) {
            borderPanel.applyStrength(value);
        } else if (penPanel != null && panelAnimator.isPanelShowing(penPanel)) {
            penPanel.setPenSize(value);
        } else if (textPanel != null && textPanel.isOpen()) {
            textPanel.setPageValue(value);
        }
    }

    /** The sticker tools leave the screen to the panel shown over them. */
    public void hideStickerPanel() {
        // Clearing the sticker selection leaves the stickers on the canvas but takes their tools
        // off.
        stickerView.setSelectedSticker(null);
    }

    /** The sticker tools come back when the panel over them goes. */
    public void showStickerPanel() {
        stickerView.invalidate();
    }

    /** A sticker asked to be edited: the sticker tools open for it. */
    public void openStickerEditor() {
        setTextMode(true);
    }

    private void returnSelectedPhotos() {
        // 返回选择的资源
        Intent intent = new Intent();
        // Set before finishing on each exit path of onBackPressed; nothing is set when the screen
        // ends otherwise.
        intent.putParcelableArrayListExtra("key_selected_photo", getSelectedImages());
        setResult(Activity.RESULT_OK, intent);
    }

    private void saveAndShare() {
        // With AppUtils.getAvailableSpace reporting 50000000 or less, only a message shows:
        // nothing is drawn and the loading state is not entered.
        if (AppUtils.getAvailableSpace() <= 50000000) {
            ToastUtils.show(this, StringRes.space_not_enough);
            return;
        }

        showLoading(true);
        // Both selections are cleared before the container is drawn, so the saved picture shows
        // the unselected state.
        freestyleView.deselect();
        stickerView.setSelectedSticker(null);

        int type = DisplayInfo.getInstance().getImageType();
        int width = DisplayInfo.getInstance().getImageWidth();

        // 将 canvasContainer 的内容绘制到 Bitmap
        float widthScale = (float) width / (float) canvasContainer.getWidth();
        // Height keeps the on-screen aspect. Example: output width 2160 and a container 1080 by
        // 810 give scale 2.0 and height 1620.
        int height = (int) (widthScale * canvasContainer.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Type 0 gets a white base; any other type keeps the transparent pixels of the ARGB_8888
        // bitmap.
        if (type == 0) {
            canvas.drawColor(Color.WHITE);
        }
        // Scaling the canvas lets the container draw at its layout size and still fill the larger
        // bitmap.
        canvas.scale(widthScale, widthScale);
        canvasContainer.draw(canvas);

        // Drawing happens here on the UI thread; only writing the bitmap runs on the ThreadHelper
        // thread.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // 保存位图
                ImageSaver.save(FreestyleActivity.this, bitmap, new SaveCallback() {
                    @Override
                    public void onSaved(boolean success, String path) {
                        // The callback switches back to the UI thread because showLoading and the
                        // share screen touch the window and views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                if (success && path != null) {
                                    // Cleared only here, after a save that returned a path, so
                                    // backing out right after sharing asks no question.
                                    showExitConfirm = false;
                                    ShareActivity.start(FreestyleActivity.this, path);
                                } else {
                                    ToastUtils.show(FreestyleActivity.this, StringRes.save_failed);
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * The container and the canvas views are always sized together so drawing coordinates match
     * the layout.
     */
    public void resizeCanvas(int width, int height) {
        FrameLayout.LayoutParams canvasLayoutParams = (FrameLayout.LayoutParams) canvasContainer.getLayoutParams();
        // Both initView's square and setRatio's fitted size go through here; only the container's
        // layout params change.
        canvasLayoutParams.width = width;
        canvasLayoutParams.height = height;
        canvasContainer.setLayoutParams(canvasLayoutParams);
    }

    public void setStickerMode(boolean sticker) {
        if (sticker) {
            // 进入贴图模式
            panelAnimator.animateHide();
            // The sticker list is built on first use with its second flag true, then reshown with
            // false, as in setTextMode; any open panelAnimator panel is closed first.
            if (stickerGroupPanel == null) {
                stickerGroupPanel = new StickerGroupPanel(this);
                stickerGroupPanel.showPanel(false, true);
            } else {
                stickerGroupPanel.showPanel(false, false);
            }
            // Recorded so back, root touches and save can close the sticker list.
            activePanel = stickerGroupPanel;
        } else {
            // 退出贴图模式
            if (stickerGroupPanel != null && activePanel instanceof StickerGroupPanel) {
                // Closes the sticker list only while it is the active panel, so leaving sticker
                // mode never closes the text tools.
                stickerGroupPanel.hide(true);
            }
        }
    }

    public void setTextMode(boolean textMode) {
        if (textMode) {
            // Text mode first closes the picture menu and any open panel, so only the text tools
            // are showing.
            panelAnimator.animateHide();
            if (textPanel == null) {
                textPanel = new StickerToolPanel(this, stickerView);
                // The first show creates the panel; later shows reuse it and refresh it for the
                // currently selected sticker.
                textPanel.showPanel(true, true);
            } else {
                textPanel.showPanel(true, false);
                textPanel.refreshAllPages();
            }
            // From now on back, root touches and save close the text tools.
            activePanel = textPanel;
        } else {
            // The text tools are closed only while they are the active panel, so leaving text
            // mode does not close the sticker list.
            if (textPanel != null && activePanel instanceof StickerToolPanel) {
                textPanel.hide(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back, cancel, done and unknown ids return early, so only save and the menu items reach
        // the change mark at the end.
        if (id == IdRes.back) {
            // 返回按钮
            onBackPressed();
            return;
        } else if (id == IdRes.text_input_cancel) {
            // 恢复原文字并隐藏键盘
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                String text = ((TextSticker) currentSticker).getText();
                // Restoring the sticker's own text makes the keyboard handler see no change, and
                // an emptied field makes it add nothing, so cancel leaves the stickers as they
                // were.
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
            // The sticker or text panel and any panelAnimator panel are closed before the picture
            // is drawn.
            if (activePanel != null && activePanel.isOpen()) {
                activePanel.hide(false);
            }
            panelAnimator.animateHide();
            saveAndShare();
        } else if (id == IdRes.menu_group) {
            // Group opens the photo list in mode 0, shape the template page 1, size the ratio page
            // 0.
            showImagePanel(0);
        } else if (id == IdRes.menu_shape) {
            showLayoutPanel(1);
        } else if (id == IdRes.menu_size) {
            showLayoutPanel(0);
        } else if (id == IdRes.menu_background) {
            if (backgroundPanel == null) {
                // The background panel works on parentView, the view behind the pictures, not on
                // freestyleView.
                backgroundPanel = new FreestyleTabPanel(this, parentView);
            }
            panelAnimator.show(backgroundPanel);
        } else if (id == IdRes.menu_filter) {
            openTool(100);
        } else if (id == IdRes.menu_border) {
            if (borderPanel == null) {
                // The border panel is built once and reused; onColorChanged and refreshPanels
                // reach it while it shows.
                borderPanel = new FreestyleStrengthPanel(this, freestyleView);
            }
            panelAnimator.show(borderPanel);
        } else if (id == IdRes.menu_frame) {
            // The frame picker is a fragment, so onBackPressed gives it the back key first.
            showFragment(new FrameFragment());
        } else if (id == IdRes.menu_sticker) {
            // 贴纸模式
            setStickerMode(true);
        } else if (id == IdRes.menu_text) {
            // 文字贴纸
            if (stickerView.getStickerCount() >= 7) {
                AppUtils.showStickerLimit(this);
            } else {
                showTextInput();
            }
        } else if (id == IdRes.menu_doodle) {
            if (penPanel == null) {
                // The doodle panel works on drawView, the layer over the pictures.
                penPanel = new FreestylePenPanel(this, drawView);
            }
            panelAnimator.show(penPanel);
        } else {
            return;
        }
        // Any handled menu click counts as a change, even if the panel it opens is closed unused.
        showExitConfirm = true;
    }

    // ------------- OnTouchListener -------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down is handled, and the first layer that closes something consumes the
        // touch, in order: colour picker, panel, sticker tools.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏选择器
            if (colorPicker.isShown()) {
                // The colour picker closes and the selection is cleared on every touch-down, even
                // one that is consumed below.
                hideColorPicker();
            }
            freestyleView.deselect();
            if (panelAnimator.isTransitioning()) {
                // Touches during a panel slide are consumed so they cannot start new actions
                // mid-animation.
                return true;
            }
            // Consumed only when the sticker list or text tools were open and got closed;
            // otherwise the touch goes on.
            return activePanel != null && activePanel.dismissIfOpen();
        }
        return false;
    }

    // -------------- ValueAnimator.AnimatorUpdateListener --------------

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both show and hide animators drive the menu's top margin, so each frame slides the menu
        // in or out.
        bottomLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        // Setting the params again makes the new margin take effect on this frame.
        bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    @Override
    public void onBackPressed() {
        // An open fragment gets the back key first; it is removed when it does not keep it.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.fragmentContainerId);
        if (fragment != null) {
            if (!fragment.onBackPressed()) {
                removeFragment(fragment);
            }
            return;
        }
        // After the fragment, each step closes one thing and stops: colour picker, then sticker or
        // text panel, then a panel slide in progress.
        if (colorPicker.isShown()) {
            hideColorPicker();
            return;
        }
        if (activePanel != null && activePanel.dismissIfOpen()) {
            return;
        }
        if (panelAnimator.isTransitioning()) {
            return;
        }

        // Confirmation is asked only when there are changes since the last successful save.
        if (showExitConfirm) {
            // Cancel leaves the screen open; confirm returns the canvas photos and finishes.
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
                            // super is called directly so this override's checks and dialog do not
                            // run a second time.
                            FreestyleActivity.super.onBackPressed();
                        }
                    });

            return;
        }

        // Without changes the photos go back and the screen finishes with no question.
        returnSelectedPhotos();

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data change nothing.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        // Crop (65) and edit (66) results replace the selected picture's image; if the selection
        // was cleared in the meantime, the result is dropped.
        EditItem item = freestyleView.getSelectedItem();
        // Crop results keep the crop config with the new path, while edit results keep the item's
        // current edit state; both then redraw the canvas.
        if (requestCode == 65) {
            if (item != null) {
                CropConfig config = data.getParcelableExtra("key_crop_config");
                item.setImagePath(data.getStringExtra("key_crop_path"), config);
                freestyleView.refresh();
            }
        } else if (requestCode == 66) {
            if (item != null) {
                item.setImagePath(data.getStringExtra("MOSAIC_PATH"), item.getEditState());
                freestyleView.refresh();
            }
        } else if (requestCode == REQUEST_BACKGROUND_PHOTO) {
            ImageEntity photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                // Inserted at the front if new, so getBackgroundPaths lists the latest pick first.
                if (!recentPaths.contains(photo.getPath())) {
                    recentPaths.add(0, photo.getPath());
                }
                if (backgroundPanel != null) {
                    // Applied only when the background panel exists; otherwise the path is just
                    // remembered for its list.
                    backgroundPanel.applyTextEdit(photo.getPath(), true);
                }
            }
        } else if (requestCode == ActivityLauncher.REQUEST_PICK || requestCode == ActivityLauncher.REQUEST_CAMERA) {
            // A photo taken or picked outside the photo list goes to the canvas like a tapped one.
            Uri uri = data.getData();
            // A result with no URI or no resolvable path, or a photo list never opened, is
            // dropped.
            String path = uri == null ? null : ImageFormats.getRealPath(this, uri);
            if (path != null && imagePanel != null) {
                imagePanel.selectImageByPath(path);
            }
        } else if (requestCode == 33) {
            // The sticker list reloads and, when a group name comes back, scrolls to it; without a
            // built sticker list the result is ignored.
            if (stickerGroupPanel != null) {
                stickerGroupPanel.reload();
                String group = data.getStringExtra("key_use_group");
                if (group != null) {
                    stickerGroupPanel.scrollToGroup(group);
                }
            }
        }
    }
}
