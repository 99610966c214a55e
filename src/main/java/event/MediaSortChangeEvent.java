/*
 * No fields; create returns a new instance whose type is the whole message.
 */
package event;

/**
 * Posted when the private album sort options change.
 */
public class MediaSortChangeEvent {

    public static MediaSortChangeEvent create() {
        return new MediaSortChangeEvent();
    }
}
