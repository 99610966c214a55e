/*
 * Cuts a time range out of a video by copying compressed samples, without re-encoding, from a
 * MediaExtractor into a MediaMuxer that writes a temporary file. It then submits a ConvertTask
 * that takes the temp file as its path and outputPath as its name. start2 records the job and runs
 * trimVideo on a new thread. Progress and the result reach the main thread through the handler:
 * what 0 carries a Float, what 1 carries a Boolean. The static running flag is shared by all
 * instances, so only one trim runs at a time, and only a what 1 message clears it.
 */
package app.videocut;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.gallery.core.FileUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import util.CancelToken;
import util.DebugConfig;
import util.FileUtil;
import util.ObjectUtil;

import ui.dialog.NamedFileSource;

import convert.ConvertTask;
import convert.FileItem;

import options.ConvertOptions;

import app.task.TaskScheduler;

import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;

import com.lb.library.ApplicationHolder;

public class VideoCutter {
    /**
     * End of the range in milliseconds from the start of the source; startMs holds the start of
     * the range the same way.
     */
    private long endMs;
    private final CancelToken cancelToken = new CancelToken();
    private TrimListener listener;
    /**
     * Static, so no instance can start a job while any other instance's job is still pending.
     */
    private static boolean running;
    private String outputPath;
    private long startMs;
    private String sourcePath;
    /**
     * Runs on the main looper so listener callbacks arrive on the UI thread. what 0 carries
     * progress as a Float from 0 to 1. what 1 carries success as a Boolean and passes outputPath
     * or null to onFinish. It then drops the listener and clears running, even when the job was
     * cancelled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 0) {
                if (what == 1) {
                    if (!cancelToken.isCancelled() && listener != null) {
                        listener.onFinish(((Boolean) message.obj).booleanValue() ? outputPath : null);
                    }
                    listener = null;
                    running = false;
                }
            } else if (!cancelToken.isCancelled() && listener != null) {
                listener.onProgress(((Float) message.obj).floatValue());
            }
        }
    };

    /**
     * Runs on the worker thread. Each path posts a what 1 message: either directly, from the catch
     * block, or later from the ConvertTask callback.
     */
    private void trimVideo() {
        String tempOutputPath;
        MediaExtractor extractor;
        MediaMuxer muxer;
        muxer = null;
        File file = new File(this.outputPath);
        // The temp file reuses the output file's name inside the "Trim" temp directory, so the
        // muxer never writes to the final path.
        tempOutputPath = FileUtils.getTempDir("Trim") + file.getName();
        File dstMuxerFile = new File(tempOutputPath);
        extractor = null;
        try {
            FileUtil.prepareFile(tempOutputPath, true);
            VideoInfo info = readVideoInfo(this.sourcePath);
            extractor = new MediaExtractor();
            extractor.setDataSource(this.sourcePath);
            muxer = new MediaMuxer(tempOutputPath, 0);
            // Copies the source's rotation into the output so it plays in the same orientation;
            // the rotation is 0 when it cannot be read.
            muxer.setOrientationHint(info.getRotation());
            MuxerParams muxerParams = new MuxerParams();
            int trackCount = extractor.getTrackCount();
            // Adds every audio and video track to the muxer and skips any other mime type. A track
            // format without max-input-size throws here, which ends in the catch block and reports
            // failure.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mimeString = trackFormat.getString("mime");
                if (mimeString.startsWith("audio/")) {
                    muxerParams.setAudioExtractorIndex(i);
                    muxerParams.setAudioMuxerIndex(muxer.addTrack(trackFormat));
                    muxerParams.updateBufferSize(trackFormat.getInteger("max-input-size"));
                } else if (mimeString.startsWith("video/")) {
                    muxerParams.setVideoExtractorIndex(i);
                    muxerParams.setVideoMuxerIndex(muxer.addTrack(trackFormat));
                    muxerParams.updateBufferSize(trackFormat.getInteger("max-input-size"));
                }
            }
            // The muxer has to be started after all addTrack calls and before any writeSampleData.
            muxer.start();
            // One buffer serves both tracks, sized for the largest sample any track declared.
            ByteBuffer buf = ByteBuffer.allocate(muxerParams.getBufferSize());
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            long ssUs = this.startMs * 1000L;
            // Length of the range in microseconds. For 10000 to 15000 ms, ssUs is 10,000,000 and
            // du is 5,000,000.
            long du = this.endMs * 1000L - ssUs;
            if (muxerParams.hasVideoTrack()) {
                extractor.selectTrack(muxerParams.getVideoExtractorIndex());
                // Video and audio are copied in two separate passes. Each pass selects only its
                // own track and seeks back to the start, because the extractor has a single read
                // position.
                extractor.seekTo(ssUs, 2);
                // -1 marks that no sample has been written yet in this pass.
                bufferInfo.presentationTimeUs = -1L;
                long prevVideoTime = -1L;
                while (true) {
                    if (this.cancelToken.isCancelled()) {
                        break;
                    }
                    bufferInfo.offset = 0;
                    bufferInfo.size = extractor.readSampleData(buf, 0);
                    if (bufferInfo.size < 0) {
                        break;
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    long sampleTime = extractor.getSampleTime();
                    // Rebase timestamps to start at zero and keep them strictly increasing
                    if (bufferInfo.presentationTimeUs == -1) {
                        bufferInfo.presentationTimeUs = 0L;
                        prevVideoTime = sampleTime;
                    } else if (sampleTime <= prevVideoTime) {
                        bufferInfo.presentationTimeUs++;
                    } else {
                        bufferInfo.presentationTimeUs += sampleTime - prevVideoTime;
                        prevVideoTime = sampleTime;
                    }
                    // The sample that first passes du is not written, and the pass ends there.
                    if (bufferInfo.presentationTimeUs > du) {
                        break;
                    }
                    muxer.writeSampleData(muxerParams.getVideoMuxerIndex(), buf, bufferInfo);
                    // Advances only after the sample has been written, so the next read gets the
                    // following sample.
                    extractor.advance();
                    // Video accounts for the first 80% of the progress
                    float videoProgress = (((float) bufferInfo.presentationTimeUs) * 0.8f) / ((float) du);
                    // Clamped to 0..1. At an output time of 2,500,000 with du 5,000,000, this
                    // posts 0.4.
                    this.handler.obtainMessage(0, Float.valueOf(androidx.core.math.MathUtils.clamp(videoProgress, 0.0f, 1.0f))).sendToTarget();
                }
                // Unselecting the video track keeps video samples out of the audio pass's reads.
                extractor.unselectTrack(muxerParams.getVideoExtractorIndex());
            }
            // Repeats the video copy with its own timestamp state. Without a video track, progress
            // starts at 0.8 here anyway.
            if (muxerParams.hasAudioTrack()) {
                extractor.selectTrack(muxerParams.getAudioExtractorIndex());
                extractor.seekTo(ssUs, 2);
                bufferInfo.presentationTimeUs = -1L;
                long prevAudioTime = -1L;
                while (true) {
                    if (this.cancelToken.isCancelled()) {
                        break;
                    }
                    bufferInfo.offset = 0;
                    bufferInfo.size = extractor.readSampleData(buf, 0);
                    if (bufferInfo.size < 0) {
                        break;
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    long sampleTime = extractor.getSampleTime();
                    if (bufferInfo.presentationTimeUs == -1) {
                        bufferInfo.presentationTimeUs = 0L;
                        prevAudioTime = sampleTime;
                    } else if (sampleTime <= prevAudioTime) {
                        bufferInfo.presentationTimeUs++;
                    } else {
                        bufferInfo.presentationTimeUs += sampleTime - prevAudioTime;
                        prevAudioTime = sampleTime;
                    }
                    if (bufferInfo.presentationTimeUs > du) {
                        break;
                    }
                    muxer.writeSampleData(muxerParams.getAudioMuxerIndex(), buf, bufferInfo);
                    extractor.advance();
                    // Audio fills the last 20%. At an output time of 2,500,000 with du 5,000,000,
                    // this posts 0.1 + 0.8 = 0.9.
                    float audioProgress = (((float) bufferInfo.presentationTimeUs) * 0.2f) / ((float) du);
                    this.handler.obtainMessage(0, Float.valueOf(androidx.core.math.MathUtils.clamp(audioProgress + 0.8f, 0.0f, 1.0f))).sendToTarget();
                }
                extractor.unselectTrack(muxerParams.getAudioExtractorIndex());
            }
            // Finalizes the temp file, which must happen before its length is checked below.
            muxer.stop();
            // A cancelled run or an empty temp file posts what 1 with failure, which resets the
            // running flag.
            if (!this.cancelToken.isCancelled() && dstMuxerFile.exists() && dstMuxerFile.length() > 0) {
                // Copied into a final local so the anonymous source below can return it.
                final String targetPath = tempOutputPath;
                List<FileItem> mxList = new ArrayList();
                // The source presents the temp file as its path and the final outputPath as its
                // name, with no Uri and no title.
                mxList.add(new FileItem(new NamedFileSource() {
                    @Override
                    public String getName() {
                        return outputPath;
                    }

                    @Override
                    public String getPath() {
                        return targetPath;
                    }

                    @Override
                    public Uri getUri(int targetType) {
                        return null;
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                }));
                ConvertTask task = new ConvertTask(ApplicationHolder.getInstance().getContext(), mxList);
                ConvertOptions options = new ConvertOptions();
                task.setOptions(options);
                task.setTarget(null);
                // On the success path, this callback is the only sender of the what 1 message. A
                // successCount above 0 also posts a DataChangeEvent before reporting success.
                task.setCallback(new ConvertTask.Callback() {
                    @Override
                    public void onComplete(List<FileItem> resultList, int successCount) {
                        if (successCount > 0) {
                            EventBus.getDefault().post(DataChangeEvent.of(0));
                            handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
                        } else {
                            handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                        }
                    }
                });
                TaskScheduler.getInstance().submit(task);
            } else {
                this.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
            }
        } catch (Exception e) {
            this.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
        } finally {
            if (extractor != null) {
                releaseExtractor(extractor);
            }
            if (muxer != null) {
                releaseMuxer(muxer);
            }
        }
    }

    /**
     * Reads rotation, duration, width and height as strings. Any failure is logged and leaves the
     * missing values at 0, so the caller always gets a VideoInfo instead of an exception.
     */
    private static VideoInfo readVideoInfo(String path) {
        MediaMetadataRetriever reader = null;
        String widthStr = null;
        String heightStr = null;
        String rotationStr = null;
        String durationStr = null;
        try {
            reader = new MediaMetadataRetriever();
            reader.setDataSource(path);
            rotationStr = reader.extractMetadata(24);
            durationStr = reader.extractMetadata(9);
            widthStr = reader.extractMetadata(18);
            heightStr = reader.extractMetadata(19);
        } catch (Exception e) {
            DebugConfig.printError("VideoCutter", e);
        } finally {
            if (reader != null) {
                try {
                    // A failing release is only logged, so the parsed values are still returned.
                    reader.release();
                } catch (Exception e) {
                    DebugConfig.printError("VideoCutter", e);
                }
            }
        }
        VideoInfo info = new VideoInfo();
        info.setWidth(ObjectUtil.parseIntOrDefault(widthStr, 0));
        info.setHeight(ObjectUtil.parseIntOrDefault(heightStr, 0));
        info.setRotation(ObjectUtil.parseIntOrDefault(rotationStr, 0));
        info.setDuration(ObjectUtil.parseIntOrDefault(durationStr, 0));
        return info;
    }

    /**
     * True from an accepted start2 call until the handler processes a what 1 message.
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Both release helpers log and swallow errors, so the finally block always reaches the second
     * release.
     */
    private void releaseExtractor(MediaExtractor extractor) {
        if (extractor != null) {
            try {
                extractor.release();
            } catch (Exception e) {
                DebugConfig.printError("VideoCutter", e);
            }
        }
    }

    private void releaseMuxer(MediaMuxer muxer) {
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                DebugConfig.printError("VideoCutter", e);
            }
        }
    }

    /**
     * Stops the copy loops at their next check and makes the handler skip listener calls. running
     * is still cleared by the what 1 message that the worker posts.
     */
    public void cancel() {
        this.cancelToken.cancel();
    }

    public void start2(ImageEntity entity, String outputPath, long startMs, long endMs, TrimListener listener) {
        // A call made while any job is running is ignored, and its listener is never called.
        if (!running) {
            this.sourcePath = entity.getData();
            this.startMs = startMs;
            this.endMs = endMs;
            this.outputPath = outputPath;
            this.listener = listener;
            // Set before the thread starts, so a call that arrives right after this one already
            // sees running.
            running = true;

            new Thread() {
                @Override
                public void run() {
                    trimVideo();
                }
            }.start();
        }
    }
}
