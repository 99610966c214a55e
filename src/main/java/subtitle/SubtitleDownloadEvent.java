package subtitle;

/**
 * Posted when a subtitle download for the playing video finished; the preview copies the
 * new subtitle into its list.
 */
public class SubtitleDownloadEvent {
}
