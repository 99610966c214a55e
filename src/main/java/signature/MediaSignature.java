/*
 * Every value is turned into a string: the disk key is its UTF-8 bytes, and equals and hashCode
 * both compare String.valueOf, so a Long 5 and a String "5" make the same key.
 */
package signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide cache key made from one value (a path, a file length, a modified time): loads with the
 * same value share a cache entry, a changed value loads again.
 */
public class MediaSignature implements Key {

    private final Object value;

    public MediaSignature(Object value) {
        this.value = value;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // A null value compares as "null", so it equals another null value and also the string
        // "null".
        return o instanceof MediaSignature && String.valueOf(value).equals(String.valueOf(((MediaSignature) o).value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }
}
