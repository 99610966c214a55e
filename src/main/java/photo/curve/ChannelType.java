/*
 * Lists the channels a tone curve can target: combined RGB or one color.
 */
package photo.curve;

public enum ChannelType {
    RGB,
    R,
    G,
    B
}
