/*
 * Builds ToolPanel descriptors that tell the editor where each tool's resources live. Five methods
 * take isTestServer and return a six-path panel: a relative config name, that name under a local
 * root and under a remote library URL, then the same three for a version file. Both prefixes come
 * from getBasePath and getLibraryPath, which switch on the same flag. The other getters return a
 * panel holding one relative asset path. No state is kept, so each call builds a new panel and
 * calls can come in any order.
 */
package app.editor.config;

import app.photoeditor.core.ToolPanel;
import app.photoeditor.core.ToolStyleProvider;

import app.update.ServerConfig;

import util.FileUtil;

/**
 * Each method joins a file name to its prefixes by plain concatenation, so the relative name
 * passed to ToolPanel must match the suffix appended on both the local and network lines for the
 * three copies to name one file.
 */
public class EditorConfigProvider implements ToolStyleProvider {
    @Override
    public ToolPanel setFilterEnabled(boolean isTestServer) {
        // With isTestServer true the local path is the root path plus
        // "test/config/frame_editor.json"; with false the "test/" segment is absent.
        String configFileExternal = getBasePath(isTestServer) + "config/frame_editor.json";
        // The network location is the edit base URL from ServerConfig followed by
        // "photoeditorprolib/config/frame_editor.json". concat inserts no slash, so the base URL's
        // own trailing separator decides whether the joined result is well formed.
        String configFileNetwork = getLibraryPath(isTestServer) + "config/frame_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/frame_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/frame_version_editor.josn";

        // Argument order is config relative, local, network, then version relative, local,
        // network; swapping any two would hand the panel a path of the wrong kind.
        return new ToolPanel("config/frame_editor.json", configFileExternal, configFileNetwork,
                "config/frame_version_editor.josn", versionFileExternal, versionFileNetwork);
    }

    /**
     * Single-path panels carry only the relative asset name, with no local or network variant and
     * no dependence on the test flag.
     */
    @Override
    public ToolPanel getFilterPanel() {
        return new ToolPanel("config/collage.json");
    }

    @Override
    public ToolPanel setCropEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/bg_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/bg_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/bg_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/bg_version_editor.josn";

        return new ToolPanel("config/bg_editor.json",
                configFileExternal, configFileNetwork, "config/bg_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ToolPanel getCropPanel() {
        return new ToolPanel("config/colors.xml");
    }

    @Override
    public ToolPanel setStickerEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/template_new_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/template_new_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/template_new_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/template_new_version_editor.josn";

        return new ToolPanel("config/template_new_editor.json",
                configFileExternal, configFileNetwork, "config/template_new_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ToolPanel getStickerPanel() {
        return new ToolPanel("config/local_sticker.json");
    }

    @Override
    public ToolPanel setMosaicEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/sticker_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/sticker_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/sticker_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/sticker_version_editor.josn";

        return new ToolPanel("config/sticker_editor.json",
                configFileExternal, configFileNetwork, "config/sticker_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ToolPanel getMosaicPanel() {
        return new ToolPanel("config/cutout_bg.xml");
    }

    @Override
    public ToolPanel setTextEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/decorate.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/decorate.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/decorate_version.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/decorate_version.josn";

        return new ToolPanel("config/decorate.json",
                configFileExternal, configFileNetwork, "config/decorate_version.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ToolPanel getTextPanel() {
        return new ToolPanel("config/freestyle.json");
    }

    @Override
    public ToolPanel setDoodleEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/font_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/font_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/font_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/font_version_editor.josn";

        return new ToolPanel("config/font_editor.json",
                configFileExternal, configFileNetwork, "config/font_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ToolPanel getDoodlePanel() {
        return new ToolPanel("config/mosaic.xml");
    }

    @Override
    public ToolPanel getBlurPanel() {
        return new ToolPanel("config/mirror.xml");
    }

    @Override
    public ToolPanel getAdjustPanel() {
        return new ToolPanel("config/draw.xml");
    }

    @Override
    public ToolPanel getBeautyPanel() {
        return new ToolPanel("config/fit_border.xml");
    }

    /**
     * Remote prefix shared by every network path above; the flag selects which base URL
     * ServerConfig returns.
     */
    protected String getLibraryPath(boolean isTestServer) {
        return ServerConfig.getEditBaseUrl(isTestServer).concat("photoeditorprolib/");
    }

    /**
     * Test runs get their own "test/" subfolder under the same root, so test and production copies
     * of a file do not share a local path.
     */
    protected String getBasePath(boolean isTestServer) {
        return isTestServer ? FileUtil.getRootPath().concat("test/") : FileUtil.getRootPath();
    }
}
