/*
 * Builds the fixed, ordered list of EffectLevel presets. Each call returns a new ArrayList, so one
 * caller changing its list does not affect another caller's.
 */
package app.effect;

import java.util.ArrayList;
import java.util.List;

public abstract class EffectPresets {

    /**
     * The list is raw, so callers must cast elements to EffectLevel. It holds 49 entries in the
     * insertion order below.
     */
    public static List createPresets() {
        List effects = new ArrayList<>();
        // The first two entries share level 0 but are not equal: this one has scale 0, and the
        // next has scale 20. Every other entry has scale 0.
        effects.add(new EffectLevel(0));
        effects.add(new EffectLevel(0, 20));
        // After the two level-0 entries come negative levels in decreasing order from -1 to -19,
        // then positive levels in increasing order from 10 to 226. No level repeats.
        effects.add(new EffectLevel(-1));
        effects.add(new EffectLevel(-3));
        effects.add(new EffectLevel(-8));
        effects.add(new EffectLevel(-9));
        effects.add(new EffectLevel(-14));
        effects.add(new EffectLevel(-15));
        effects.add(new EffectLevel(-16));
        effects.add(new EffectLevel(-17));
        effects.add(new EffectLevel(-18));
        effects.add(new EffectLevel(-19));
        effects.add(new EffectLevel(10));
        effects.add(new EffectLevel(11));
        effects.add(new EffectLevel(12));
        effects.add(new EffectLevel(13));
        effects.add(new EffectLevel(15));
        effects.add(new EffectLevel(16));
        effects.add(new EffectLevel(17));
        effects.add(new EffectLevel(18));
        effects.add(new EffectLevel(19));
        effects.add(new EffectLevel(20));
        effects.add(new EffectLevel(21));
        effects.add(new EffectLevel(22));
        effects.add(new EffectLevel(49));
        effects.add(new EffectLevel(50));
        effects.add(new EffectLevel(54));
        effects.add(new EffectLevel(55));
        effects.add(new EffectLevel(56));
        effects.add(new EffectLevel(57));
        effects.add(new EffectLevel(60));
        effects.add(new EffectLevel(63));
        effects.add(new EffectLevel(66));
        effects.add(new EffectLevel(68));
        effects.add(new EffectLevel(69));
        effects.add(new EffectLevel(76));
        effects.add(new EffectLevel(82));
        effects.add(new EffectLevel(84));
        effects.add(new EffectLevel(94));
        effects.add(new EffectLevel(129));
        effects.add(new EffectLevel(170));
        effects.add(new EffectLevel(171));
        effects.add(new EffectLevel(172));
        effects.add(new EffectLevel(182));
        effects.add(new EffectLevel(192));
        effects.add(new EffectLevel(208));
        effects.add(new EffectLevel(223));
        effects.add(new EffectLevel(225));
        effects.add(new EffectLevel(226));
        return effects;
    }
}
