package app.listener;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface FloatListener {
    /**
     * 值发生变化回调。
     *
     * @param value 新值
     */
    void onValueChanged(float value);
}
