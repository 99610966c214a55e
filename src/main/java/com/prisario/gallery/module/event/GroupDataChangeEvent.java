package com.prisario.gallery.module.event;

/**
 * Posted when album (group) data changes; screens listing the album reload.
 */
public class GroupDataChangeEvent {
}
