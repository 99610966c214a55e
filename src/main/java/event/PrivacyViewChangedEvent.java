package event;

/**
 * Posted when the private album switches between grid and list view.
 */
public class PrivacyViewChangedEvent {
}
