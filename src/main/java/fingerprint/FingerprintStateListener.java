package fingerprint;

/**
 * 指纹识别的状态监听器，用于界面显示指纹内容的监听
 */
public interface FingerprintStateListener {

    /**
     * 当指纹识别显示的时候
     */
    void onShow();

    /**
     * 当指纹识别消失的时候
     */
    void onDismiss();

}
