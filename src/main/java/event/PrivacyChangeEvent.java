package event;

/**
 * Posted after the shown item left the private album; the preview drops it.
 */
public class PrivacyChangeEvent {
}
