package app.event;

/**
 * Posted when the SD card badge setting changes; album lists redraw their items.
 */
public class SdLogoChangeEvent {
}
