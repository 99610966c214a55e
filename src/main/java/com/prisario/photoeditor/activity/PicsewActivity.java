package com.prisario.photoeditor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.app.cache.MemoryCache;
import core.app.editor.R;
import core.app.editor.adapter.PhotoAdapter;
import core.app.editor.task.save.ImageSaver;
import core.app.editor.task.save.SaveCallback;
import core.lib.editor.data.task.ThreadHelper;
import core.app.editor.ui.sew.EditController;
import core.app.editor.ui.sew.FirstModeController;
import core.app.editor.ui.sew.LayoutPanel;
import core.app.editor.ui.sew.SliceController;
import core.app.editor.ui.tool.StickerOverlay;
import core.app.editor.ui.tool.ToolPanel;
import com.app.editor.util.AppUtils;
import com.app.editor.util.DisplayInfo;
import core.app.editor.util.KeyboardHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.PicSewPhoto;
import com.prisario.photoeditor.view.PicRecyclerView;
import com.prisario.photoeditor.view.recycler.callback.ItemTouchCallback;
import com.prisario.photoeditor.view.recycler.decoration.SpaceDecoration;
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
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

public class PicsewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ArrayList<PicSewPhoto> photos;
    private PicRecyclerView picRecyclerView;
    public PhotoAdapter photoAdapter;
    private int screenWidth;
    private int mode;
    private int currentLayoutMode;
    private SpaceDecoration spaceDecoration;
    private boolean isDirty;
    private CircularProgressDrawable loadingDrawable;
    private LayoutPanel layoutPanel;
    private StickerOverlay stickerOverlay;
    private ToolPanel activePanel;
    private StickerView stickerView;
    private LinearLayout llBottom;
    private View viewInput;
    private Toolbar toolbar;
    private ImageView ivClear;
    private AppCompatEditText textInput;
    private TextView tvPhotoCount;
    private FirstModeController firstModeController;
    private SliceController sliceController;
    private EditController editController;
    private int marginPadding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picsew;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        final ArrayList<Photo> selectedPhotos = getIntent().getParcelableArrayListExtra("key_selected_photo");
        photos = new ArrayList<>();
        // Wrapping each Photo runs off the UI thread; the list is handed to the adapter and
        // counted only after every item has been added, on the UI thread.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (Photo photo : selectedPhotos) {
                    photos.add(new PicSewPhoto(PicsewActivity.this, photo));
                }
                // Clears the list received from the intent once its entries have been wrapped.
                selectedPhotos.clear();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePhotoCount(photos.size());
                        photoAdapter.setPhotos(photos);
                    }
                });
            }
        });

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
                ivClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // When the keyboard closes, non-empty text replaces the text of the selected text sticker,
        // or becomes a new sticker if none is selected; empty text changes nothing.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                //隐藏键盘调用 keyboard onHidden
                stickerView.setInputMode(false);
                viewInput.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(textInput.getText())) {
                    StickerItem sticker = stickerView.getHandlingSticker();
                    if (sticker instanceof TextSticker) {
                        String inputText = textInput.getText().toString();
                        TextSticker textSticker = (TextSticker) sticker;
                        // Unchanged text returns early, so the sticker is neither resized nor
                        // redrawn.
                        if (inputText.equals(textSticker.getText())) {
                            return;
                        }
                        textSticker.setText(textInput.getText().toString());
                        textSticker.resizeText();
                        stickerView.invalidate();
                    } else {
                        stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                    }
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                stickerView.setInputMode(true);
                // The input bar is padded by the keyboard height so it stays above the keyboard.
                viewInput.setPadding(0, 0, 0, keyboardHeight);
                viewInput.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.picture_sew_tv_apply).setOnClickListener(this);
        loadingDrawable = AppUtils.createLoadingDrawable(PicsewActivity.this);
        findViewById(R.id.rl_viewer).setBackground(loadingDrawable);
        picRecyclerView = findViewById(R.id.picture_sew_recycler_view);
        picRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter gets the same list that the background task fills, so it starts empty until
        // setPhotos is called on the UI thread.
        photoAdapter = new PhotoAdapter(this, photos);
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(photoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(picRecyclerView);
        picRecyclerView.setAdapter(photoAdapter);
        marginPadding = DensityUtil.dp2px(this, 3f);
        // Layout mode 0 means no spacing; setLayoutMode adds the spacing decoration only for other
        // modes.
        currentLayoutMode = 0;
        spaceDecoration = new SpaceDecoration(marginPadding, currentLayoutMode);

        stickerView = findViewById(R.id.stickerView);
        int min = DensityUtil.dp2px(this, 10f);
        StickerIcon flipIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_flip, null), 0);
        flipIcon.setIconRadius(min);
        flipIcon.setAction(new FlipStickerAction());
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_delete, null), 2);
        deleteIcon.setIconRadius(min);
        deleteIcon.setAction(new DeleteStickerAction(this));
        StickerIcon mirrorIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_mirror, null), 3);
        mirrorIcon.setIconRadius(min);
        mirrorIcon.setAction(new MirrorStickerAction());
        stickerView.setIcons(Arrays.asList(flipIcon, deleteIcon, mirrorIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setStickerListener(new StickerListener() {
            @Override
            public void onStickerAdded(StickerItem item) {
                if (item instanceof TextSticker) {
                    showStickerPanel(true);
                }
            }

            @Override
            public void onStickerDeleted(StickerItem item) {
                showStickerPanel(false);
            }

            @Override
            public void onStickerDoubleTapped(StickerItem item) {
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
            public void onStickerSelected(StickerItem item) {
                showStickerPanel(item instanceof TextSticker);
            }
        });
        picRecyclerView.setStickerView(stickerView);
        view.setOnTouchListener(this);

        tvPhotoCount = findViewById(R.id.picture_sew_photo_count);
        tvPhotoCount.setOnClickListener(this);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_down, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvPhotoCount.setCompoundDrawables(null, null, drawable, null);

        // Mode values: 0 is the normal list, 1 the layout panel, 2 slicing and 3 editing one
        // photo. While in mode 2 or 3, dragging to reorder is switched off.
        sliceController = new SliceController(this, new SliceController.SliceCallback() {
            @Override
            public void onShow() {
                itemTouchCallback.setDragEnabled(false);
                mode = 2;
            }

            @Override
            public void onHide() {
                itemTouchCallback.setDragEnabled(true);
                mode = 0;
            }
        });

        editController = new EditController(this, new EditController.EditCallback() {
            @Override
            public void onShow() {
                PicsewActivity.this.tvPhotoCount.setVisibility(View.INVISIBLE);
                itemTouchCallback.setDragEnabled(false);
                mode = 3;
            }

            @Override
            public void onHide() {
                PicsewActivity.this.tvPhotoCount.setVisibility(View.VISIBLE);
                itemTouchCallback.setDragEnabled(true);
                mode = 0;
                int selected = photoAdapter.getSelectedPosition();
                // Clears the selection and redraws only the row that was selected, with payload 1.
                photoAdapter.setSelectedPosition(-1);
                photoAdapter.notifyItemChanged(selected, 1);
            }
        });
        mode = 0;
        findViewById(R.id.slice_layout).setOnClickListener(this);
        AppUtils.setupToolButton((LinearLayout) findViewById(R.id.slice_layout), R.drawable.sew_mode_sliced, R.string.common_tool_split);
        findViewById(R.id.sticker_layout).setOnClickListener(this);
        AppUtils.setupToolButton((LinearLayout) findViewById(R.id.sticker_layout), R.drawable.sew_sticker, R.string.common_tool_import_sticker);
        isDirty = true;
    }

    private void setResultPhotos() {
        ArrayList<Photo> resultList = new ArrayList<>();
        for (PicSewPhoto photo : photoAdapter.getPhotos()) {
            resultList.add(photo.getPhoto());
        }
        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("key_selected_photo", resultList);
        setResult(RESULT_OK, resultIntent);
    }

    public int getLayoutMode() {
        return currentLayoutMode;
    }

    public int getMode() {
        return mode;
    }

    public int getFirstVisiblePosition() {
        return ((LinearLayoutManager) picRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getFirstVisibleScrollOffset() {
        View view = ((LinearLayoutManager) picRecyclerView.getLayoutManager()).findViewByPosition(getFirstVisiblePosition());
        // Returns how far the first visible row has scrolled above the top of the list, as a
        // positive number; findViewByPosition returns null when no row is laid out, which makes
        // this throw.
        return -view.getTop();
    }

    public void hideBottomBar() {
        tvPhotoCount.setVisibility(View.INVISIBLE);
        llBottom.setVisibility(View.INVISIBLE);
    }

    public void saveSewImage() {
        if (AppUtils.getAvailableMemory() <= 50 * 1000000L) {
            ToastUtils.show(this, R.string.picture_select_enough);
            return;
        }
        showLoading(true);
        // Any open mode panel is closed before saving, as is the sticker selection, so the saved
        // stickers carry no selection frame.
        if (mode == 1) {
            firstModeController.hide();
        }
        if (mode == 2) {
            sliceController.hide();
        }
        if (mode == 3) {
            editController.hide(true);
        }
        stickerView.setHandlingSticker(null);
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<PicSewPhoto> photos = photoAdapter.getPhotos();
                int lineSpace = 0;
                if (photoAdapter.isSpaceEnabled()) {
                    // Converts the on-screen gap into output pixels by the ratio of screen width
                    // to list width; for example a space of 9 with screenWidth 1080 and a list
                    // width of 960 gives (int)(9 * 1.125) = 10.
                    lineSpace = (int) (photoAdapter.getSpace() * (float) screenWidth / picRecyclerView.getWidth());
                }
                int spaceSewHeight = 0;
                if (photoAdapter.isSpaceEnabled()) {
                    // With spacing on there is one gap above each photo plus one below the last,
                    // so n photos take (n + 1) gaps; for example 3 photos and lineSpace 10 add 40
                    // pixels.
                    spaceSewHeight = (photos.size() + 1) * lineSpace;
                }
                int totalHeight = 0;
                for (PicSewPhoto photo : photos) {
                    // A photo turned by 90 or 270 degrees swaps width and height, so its scaled
                    // height is taken from width over height; each photo is fitted to screenWidth
                    // minus a gap on both sides.
                    if (photo.getRotationDegrees() % 180 == 0) {
                        // Integer division rounds each height down, while the drawing loop below
                        // advances by the exact float height, so the drawn content may run
                        // slightly past totalHeight.
                        totalHeight += ((screenWidth - 2 * lineSpace) * photo.getPhoto().getHeight()) / photo.getPhoto().getWidth();
                    } else {
                        totalHeight += ((screenWidth - 2 * lineSpace) * photo.getPhoto().getWidth()) / photo.getPhoto().getHeight();
                    }
                }
                totalHeight += spaceSewHeight;

                int SewBgType = DisplayInfo.getInstance().getSewBackgroundType();
                // The output is screenWidth wide and totalHeight tall in ARGB_8888, so it takes 4
                // bytes per pixel; for example 1080 x 20000 is about 86 MB, which is why
                // saveSewImage first refuses to run with 50 MB or less of available memory.
                Bitmap finalBitmap = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(finalBitmap);
                if (SewBgType == 0) {
                    canvas.drawColor(Color.WHITE);
                }
                Paint linePaint = new Paint();
                linePaint.setColor(spaceDecoration.getLineColor());
                linePaint.setStrokeWidth(1 + lineSpace);
                Paint bitmapPaint = new Paint();
                Matrix matrix = new Matrix();
                int padding = lineSpace / 2;
                float drawY = 0;
                int currentIndex = getFirstVisiblePosition();
                float stickerDrawY = 0;
                for (int i = 0; i < photos.size(); i++) {
                    PicSewPhoto photo = photos.get(i);
                    // The stickers overlay only the visible part of the list, so their offset is
                    // fixed while passing the first visible photo: drawY at that photo, plus its
                    // top padding and how far it has scrolled off screen, scaled to output pixels.
                    if (stickerView.getStickerCount() > 0 && i == currentIndex) {
                        float scale = (float) screenWidth / picRecyclerView.getWidth();
                        int paddingTop = photoAdapter.getSpace();
                        if (i != 0) {
                            // Only the first photo keeps the full space above it; later photos
                            // share each gap with the photo above, so their top padding is half of
                            // it.
                            paddingTop /= 2;
                        }
                        stickerDrawY = drawY + (scale * (paddingTop + getFirstVisibleScrollOffset()));
                    }
                    if (lineSpace != 0) {
                        // The line is centred in the gap: its stroke is 1 + lineSpace wide and
                        // drawn at padding = lineSpace / 2 below drawY, so it fills the gap band.
                        canvas.drawLine(0, padding + drawY, screenWidth, padding + drawY, linePaint);
                    }
                    drawY += lineSpace;
                    Bitmap bitmap = null;
                    try {
                        bitmap = Glide.with(PicsewActivity.this).asBitmap()
                                .load(photo.getRealPath())
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(photo.getTransformation())
                                .submit(screenWidth, screenWidth)
                                .get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If the load failed, bitmap is still null here and getWidth throws on this
                    // worker thread.
                    float scale = (float) (screenWidth - lineSpace * 2) / bitmap.getWidth();
                    float h = bitmap.getHeight() * scale;
                    matrix.reset();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(lineSpace, drawY);
                    drawY += h;
                    canvas.drawBitmap(bitmap, matrix, bitmapPaint);
                    // Each source bitmap is recycled as soon as it is drawn, so only one
                    // full-width photo is held next to the output at a time.
                    bitmap.recycle();
                }
                if (lineSpace != 0) {
                    canvas.drawLine(0, padding + drawY, screenWidth, padding + drawY, linePaint);

                    // The two side borders are drawn over the whole height after all photos, so
                    // they cover the left and right gap strips.
                    canvas.drawLine(padding, 0, padding, totalHeight, linePaint);
                    canvas.drawLine(screenWidth - padding, 0, screenWidth - padding, totalHeight, linePaint);
                }
                if (stickerView.getStickerCount() > 0) {
                    float scale = (float) screenWidth / picRecyclerView.getWidth();
                    // Stickers are drawn last, on top of the photos: the canvas is moved to the
                    // offset of the first visible photo found above, then scaled from list pixels
                    // to output pixels.
                    canvas.translate(0, stickerDrawY);
                    canvas.scale(scale, scale);
                    stickerView.draw(canvas);
                }
                final Bitmap SewBitmap = finalBitmap;
                // Saving runs as a further background task; the result is passed back to the UI
                // thread before the loading state or the share screen is touched.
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
                                        if (result && path != null) {
                                            // isDirty is cleared only after a save that returned a
                                            // path, so leaving after a failed save still asks to
                                            // discard.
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

    public void showBottomBar() {
        tvPhotoCount.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        stickerView.setHandlingSticker(null);
        stickerView.invalidate();
    }

    public void showTextInput() {
        StickerItem sticker = stickerView.getHandlingSticker();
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

    public TextSticker createTextSticker(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.setMaxTextSize(24.0F);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        return sticker;
    }

    public void showLoading(boolean yes) {
        if (yes) {
            loadingDrawable.start();
            // While loading, the window ignores touches, so nothing can change the photos until
            // showLoading(false) runs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            loadingDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void onPhotosChanged(boolean isSort) {
        isDirty = true;
        if (isSort) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void showStickerPanel(boolean isAdd) {
        if (isAdd) {
            if (mode == 1) {
                firstModeController.hide();
            }
            if (mode == 2) {
                sliceController.hide();
            }
            if (mode == 3) {
                editController.hide(true);
            }
            if (stickerOverlay == null) {
                stickerOverlay = new StickerOverlay(this, stickerView);
                // The overlay is created on first use and shown; later calls reuse it and refresh
                // its content.
                stickerOverlay.show(true, true);
            } else {
                stickerOverlay.show(true, false);
                stickerOverlay.refresh();
            }
            activePanel = stickerOverlay;
        } else {
            // Closes the overlay only when it is the active panel.
            if (stickerOverlay != null && activePanel instanceof StickerOverlay) {
                stickerOverlay.hide(true);
            }
        }
    }

    public void updatePhotoCount(int count) {
        tvPhotoCount.setText(String.format(getString(R.string.picture_photo_count), count));
    }

    public void onPhotoClick(int position) {
        if (mode == 1) {
            firstModeController.hide();
        } else if (mode == 2) {
            sliceController.hide();
        } else if (!editController.isBusy()) {
            // Photo clicks are ignored while the edit controller is busy; the previously selected
            // row, if any, is redrawn so only one row shows as selected.
            PicSewPhoto photo = photos.get(position);
            int lastSelect = photoAdapter.getSelectedPosition();
            photoAdapter.setSelectedPosition(position);
            photoAdapter.notifyItemChanged(position, 1);
            if (lastSelect >= 0) {
                photoAdapter.notifyItemChanged(lastSelect, 1);
            }
            editController.bindPhoto(position, photo);
        }
    }

    public void setLayoutMode(int mode) {
        currentLayoutMode = mode;
        // The decoration is always removed first, so switching between spaced modes never attaches
        // it twice.
        picRecyclerView.removeItemDecoration(spaceDecoration);
        spaceDecoration.setMode(currentLayoutMode);
        if (currentLayoutMode == 0) {
            photoAdapter.setSpace(0);
            photoAdapter.setSpaceEnabled(false);
        } else {
            picRecyclerView.addItemDecoration(spaceDecoration);
            photoAdapter.setSpace(marginPadding);
            photoAdapter.setSpaceEnabled(true);
        }
        isDirty = true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void updatePhoto(PicSewPhoto photo, int position, boolean isChanged) {
        photos.set(position, photo);
        photoAdapter.updatePhoto(photos, position, isChanged);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            StickerItem sticker = stickerView.getHandlingSticker();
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
            KeyboardUtil.hideSoftInput(textInput, this);
        } else if (id == R.id.picture_sew_tv_apply) {
            if (activePanel != null && activePanel.isShowing()) {
                activePanel.hide(false);
            }
            // An open panel is closed without animation before the save starts.
            saveSewImage();
        } else if (id == R.id.picture_sew_photo_count) {
            if (mode == 1) {
                firstModeController.hide();
            } else {
                sliceController.show(photos);
            }
        } else if (id == R.id.slice_layout_no) {
            sliceController.hide();
        } else if (id == R.id.slice_layout) {
            if (layoutPanel == null) {
                layoutPanel = new LayoutPanel(this);
                layoutPanel.show(true);
            } else {
                layoutPanel.show(false);
            }
            // The layout panel becomes the controller that the mode 1 paths close.
            firstModeController = layoutPanel;
            isDirty = true;
        } else if (id == R.id.sticker_layout) {
            // No more than 7 stickers may be added; at 7 a tip is shown instead of the text input.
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
        if (mode == 1) {
            firstModeController.hide();
        } else if (mode == 2) {
            sliceController.hide();
        } else if (mode == 3) {
            editController.hide(true);
        } else {
            if (activePanel != null && activePanel.isShowing()) {
                activePanel.hide(true);
            }
        }
        // Returns false so the touch still reaches other handlers after any open panel has been
        // closed.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the open mode or panel; only with none open, and when the active panel
        // does not handle back, does it leave the screen.
        if (mode == 1) {
            firstModeController.hide();
        } else if (mode == 2) {
            sliceController.hide();
        } else if (mode == 3) {
            editController.hide(false);
        } else if (activePanel == null || !activePanel.handleBack()) {
            // With unsaved changes, leaving needs confirmation in the discard dialog; the first
            // listener does nothing, so that choice stays on this screen.
            if (isDirty) {
                AppUtils.showDiscardDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In both exit paths the current photo order is returned to the caller
                        // before finishing.
                        setResultPhotos();
                        PicsewActivity.super.onBackPressed();
                    }
                });
            } else {
                setResultPhotos();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 32 replaces the photo being edited, 25 appends a photo, 35 applies a crop and 36
        // applies a mosaic; each needs RESULT_OK.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            Photo adjustedPhotos = data.getParcelableExtra("key_selected_photo");
            PicSewPhoto adjustedPhoto = new PicSewPhoto(this, adjustedPhotos);
            int changePosition = editController.getEditPosition();
            photos.set(changePosition, adjustedPhoto);
            photoAdapter.updatePhoto(photos, changePosition, false);
            editController.bindPhoto(changePosition, adjustedPhoto);
        } else if (requestCode == 25 && resultCode == RESULT_OK) {
            Photo adjustedPhotos = data.getParcelableExtra("key_selected_photo");
            PicSewPhoto adjustedPhoto = new PicSewPhoto(this, adjustedPhotos);
            photos.add(adjustedPhoto);
            updatePhotoCount(photos.size());
            sliceController.refresh();
            photoAdapter.addPhoto(photos, photos.size() - 1);
        } else if (requestCode == 35 && resultCode == RESULT_OK) {
            String cropPhoto = data.getStringExtra("CROP_PATH");
            Rect cropRect = data.getParcelableExtra("CROP_BITMAP_SIZE");
            editController.applyCrop(cropPhoto, cropRect.width(), cropRect.height());
        } else if (requestCode == 36 && resultCode == RESULT_OK) {
            String cropPhoto = data.getStringExtra("MOSAIC_PATH");
            editController.applyMosaic(cropPhoto, new int[0]);
        }
        // Any returned result marks the work as changed, even a cancelled one.
        isDirty = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.release();
        MemoryCache.clear();
        KeyboardHelper.unregister(PicsewActivity.this);
        // sliceController is checked for null because onDestroy can run without initView having
        // created it.
        if (sliceController != null) {
            sliceController.release();
        }
    }
}
