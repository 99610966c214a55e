/*
 * Builds every list fresh from two private builders, one for colour filters and one for effect
 * filters, each with the unfiltered Filter first. The public getters only choose which builder to
 * call. The primary list joins both lists but drops the effect list's leading original, so the
 * original appears once. getItemCountOf measures the same lists, so its counts stay in step with
 * the getters.
 */
package data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filter.HefeFilter;
import app.filter.PixarFilter;
import app.filter.PixelizeFilter;
import app.filter.ReliefFilter;
import app.filter.RiseFilter;
import app.filter.SketchFilter;
import app.filter.WaveFilter;
import com.prisario.gallery.R;
import filter.Filter;

/**
 * The editor's own filters, used when the app hands the editor no list provider: the colour filters
 * (Hefe, Rise, Sketch, Relief) and the effect filters (Pixar, Pixelize, Wave). Every list starts with
 * the unfiltered original. The groups the panels ask for are of one kind or the other: the effect,
 * special, shape and border groups list the effects, the others the colour filters, and the
 * primary group lists both. New filter objects are made for every call, since panels change their
 * strength.
 */
public class EditorDataSource {

    /**
     * The application context, shared by every filter the builders create.
     */
    private final Context context;

    public EditorDataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The unfiltered original. */
    public Filter getImageSource() {
        return new Filter();
    }

    private List colorFilters() {
        List list = new ArrayList();
        list.add(getImageSource());
        list.add(new HefeFilter(context, R.drawable.filter_hefe));
        list.add(new RiseFilter(context, R.drawable.filter_rise));
        list.add(new SketchFilter(context, R.drawable.filter_sketch));
        list.add(new ReliefFilter(context, R.drawable.filter_relief));
        return list;
    }

    private List effectFilters() {
        List list = new ArrayList();
        list.add(getImageSource());
        list.add(new PixarFilter(context, R.drawable.filter_pixar));
        list.add(new PixelizeFilter(context, R.drawable.filter_pixelize));
        list.add(new WaveFilter(context, R.drawable.filter_wave));
        return list;
    }

    /** The lists of frame and tone filters: the colour filters. */
    public List getGroups(Context context) {
        return colorFilters();
    }

    public int getItemCountOf(int group) {
        // Group 1 counts the primary list, groups 4, 5, 9 and 10 count the effect list, and every
        // other group counts the colour list. Example: group 1 gives 5 colour entries plus 3
        // effects = 8; group 4 gives 4; group 2 gives 5.
        if (group == 1) {
            return getPrimaryItems().size();
        }
        return group == 4 || group == 5 || group == 9 || group == 10 ? effectFilters().size() : colorFilters().size();
    }

    public List getPrimaryItems() {
        List list = colorFilters();
        List effects = effectFilters();
        // subList(1, size) skips the effect list's leading original.
        list.addAll(effects.subList(1, effects.size()));
        return list;
    }

    public List getLayoutItems() {
        return colorFilters();
    }

    public List getTextItems() {
        return colorFilters();
    }

    public List getSpecialItems() {
        return effectFilters();
    }

    public List getEffectItems() {
        return effectFilters();
    }

    public List getColorItems() {
        return colorFilters();
    }

    public List getFilterItems() {
        return colorFilters();
    }

    public List getSecondaryItems() {
        return colorFilters();
    }

    public List getShapeItems() {
        return effectFilters();
    }

    public List getBorderItems() {
        return effectFilters();
    }

    public List getDefaultItems() {
        return colorFilters();
    }
}
