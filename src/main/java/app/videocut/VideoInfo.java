/*
 * Holds a video's parsed width, height, rotation and duration, each 0 when it could not be read.
 * Of these, only rotation is read back anywhere.
 */
package app.videocut;

class VideoInfo {
    private int width;
    private int height;
    private int rotation;
    private int duration;

    VideoInfo() {
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
