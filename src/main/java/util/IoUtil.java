/*
 * Moves bytes through one copy loop that the file copy and the text readers share. Streams are
 * closed with close, which reports failures instead of throwing them. Text is always UTF-8;
 * readString closes the stream it is given, but copy never does.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers: closing, copying, and reading or writing text (UTF-8).
 */
public class IoUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Exceptions from close are caught and passed to DebugConfig.logError, so cleanup
                // in a finally block never replaces the outcome of the work before it.
                closeable.close();
            } catch (Exception e) {
                DebugConfig.logError("IoUtil", e);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    /**
     * Copies in to out until the end of in or until the token is cancelled; the buffer and the
     * token may be null. Returns the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out, byte[] buffer, CancelToken cancelToken) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        long total = 0;
        int count;
        // The token is checked before each read, so a cancel stops the copy at the next buffer
        // boundary. The bytes copied so far are still flushed and counted.
        while ((cancelToken == null || !cancelToken.isCancelled()) && (count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        out.flush();
        return total;
    }

    public static boolean copyFile(File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            // Null buffer and token give an 8192-byte buffer and a copy that cannot be cancelled.
            // Any existing content of target is replaced.
            copy(in, out, null, null);
            return true;
        } catch (IOException e) {
            DebugConfig.logError("IoUtil", e);
            return false;
        } finally {
            // Both streams are closed whether or not the copy worked, and close accepts the null
            // left behind when opening failed.
            close(in);
            close(out);
        }
    }

    /**
     * Reads the whole stream as text and closes it; null when it cannot be read.
     */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, null, null);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            DebugConfig.logError("IoUtil", e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String readString(File file) {
        try {
            // readString closes the stream itself. This catch only covers the FileInputStream
            // constructor failing, for example on a missing file, and returns null without
            // logging.
            return readString(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readToString(InputStream in) {
        return readString(in);
    }

    public static boolean writeString(String content, File file) {
        OutputStream out = null;
        try {
            // Without append, FileOutputStream truncates, so the file afterwards holds only
            // content.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            DebugConfig.logError("IoUtil", e);
            return false;
        } finally {
            close(out);
        }
    }
}
