package app.ads;

/**
 * The ad settings AdManager hands to the config callbacks. Ads are not served in this build, so
 * it carries no values.
 */
public class AdSettings {
}
