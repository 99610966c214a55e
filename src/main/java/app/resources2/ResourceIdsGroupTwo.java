package app.resources2;

// Generated resource identifiers.
public abstract class ResourceIdsGroupTwo {
    /**
     * A lone field, whose name carries the same number as its value so the two match when looked
     * up by name.
     */
    public static int res_2131558404 = 2131558404;
}
