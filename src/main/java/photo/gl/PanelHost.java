package photo.gl;

import filter.Filter;

/**
 * The pass-through slot of the filter screen's chain between the colour and grain filters: it
 * draws the image unchanged until the screen puts another filter in its place.
 */
public class PanelHost extends Filter {
}
