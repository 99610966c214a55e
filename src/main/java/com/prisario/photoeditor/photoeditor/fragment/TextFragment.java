/*
 * The photo editor's text tool screen shows the current photo, a sticker layer fitted to the
 * photo's shape, a text field and a row of colour buttons. The add button and the keyboard's done
 * key both go through commitText, which edits the selected text sticker or adds a new one. Palette
 * buttons and the photo colour picker both go through onColorChanged. The done button renders the
 * stickers at the photo's size on a background thread, passes the bitmap to the activity with
 * updateBitmap and closes.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.base.BaseFragment;
import app.layer.LayerTouchListener;
import app.layer.TextSticker;
import app.photo.db.FontManager;
import color.BgPattern;
import executor.BackgroundExecutor;
import palette.ColorPalette;
import sticker.Sticker;
import util.DensityUtil;

/**
 * The photo editor's text tool: text typed in the field is laid over the photo as a text sticker,
 * which can be moved, sized, turned and recoloured (from the palette, or picked from the photo)
 * and edited again by tapping it; done draws the text into the photo.
 */
public class TextFragment extends BaseFragment implements View.OnClickListener, ColorPickerView.ColorPickerListener {

    private PhotoEditorActivity activity;
    private Bitmap sourceBitmap;
    private StickerView stickerView;
    private EditText input;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other activity makes this cast fail on
        // attach.
        activity = (PhotoEditorActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void setupView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Read once when the view is built; both the displayed photo and the size of the final
        // rendering come from this bitmap.
        sourceBitmap = activity.getCurrentBitmap();
        final FrameLayout container = view.findViewById(R.id.text_container);
        stickerView = view.findViewById(R.id.text_sticker_view);
        ((ImageView) view.findViewById(R.id.text_image)).setImageBitmap(sourceBitmap);
        // The text layer takes the photo's shape, as large as fits the space above the controls.
        stickerView.post(() -> {
            // Posted so it runs after layout, when the container's width and height are known.
            float spaceRatio = (float) container.getWidth() / container.getHeight();
            float imageRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
            // E.g. a 1080 x 1500 container (ratio 0.72) and a 4000 x 3000 photo (1.33): the space
            // is narrower than the photo, so the layer gets width 1080 and height 810.
            if (spaceRatio > imageRatio) {
                params.height = container.getHeight();
                params.width = (int) (container.getHeight() * imageRatio);
            } else {
                params.width = container.getWidth();
                params.height = (int) (container.getWidth() / imageRatio);
            }
            stickerView.setLayoutParams(params);
        });
        stickerView.setOnStickerListener(new LayerTouchListener() {
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Only text stickers react: their text goes back into the field and the input
                // reopens, and commitText then writes to whichever text sticker is selected.
                if (sticker instanceof TextSticker) {
                    input.setText(((TextSticker) sticker).getText());
                    activity.showTextInput();
                }
            }
        });

        input = view.findViewById(R.id.text_input);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Only the done action is consumed; other editor actions fall through to the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitText();
                return true;
            }
            return false;
        });
        view.findViewById(R.id.text_add).setOnClickListener(this);
        view.findViewById(R.id.text_close).setOnClickListener(this);
        view.findViewById(R.id.text_done).setOnClickListener(this);

        LinearLayout colors = view.findViewById(R.id.text_colors);
        int size = DensityUtil.dp2px(activity, 32);
        int margin = DensityUtil.dp2px(activity, 6);
        // The picker button comes first in the row and opens the activity's colour picker, whose
        // choice comes back here through onColorChanged.
        ColorButton picker = new ColorButton(activity);
        picker.setType(ColorButton.TYPE_PICKER);
        picker.setOnClickListener(v -> activity.showColorPicker());
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(size, size);
        pickerParams.setMargins(margin, 0, margin, 0);
        colors.addView(picker, pickerParams);
        // Palette items are cast to BgPattern. Each button captures its own colour, so a tap
        // recolours with exactly that value.
        for (Object item : ColorPalette.getInstance(activity).getSolidColors()) {
            final int color = ((BgPattern) item).getColor();
            ColorButton button = new ColorButton(activity);
            button.setType(ColorButton.TYPE_COLOR);
            button.setColor(color, false);
            button.setOnClickListener(v -> onColorChanged(color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            colors.addView(button, params);
        }
        // The text input is shown as soon as the tool opens.
        activity.showTextInput();
    }

    /** The typed text replaces the selected text sticker's text, or becomes a new sticker. */
    private void commitText() {
        // Empty text is ignored, leaving the stickers and the field as they were.
        if (TextUtils.isEmpty(input.getText())) {
            return;
        }
        String text = input.getText().toString();
        Sticker current = stickerView.getCurrentSticker();
        if (current instanceof TextSticker) {
            ((TextSticker) current).setText(text).refreshRenderer();
            stickerView.invalidate();
        } else {
            TextSticker sticker = new TextSticker(activity, 0);
            sticker.setText(text);
            // New stickers take the first font in FontManager's list, so that list must not be
            // empty.
            sticker.setFont(FontManager.getInstance().getFonts().get(0));
            sticker.refreshRenderer();
            stickerView.addSticker(sticker);
        }
        // Clearing the field and hiding the keyboard end the input after each commit.
        input.setText(null);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /** Recolours the selected text sticker. */
    @Override
    public void onColorChanged(int color) {
        Sticker current = stickerView.getCurrentSticker();
        // Without a selected text sticker the colour is dropped; it doesn't carry over to stickers
        // added later.
        if (current instanceof TextSticker) {
            ((TextSticker) current).setTextColor(new BgPattern(0, color), false);
            ((TextSticker) current).refreshRenderer();
            stickerView.invalidate();
        }
    }

    @Override
    public void hideColorPicker() {
        activity.hideColorPicker();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_add) {
            commitText();
        } else if (id == R.id.text_close) {
            closeFragment();
        } else if (id == R.id.text_done) {
            // With no stickers there is nothing to draw, so done just closes and leaves the photo
            // unchanged.
            if (stickerView.getStickerCount() == 0) {
                closeFragment();
                return;
            }
            // No sticker is selected while the layer is rendered.
            stickerView.setCurrentSticker(null);
            activity.showLoading(true);
            BackgroundExecutor.getExecutor().execute(() -> {
                // The scale maps layer pixels to photo pixels; e.g. a 4000 px wide photo on a 1080
                // px wide layer gives about 3.7.
                float scale = (float) sourceBitmap.getWidth() / stickerView.getWidth();
                final Bitmap result = stickerView.createBitmap(scale, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                // The bitmap is handed over and the fragment closed on the UI thread; the loading
                // indicator shown before the render stays up until then.
                activity.runOnUiThread(() -> {
                    activity.showLoading(false);
                    activity.updateBitmap(result);
                    closeFragment();
                });
            });
        }
    }
}
