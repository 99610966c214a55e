/*
 * Holds the server base addresses and the local download folders for editing materials. Each
 * address comes from a system property with a built-in default, so it can be overridden before the
 * class loads. The folders are set from the Download path when the class initializes and can be
 * moved with setRootDir.
 */
package app.update;

import app.settings.StoragePaths;

import util.DebugConfig;

public abstract class ServerConfig {
    public static final String editBaseUrl = getEditBaseUrl(DebugConfig.isDebug);
    public static String photoBaseUrl = System.getProperty("photo.server.url", "https://photo-resources.example/");
    /**
     * Built once from photoBaseUrl at class load, so it must stay below that field; later changes
     * to photoBaseUrl do not reach these entries.
     */
    public static String[] presetLutUrls = {photoBaseUrl.concat("filters/lut_adore"), photoBaseUrl.concat("filters/lut_fairy_tale"), photoBaseUrl.concat("filters/lut_vintage"), photoBaseUrl.concat("filters/lut_washout"), photoBaseUrl.concat("filters/lut_washout_color"), photoBaseUrl.concat("filters/lut_bleach"), photoBaseUrl.concat("filters/lut_blue_crush"), photoBaseUrl.concat("filters/lut_instant"), photoBaseUrl.concat("filters/lut_process"), photoBaseUrl.concat("filters/lut_punch")};

    public static String backgroundDir;
    public static String borderDir;
    public static String drawDir;
    public static String editUrlBase = System.getProperty("material.mirror.url", "https://edit-resources-mirror.example/");
    public static String fontDir;
    public static String frameDir;
    public static String groupDir;
    public static String imageDir;
    public static String photoUrlBase = System.getProperty("photo.mirror.url", "https://photo-resources-mirror.example/");
    public static String stickerDir;
    public static String rootDir;
    public static String templateDir;

    static {
        setRootDir(StoragePaths.resolvePath("Download"));
    }

    /**
     * The debug flag picks between the test-server property and the release-server property.
     */
    public static String getEditBaseUrl(boolean debug) {
        if (debug) {
            return System.getProperty("material.test.server.url", "http://192.168.1.86:8092/file/editlibres/");
        }
        return System.getProperty("material.server.url", "https://edit-resources.example/");
    }

    /**
     * Derives each subfolder from dir, so "/d" gives a backgroundDir of "/d/Background/"; rootDir
     * keeps no trailing slash, but the subfolders do.
     */
    public static void setRootDir(String dir) {
        rootDir = dir;
        backgroundDir = dir + "/Background/";
        stickerDir = dir + "/Sticker/";
        fontDir = dir + "/Font/";
        groupDir = dir + "/Group/";
        borderDir = dir + "/Border/";
        drawDir = dir + "/Draw/";
        frameDir = dir + "/Frame/";
        templateDir = dir + "/Template/";
        imageDir = dir + "/Image/";
    }
}
