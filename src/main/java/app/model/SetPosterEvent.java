package app.model;

/**
 * Dispatched when the poster template in use changes; the template list redraws its check
 * marks.
 */
public class SetPosterEvent {
}
