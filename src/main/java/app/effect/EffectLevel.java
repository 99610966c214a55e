/*
 * Value object pairing an integer level with a float scale, compared and hashed on both fields so
 * equal pairs match in collections.
 */
package app.effect;

import java.util.Objects;

public class EffectLevel {

    private int level;

    private float scale;

    /**
     * Scale defaults to 0f here, so EffectLevel(5) equals EffectLevel(5, 0).
     */
    public EffectLevel(int level) {
        this.level = level;
    }

    public EffectLevel(int level, float scale) {
        this.level = level;
        this.scale = scale;
    }

    public int getLevel() {
        return level;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EffectLevel effect = (EffectLevel) o;
        // Float.compare treats 0f and -0f as different and NaN as equal to itself, unlike ==.
        return level == effect.level &&
                Float.compare(effect.scale, scale) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(level, scale);
    }
}
