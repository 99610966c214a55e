/*
 * Declares the one callback through which back reaches an open panel.
 */
package handler;

/**
 * A panel shown over the editor that wants to know when it is closed by back (or by its own
 * cancel/confirm buttons, which press back), so it can restore or keep what it previewed.
 */
public interface BackHandler {

    void onBackPressed();
}
