/*
 * Lists the subtitle file suffixes as strings for matching file names.
 */
package app.subtitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The file formats the video player reads subtitles from.
 */
public class FileExtensions {

    private static final String[] SUBTITLE_FORMATS = {"srt", "ass", "ssa", "vtt", "smi", "sub", "txt"};

    /**
     * The subtitle formats in lower case, as "srt" or, with withDot, as ".srt".
     */
    public static List<String> getSubtitleSuffixes(boolean withDot) {
        // A new list on each call, in the fixed order srt, ass, ssa, vtt, smi, sub, txt, so
        // callers may change it freely.
        List<String> suffixes = new ArrayList<>();
        for (String format : SUBTITLE_FORMATS) {
            suffixes.add(withDot ? "." + format : format);
        }
        return suffixes;
    }
}
