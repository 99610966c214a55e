/*
 * Computes a 64-bit fingerprint of a video file from its length and the sum of the 8-byte words in
 * its first and last 64 KiB, formatted as 16 hex digits; SubtitleRequest sends it as the moviehash
 * parameter.
 */
package com.prisario.gallery.module.video.subtitle.download;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;

import util.DebugConfig;
import util.IoUtil;

public abstract class SubtitleHasher {
    /**
     * Sums the file size with the little-endian 64-bit words of the first and last 64 KiB.
     *
     * @param file file
     * @return hash or null when the file can't be read
     */
    static String computeHash(File file) {
        long fileSize = file.length();
        long chunkSize = Math.min(65536, fileSize);
        FileChannel fileChannel = null;
        try {
            fileChannel = new FileInputStream(file).getChannel();
            long head = sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, chunkSize));
            // For a file under 64 KiB both regions cover the whole file, so its words are added
            // twice.
            long tail = sumLongs(fileChannel.map(FileChannel.MapMode.READ_ONLY, Math.max(fileSize - 65536, 0), chunkSize));
            long hash = fileSize + head + tail;
            // The additions wrap on overflow, and %x prints a negative long as unsigned, so the
            // result is always 16 digits.
            return String.format("%016x", hash);
        } catch (Exception e) {
            DebugConfig.logException("SubtitlesHasher", e);
            return null;
        } finally {
            IoUtil.closeQuietly(fileChannel);
        }
    }

    private static long sumLongs(ByteBuffer byteBuffer) {
        long result = 0;
        // The long view holds remaining/8 words, so a region's trailing bytes that do not fill a
        // word are skipped.
        LongBuffer longBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
        while (longBuffer.hasRemaining()) {
            result += longBuffer.get();
        }
        return result;
    }
}
