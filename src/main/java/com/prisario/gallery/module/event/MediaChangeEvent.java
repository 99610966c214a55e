package com.prisario.gallery.module.event;

/**
 * Posted when media data changes; screens listing the media reload.
 */
public class MediaChangeEvent {
}
