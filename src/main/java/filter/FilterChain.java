/*
 * Adds slot replacement to AdjustFilter: setFilter overwrites one entry of the list from
 * getFilters in place and leaves the other slots alone.
 */
package filter;

import java.util.List;

import app.filter.AdjustFilter;

/**
 * The filter screen's chain: a fixed list of filters drawn one after the other, each in its own
 * slot. setFilter puts another filter into a slot; the screen then hands the chain to its view
 * again, which sets the whole chain up anew.
 */
public class FilterChain extends AdjustFilter {

    public FilterChain(List filters) {
        super(filters);
    }

    public void setFilter(int index, Filter filter) {
        getFilters().set(index, filter);
    }
}
