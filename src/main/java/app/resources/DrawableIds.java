/*
 * Three drawable ids kept as static ints set at class initialization; they name resources, which
 * must be loaded through Resources or an image loader before drawing.
 */
package app.resources;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that ImagePickerPanel, SubtitleSettingsPanel and VideoSeekPreview read,
 * taken from the app's R.
 */
public abstract class DrawableIds {
    public static int addPhotoIcon = R.drawable.add_photo_icon;
    public static int seek_preview_placeholder = R.drawable.seek_preview_placeholder;
    public static int subtitle_panel_background = R.drawable.subtitle_panel_background;
}
