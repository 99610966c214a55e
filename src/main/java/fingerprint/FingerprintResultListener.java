/*
 * Receives the outcome of a fingerprint scan: a matched finger or a rejected one.
 */
package fingerprint;

public interface FingerprintResultListener {
    void onSucceeded();
    void onFailed();
}
