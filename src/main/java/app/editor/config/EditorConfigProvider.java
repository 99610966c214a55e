package app.editor.config;

import core.ConfigFile;
import app.photoeditor.core.ToolStyleProvider;

import app.update.ServerConfig;

import util.FileUtil;

/**
 * Maps each tool slot to its config files; method names do not match the files they return, so go
 * by the paths, not the names.
 */
public class EditorConfigProvider implements ToolStyleProvider {
    @Override
    public ConfigFile setFilterEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/frame_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/frame_editor.json";

        // The ".josn" extension is spelled this way in every version path here; local, network and
        // bundled names must stay identical or lookups by name will not line up.
        String versionFileExternal = getBasePath(isTestServer) + "config/frame_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/frame_version_editor.josn";

        // Argument order is bundled config, local config, network config, bundled version, local
        // version, network version; every set*Enabled method below keeps it.
        return new ConfigFile("config/frame_editor.json", configFileExternal, configFileNetwork,
                "config/frame_version_editor.josn", versionFileExternal, versionFileNetwork);
    }

    @Override
    public ConfigFile getFilterPanel() {
        return new ConfigFile("config/collage.json");
    }

    @Override
    public ConfigFile setCropEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/bg_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/bg_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/bg_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/bg_version_editor.josn";

        return new ConfigFile("config/bg_editor.json",
                configFileExternal, configFileNetwork, "config/bg_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ConfigFile getCropPanel() {
        return new ConfigFile("config/colors.xml");
    }

    @Override
    public ConfigFile setStickerEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/template_new_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/template_new_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/template_new_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/template_new_version_editor.josn";

        return new ConfigFile("config/template_new_editor.json",
                configFileExternal, configFileNetwork, "config/template_new_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ConfigFile getStickerPanel() {
        return new ConfigFile("config/local_sticker.json");
    }

    @Override
    public ConfigFile setMosaicEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/sticker_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/sticker_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/sticker_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/sticker_version_editor.josn";

        return new ConfigFile("config/sticker_editor.json",
                configFileExternal, configFileNetwork, "config/sticker_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ConfigFile getMosaicPanel() {
        return new ConfigFile("config/cutout_bg.xml");
    }

    @Override
    public ConfigFile setTextEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/decorate.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/decorate.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/decorate_version.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/decorate_version.josn";

        return new ConfigFile("config/decorate.json",
                configFileExternal, configFileNetwork, "config/decorate_version.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ConfigFile getTextPanel() {
        return new ConfigFile("config/freestyle.json");
    }

    @Override
    public ConfigFile setDoodleEnabled(boolean isTestServer) {
        String configFileExternal = getBasePath(isTestServer) + "config/font_editor.json";
        String configFileNetwork = getLibraryPath(isTestServer) + "config/font_editor.json";

        String versionFileExternal = getBasePath(isTestServer) + "config/font_version_editor.josn";
        String versionFileNetwork = getLibraryPath(isTestServer) + "config/font_version_editor.josn";

        return new ConfigFile("config/font_editor.json",
                configFileExternal, configFileNetwork, "config/font_version_editor.josn",
                versionFileExternal, versionFileNetwork);
    }

    @Override
    public ConfigFile getDoodlePanel() {
        return new ConfigFile("config/mosaic.xml");
    }

    @Override
    public ConfigFile getBlurPanel() {
        return new ConfigFile("config/mirror.xml");
    }

    @Override
    public ConfigFile getAdjustPanel() {
        return new ConfigFile("config/draw.xml");
    }

    @Override
    public ConfigFile getBeautyPanel() {
        return new ConfigFile("config/fit_border.xml");
    }

    /**
     * Network base: the edit base URL for the chosen server plus "photoeditorprolib/", so each
     * network path is that URL, then the library folder, then "config/...".
     */
    protected String getLibraryPath(boolean isTestServer) {
        return ServerConfig.getEditBaseUrl(isTestServer).concat("photoeditorprolib/");
    }

    /**
     * Test-server files live under a "test/" subfolder of the root, so test and live copies never
     * overwrite each other.
     */
    protected String getBasePath(boolean isTestServer) {
        return isTestServer ? FileUtil.getRootPath().concat("test/") : FileUtil.getRootPath();
    }
}
