/*
 * Builds its own layout in code: a column with the prompt, the row of code marks and the "Forgot
 * password?" link, beside or above a container that holds either a number pad or a PatternGrid.
 * Both inputs end in onEntered. In setup mode it keeps the first entry and compares the second
 * with it; otherwise it hashes the entry and compares that with the stored hash. The mode is
 * worked out again on each call from resetMode, otherMode and whether AppSettings holds a secret.
 * While a wait runs, the waiting flag set by updateCountdown blocks both inputs until dismiss
 * clears it.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.util.AppState;
import com.prisario.gallery.util.GalleryConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.gallery.core.AppSettings;
import app.gallery.core.LockCountdown;
import app.theme2.ThemeManager;
import fingerprint.FingerprintAuthenticator;
import fingerprint.FingerprintResultListener;
import fingerprint.FingerprintStateListener;
import util.DensityUtil;

/**
 * The privacy lock: a number pad or a 3x3 pattern, after the lock style setting. Opening the lock
 * (the right code or pattern, or a fingerprint when enabled) marks the privacy space unlocked and
 * tells the FingerprintStateListener onShow; "Forgot password?" tells it onDismiss. Five wrong
 * entries in a row start a 30 s wait (LockCountdown), shown through updateCountdown. In setup
 * mode (no password yet, setResetMode or setOtherMode) a new code is entered twice, saved, and
 * the LockCallback is told onSetupComplete.
 */
public class LockView extends FrameLayout {
    /**
     * Digits in a number code. Typing the last one submits the code at once; there is no confirm
     * key.
     */
    private static final int CODE_LENGTH = 4;
    /**
     * Fewest dots a pattern needs before it is checked. Shorter patterns only get a message and
     * are not counted as wrong tries.
     */
    private static final int MIN_PATTERN = 4;
    /**
     * Wrong entries in a row that start the wait. The counter goes back to zero when the wait
     * starts, after a right entry, and in dismiss.
     */
    private static final int MAX_TRIES = 5;
    /**
     * Length of the wait handed to LockCountdown, in milliseconds.
     */
    private static final long WAIT_MILLIS = 30000;

    private final LinearLayout body;
    private final TextView messageView;
    /**
     * Shows one mark per digit slot; hidden for the pattern style.
     */
    private final TextView codeView;
    /**
     * Holds exactly one input view at a time. refresh swaps it, and updateCountdown and dismiss
     * dim and restore it.
     */
    private final FrameLayout inputContainer;
    private final TextView forgotView;
    private LockCallback lockCallback;
    private FingerprintStateListener stateListener;
    private FingerprintAuthenticator authenticator;

    private boolean resetMode;
    private boolean otherMode;
    /**
     * 1 selects the pattern grid; any other value selects the number pad.
     */
    private int style;
    /**
     * Digits typed so far. It never holds more than CODE_LENGTH, because it is emptied as soon as
     * it reaches that length.
     */
    private final StringBuilder code = new StringBuilder();
    /** Setup: the first entry, waiting to be confirmed. */
    private String firstEntry;
    private int wrongTries;
    /**
     * Set by updateCountdown and cleared only by dismiss. While it is true, both inputs ignore the
     * user and showPrompt leaves the countdown text on screen.
     */
    private boolean waiting;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(16);
        info.addView(messageView);
        codeView = new TextView(context);
        codeView.setGravity(Gravity.CENTER);
        codeView.setTextSize(28);
        codeView.setLetterSpacing(0.5f);
        info.addView(codeView);
        forgotView = new TextView(context);
        forgotView.setText(R.string.lock_forgot);
        forgotView.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dp(context, 12.0f);
        forgotView.setPadding(pad, pad, pad, pad);
        // The view does nothing itself on this tap; it only reports it to the listener, if one is
        // set.
        forgotView.setOnClickListener(v -> {
            if (stateListener != null) {
                stateListener.onDismiss();
            }
        });
        info.addView(forgotView);
        body.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        inputContainer = new FrameLayout(context);
        body.addView(inputContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Builds the first input and prompt now, so the view works without a later refresh call.
        refresh();
    }

    public void setLockCallback(LockCallback callback) {
        this.lockCallback = callback;
    }

    public void setFingerprintListener(FingerprintStateListener listener) {
        this.stateListener = listener;
    }

    /** Setup mode that replaces the current password. */
    public void setResetMode() {
        // Nothing in this class clears the flag, so the view stays in setup mode from here on.
        this.resetMode = true;
        refresh();
    }

    /** Setup mode for the password of another gallery. */
    public void setOtherMode() {
        this.otherMode = true;
        refresh();
    }

    private boolean isSetupMode() {
        // Worked out on every call. Once a setup saves a secret, hasPassword turns true, and
        // unless a mode flag is set the same view switches to unlock mode.
        return resetMode || otherMode || !hasPassword();
    }

    private static boolean hasPassword() {
        // Either stored secret counts, so a saved pattern with no password still means unlock
        // mode.
        return !TextUtils.isEmpty(AppSettings.getInstance().getPassword()) || !TextUtils.isEmpty(AppSettings.getInstance().getPattern());
    }

    /**
     * Rebuilds the input after the lock style and the theme, and starts over.
     */
    public void refresh() {
        int textColor = ThemeManager.getInstance().getTextColor();
        messageView.setTextColor(textColor);
        codeView.setTextColor(textColor);
        forgotView.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
        // In setup mode this setting decides whether a pattern or a number code is created.
        style = GalleryConfig.getInstance().getLockStyle();
        // An unlock uses the kind of secret that is stored, whatever the style setting says now.
        if (!isSetupMode()) {
            style = TextUtils.isEmpty(AppSettings.getInstance().getPattern()) ? 0 : 1;
        }
        inputContainer.removeAllViews();
        // The grid gets a fixed 260 dp square. Its dot centres are fractions of its size, so they
        // stay evenly spaced.
        if (style == 1) {
            inputContainer.addView(new PatternGrid(getContext()), new LayoutParams(DensityUtil.dp(getContext(), 260.0f), DensityUtil.dp(getContext(), 260.0f)));
        } else {
            inputContainer.addView(createNumberPad(getContext()));
        }
        codeView.setVisibility(style == 1 ? GONE : VISIBLE);
        // Called last so the prompt matches the style just chosen.
        reset();
    }

    /**
     * Clears what was entered and shows the prompt again.
     */
    public void reset() {
        code.setLength(0);
        // Dropping firstEntry means an unfinished setup starts again from its first entry.
        firstEntry = null;
        updateCode();
        showPrompt();
    }

    private void showPrompt() {
        // Keeps the countdown text on screen. dismiss clears the flag before calling reset, so the
        // prompt returns only once the wait is over.
        if (waiting) {
            return;
        }
        if (isSetupMode()) {
            if (firstEntry == null) {
                messageView.setText(style == 1 ? R.string.lock_new_pattern : R.string.lock_new_password);
            } else {
                messageView.setText(style == 1 ? R.string.lock_confirm_pattern : R.string.lock_confirm_password);
            }
            forgotView.setVisibility(GONE);
        } else {
            messageView.setText(style == 1 ? R.string.lock_draw_pattern : R.string.lock_enter_password);
            forgotView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the lock and, in unlock mode with fingerprints enabled, listens for a fingerprint.
     */
    public void show() {
        setVisibility(VISIBLE);
        reset();
        // A fingerprint is only listened for when unlocking, with the setting on and the hardware
        // available.
        if (!isSetupMode() && AppSettings.getInstance().isEnableFingerprint() && FingerprintAuthenticator.isAvailable(getContext())) {
            // The authenticator is created once and reused by later show calls.
            if (authenticator == null) {
                authenticator = new FingerprintAuthenticator(getContext(), new FingerprintResultListener() {
                    @Override
                    public void onSucceeded() {
                        unlock();
                    }

                    @Override
                    public void onFailed() {
                        // A failed finger only changes the message; the code or pattern input
                        // stays usable.
                        messageView.setText(R.string.lock_fingerprint);
                    }
                });
            }
            authenticator.startListening();
        }
    }

    /**
     * Hides the lock and stops listening for a fingerprint.
     */
    public void hide() {
        if (authenticator != null) {
            authenticator.stopListening();
        }
        // INVISIBLE keeps the view's space in the layout while it is hidden.
        setVisibility(INVISIBLE);
    }

    /**
     * Ends a wait (or a prompt shown over the input): the input is usable again.
     */
    public void dismiss() {
        waiting = false;
        // A new wait needs five fresh wrong entries after this.
        wrongTries = 0;
        inputContainer.setEnabled(true);
        inputContainer.setAlpha(1f);
        reset();
    }

    /**
     * While a wait after too many wrong entries runs: the time left; the input is blocked.
     */
    public void updateCountdown(long remainingMillis) {
        waiting = true;
        inputContainer.setEnabled(false);
        inputContainer.setAlpha(0.3f);
        // Rounds up to whole seconds, so 29,001 ms shows 30 and 1 ms shows 1.
        messageView.setText(getContext().getString(R.string.lock_countdown, (int) Math.ceil(remainingMillis / 1000.0)));
    }

    /**
     * Landscape puts the prompt beside the input instead of above it.
     */
    public void setLandscape(boolean landscape) {
        body.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    private View createNumberPad(Context context) {
        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        int size = DensityUtil.dp(context, 72.0f);
        // Twelve labels fill a three-column grid in four rows. The empty label is a blank spacer,
        // and the last label works as the delete key.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (String key : keys) {
            TextView button = new TextView(context);
            button.setText(key);
            button.setTextSize(24);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(ThemeManager.getInstance().getTextColor());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            pad.addView(button, params);
            // The spacer is added for layout only and gets no listener.
            if (key.isEmpty()) {
                continue;
            }
            button.setOnClickListener(v -> {
                // Taps during a wait change nothing, not even the marks.
                if (waiting) {
                    return;
                }
                if ("\u232B".equals(key)) {
                    // Delete on an empty code does nothing but redraw the marks.
                    if (code.length() > 0) {
                        code.setLength(code.length() - 1);
                    }
                    updateCode();
                    return;
                }
                // Reported only on the first digit of each code, not on every tap.
                if (code.length() == 0 && lockCallback != null) {
                    lockCallback.onPatternStarted();
                }
                code.append(key);
                updateCode();
                // On the fourth digit, the code is copied and cleared at once, so further taps
                // start a new code. After 150 ms the marks are cleared and the entry is checked,
                // which lets the fourth filled mark show first.
                if (code.length() == CODE_LENGTH) {
                    String entry = code.toString();
                    code.setLength(0);
                    postDelayed(() -> {
                        updateCode();
                        onEntered(entry);
                    }, 150);
                }
            });
        }
        return pad;
    }

    private void updateCode() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // One filled mark for each digit typed and an empty one for each slot left, so "12"
            // shows two filled and two empty.
            dots.append(i < code.length() ? '\u25CF' : '\u25CB');
        }
        codeView.setText(dots);
    }

    /** A complete code or pattern was entered. */
    private void onEntered(String entry) {
        // In setup mode nothing is compared with the stored secret, and wrong tries are not
        // counted.
        if (isSetupMode()) {
            if (firstEntry == null) {
                // The first entry is only remembered; showPrompt now asks for it again to confirm.
                firstEntry = entry;
                showPrompt();
            } else if (firstEntry.equals(entry)) {
                // The style decides which setting receives the hash; the other setting is left as
                // it is.
                if (style == 1) {
                    AppSettings.getInstance().setPattern(hash(entry));
                } else {
                    AppSettings.getInstance().setPassword(hash(entry));
                }
                // A confirmed setup opens the privacy space straight away, as an unlock does.
                AppState.privacyUnlocked = true;
                firstEntry = null;
                if (lockCallback != null) {
                    lockCallback.onSetupComplete();
                }
                if (stateListener != null) {
                    stateListener.onShow();
                }
            } else {
                // A mismatch drops the first entry, so the next entry counts as a new first one.
                // The mismatch message stays until then.
                firstEntry = null;
                messageView.setText(R.string.lock_mismatch);
            }
            return;
        }
        // In unlock mode refresh forced style to the kind of secret stored, so this reads the
        // setting that actually holds a hash.
        String stored = style == 1 ? AppSettings.getInstance().getPattern() : AppSettings.getInstance().getPassword();
        if (hash(entry).equals(stored)) {
            wrongTries = 0;
            unlock();
            return;
        }
        wrongTries++;
        // The fifth wrong entry in a row starts the wait and restarts the count; earlier ones only
        // update the message.
        if (wrongTries >= MAX_TRIES) {
            wrongTries = 0;
            LockCountdown.getInstance().lockOut(WAIT_MILLIS);
        } else {
            // The message shows the tries left: 4 after the first wrong entry, 1 after the fourth.
            messageView.setText(getContext().getString(R.string.lock_wrong, MAX_TRIES - wrongTries));
        }
    }

    private void unlock() {
        // Shared by the code, pattern and fingerprint paths. The fingerprint listener is stopped
        // so it does not unlock a second time.
        AppState.privacyUnlocked = true;
        if (authenticator != null) {
            authenticator.stopListening();
        }
        if (stateListener != null) {
            stateListener.onShow();
        }
    }

    /** The stored form of a code or pattern: its SHA-256 in hex. */
    private static String hash(String entry) {
        try {
            // SHA-256 gives 32 bytes; each becomes two lowercase hex digits, so the stored form is
            // always 64 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(entry.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Wrapped as an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The 3x3 dots of the pattern lock; a pattern is the sequence of dot numbers (1 to 9) joined.
     */
    private class PatternGrid extends View {
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Indexes 0 to 8 of the dots touched so far, in order, each at most once.
         */
        private final List<Integer> path = new ArrayList<>();
        private float touchX;
        /**
         * Last finger position; the open end of the line is drawn to it.
         */
        private float touchY;

        PatternGrid(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(DensityUtil.dp(context, 4.0f));
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        private float centerX(int dot) {
            // dot % 3 is the column. Centres fall at 1/6, 3/6 and 5/6 of the width, so dot 5 in a
            // 260 px grid is at x = 260 × 5 / 6 ≈ 216.7.
            return getWidth() * (dot % 3 * 2 + 1) / 6f;
        }

        private float centerY(int dot) {
            // dot / 3 is the row; dot 5 is in row 1, so in a 260 px grid its centre is at y = 260
            // × 3 / 6 = 130.
            return getHeight() * (dot / 3 * 2 + 1) / 6f;
        }

        private int dotAt(float x, float y) {
            // The hit radius is one eighth of the width, 32.5 px in a 260 px grid. Centres are a
            // third of the width apart, so hit areas do not overlap and at most one dot matches.
            float radius = getWidth() / 8f;
            for (int dot = 0; dot < 9; dot++) {
                if (Math.hypot(x - centerX(dot), y - centerY(dot)) < radius) {
                    return dot;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false on the down event means the rest of that gesture is not delivered
            // here.
            if (waiting || !inputContainer.isEnabled()) {
                return false;
            }
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    path.clear();
                    if (lockCallback != null) {
                        lockCallback.onPatternStarted();
                    }
                    // fall through: the dot under the finger joins at once
                case MotionEvent.ACTION_MOVE:
                    int dot = dotAt(touchX, touchY);
                    // A dot joins only when the finger lands inside its hit area. Dots the line
                    // merely passes over are not added, and a dot already in the path is never
                    // added again.
                    if (dot >= 0 && !path.contains(dot)) {
                        path.add(dot);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // An empty path, such as a tap between dots, is dropped silently; one to three
                    // dots get the too-short message.
                    if (path.size() < MIN_PATTERN) {
                        if (!path.isEmpty()) {
                            messageView.setText(R.string.lock_pattern_short);
                        }
                    } else {
                        StringBuilder entry = new StringBuilder();
                        for (int d : path) {
                            // Dots are numbered 1 to 9, one character each, so dots 0, 1, 2 and 4
                            // become "1235".
                            entry.append(d + 1);
                        }
                        onEntered(entry.toString());
                    }
                    // Clearing the path here also hides the line and the highlighted dots on the
                    // next draw.
                    path.clear();
                    break;
                default:
                    break;
            }
            invalidate();
            // Every event is consumed, so the grid keeps receiving the moves and the up event of
            // the gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int color = ThemeManager.getInstance().getTheme().getThemeColor();
            linePaint.setColor(color);
            // Dots are drawn a third the size of their hit areas.
            float radius = getWidth() / 24f;
            for (int dot = 0; dot < 9; dot++) {
                dotPaint.setColor(path.contains(dot) ? color : ThemeManager.getInstance().getTextColor());
                canvas.drawCircle(centerX(dot), centerY(dot), radius, dotPaint);
            }
            for (int i = 1; i < path.size(); i++) {
                // Joins each dot to the next in the order they were touched.
                canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), linePaint);
            }
            if (!path.isEmpty()) {
                int last = path.get(path.size() - 1);
                // The open end runs from the last dot to the finger.
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }
        }
    }
}
