/*
 * Static helpers that fill an ImageEntity from an ExifInterface for photos or a
 * MediaMetadataRetriever for videos. One pair of methods sets latitude and longitude; the other
 * sets size, orientation, duration and capture time. The data methods write only the fields they
 * find valid values for, while the location methods always write either the parsed coordinates or
 * -360 for both. Dates go through parse with a fixed pattern per source. Numbers go through
 * parseInt, which turns missing or malformed text into 0 so the callers' positive checks skip
 * them.
 */
package core;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.gallery.core.DateFormatter;

import com.prisario.gallery.entity.ImageEntity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copies what a photo's EXIF block or a video's metadata says about it into its ImageEntity:
 * where it was taken, when, its size and its orientation. LocationTagger reads every item through
 * it before the locations are stored and geocoded.
 */
public class MetadataHelper {
    /** EXIF dates: "2019:07:21 15:04:05". */
    private static final String EXIF_DATE_PATTERN = "yyyy:MM:dd HH:mm:ss";
    /** Video metadata dates: "20190721T150405.000Z". */
    private static final String VIDEO_DATE_PATTERN = "yyyyMMdd'T'HHmmss";
    /** ISO 6709 location of a video: "+37.5090-122.2668/". */
    private static final Pattern ISO6709 = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    private MetadataHelper() {
    }

    /**
     * Sets the latitude and longitude from the EXIF GPS tags, or the unknown mark (-360) when the
     * photo has none.
     */
    public static void applyExifLocation(ImageEntity entity, ExifInterface exif) {
        // getLatLong fills this array with latitude then longitude, and returns false when the GPS
        // tags are missing or unreadable.
        float[] latLong = new float[2];
        if (exif.getLatLong(latLong)) {
            entity.setLatitude(latLong[0]);
            entity.setLongitude(latLong[1]);
        } else {
            // -360 lies outside both valid ranges (±90 and ±180), so it cannot be mistaken for a
            // real coordinate.
            entity.setLatitude(-360.0);
            entity.setLongitude(-360.0);
        }
    }

    /**
     * Sets the size, the orientation in degrees and the time the photo was taken from the EXIF
     * block; values the block lacks are left as they are. The formatter is the one the tagging
     * run reads dates with; EXIF dates have a fixed pattern of their own.
     */
    public static void applyExifData(ImageEntity entity, ExifInterface exif, DateFormatter dateFormatter) {
        // A default of 0 makes the check below skip the size when either tag is absent, so a
        // half-known size is never written.
        int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        if (width > 0 && height > 0) {
            entity.setWidth(width);
            entity.setHeight(height);
        }
        // Only the four plain rotations are mapped. Mirrored or transposed values and
        // ORIENTATION_UNDEFINED leave the entity's orientation unchanged.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            entity.setOrientation(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            entity.setOrientation(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            entity.setOrientation(270);
        } else if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            entity.setOrientation(0);
        }
        // The original capture time is preferred. TAG_DATETIME, which EXIF uses for when the file
        // was last changed, is only the fallback when that tag is null or empty.
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (TextUtils.isEmpty(date)) {
            date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        // Parsed in the device's default time zone, because EXIF stores wall-clock time without an
        // offset. For example, "2019:07:21 15:04:05" becomes the instant of that local time.
        long time = parse(date, EXIF_DATE_PATTERN, false);
        if (time > 0) {
            entity.setDateTaken(time);
        }
    }

    /**
     * Sets the latitude and longitude from the video's ISO 6709 location, or the unknown mark
     * (-360) when it has none.
     */
    public static void applyVideoLocation(ImageEntity entity, MediaMetadataRetriever retriever) {
        String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
        // A null or empty location is matched against the empty string, so find fails and the
        // unknown mark is written.
        Matcher matcher = ISO6709.matcher(TextUtils.isEmpty(location) ? "" : location);
        if (matcher.find()) {
            // For "+37.5090-122.2668/", group 1 is "+37.5090" and group 2 is "-122.2668";
            // parseDouble accepts the leading plus. A third signed number such as altitude is not
            // read.
            entity.setLatitude(Double.parseDouble(matcher.group(1)));
            entity.setLongitude(Double.parseDouble(matcher.group(2)));
        } else {
            entity.setLatitude(-360.0);
            entity.setLongitude(-360.0);
        }
    }

    /**
     * Sets the size, rotation, duration and recording time of a video; values the metadata lacks
     * are left as they are.
     */
    public static void applyVideoData(ImageEntity entity, MediaMetadataRetriever retriever) {
        int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        if (width > 0 && height > 0) {
            entity.setWidth(width);
            entity.setHeight(height);
        }
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Rotation is written whenever the key exists, including "0".
        if (rotation != null) {
            entity.setOrientation(parseInt(rotation));
        }
        int duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        if (duration > 0) {
            entity.setDuration(duration);
        }
        // The pattern stops at the seconds, and the ParsePosition form tolerates trailing text, so
        // ".000Z" is ignored. The digits are taken as UTC.
        long time = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE), VIDEO_DATE_PATTERN, true);
        if (time > 0) {
            entity.setDateTaken(time);
        }
    }

    /** EXIF times are local times; video times are in UTC. */
    private static long parse(String text, String pattern, boolean utc) {
        // 0 also means "no date", and the callers' time > 0 checks skip it. A date at or before
        // the epoch is dropped the same way.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // A new SimpleDateFormat is made on every call because the class is not thread-safe.
        // Locale.US keeps parsing independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // This overload returns null on failure instead of throwing ParseException.
        Date date = format.parse(text.trim(), new ParsePosition(0));
        return date == null ? 0 : date.getTime();
    }

    private static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Trimmed so surrounding spaces don't fail the parse. Text such as "90.0" yields 0
            // rather than throwing.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
