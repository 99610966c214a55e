package app.player2;

import event.BufferingEvent;
import event.ProgressEvent;

/**
 * 播放器回调接口
 */
public interface PlayerCallback {
    /**
     * 播放进度更新
     */
    void onProgress(ProgressEvent progress);

    /**
     * 播放/暂停状态变化
     */
    void onPlayingChanged(boolean isPlaying);

    /**
     * 缓冲状态
     *
     * @param buffering 缓冲进度
     */
    void onBuffering(BufferingEvent buffering);

    /**
     * 播放完成
     */
    void onCompletion();

    /**
     * 准备状态变化
     *
     * @param isPreparing true: 准备中, false: 准备完成
     */
    void onPreparingChanged(boolean isPreparing);

    /**
     * 错误处理
     *
     * @param errorInfo 错误信息
     */
    void onError(ErrorInfo errorInfo);


}
