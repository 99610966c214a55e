/*
 * Implements PlayerOutput around an optional Surface and an integer type, both fixed by one of the
 * static factories. attachTo hands the surface to MediaPlayer.setSurface, and detach clears the
 * display through setDisplay(null).
 */
package app.player2;

import android.media.MediaPlayer;
import android.view.Surface;

public class SurfaceOutput implements PlayerOutput {

    private final int type;
    private final Surface surface;

    public SurfaceOutput(Surface surface, int type) {
        this.surface = surface;
        this.type = type;
    }

    public static SurfaceOutput createDetached() {
        return new SurfaceOutput(null, 4);
    }

    public static SurfaceOutput createEmpty() {
        return new SurfaceOutput(null, 0);
    }

    public static SurfaceOutput createSurface(Surface surface) {
        return new SurfaceOutput(surface, 1);
    }

    public static SurfaceOutput createNull() {
        return new SurfaceOutput(null, 3);
    }

    public static SurfaceOutput createDisplay(Surface surface) {
        return new SurfaceOutput(surface, 2);
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public void attachTo(MediaPlayer mediaPlayer) {
        // Every factory except createSurface and createDisplay supplies a null surface, which
        // leaves the player with no video surface.
        mediaPlayer.setSurface(SurfaceOutput.this.surface);
    }

    @Override
    public void detach(MediaPlayer mediaPlayer) {
        mediaPlayer.setDisplay(null);
    }
}
