package app.nativead;

/**
 * This class holds global static switches; it has no instances.
 */
public abstract class AdFeatureConfig {

    /**
     * This is public and mutable, so any code may change it at runtime.
     */
    public static boolean enabled = true;

    public static String featureKey = "ADMOB_NATIVE_FEATURE";

    public static String featureLabel = "ADMOB_NATIVE_FEATURE";

    /**
     * Shows the AI segment button in the cutout editor; off unless something turns it on.
     */
    public static boolean aiCutoutEdit;

}
