/*
 * Runs one fingerprint scan at a time through FingerprintManagerCompat and reports matches and
 * rejected fingers to a FingerprintResultListener. startListening lazily builds the manager, a
 * cancellation signal and a callback, and the listening flag blocks repeat calls until an error, a
 * cancel or stopListening clears it. stopListening cancels the signal and drops both the manager
 * and the signal, so the next start creates fresh ones; the callback object is kept and reused.
 */
package fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.gallery.core.AppSettings;
import app.resources2.ResourceIds3;
import util.ToastUtils;

/**
 * 指纹识别
 */
public class FingerprintAuthenticator {
    private final Context context;
    private final FingerprintResultListener listener;

    /**
     * Set just before authenticate; only an error callback, the cancel listener or stopListening
     * clear it.
     */
    private boolean listening;
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat fingerprintManager;
    private FingerprintManagerCompat.AuthenticationCallback authCallback;

    public FingerprintAuthenticator(Context context, FingerprintResultListener listener) {
        this.context = context;
        this.listener = listener;
    }


    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    /**
     * Requires both sensor hardware and the app's fingerprint setting; enrolment is checked
     * separately through hasEnrolledFingerprints.
     */
    public static boolean isAvailable(Context context) {
        return isHardwareDetected(context) && AppSettings.getInstance().isEnableFingerprint();
    }

    public static boolean isHardwareDetected(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public void startListening() {
        if (listening) {
            return;
        }
        // The manager is rebuilt whenever the signal is missing or already cancelled, for example
        // after stopListening has nulled both.
        if (fingerprintManager == null || cancellationSignal == null || cancellationSignal.isCanceled()) {
            fingerprintManager = FingerprintManagerCompat.from(context);
        }
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
            // A cancel from any source clears listening, so a later startListening can run again.
            cancellationSignal.setOnCancelListener(() -> listening = false);
        }
        if (authCallback == null) {
            authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    listening = false;
                    // Only the two lockout codes show the system's message as a toast; any other
                    // error just ends listening.
                    switch (errorCode) {
                        case 7: // 锁定了
                        case 9: // 被永久锁定
                            ToastUtils.showText(context, errString);
                            break;
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // Called for an unrecognised finger while the scan goes on, so the listener
                    // and the toast fire on each rejected attempt.
                    if (listener != null) {
                        listener.onFailed();
                    }
                    ToastUtils.showResource(context, ResourceIds3.fingerprintFailed);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (listener != null) {
                        listener.onSucceeded();
                    }
                    super.onAuthenticationSucceeded(result);
                }
            };
        }
        listening = true;
        // No crypto object is passed, so a success only confirms a finger match.
        fingerprintManager.authenticate(null, 0, cancellationSignal, authCallback, null);
    }

    public void stopListening() {
        listening = false;
        // Cancelling also runs the cancel listener set above; nulling the signal and the manager
        // makes the next startListening build new ones.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            fingerprintManager = null;
        }
    }
}
