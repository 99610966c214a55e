/*
 * A video sink with an integer type that the engine attaches to and detaches from a MediaPlayer.
 */
package app.player2;

import android.media.MediaPlayer;

public interface PlayerOutput {
    int getType();

    void attachTo(MediaPlayer mediaPlayer);

    void detach(MediaPlayer mediaPlayer);
}
