/*
 * A single callback, passed the CutoutPiece that was picked.
 */
package cutout;

/**
 * Told which cut-out piece the user picked on the cut-out editing view (its opacity then shows
 * on the panel's slider).
 */
public interface CutoutListener {

    void onPieceSelected(CutoutPiece piece);
}
