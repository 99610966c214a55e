/*
 * Turns a millisecond duration into a zero-padded hours:minutes:seconds string.
 */
package gallery.loader;

/**
 * Description: 时间转化
 */
public abstract class TimeFormatter {


    // 格式化时间
    public static String formatTime(long time) {
        // Times of 1 or less show zero, and anything up to 1000 shows one second, so short
        // non-zero times never read as zero.
        if (time <= 1) {
            return "00:00:00";
        }
        if (time <= 1000) {
            return "00:00:01";
        }
        int[] temp = new int[3];
        // Seconds are truncated: 3725000 gives 3725, which prints 01:02:05. Hours are not capped,
        // so 100 hours prints as 100.
        int ms = (int) (time / 1000);
        temp[0] = ms / 3600;
        temp[1] = (ms / 60) % 60;
        temp[2] = ms % 60;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (temp[i] < 10) {
                sb.append("0");
            }
            sb.append(temp[i]);
            if (i != 2) {
                sb.append(":");
            }
        }
        return sb.toString();
    }
}
