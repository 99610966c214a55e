package app.photo.save;

/**
 * 保存进度回调
 */
public interface SaveProgressListener {
    /**
     * 进度改变回调
     *
     * @param progress 进度 [0-100]
     */
    void onProgress(int progress);

    /**
     * 保存结束回调
     */
    void onComplete();
}
