/*
 * Supplies the ToolStyleProvider panels as ToolPanel descriptors naming files under gallerytab/.
 * The get*Panel methods pass a single relative path. The set*Enabled(debug) methods pass six
 * strings: a data file, then its version file, each given as a relative path, under the local base
 * path and under the server edit base URL. The debug flag switches both bases. The two protected
 * helpers build those bases, so a subclass can redirect every online panel by overriding them.
 */
package app.nativead;

import app.photoeditor.core.ToolPanel;
import app.photoeditor.core.ToolStyleProvider;

import app.update.ServerConfig;

import util.FileUtil;

public class GalleryTabConfig implements ToolStyleProvider {

    /**
     * Passes only a relative path, with no base path or server URL; the other get*Panel methods do
     * the same.
     */
    @Override
    public ToolPanel getFilterPanel() {
        return new ToolPanel("gallerytab/collage.json");
    }

    @Override
    public ToolPanel getCropPanel() {
        return new ToolPanel("gallerytab/colors.xml");
    }

    @Override
    public ToolPanel getStickerPanel() {
        return new ToolPanel("gallerytab/local_sticker_new.json");
    }

    @Override
    public ToolPanel getTextPanel() {
        return new ToolPanel("gallerytab/freestyle.json");
    }

    @Override
    public ToolPanel getDoodlePanel() {
        return new ToolPanel("gallerytab/mosaic.xml");
    }

    /**
     * The argument order is data path, base-path copy, server copy, then version path, base-path
     * copy, server copy. Every set*Enabled method keeps this order and changes only the file
     * names.
     */
    @Override
    public ToolPanel setFilterEnabled(boolean debug) {
        return new ToolPanel(
                "gallerytab/frame_editor.json",
                getBaseUrl(debug) + "gallerytab/frame_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/frame_editor.json",
                "gallerytab/frame_version_editor.json",
                getBaseUrl(debug) + "gallerytab/frame_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/frame_version_editor.json"
        );
    }

    @Override
    public ToolPanel setCropEnabled(boolean debug) {
        // Same six-string layout as setFilterEnabled, built from bg_editor.json and
        // bg_version_editor.json.
        return new ToolPanel(
                "gallerytab/bg_editor.json",
                getBaseUrl(debug) + "gallerytab/bg_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/bg_editor.json",
                "gallerytab/bg_version_editor.json",
                getBaseUrl(debug) + "gallerytab/bg_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/bg_version_editor.json"
        );
    }

    @Override
    public ToolPanel setStickerEnabled(boolean debug) {
        return new ToolPanel(
                "gallerytab/template_new_editor.json",
                getBaseUrl(debug) + "gallerytab/template_new_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/template_new_editor.json",
                "gallerytab/template_new_version_editor.json",
                getBaseUrl(debug) + "gallerytab/template_new_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/template_new_version_editor.json"
        );
    }

    @Override
    public ToolPanel getMosaicPanel() {
        return new ToolPanel("gallerytab/cutout_bg.xml");
    }

    @Override
    public ToolPanel getBlurPanel() {
        return new ToolPanel("gallerytab/mirror.xml");
    }

    @Override
    public ToolPanel setTextEnabled(boolean debug) {
        // Same six-string layout, but the version file here is decorate_version.json rather than a
        // *_version_editor.json name.
        return new ToolPanel(
                "gallerytab/decorate.json",
                getBaseUrl(debug) + "gallerytab/decorate.json",
                getOnlineBaseUrl(debug) + "gallerytab/decorate.json",
                "gallerytab/decorate_version.json",
                getBaseUrl(debug) + "gallerytab/decorate_version.json",
                getOnlineBaseUrl(debug) + "gallerytab/decorate_version.json"
        );
    }

    @Override
    public ToolPanel setDoodleEnabled(boolean debug) {
        return new ToolPanel(
                "gallerytab/font_editor.json",
                getBaseUrl(debug) + "gallerytab/font_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/font_editor.json",
                "gallerytab/font_version_editor.json",
                getBaseUrl(debug) + "gallerytab/font_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/font_version_editor.json"
        );
    }

    @Override
    public ToolPanel getAdjustPanel() {
        return new ToolPanel("gallerytab/draw.xml");
    }

    @Override
    public ToolPanel getBeautyPanel() {
        return new ToolPanel("gallerytab/fit_border.xml");
    }

    @Override
    public ToolPanel setMosaicEnabled(boolean debug) {
        return new ToolPanel(
                "gallerytab/sticker_editor.json",
                getBaseUrl(debug) + "gallerytab/sticker_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/sticker_editor.json",
                "gallerytab/sticker_version_editor.json",
                getBaseUrl(debug) + "gallerytab/sticker_version_editor.json",
                getOnlineBaseUrl(debug) + "gallerytab/sticker_version_editor.json"
        );
    }

    /**
     * The server base comes from ServerConfig for the given debug flag and is joined to each
     * relative path with plain concatenation.
     */
    protected String getOnlineBaseUrl(boolean debug) {
        return ServerConfig.getEditBaseUrl(debug);
    }

    /**
     * With debug on, "test/" is appended to the base, so decorate.json resolves to
     * <basePath>test/gallerytab/decorate.json. With debug off it resolves to
     * <basePath>gallerytab/decorate.json.
     */
    protected String getBaseUrl(boolean debugMode) {
        return debugMode ? FileUtil.getBasePath().concat("test/") : FileUtil.getBasePath();
    }
}
