package fingerprint;

/**
 * 子部件，指纹界面显示
 */
public interface FingerprintView {

    /**
     * 显示错误信息
     *
     * @param msg 错误信息编码
     */
    void showErrorCode(int msg);

    /**
     * 显示错误信息
     *
     * @param msg 错误信息文字显示
     */
    void showMessage(String msg);

    /**
     * 设置指纹识别的状态
     */
    void setState(int state);

    /**
     * 重置所有的状态
     */
    void reset();

}
