/*
 * Passes its settings to SpaceItemDecoration2 with a wider start edge, e.g. startEdge 8 and
 * leadingWidth 48 give 56.
 */
package decoration;

/**
 * SpaceItemDecoration2 for a list that starts beside a fixed item of its own (such as the "none"
 * button before a filter strip): the first item is also moved past leadingWidth.
 */
public class EdgeSpacingDecoration extends SpaceItemDecoration2 {

    public EdgeSpacingDecoration(int space, boolean horizontal, boolean includeEdge, int startEdge, int endEdge, int leadingWidth) {
        super(space, horizontal, includeEdge, startEdge + leadingWidth, endEdge);
    }
}
