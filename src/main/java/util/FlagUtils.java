/*
 * Checks bits in an int mask; every bit of the flag must be set, so a flag of 0 always passes.
 */
package util;

/**
 * Bit flags packed into an int.
 */
public class FlagUtils {

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        // Example: value 6 (binary 110) with flag 2 gives true, and with flag 3 gives false.
        return (value & flag) == flag;
    }
}
