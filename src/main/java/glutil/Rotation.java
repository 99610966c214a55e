/*
 * Names the four quarter turns; asInt gives each as degrees, with NORMAL reaching the default 0.
 */
package glutil;

/**
 * The quarter turns a texture can be drawn with.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** The turn in degrees. */
    public int asInt() {
        switch (this) {
            case ROTATION_90:
                return 90;
            case ROTATION_180:
                return 180;
            case ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
