/*
 * Copies each listed tag that the source has and skips the ones it lacks, then overwrites the size
 * and orientation and saves, all on the one target ExifInterface.
 */
package app.settings;

import android.media.ExifInterface;

import java.io.IOException;

import app.photo.save.ImageSaveInfo;

/**
 * Carries a photo's EXIF data over to the edited copy saved from it: the camera, time, place and
 * exposure tags are copied; the size is the saved picture's and the orientation is normal, since
 * the saved pixels are already upright.
 */
public class ExifCopier {

    /**
     * Only these tags are copied, and any other tag in the source is left out; adding a tag here
     * is all it takes to copy it.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
    };

    /** Copies from source into target and writes target's file; a failed write leaves it as it was. */
    public static void copy(ExifInterface source, ExifInterface target, ImageSaveInfo info) {
        for (String tag : TAGS) {
            String value = source.getAttribute(tag);
            // A missing tag returns null and is skipped, so a value already on the target for that
            // tag is kept rather than cleared.
            if (value != null) {
                target.setAttribute(tag, value);
            }
        }
        // Width and height come from info, the saved picture, and not from the source's tags,
        // since the edited size may differ.
        target.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(info.getWidth()));
        target.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(info.getHeight()));
        target.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        try {
            target.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
