package com.prisario.gallery.view.recyclerview;

/**
 * An adapter that names the section of each position, for the section headers, the fast
 * scroller's label and the name shown while fast scrolling. An adapter overrides getItemTitle or
 * getSectionName.
 */
public interface GridSpanProvider {

    /**
     * The title of the section the position belongs to, "" when it has none.
     */
    default String getItemTitle(int position) {
        return getSectionName(position);
    }

    default String getSectionName(int position) {
        return "";
    }

    /**
     * How many rows the entry at the position spans, or -1 when it is a single cell.
     */
    default int getSpanCount(int position) {
        return -1;
    }

    /**
     * The label the fast scroller shows for the position.
     */
    default String getLabel(int position) {
        return getItemTitle(position);
    }

    /**
     * The group (section) name shown while fast scrolling.
     */
    default String getGroupName(int position) {
        return getItemTitle(position);
    }
}
