/*
 * Holds the playback settings and status that the controller writes and the engine reads: entity,
 * output, speed, pending seek, player state, base volume and per-channel gains. Accessors other
 * than isMuted are synchronized on the instance, so caller threads, the executor and the main
 * thread read consistent values.
 */
package app.player2;

import app.gallery.core.AppSettings;
import app.player.VideoPlayPreference;

import com.prisario.gallery.entity.ImageEntity;

public class PlaybackState {

    private boolean stopped = false;
    /**
     * 0 means released, 1 preparing and 2 ready, as PlayerEngine sets and reads it.
     */
    private int playerState;
    private int pendingSeek = -1;
    /**
     * Never set by the constructor, so it starts at 0 and both channel volumes stay 0 until
     * setVolume is called.
     */
    private float volume;
    private float rightGain;
    private float leftGain;
    private float speed;
    private ImageEntity entity;
    private PlayerOutput output;

    public PlaybackState() {
        // Both settings must be on for the gains to start at 0, which isMuted then reports as
        // muted.
        if (AppSettings.getInstance().isAutoPlayVideo() && VideoPlayPreference.getInstance().isAutoPlayMuted()) {
            this.leftGain = 0f;
            this.rightGain = 0f;
        } else {
            this.leftGain = 1f;
            this.rightGain = 1f;
        }
        this.output = SurfaceOutput.createEmpty();
        this.playerState = 0;
        // -1 leaves the player's speed unchanged, because applySpeed ignores values of 0 or less.
        this.speed = -1f;
    }

    public boolean isMuted() {
        return this.leftGain == 0f && this.rightGain == 0f;
    }

    public synchronized PlayerOutput getOutput() {
        return output;
    }

    public synchronized float getLeftVolume() {
        // The effective volume is gain times base volume. For example, gain 1 with base 1 gives 1,
        // and gain 0.5 with base 0 gives 0.
        return leftGain * volume;
    }

    public synchronized int getPlayerState() {
        return playerState;
    }

    public synchronized float getRightVolume() {
        return rightGain * volume;
    }

    public synchronized int getPendingSeek() {
        return pendingSeek;
    }

    public synchronized float getSpeed() {
        return speed;
    }

    public synchronized ImageEntity getEntity() {
        return entity;
    }

    public synchronized void setOutput(PlayerOutput playerOutput) {
        this.output = playerOutput;
    }

    public synchronized void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    public synchronized void setPendingSeek(int pendingSeek) {
        this.pendingSeek = pendingSeek;
    }

    public synchronized void setSpeed(float speed) {
        this.speed = speed;
    }

    public synchronized void setEntity(ImageEntity entity) {
        this.entity = entity;
    }

    public synchronized void setChannelVolumes(float leftVolume, float rightVolume) {
        this.leftGain = leftVolume;
        this.rightGain = rightVolume;
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
    }


}
