/*
 * A mutable static copied from AppConfig at class load; assigning it changes what later readers
 * get.
 */
package config;

import app.gallery.core.AppConfig;

/**
 * Defaults of the gallery's entities: the data type a new album entry starts with.
 */
public class GalleryConfig {

    public static int defaultDataType = AppConfig.DATA_TYPE_DEFAULT;
}
