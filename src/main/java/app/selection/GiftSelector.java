/*
 * Implementations map the gift list to one placement's choice, or null.
 */
package app.selection;

import java.util.List;

/**
 * A way of choosing among the wall's gifts for one placement: a single gift, a list of gifts or a
 * carousel selection, or null when none may be shown.
 */
public interface GiftSelector {

    Object select(List gifts);
}
