package event;

/**
 * Posted when the date view option changes; the grouped pages reload.
 */
public class DateViewEvent {
}
