package app.nativead;

import app.photoeditor.core.EditorResource;
import app.photoeditor.core.ToolStyleProvider;

import app.update.ServerConfig;

import util.FileUtil;

/**
 * Tells the photo editor where each tool's data lives. The get methods give one local asset; the
 * set methods add a base-path copy, an online copy and a version file.
 */
public class GalleryTabConfig implements ToolStyleProvider {

    @Override
    public EditorResource getFilterPanel() {
        return new EditorResource("gallerytab/collage.json");
    }

    @Override
    public EditorResource getCropPanel() {
        return new EditorResource("gallerytab/colors.xml");
    }

    @Override
    public EditorResource getStickerPanel() {
        return new EditorResource("gallerytab/local_sticker_new.json");
    }

    @Override
    public EditorResource getTextPanel() {
        return new EditorResource("gallerytab/freestyle.json");
    }

    @Override
    public EditorResource getDoodlePanel() {
        return new EditorResource("gallerytab/mosaic.xml");
    }

    @Override
    public EditorResource setFilterEnabled(boolean debug) {
        // Six paths in order: asset, base-path and online data, then asset, base-path and online
        // version file.
        return new EditorResource(
                "gallerytab/frame_editor.json",
                getBaseUrl(debug) + "gallerytab/frame_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/frame_editor.json",
                "gallerytab/frame_version_editor.json",
                getBaseUrl(debug) + "gallerytab/frame_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/frame_version_editor.json"
        );
    }

    @Override
    public EditorResource setCropEnabled(boolean debug) {
        return new EditorResource(
                "gallerytab/bg_editor.json",
                getBaseUrl(debug) + "gallerytab/bg_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/bg_editor.json",
                "gallerytab/bg_version_editor.json",
                getBaseUrl(debug) + "gallerytab/bg_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/bg_version_editor.json"
        );
    }

    @Override
    public EditorResource setStickerEnabled(boolean debug) {
        return new EditorResource(
                "gallerytab/template_new_editor.json",
                getBaseUrl(debug) + "gallerytab/template_new_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/template_new_editor.json",
                "gallerytab/template_new_version_editor.json",
                getBaseUrl(debug) + "gallerytab/template_new_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/template_new_version_editor.json"
        );
    }

    @Override
    public EditorResource getMosaicPanel() {
        return new EditorResource("gallerytab/cutout_bg.xml");
    }

    @Override
    public EditorResource getBlurPanel() {
        return new EditorResource("gallerytab/mirror.xml");
    }

    @Override
    public EditorResource setTextEnabled(boolean debug) {
        return new EditorResource(
                "gallerytab/decorate.json",
                getBaseUrl(debug) + "gallerytab/decorate.json",
                getOnlineBaseUrl(debug) + "gallerytab/decorate.json",
                "gallerytab/decorate_version.json",
                getBaseUrl(debug) + "gallerytab/decorate_version.json",
                getOnlineBaseUrl(debug) + "gallerytab/decorate_version.json"
        );
    }

    @Override
    public EditorResource setDoodleEnabled(boolean debug) {
        return new EditorResource(
                "gallerytab/font_editor.json",
                getBaseUrl(debug) + "gallerytab/font_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/font_editor.json",
                "gallerytab/font_version_editor.json",
                getBaseUrl(debug) + "gallerytab/font_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/font_version_editor.json"
        );
    }

    @Override
    public EditorResource getAdjustPanel() {
        return new EditorResource("gallerytab/draw.xml");
    }

    @Override
    public EditorResource getBeautyPanel() {
        return new EditorResource("gallerytab/fit_border.xml");
    }

    @Override
    public EditorResource setMosaicEnabled(boolean debug) {
        return new EditorResource(
                "gallerytab/sticker_editor.json",
                getBaseUrl(debug) + "gallerytab/sticker_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/sticker_editor.json",
                "gallerytab/sticker_version_editor.json",
                getBaseUrl(debug) + "gallerytab/sticker_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/sticker_version_editor.json"
        );
    }

    protected String getOnlineBaseUrl(boolean debug) {
        return ServerConfig.getEditBaseUrl(debug);
    }

    protected String getBaseUrl(boolean debugMode) {
        // Debug reads from a test/ subfolder under the base path, so test data stays apart from
        // normal files.
        return debugMode ? FileUtil.getBasePath().concat("test/") : FileUtil.getBasePath();
    }
}
