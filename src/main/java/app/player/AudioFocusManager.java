/*
 * Manages audio focus and media-stream volume for playback through the system AudioManager. A
 * single lazily created instance holds the AudioManager and registers itself as the focus listener
 * on each request. When focus is fully or transiently lost, it records the time and pauses
 * playback through VideoPlayController.release().
 */
package app.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import com.lb.library.ApplicationHolder;

import java.lang.reflect.Method;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private static AudioFocusManager instance;
    private final AudioManager audioManager;
    private long lastFocusLostTime;

    /**
     * Created on the first call from the ApplicationHolder context; every later call returns the
     * same object.
     */
    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager(ApplicationHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private AudioFocusManager(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void disableSafeVolume() {
        try {
            // Looks up a non-public AudioManager method by name. Any failure, such as the method
            // being absent or access being refused, is caught and ignored, so callers carry on
            // with the current setting.
            Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
            method.setAccessible(true);
            method.invoke(audioManager);
        } catch (Exception ignore) {
            // Intentionally empty
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean requestFocus() {
        int result;
        // API 26 and later need an AudioFocusRequest, while older versions use the listener/stream
        // overload. Both paths register this object as the listener.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes mc = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(
                    AudioManager.STREAM_MUSIC).build();
            // Because delayed gain is accepted, the request can return AUDIOFOCUS_REQUEST_DELAYED,
            // which this method reports as false.
            AudioFocusRequest requestObj = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(mc).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();

            result = audioManager.requestAudioFocus(requestObj);
        } else {
            result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setVolume(int volume) {
        // Runs before every write. The volume is passed through unchecked, so callers should keep
        // it between 0 and getMaxVolume().
        disableSafeVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0x00000008);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only full and transient losses pause playback. Can-duck losses and focus gains are
        // ignored, so playback is not resumed here when focus returns.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            lastFocusLostTime = SystemClock.elapsedRealtime();
            VideoPlayController.getInstance().release();
        }
    }
}
