/*
 * Wraps the photos passed in the launch intent as StitchPhoto objects and hands them to a
 * StitchView, which shows them and reports which photo is selected. A single PanelAnimator shows
 * one menu at a time: the photo tools, effects, photo list or border panel. Its listener hides the
 * bottom bar while a menu is open, then brings the bar back and refreshes the photo count when the
 * menu closes. Text stickers live in a StickerView over the list and are edited through a text
 * field that appears with the soft keyboard. Saving loads every photo on a background thread,
 * stacks them with the border into one bitmap, draws the stickers on top and saves it. The isDirty
 * flag is shared by the save, the tools and the results of child screens, and decides whether Back
 * asks before leaving.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.app.cache.MemoryCache;
import core.app.editor.R;
import core.app.editor.task.save.ImageSaver;
import core.app.editor.task.save.SaveCallback;
import core.lib.editor.data.task.ThreadHelper;
import com.app.editor.util.AppUtils;
import com.app.editor.util.DisplayInfo;
import core.app.editor.util.KeyboardHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.crop.CropConfig;

import app.layer.LayerTouchListener;
import app.layer.TextSticker;
import app.photoeditor.stitch.BorderPanel;
import app.photoeditor.stitch.StitchPhotoPanel;
import app.photoeditor.stitch.TabPanel;
import app.photoeditor.stitch.ToolbarPanel;
import panel.PanelAnimator;
import panel.PanelListener;
import panel.PanelPage;
import sticker.Sticker;
import ui.panel.StickerToolPanel;
import util.DensityUtil;
import com.lb.library.KeyboardUtil;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The stitch (long image) editor: the picked photos one under the other in a StitchView, with a
 * border, per-photo tools, effects and text on top, saved as one tall picture. Tapping a photo
 * opens its tool menu; the bottom bar opens the photo list, the border and the text input.
 */
public class PicsewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Built once in initView from the intent and handed to stitchView; later reads go through
     * stitchView.getPhotos(), which reflects reordering, replacement and additions.
     */
    private ArrayList<StitchPhoto> photos;
    private StitchView stitchView;
    /**
     * Width in pixels of the saved picture; each photo is scaled to this width minus the two side
     * borders.
     */
    private int screenWidth;
    /**
     * True from initView onward and after each tool use or returned result; only a successful save
     * clears it, so Back then leaves without the discard dialog.
     */
    private boolean isDirty;
    private CircularProgressDrawable loadingDrawable;
    private PanelAnimator panelAnimator;
    private ToolbarPanel toolbarPanel;
    private TabPanel effectPanel;
    private StitchPhotoPanel photoPanel;
    private BorderPanel borderPanel;
    private StickerToolPanel stickerPanel;
    private StickerView stickerView;
    private LinearLayout llBottom;
    private View viewInput;
    private Toolbar toolbar;
    private ImageView ivClear;
    private AppCompatEditText textInput;
    private TextView tvPhotoCount;

    /**
     * Opens the editor with params' photos; the photos, in their final order, come back to
     * activity under requestCode.
     */
    public static void launch(Activity activity, int requestCode, StitchParams params) {
        Intent intent = new Intent(activity, PicsewActivity.class);
        intent.putExtra(StitchParams.TAG, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picsew;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        // Reports false when the extra is missing or has no photos; initView reads the same extra
        // again without a null check.
        StitchParams params = getIntent().getParcelableExtra(StitchParams.TAG);
        return params != null && !params.getPhotos().isEmpty();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StitchParams params = getIntent().getParcelableExtra(StitchParams.TAG);
        photos = new ArrayList<>();
        // Each picked image becomes one StitchPhoto, keeping the order of the params list.
        for (ImageEntity photo : params.getPhotos()) {
            photos.add(new StitchPhoto(this, photo));
        }

        screenWidth = DisplayInfo.getInstance().getScreenWidth();
        toolbar = findViewById(R.id.picture_sew_tool_bar);
        toolbar.setNavigationOnClickListener(this);
        llBottom = findViewById(R.id.input_bottom);
        viewInput = findViewById(R.id.tv_input_container);
        viewInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //屏蔽点击事件传递
                return true;
            }
        });
        ivClear = findViewById(R.id.iv_clear);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);

        textInput = findViewById(R.id.tv_et_input);
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds text.
                ivClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard's visibility drives text editing: showing it opens the input strip, and
        // hiding it applies the typed text.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                //隐藏键盘调用 keyboard onHidden
                stickerView.setMovable(false);
                viewInput.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                // Empty text changes nothing. Otherwise a selected text sticker gets the new text
                // unless it is unchanged, and with no text sticker selected a new one is added.
                if (!TextUtils.isEmpty(textInput.getText())) {
                    Sticker sticker = stickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        String inputText = textInput.getText().toString();
                        TextSticker textSticker = (TextSticker) sticker;
                        if (inputText.equals(textSticker.getText())) {
                            return;
                        }
                        textSticker.setText(textInput.getText().toString()).refreshRenderer();
                        stickerView.invalidate();
                    } else {
                        stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                    }
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                stickerView.setMovable(true);
                // Bottom padding equal to the keyboard height keeps the input strip just above the
                // keyboard.
                viewInput.setPadding(0, 0, 0, keyboardHeight);
                viewInput.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.picture_sew_tv_apply).setOnClickListener(this);
        loadingDrawable = AppUtils.createLoadingDrawable(PicsewActivity.this);
        // The spinner is drawn behind the viewer and animates only between showLoading(true) and
        // showLoading(false).
        findViewById(R.id.rl_viewer).setBackground(loadingDrawable);
        stitchView = findViewById(R.id.picture_sew_recycler_view);
        stitchView.setPhotos(photos);
        // Tapping a photo opens its tool menu; clearing the selection closes it.
        stitchView.setOnPhotoSelectListener(new StitchView.OnPhotoSelectListener() {
            @Override
            public void onPhotoSelected(StitchPhoto photo) {
                if (photo == null) {
                    hideMenu();
                } else {
                    if (toolbarPanel == null) {
                        toolbarPanel = new ToolbarPanel(PicsewActivity.this, stitchView);
                    }
                    panelAnimator.show(toolbarPanel);
                }
            }
        });
        // Every menu goes through this animator, so opening one hides the bottom bar and closing
        // one restores it.
        panelAnimator = new PanelAnimator(this, new PanelListener() {
            @Override
            public void onShown(PanelPage panel) {
                hideBottomBar();
            }

            @Override
            public void onHidden(PanelPage panel) {
                // Closing a menu also ends the photo selection it was opened for.
                if (panel == toolbarPanel || panel == effectPanel) {
                    stitchView.setCurrentPhoto(null);
                }
                // The count is read from stitchView's current list each time any panel closes.
                updatePhotoCount(stitchView.getPhotos().size());
                showBottomBar();
            }
        });

        stickerView = findViewById(R.id.stickerView);
        // Adding or selecting a text sticker opens the sticker panel, and double-tapping one also
        // opens the text field. Deleting a sticker or touching empty space closes the panel.
        stickerView.setTouchListener(new LayerTouchListener() {
            @Override
            public void onStickerAdded(Sticker item) {
                if (item instanceof TextSticker) {
                    showStickerPanel(true);
                }
            }

            @Override
            public void onStickerDeleted(Sticker item) {
                showStickerPanel(false);
            }

            @Override
            public void onStickerDoubleTapped(Sticker item) {
                if (item instanceof TextSticker) {
                    showStickerPanel(true);
                    showTextInput();
                }
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                showStickerPanel(false);
            }

            @Override
            public void onStickerSelected(Sticker item) {
                showStickerPanel(item instanceof TextSticker);
            }
        });
        // The root view's onTouch, below, swallows a touch-down while a menu is animating or while
        // it closes an open sticker panel.
        view.setOnTouchListener(this);

        tvPhotoCount = findViewById(R.id.picture_sew_photo_count);
        tvPhotoCount.setOnClickListener(this);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_down, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvPhotoCount.setCompoundDrawables(null, null, drawable, null);
        }
        updatePhotoCount(photos.size());

        findViewById(R.id.slice_layout).setOnClickListener(this);
        AppUtils.setupToolButton((LinearLayout) findViewById(R.id.slice_layout), R.drawable.sew_mode_sliced, R.string.common_tool_split);
        findViewById(R.id.sticker_layout).setOnClickListener(this);
        AppUtils.setupToolButton((LinearLayout) findViewById(R.id.sticker_layout), R.drawable.sew_sticker, R.string.common_tool_import_sticker);
        // Starting dirty means Back on an untouched editor still asks before discarding.
        isDirty = true;
    }

    /**
     * Returns the photos in their current list order under key_selected_photo with RESULT_OK; Back
     * calls it on each path that leaves the screen.
     */
    private void setResultPhotos() {
        ArrayList<ImageEntity> resultList = new ArrayList<>();
        for (StitchPhoto photo : stitchView.getPhotos()) {
            resultList.add(photo.getPhoto());
        }
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("key_selected_photo", resultList);
        setResult(RESULT_OK, resultIntent);
    }

    /** The photos of the stitched image, in their order. */
    public List<StitchPhoto> getStitchPhotos() {
        return stitchView.getPhotos();
    }

    /** Closes the open menu (photo tools, effects, photo list or border). */
    public void hideMenu() {
        panelAnimator.animateHide();
    }

    /**
     * Opens the effect tabs on the tab of type: 100 to 102 show every configured effect with
     * filter, adjust or glitch selected, 103 to 105 only that one.
     */
    public void showEffectMenu(int type) {
        if (effectPanel == null) {
            effectPanel = new TabPanel(this, stitchView);
        }
        effectPanel.setupTabs(type);
        panelAnimator.show(effectPanel);
    }

    public void hideBottomBar() {
        tvPhotoCount.setVisibility(View.INVISIBLE);
        llBottom.setVisibility(View.INVISIBLE);
    }

    public void saveSewImage() {
        // Saving stops with a toast when AppUtils.getAvailableMemory() reports 50,000,000 or less.
        if (AppUtils.getAvailableMemory() <= 50 * 1000000L) {
            ToastUtils.show(this, R.string.picture_select_enough);
            return;
        }
        showLoading(true);
        // The open menu is closed before saving, as is the sticker selection, so the saved
        // stickers carry no selection frame.
        hideMenu();
        stickerView.setSelectedSticker(null);
        // These view values are read on the UI thread before the background job starts; the job
        // uses the captured copies.
        final int stickerCount = stickerView.getStickerCount();
        final int listWidth = stitchView.getWidth();
        final int scrollOffset = stitchView.getScrollOffset();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // A copy of the list, so later changes to the list do not change which photos this
                // loop visits.
                List<StitchPhoto> photos = new ArrayList<>(stitchView.getPhotos());
                // Converts the on-screen border into output pixels by the ratio of screen width
                // to list width; for example a border of 9 with screenWidth 1080 and a list
                // width of 960 gives (int)(9 * 1.125) = 10.
                int lineSpace = (int) (stitchView.getBorderSize() * (float) screenWidth / listWidth);
                Bitmap[] bitmaps = new Bitmap[photos.size()];
                // Height is one border above each photo plus one at the bottom, plus each photo's
                // scaled height. For example, with screenWidth 1080 and lineSpace 10 each photo is
                // scaled to 1060 wide: a 2000x1500 photo adds 795 and a 1000x2000 photo adds 2120,
                // giving 30 + 795 + 2120 = 2945.
                int totalHeight = (photos.size() + 1) * lineSpace;
                for (int i = 0; i < photos.size(); i++) {
                    StitchPhoto photo = photos.get(i);
                    try {
                        // Each photo is loaded with its own transformation and both Glide caches
                        // skipped, as a target size of screenWidth square. The blocking get() runs
                        // on this worker thread, and on failure the slot stays null.
                        bitmaps[i] = Glide.with(PicsewActivity.this).asBitmap()
                                .load(photo.getRealPath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(photo.getTransformation())
                                .submit(screenWidth, screenWidth)
                                .get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A photo that failed to load is left out of the picture.
                    if (bitmaps[i] != null) {
                        totalHeight += (int) (bitmaps[i].getHeight() * (float) (screenWidth - lineSpace * 2) / bitmaps[i].getWidth());
                    }
                }

                int SewBgType = DisplayInfo.getInstance().getSewBackgroundType();
                // Bitmap.createBitmap rejects a height of 0, which would happen if no photo loaded
                // and the border is 0; the floor of 1 prevents that.
                Bitmap finalBitmap = Bitmap.createBitmap(screenWidth, Math.max(1, totalHeight), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(finalBitmap);
                // Background type 0 fills the bitmap white; otherwise it stays transparent. A
                // nonzero border color then covers the whole canvas, and the photos painted over
                // it leave that color showing only in the gaps.
                if (SewBgType == 0) {
                    canvas.drawColor(Color.WHITE);
                }
                if (lineSpace != 0 && stitchView.getBorderColor() != 0) {
                    canvas.drawColor(stitchView.getBorderColor());
                }
                Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                Matrix matrix = new Matrix();
                float drawY = 0;
                // Each step adds one border before a photo, so a failed photo still leaves its
                // gap. With the numbers above, the photos land at y 10 to 805 and 815 to 2935,
                // leaving a 10-pixel bottom border up to 2945.
                for (Bitmap bitmap : bitmaps) {
                    drawY += lineSpace;
                    if (bitmap == null) {
                        continue;
                    }
                    float scale = (float) (screenWidth - lineSpace * 2) / bitmap.getWidth();
                    // The height is truncated to int exactly as in the total-height loop, so the
                    // drawn photos fill the bitmap to the same pixel.
                    float h = (int) (bitmap.getHeight() * scale);
                    matrix.reset();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(lineSpace, drawY);
                    drawY += h;
                    canvas.drawBitmap(bitmap, matrix, bitmapPaint);
                    // Each source bitmap is recycled as soon as it is on the canvas, so only the
                    // output and one source need to be held at once.
                    bitmap.recycle();
                }
                if (stickerCount > 0) {
                    float scale = (float) screenWidth / listWidth;
                    // Stickers are drawn last, on top of the photos: they lie over the part of the
                    // list on screen, so the canvas is moved down by how far the list is scrolled,
                    // then scaled from list pixels to output pixels.
                    canvas.translate(0, scale * scrollOffset);
                    canvas.scale(scale, scale);
                    stickerView.draw(canvas);
                }
                final Bitmap SewBitmap = finalBitmap;
                // Writing the file runs as a further background job. Its callback switches back to
                // the UI thread because the spinner, the window flags and the next screen belong
                // to it.
                ThreadHelper.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageSaver.save(PicsewActivity.this, SewBitmap, new SaveCallback() {
                            @Override
                            public void onSaved(boolean result, String path) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoading(false);
                                        // Only a successful save with a path clears isDirty and
                                        // opens the share screen with the saved file; otherwise a
                                        // failure toast is shown.
                                        if (result && path != null) {
                                            isDirty = false;
                                            ShareActivity.open(PicsewActivity.this, path);
                                        } else {
                                            ToastUtils.show(PicsewActivity.this, R.string.card_save_fail);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Clearing the sticker selection here means a closed menu leaves no sticker selected.
     */
    public void showBottomBar() {
        tvPhotoCount.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        stickerView.setSelectedSticker(null);
        stickerView.invalidate();
    }

    /**
     * A selected text sticker with non-empty text is loaded into the field with the cursor at the
     * end. With no text sticker selected the field is emptied, and a text sticker with empty text
     * leaves the field's old content.
     */
    public void showTextInput() {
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
        KeyboardUtil.showSoftInput(textInput, this);
    }

    /**
     * The renderer is refreshed after the text is set, so the new sticker is drawn with its text
     * as soon as it is added.
     */
    public TextSticker createTextSticker(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.refreshRenderer();
        return sticker;
    }

    /**
     * While loading, FLAG_NOT_TOUCHABLE makes the window ignore touches, so nothing can be changed
     * during a save; stopping clears the flag again.
     */
    public void showLoading(boolean yes) {
        if (yes) {
            loadingDrawable.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            loadingDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Opening the sticker panel first closes any photo menu, so the two never show together.
     * Closing does nothing until the panel has been created.
     */
    public void showStickerPanel(boolean isAdd) {
        if (isAdd) {
            hideMenu();
            if (stickerPanel == null) {
                stickerPanel = new StickerToolPanel(this, stickerView);
                // The panel is created on first use and shown; later calls reuse it and refresh
                // its content.
                stickerPanel.showPanel(true, true);
            } else {
                stickerPanel.showPanel(true, false);
                stickerPanel.refreshAllPages();
            }
        } else {
            if (stickerPanel != null) {
                stickerPanel.hide(true);
            }
        }
    }

    /**
     * Called from initView, from each panel close and after a photo is appended.
     */
    public void updatePhotoCount(int count) {
        tvPhotoCount.setText(String.format(getString(R.string.picture_photo_count), count));
    }

    @Override
    public void onClick(View v) {
        // The toolbar's navigation icon also lands here; its id matches no branch, so it falls
        // through to onBackPressed.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Resetting the field to the sticker's current text, or to empty, means that when the
            // keyboard hides, onKeyboardHidden finds nothing new and leaves the stickers
            // unchanged.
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
            KeyboardUtil.hideSoftInput(textInput, this);
        } else if (id == R.id.iv_clear) {
            // Hiding the keyboard keeps the field's text, so onKeyboardHidden applies it to the
            // stickers.
            KeyboardUtil.hideSoftInput(textInput, this);
        } else if (id == R.id.picture_sew_tv_apply) {
            // The sticker panel is closed before saving; saveSewImage itself closes the photo menu
            // and clears the sticker selection.
            if (stickerPanel != null && stickerPanel.isOpen()) {
                stickerPanel.hide(false);
            }
            saveSewImage();
        } else if (id == R.id.picture_sew_photo_count) {
            if (photoPanel == null) {
                photoPanel = new StitchPhotoPanel(this, stitchView);
            }
            panelAnimator.show(photoPanel);
        } else if (id == R.id.slice_layout) {
            if (borderPanel == null) {
                borderPanel = new BorderPanel(this, stitchView);
            }
            panelAnimator.show(borderPanel);
            isDirty = true;
        } else if (id == R.id.sticker_layout) {
            // At 7 or more stickers a limit tip is shown instead of the text field; isDirty is set
            // in either case.
            if (stickerView.getStickerCount() >= 7) {
                AppUtils.showStickerLimitTip(this);
            } else {
                showTextInput();
            }
            isDirty = true;
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touch-down is checked. Returning false for every other case lets the touch reach
        // the views below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (panelAnimator.isTransitioning()) {
                return true;
            }
            if (stickerPanel != null && stickerPanel.dismissIfOpen()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the open menu or panel; only with none open does it leave the screen.
        if (panelAnimator.isTransitioning()) {
            return;
        }
        if (stickerPanel != null && stickerPanel.dismissIfOpen()) {
            return;
        }
        // The dialog's first listener does nothing, so the editor stays open. The second returns
        // the photo order and leaves, even though the stitched picture was not saved.
        if (isDirty) {
            AppUtils.showDiscardDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResultPhotos();
                    PicsewActivity.super.onBackPressed();
                }
            });
        } else {
            setResultPhotos();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or empty result changes nothing and leaves isDirty as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Request 50 replaces the selected photo, 49 appends a photo, 65 applies a crop and 66
        // an edit of the selected photo.
        StitchPhoto current = stitchView.getCurrentPhoto();
        if (requestCode == 50) {
            ImageEntity picked = data.getParcelableExtra("key_selected_photo");
            if (picked != null && current != null) {
                stitchView.replacePhoto(current, new StitchPhoto(this, picked));
            }
        } else if (requestCode == 49) {
            ImageEntity picked = data.getParcelableExtra("key_selected_photo");
            if (picked != null) {
                stitchView.addPhoto(new StitchPhoto(this, picked));
                updatePhotoCount(stitchView.getPhotos().size());
                // When the photo list panel is on screen, it is told about the appended photo.
                if (photoPanel != null && panelAnimator.isPanelShowing(photoPanel)) {
                    photoPanel.onSelected();
                }
            }
        } else if (requestCode == 65) {
            if (current != null) {
                String path = data.getStringExtra("key_crop_path");
                CropConfig config = data.getParcelableExtra("key_crop_config");
                current.setRealPath(path, config);
                stitchView.loadPhoto(current, true, false);
            }
        } else if (requestCode == 66) {
            if (current != null) {
                current.setRealPath(data.getStringExtra("MOSAIC_PATH"), null);
                stitchView.loadPhoto(current, true, false);
            }
        }
        // Any returned result marks the work as changed.
        isDirty = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard listener registered in initView is removed here.
        AppUtils.release();
        MemoryCache.clear();
        KeyboardHelper.unregister(PicsewActivity.this);
    }
}
