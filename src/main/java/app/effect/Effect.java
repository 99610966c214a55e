/*
 * Base class of the blur tool's background effects. Subclasses supply apply, and the base keeps
 * the application context, the thumbnail id and a slider strength that persists between uses.
 * Equality and hashing depend only on the runtime class, so two instances of the same subclass
 * count as equal whatever their strength.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One background effect of the blur tool: it turns the photo into the picture shown outside the
 * sharp area (a blur, blocks, ...), at a strength from 0 to 100 set on the tool's slider. Two
 * effects are the same when they are of the same kind.
 */
public abstract class Effect {

    protected final Context context;
    private final int thumbnail;
    /**
     * Starts at 50, the middle of the slider range. setStrength does not clamp the value, and
     * apply takes its strength as an argument rather than reading this field.
     */
    private int strength = 50;

    protected Effect(Context context, int thumbnail) {
        // Keeps the application context rather than the caller's, so an effect never holds on to
        // an activity.
        this.context = context.getApplicationContext();
        this.thumbnail = thumbnail;
    }

    /** The drawable shown for the effect in the list. */
    public Object getThumbnailPath() {
        // The int id is returned boxed as an Integer.
        return thumbnail;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    /** The effect applied to source at strength (0 to 100), as a new bitmap of the same size. */
    public abstract Bitmap apply(Bitmap source, int strength);

    @Override
    public boolean equals(Object o) {
        // Strength and thumbnail are ignored here, so a set or map keeps at most one effect of
        // each kind.
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        // Matches equals, so effects of the same class share a hash code.
        return getClass().hashCode();
    }
}
