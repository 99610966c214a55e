/*
 * Holds a shared array of three color resource ids in a fixed order.
 */
package app.theme;

import app.resources2.ResourceIds3;

public abstract class ColorResources {
    public static final int[] colorResIds = new int[]{
            ResourceIds3.primaryItem,
            ResourceIds3.secondaryItem,
            ResourceIds3.tertiaryItem,
    };

}
