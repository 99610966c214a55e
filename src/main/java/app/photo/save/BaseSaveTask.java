/*
 * Shared base for save jobs that run as a Runnable: a subclass does the work in run(), writes
 * progress and adds each written file path to savedPaths, while callers poll getProgress() or
 * register listeners. The Canceller is created in the constructor, so cancel() works at any time,
 * even before run(), and the subclass checks it before each item.
 */
package app.photo.save;

import android.app.Activity;

import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

import util.Canceller;

/**
 * 保存任务基类
 */
public abstract class BaseSaveTask implements Runnable {

    /**
     * 编辑后替换源图片
     */
    public static final int MODE_REPLACE = 1;

    /**
     * Keeps the source file; in this mode SaveUtils.buildImageEntity also clears the copy's
     * collect time.
     */
    public static final int MODE_COPY_NOT_REPLACE = 2;

    protected Activity activity;

    protected IGoShareDelegate shareDelegate;

    protected Runnable finishCallback;

    /**
     * 取消标志
     */
    protected Canceller canceller;

    /**
     * 进度接口
     */
    protected SaveProgressListener progressListener;

    protected IPhotoSaveListener saveListener;

    /**
     * 当前进度
     */
    protected int progress;

    /**
     * 保存图片路径
     */
    protected List savedPaths = new ArrayList<String>();

    public BaseSaveTask() {
        canceller = new Canceller();
    }

    public void cancel() {
        canceller.cancel();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 获取保存成功的图片路径
     *
     * @return 保存图片路径
     */
    public List getSavedPaths() {
        // Returns the live list, not a copy, so it holds its final contents only after run() has
        // finished.
        return savedPaths;
    }

    public void init(Activity activity, IGoShareDelegate shareDelegate, Runnable finishCallback) {
        this.activity = activity;
        this.shareDelegate = shareDelegate;
        this.finishCallback = finishCallback;
    }

    /**
     * 设置进度监听
     *
     * @param progressListener 进度监听
     */
    public void setProgressListener(SaveProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSaveListener(IPhotoSaveListener listener) {
        this.saveListener = listener;
    }
}
