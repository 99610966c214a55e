/*
 * Keeps one on/off flag and three maps of switches, keyed by ad type number, placement name and
 * option name. Each getter treats a missing key as true, so only an explicit false turns something
 * off. The setters replace any earlier value and return this, so calls chain, as in
 * setEnabled(true).setAdTypeEnabled(2, false). The per-key getters don't consult enabled; the
 * caller combines them.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad settings: ads on or off, and switches per ad type, per placement and per named option.
 * A type, placement or option never switched counts as on.
 */
public class AdSettings {
    private boolean enabled = true;
    private final Map<Integer, Boolean> adTypes = new HashMap<>();
    private final Map<String, Boolean> placements = new HashMap<>();
    private final Map<String, Boolean> options = new HashMap<>();

    public boolean isEnabled() {
        return enabled;
    }

    public AdSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isAdTypeEnabled(int adType) {
        Boolean value = adTypes.get(adType);
        // The null check comes first, so a missing key yields true without unboxing null.
        return value == null || value;
    }

    public AdSettings setAdTypeEnabled(int adType, boolean enabled) {
        adTypes.put(adType, enabled);
        return this;
    }

    public boolean isPlacementEnabled(String placement) {
        Boolean value = placements.get(placement);
        return value == null || value;
    }

    public AdSettings setPlacementEnabled(String placement, boolean enabled) {
        placements.put(placement, enabled);
        return this;
    }

    public boolean getOption(String name) {
        Boolean value = options.get(name);
        return value == null || value;
    }

    public AdSettings setOption(String name, boolean value) {
        options.put(name, value);
        return this;
    }
}
