/*
 * Picks one of four fixed coordinate tables for the quarter turn and mirrors a copy of it on
 * either axis. Each table lists u,v pairs for the quad's four corners in strip order.
 */
package glutil;

/**
 * Texture coordinates for the full-screen quad (bottom left, bottom right, top left, top right),
 * turned and mirrored as asked.
 */
public class TextureRotationUtil {

    public static final float[] DEFAULT_TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private static final float[] ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    private static final float[] ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private static final float[] ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * Only static members, so no instances are made.
     */
    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                coords = ROTATED_90;
                break;
            case ROTATION_180:
                coords = ROTATED_180;
                break;
            case ROTATION_270:
                coords = ROTATED_270;
                break;
            default:
                coords = DEFAULT_TEXTURE_COORDS;
                break;
        }
        // Cloning leaves the shared tables unchanged, because the flips below write into the array
        // that is returned.
        coords = coords.clone();
        // Even indices hold u and odd ones hold v; mirroring maps a coordinate c to 1 - c, so the
        // default bottom left (0,1) becomes (1,1) with flipHorizontal.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
