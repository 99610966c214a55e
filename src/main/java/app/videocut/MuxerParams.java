/*
 * Records, for one trim run, which extractor track and which muxer track carry audio and video,
 * plus the size of the shared sample buffer. A value of -1 marks a track that was not found. A
 * track counts as present only when both its extractor index and its muxer index are set.
 */
package app.videocut;

class MuxerParams {
    private int audioExtractorIndex = -1;
    private int videoExtractorIndex = -1;
    private int audioMuxerIndex = -1;
    private int videoMuxerIndex = -1;
    /**
     * Starts at 1024 bytes and only grows, so it ends at the largest max-input-size of any track,
     * or 1024 if all are smaller.
     */
    private int bufferSize = 1024;

    MuxerParams() {
    }

    public int getAudioExtractorIndex() {
        return this.audioExtractorIndex;
    }

    public int getAudioMuxerIndex() {
        return this.audioMuxerIndex;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getVideoExtractorIndex() {
        return this.videoExtractorIndex;
    }

    public int getVideoMuxerIndex() {
        return this.videoMuxerIndex;
    }

    public boolean hasAudioTrack() {
        return (this.audioExtractorIndex == -1 || this.audioMuxerIndex == -1) ? false : true;
    }

    public boolean hasVideoTrack() {
        return (this.videoMuxerIndex == -1 || this.videoExtractorIndex == -1) ? false : true;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    /**
     * Keeps the larger value: a size of 800 leaves 1024 in place, while 4096 raises it.
     */
    public void updateBufferSize(int bufferSize) {
        if (bufferSize > this.bufferSize) {
            this.bufferSize = bufferSize;
        }
    }

    public void setVideoExtractorIndex(int videoExtractorIndex) {
        this.videoExtractorIndex = videoExtractorIndex;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    @Override
    public String toString() {
        return "MuxerParams{audioExtractorIndex=" + this.audioExtractorIndex + ", videoExtractorIndex=" + this.videoExtractorIndex + ", audioMuxerIndex=" + this.audioMuxerIndex + ", videoMuxerIndex=" + this.videoMuxerIndex + ", bufferSize=" + this.bufferSize + '}';
    }
}
