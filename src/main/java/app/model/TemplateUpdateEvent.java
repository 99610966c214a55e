package app.model;

/**
 * Dispatched when the downloaded poster templates change; the poster panel reloads.
 */
public class TemplateUpdateEvent {
}
