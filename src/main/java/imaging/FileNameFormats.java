package imaging;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * How saved pictures are named: by the time they were saved, to the second
 * ("yyyyMMdd_HHmmss").
 */
public class FileNameFormats {

    /** A new format each call, since SimpleDateFormat is not safe to share between threads. */
    public static SimpleDateFormat getFormat() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }
}
