package event;

/**
 * Posted when the gallery screen resumes.
 */
public class ResumeEvent {
}
