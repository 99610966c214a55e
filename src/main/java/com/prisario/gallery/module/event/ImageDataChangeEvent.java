package com.prisario.gallery.module.event;

/**
 * Posted when image data changes; screens listing the images reload.
 */
public class ImageDataChangeEvent {
}
