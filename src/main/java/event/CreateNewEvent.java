package event;

/**
 * Posted when a new creation is started; the open collage editor closes.
 */
public class CreateNewEvent {
}
