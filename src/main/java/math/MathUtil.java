/*
 * Static helpers for float and integer arithmetic; each method is stand-alone and keeps no state.
 */
package math;

/**
 * Clamping, rounding and comparing numbers.
 */
public class MathUtil {

    public static int clamp(int value, int min, int max) {
        // min is applied last, so if min > max the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static long clampLong(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The value rounded to the given number of decimal places.
     */
    public static float round(float value, int digits) {
        float factor = (float) Math.pow(10, digits);
        // Example: round(3.14159f, 2) gives factor 100, 314.159 rounds to 314, and 314 / 100 is
        // 3.14.
        return Math.round(value * factor) / factor;
    }

    /**
     * Equal up to a small tolerance, for values that went through float arithmetic.
     */
    public static boolean isEqual(float a, float b) {
        // The bound is exclusive: values exactly 0.001 apart are not equal.
        return Math.abs(a - b) < 0.001f;
    }

    public static float min(float a, float b, float c, float d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    public static float max(float a, float b, float c, float d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }
}
