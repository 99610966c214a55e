/*
 * Decodes the template from JSON, checks that its unpacked frame picture exists, and builds a
 * TemplateViewGroup with that frame and one TemplatePhoto per passed photo, with a StickerView of
 * the same size laid over it. Photo menus raised by the template view go through a PanelAnimator,
 * which shows one panel at a time and always returns to the nav panel. The sticker and text tools
 * are separate panels, and activePanel tracks whichever was opened last. Text is typed in an
 * overlay and committed when the soft keyboard closes. Saving renders the template at the
 * configured output width, draws the stickers scaled onto the same bitmap, writes it on a worker
 * thread and opens the share screen.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.prisario.gallery.R;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.crop.CropConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ExitCallback;
import app.layer.LayerTouchListener;
import app.layer.TextSticker;
import app.settings.AppConfig;
import app.template.ui.TemplateCursorPanel;
import app.template.ui.TemplateNavPanel;
import app.template.ui.TemplatePanel;
import app.template.ui.TemplateTabPanel;
import com.lb.library.KeyboardUtil;
import core.app.editor.task.save.ImageSaver;
import core.app.editor.task.save.SaveCallback;
import core.app.editor.util.KeyboardHelper;
import core.lib.editor.data.task.ThreadHelper;
import panel.PanelAnimator;
import panel.PanelListener;
import panel.PanelPage;
import sticker.Sticker;
import ui.panel.StickerGroupPanel;
import ui.panel.StickerToolPanel;
import util.BitmapUtils;
import util.ToastUtils;

/**
 * The poster template editor: a downloaded template's frame picture over the picked photos, one in
 * each of its places, each turned, mirrored and filtered on its own, with stickers and text on
 * top, saved as one picture. The menu at the bottom works on the selected photo; the top bar adds
 * photos, stickers and text.
 */
public class TemplateActivity extends BaseEditorActivity implements View.OnClickListener,
        View.OnTouchListener, ColorPickerView.ColorPickerListener {

    /**
     * The extra that carries the template as a JSON string, written by launch and read in
     * beforeSetContentView.
     */
    private static final String KEY_TEMPLATE = "key_template";
    /**
     * Names both the incoming photo list and the list returned when the editor closes.
     */
    private static final String KEY_PHOTOS = "key_selected_photo";

    private TemplateBean.Template template;
    private TemplateViewGroup templateView;
    private PanelAnimator panelAnimator;
    private TemplateNavPanel navPanel;
    private TemplatePanel photoPanel;
    private TemplateTabPanel settingPanel;
    private TemplateCursorPanel rotatePanel;
    private StickerView stickerView;
    private StickerGroupPanel stickerGroupPanel;
    private StickerToolPanel textPanel;
    /**
     * Whichever of the sticker list or the text tools was opened last. Root touches and the back
     * key first try to dismiss it.
     */
    private ui.panel.BasePanel activePanel;
    private ColorPickerView colorPicker;
    /**
     * A full-screen overlay around the text field. While the keyboard is up it swallows touches
     * and is padded by the keyboard height.
     */
    private View touchBlocker;
    private AppCompatEditText textInput;
    private View clearTextButton;
    /**
     * Set by edits and by opening the sticker list or the effect tabs. It is cleared only after a
     * successful save and passed to the exit dialog.
     */
    private boolean changed;

    /**
     * Opens the editor on an unpacked template with photos for its places; the photos used come
     * back to activity under requestCode.
     */
    public static void launch(Activity activity, int requestCode, TemplateBean.Template template, ArrayList<ImageEntity> photos) {
        Intent intent = new Intent(activity, TemplateActivity.class);
        // The template travels as its JSON, the form the templates list has it in.
        intent.putExtra(KEY_TEMPLATE, new Gson().toJson(template));
        intent.putParcelableArrayListExtra(KEY_PHOTOS, photos);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        String json = getIntent().getStringExtra(KEY_TEMPLATE);
        template = json == null ? null : new Gson().fromJson(json, TemplateBean.Template.class);
        // Requires a location and a file named frame in the unpacked folder. initView decodes that
        // file with no further check.
        return template != null && template.getLocation() != null
                && new File(template.getUnzipPath(), "frame").exists();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        rootView.setOnTouchListener(this);
        findViewById(R.id.template_back).setOnClickListener(this);
        findViewById(R.id.template_save).setOnClickListener(this);
        findViewById(R.id.template_sticker).setOnClickListener(this);
        findViewById(R.id.template_text).setOnClickListener(this);

        templateView = findViewById(R.id.template_view);
        // Read from the same path that beforeSetContentView confirmed exists.
        Bitmap frame = BitmapFactory.decodeFile(template.getUnzipPath() + File.separator + "frame");
        templateView.setTemplate(template, frame);
        templateView.setOnTemplateListener(new TemplateViewGroup.OnTemplateListener() {
            @Override
            public void onPhotoSelected(TemplatePhoto photo) {
                if (navPanel != null) {
                    navPanel.onSelected();
                }
            }

            @Override
            public void onShowMenu(int menu) {
                // Menu ids from the template view map onto tab types for openSettingPanel. Rotate
                // instead opens its own panel, and only when a photo is selected.
                if (menu == TemplateViewGroup.MENU_FILTER) {
                    openSettingPanel(103);
                } else if (menu == TemplateViewGroup.MENU_ADJUST) {
                    openSettingPanel(104);
                } else if (menu == TemplateViewGroup.MENU_GLITCH) {
                    openSettingPanel(105);
                } else if (menu == TemplateViewGroup.MENU_ROTATE) {
                    if (templateView.getCurrentPhoto() == null) {
                        return;
                    }
                    if (rotatePanel == null) {
                        rotatePanel = new TemplateCursorPanel(TemplateActivity.this, templateView);
                    }
                    panelAnimator.show(rotatePanel);
                }
            }
        });
        // The poster keeps the template's shape, as large as fits.
        final View canvas = findViewById(R.id.template_canvas);
        // Posted so the canvas has been laid out and reports its real size. For example, a
        // 1000×1500 template (ratio 0.667) on a 1080×1600 canvas (ratio 0.675) is height-bound:
        // 1600 tall and (int)(1600 × 0.667) = 1066 wide.
        canvas.post(new Runnable() {
            @Override
            public void run() {
                float ratio = (float) template.getWidth() / template.getHeight();
                android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) templateView.getLayoutParams();
                if (ratio > (float) canvas.getWidth() / canvas.getHeight()) {
                    params.width = canvas.getWidth();
                    params.height = (int) (canvas.getWidth() / ratio);
                } else {
                    params.height = canvas.getHeight();
                    params.width = (int) (canvas.getHeight() * ratio);
                }
                templateView.setLayoutParams(params);
                // stickerView is assigned further down in initView. This runnable runs later from
                // the queue, by then the field is set, and the sticker layer gets the same box as
                // the poster.
                stickerView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(params));
            }
        });
        List<ImageEntity> photos = getIntent().getParcelableArrayListExtra(KEY_PHOTOS);
        if (photos != null) {
            for (ImageEntity photo : photos) {
                // Photos are handed to the template view in list order.
                templateView.addPhoto(new TemplatePhoto(this, photo));
            }
        }

        colorPicker = findViewById(R.id.template_color_picker);
        colorPicker.setListener(this);

        stickerView = findViewById(R.id.template_sticker_view);
        stickerView.setTouchListener(new LayerTouchListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // A newly added text sticker opens the text tools straight away, while other
                // stickers leave them as they are.
                if (sticker instanceof TextSticker) {
                    openStickerEditor();
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                hideTextPanel();
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    openStickerEditor();
                    showTextInput();
                }
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    openStickerEditor();
                } else {
                    hideTextPanel();
                }
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                hideTextPanel();
                // A blank touch closes the sticker list only if it is the active panel.
                if (stickerGroupPanel != null && activePanel == stickerGroupPanel) {
                    stickerGroupPanel.hide(true);
                }
            }
        });

        touchBlocker = findViewById(R.id.template_text_input_layout);
        // The input overlay swallows every touch, so nothing under it reacts while typing.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clearTextButton = findViewById(R.id.template_text_input_clear);
        clearTextButton.setOnClickListener(this);
        findViewById(R.id.template_text_input_cancel).setOnClickListener(this);
        textInput = findViewById(R.id.template_text_input);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds text.
                clearTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // While the keyboard is up, the overlay's bottom padding equals the keyboard
                // height, which keeps its content above the keyboard.
                stickerView.setMovable(true);
                touchBlocker.setPadding(0, 0, 0, height);
                touchBlocker.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int height) {
                stickerView.setMovable(false);
                touchBlocker.setVisibility(View.GONE);
                // Closing the keyboard commits the text: it replaces a selected text sticker's
                // text or becomes a new text sticker; empty text changes nothing.
                if (!TextUtils.isEmpty(textInput.getText())) {
                    String text = textInput.getText().toString();
                    Sticker sticker = stickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        // An unchanged text skips the redraw. changed is still set below.
                        if (!text.equals(((TextSticker) sticker).getText())) {
                            ((TextSticker) sticker).setText(text).refreshRenderer();
                            stickerView.invalidate();
                        }
                    } else {
                        TextSticker textSticker = new TextSticker(TemplateActivity.this, 0);
                        textSticker.setText(text);
                        textSticker.refreshRenderer();
                        stickerView.addSticker(textSticker);
                    }
                    changed = true;
                }
            }
        });

        panelAnimator = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onShown(PanelPage panel) {
                // The animator's show and hide events are forwarded to the panels so they can set
                // up and tear down.
                panel.onShow();
            }

            @Override
            public void onHidden(PanelPage panel) {
                panel.onHide();
                // The photo menu is back whenever another panel closes.
                if (panel != navPanel) {
                    // Posted, so the nav panel is shown after the current hide callback has
                    // returned.
                    templateView.post(new Runnable() {
                        @Override
                        public void run() {
                            panelAnimator.show(navPanel);
                        }
                    });
                }
            }
        });
        navPanel = new TemplateNavPanel(this, templateView);
        templateView.post(new Runnable() {
            @Override
            public void run() {
                panelAnimator.show(navPanel);
            }
        });
    }

    /** The photos in the template's places. */
    public ArrayList<ImageEntity> getSelectedImages() {
        // Entries follow the template view's photo order, one per filled place.
        ArrayList<ImageEntity> images = new ArrayList<>();
        for (TemplatePhoto photo : templateView.getPhotos()) {
            images.add(photo.getPhoto());
        }
        return images;
    }

    /** Takes entity's photos out of their places. */
    public void removeImage(ImageEntity entity) {
        // Every photo showing entity is removed, not just the first.
        for (TemplatePhoto photo : templateView.getPhotos()) {
            if (photo.getPhoto().equals(entity)) {
                templateView.removePhoto(photo);
            }
        }
        changed = true;
    }

    /** Opens the photo list, to fill a place or replace the selected photo. */
    public void openPhotoPicker() {
        if (photoPanel == null) {
            photoPanel = new TemplatePanel(this, templateView);
        }
        panelAnimator.show(photoPanel);
    }

    /** Opens the effect tabs on type (100 to 105). */
    public void openSettingPanel(int type) {
        if (settingPanel == null) {
            settingPanel = new TemplateTabPanel(this, templateView);
        }
        // The tabs are rebuilt for type on every open, and opening alone marks the poster as
        // changed.
        settingPanel.setupTabs(type);
        panelAnimator.show(settingPanel);
        changed = true;
    }

    /** The template keeps its own shape, so its ratio cannot change; the photo list opens instead. */
    public void openRatioPanel(int page) {
        // page is ignored.
        openPhotoPicker();
    }

    /** Closes the open panel; the photo menu comes back. */
    public void closePanel() {
        panelAnimator.animateHide();
    }

    public void closeCurrentPanel() {
        // The photo selection is dropped before the panel hides.
        templateView.resetSelection();
        panelAnimator.animateHide();
    }

    public void showColorPicker() {
        colorPicker.setVisibility(View.VISIBLE);
        // The picker samples a snapshot of the canvas taken now. hideColorPicker releases it.
        colorPicker.setSourceBitmap(BitmapUtils.captureView(findViewById(R.id.template_canvas)));
        colorPicker.startPicking();
    }

    @Override
    public void hideColorPicker() {
        colorPicker.setVisibility(View.GONE);
        colorPicker.setSourceBitmap(null);
    }

    /** A colour picked on the poster goes to the open text tools. */
    @Override
    public void onColorChanged(int color) {
        // A picked colour is used only while the text tools are open, and it goes to their current
        // page.
        if (textPanel != null && textPanel.isOpen()) {
            textPanel.setPageValue(color);
        }
    }

    /** The sticker list leaves the screen to the panel shown over it. */
    public void hideStickerPanel() {
        stickerView.setSelectedSticker(null);
    }

    public void showStickerPanel() {
        stickerView.invalidate();
    }

    /** Opens the text tools for the selected text sticker. */
    public void openStickerEditor() {
        if (textPanel == null) {
            textPanel = new StickerToolPanel(this, stickerView);
            // Only the first opening builds the panel. Later openings reuse it and refresh every
            // page, so they show the sticker selected now.
            textPanel.showPanel(true, true);
        } else {
            textPanel.showPanel(true, false);
            textPanel.refreshAllPages();
        }
        activePanel = textPanel;
    }

    private void hideTextPanel() {
        if (textPanel != null && activePanel == textPanel) {
            textPanel.hide(true);
        }
    }

    public void showTextInput() {
        // A selected text sticker pre-fills the field with the cursor at the end. Otherwise the
        // field is emptied, so committing creates a new sticker.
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

    private void save() {
        // Both selections are cleared first, so the render is made with nothing selected.
        templateView.resetSelection();
        stickerView.setSelectedSticker(null);
        setLoading(true);
        final int width = AppConfig.getInstance().getOutputWidth();
        // The height keeps the on-screen ratio. For example, a width of 2000 on a 1066×1600 view
        // gives (int)(2000 × 1600 / 1066) = 3001.
        final int height = (int) ((float) width * templateView.getHeight() / templateView.getWidth());
        final Bitmap bitmap = templateView.createBitmap(width, height);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // The scale maps sticker-view coordinates onto the output. With the numbers above, about
        // 1.876 in each direction, so the stickers land where they appear on screen.
        canvas.scale((float) width / stickerView.getWidth(), (float) height / stickerView.getHeight());
        stickerView.draw(canvas);
        // Rendering happens on the UI thread. Only writing the file runs on the worker.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                ImageSaver.save(TemplateActivity.this, bitmap, new SaveCallback() {
                    @Override
                    public void onSaved(boolean success, String path) {
                        // The save callback returns to the UI thread before it touches the loading
                        // state, the toast or navigation.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                                // Only a success with a path counts. changed is cleared in that
                                // case alone.
                                if (success && path != null) {
                                    changed = false;
                                    ShareActivity.start(TemplateActivity.this, path);
                                } else {
                                    ToastUtils.show(TemplateActivity.this, R.string.save_failed);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.template_back) {
            onBackPressed();
        } else if (id == R.id.template_save) {
            save();
        } else if (id == R.id.template_sticker) {
            if (stickerGroupPanel == null) {
                // Built on the first tap and reused afterwards.
                stickerGroupPanel = new StickerGroupPanel(this);
                stickerGroupPanel.showPanel(false, true);
            } else {
                stickerGroupPanel.showPanel(false, false);
            }
            activePanel = stickerGroupPanel;
            changed = true;
        } else if (id == R.id.template_text) {
            showTextInput();
        } else if (id == R.id.template_text_input_cancel) {
            // The text is cleared before the keyboard hides, so onKeyboardHidden finds it empty
            // and commits nothing.
            textInput.setText("");
            KeyboardUtil.hideKeyboard(textInput, this);
        } else if (id == R.id.template_text_input_clear) {
            // This hides the keyboard with the text still in the field, so onKeyboardHidden
            // commits it.
            KeyboardUtil.hideKeyboard(textInput, this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch down, the colour picker closes. The touch is consumed only when the active
        // panel was open and gets dismissed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPicker.isShown()) {
                hideColorPicker();
            }
            return activePanel != null && activePanel.dismissIfOpen();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes things in a fixed order: the colour picker, then the active sticker or text
        // panel, then the settings panel. While a panel transition runs, the key is swallowed.
        if (colorPicker.isShown()) {
            hideColorPicker();
            return;
        }
        if (activePanel != null && activePanel.dismissIfOpen()) {
            return;
        }
        // The open panel may keep the key itself (a sub list, an unsaved doodle) before it closes.
        if (settingPanel != null && panelAnimator.isPanelShowing(settingPanel) && settingPanel.onBackPressed()) {
            return;
        }
        if (panelAnimator.isTransitioning()) {
            return;
        }
        showExitDialog(changed, new ExitCallback() {
            @Override
            public void onExit() {
                Intent intent = new Intent();
                // The photos still in the template go back to the caller under the same key they
                // arrived with.
                intent.putParcelableArrayListExtra(KEY_PHOTOS, getSelectedImages());
                setResult(Activity.RESULT_OK, intent);
                TemplateActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView, so the keyboard listener is not left holding this
        // activity.
        KeyboardHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Crop (65) and edit (66) results replace the selected photo's picture.
        TemplatePhoto photo = templateView.getCurrentPhoto();
        // The crop result brings a new path and its crop config, and the template view is then
        // told to redraw that place.
        if (requestCode == 65 && photo != null) {
            CropConfig config = data.getParcelableExtra("key_crop_config");
            photo.setRealPath(data.getStringExtra("key_crop_path"), config);
            templateView.replacePhoto(photo);
            changed = true;
        } else if (requestCode == 66 && photo != null) {
            // The edited picture keeps the photo's existing crop config.
            photo.setRealPath(data.getStringExtra("MOSAIC_PATH"), photo.getCropConfig());
            templateView.replacePhoto(photo);
            changed = true;
        } else if (requestCode == 33 && stickerGroupPanel != null) {
            stickerGroupPanel.reload();
        }
    }
}
