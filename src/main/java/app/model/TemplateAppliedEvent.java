package app.model;

/**
 * Dispatched after a poster template was applied to the picture.
 */
public class TemplateAppliedEvent {
}
