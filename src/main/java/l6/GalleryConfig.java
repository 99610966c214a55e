package l6;

/**
 * Display choices of the similar-photos screen: the grid's column count and whether photos are
 * listed oldest first (the list then opens at its end).
 */
public class GalleryConfig {

    public static int spanCount = 4;
    public static boolean reverseOrder;
}
