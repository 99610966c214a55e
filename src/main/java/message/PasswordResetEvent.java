package message;

/**
 * Posted when the privacy password was reset; the lock page refreshes.
 */
public class PasswordResetEvent {
}
