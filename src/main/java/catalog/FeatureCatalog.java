/*
 * The constructor assigns context first, because preset and lut read it, then builds every filter
 * in a fixed order and keeps each one in its own field. Every filter passes through named, which
 * records its icon against its name resource in one shared map, so a lookup by icon works the same
 * for all groups. Subclasses put the fields into the group lists and return those lists from the
 * abstract getters; nothing in this class adds to the lists. The no-filter source is a single
 * object made together with the catalogue.
 */
package catalog;

import android.content.Context;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.filter.AdoreFilter;
import app.filter.FairytaleFilter;
import app.filter.HefeFilter;
import app.filter.LutFilter;
import app.filter.MultiplyBlendFilter;
import app.filter.ProcessFilter;
import app.filter.PunchFilter;
import app.filter.ReliefFilter;
import app.filter.RiseFilter;
import app.filter.SketchFilter;
import app.resources2.ResourceIds;
import app.update.ServerConfig;
import com.prisario.gallery.R;
import effect.AdjustableEffect;
import filter.Filter;

/**
 * The editor's filter catalogue, the base of the app's list provider: every filter of the filter
 * groups 2 to 10 and the default group, each in its own field, and an empty list per group that
 * the provider fills in its display order. The groups follow the category list (group n is the
 * n-th category): colour looks of their own tint, saturation and contrast in groups 2 to 9
 * (group 8 also holds the shader filters Hefe, Rise, Sketch and Relief), the multiply blends in
 * group 10 and the downloadable colour lookups (LUTs) in the default group. Each filter has its own
 * icon, and getItemCountOf gives the name (a string resource) of the filter with a given icon.
 */
public abstract class FeatureCatalog {

    /**
     * Set before any filter is built; preset needs it to read each name string.
     */
    private final Context context;
    /** The unfiltered picture; one object, so the panels can compare a selection with it. */
    private final Filter imageSource = new Filter();
    /** Icon of each filter to the string resource of its name. */
    private final SparseIntArray names = new SparseIntArray();

    /**
     * Protected so the subclass can put the built filters into its lists in any order; each is
     * assigned once, in the constructor.
     */
    protected Filter group2Photo1, group2Photo2, group2Photo3, group2Photo4, group2Photo5,
            group2Photo6, group2Photo7, group2Photo8, group2Photo9, group2Photo10, group2Photo11,
            group2Photo12, group2Photo13, group2Photo14, group2Photo15, group2Photo16,
            group2Photo17, group2Photo18;
    protected Filter group3Photo1, group3Photo2, group3Photo3, group3Photo4, group3Photo5,
            group3Photo6, group3Photo7, group3Photo8, group3Photo9, group3Photo10, group3Photo11,
            group3Photo12, group3Photo13, group3Photo14, group3Photo15, group3Photo16;
    protected Filter group4Photo1, group4Photo2, group4Photo3, group4Photo4, group4Photo5,
            group4Photo6, group4Photo7, group4Photo8, group4Photo9, group4Photo10, group4Photo11,
            group4Photo12, group4Photo13, group4Photo14, group4Photo15, group4Photo16,
            group4Photo17, group4Photo18;
    protected Filter group5Photo1, group5Photo2, group5Photo3, group5Photo4, group5Photo5,
            group5Photo6, group5Photo7, group5Photo8, group5Photo9, group5Photo10, group5Photo11,
            group5Photo12, group5Photo13, group5Photo14;
    protected Filter group6Photo1, group6Photo2, group6Photo3, group6Photo4, group6Photo5,
            group6Photo6, group6Photo7, group6Photo8, group6Photo9, group6Photo10, group6Photo11,
            group6Photo12;
    protected Filter group7Photo1, group7Photo2, group7Photo3, group7Photo4, group7Photo5,
            group7Photo6, group7Photo7, group7Photo8, group7Photo9, group7Photo10, group7Photo11,
            group7Photo12, group7Photo13, group7Photo14, group7Photo15, group7Photo16,
            group7Photo17, group7Photo18;
    protected Filter group8Photo1, group8Photo2, group8Photo3, group8Photo4, group8Photo5,
            group8Photo6, group8Photo7, group8Photo8, group8Photo9, group8Photo10, group8Photo11,
            group8Photo12, group8Photo13, group8Photo14;
    protected Filter group9Photo1, group9Photo2, group9Photo3, group9Photo4, group9Photo5,
            group9Photo6, group9Photo7, group9Photo8, group9Photo9;
    protected Filter group10Photo1, group10Photo2, group10Photo3, group10Photo4, group10Photo5,
            group10Photo6, group10Photo7, group10Photo8, group10Photo9, group10Photo10,
            group10Photo11, group10Photo12, group10Photo13, group10Photo14, group10Photo15,
            group10Photo16, group10Photo17;
    protected Filter defaultGroupPhoto1, defaultGroupPhoto2, defaultGroupPhoto3,
            defaultGroupPhoto4, defaultGroupPhoto5, defaultGroupPhoto6, defaultGroupPhoto7,
            defaultGroupPhoto8, defaultGroupPhoto9, defaultGroupPhoto10;

    /**
     * Raw lists, so they accept any object; they start empty and are filled only outside this
     * class.
     */
    protected final List group2Photos = new ArrayList();
    protected final List group3Photos = new ArrayList();
    protected final List group4Photos = new ArrayList();
    protected final List group5Photos = new ArrayList();
    protected final List group6Photos = new ArrayList();
    protected final List group7Photos = new ArrayList();
    protected final List group8Photos = new ArrayList();
    protected final List group9Photos = new ArrayList();
    protected final List group10Photos = new ArrayList();
    protected final List defaultGroupPhotos = new ArrayList();

    /**
     * Every preset builds its fragment shader text here and reads its name through context, so the
     * whole catalogue needs a ready context and is built in one go.
     */
    public FeatureCatalog(Context context) {
        this.context = context;
        // The arguments are the name resource, the icon, the tint colour, the saturation and the
        // contrast. For 0x6066E5FF the tint strength is the alpha 0x60 = 96, 96 / 255 = 0.376, and
        // the red is 0x66 = 102, 102 / 255 = 0.400.
        group2Photo1 = preset(R.string.group2Photo1, R.drawable.group2_photo1, 0x6066E5FF, 0.8f, 1.25f);
        group2Photo2 = preset(R.string.group2Photo2, R.drawable.group2_photo2, 0x80232CE9, 1.25f, 1.05f);
        group2Photo3 = preset(R.string.group2Photo3, R.drawable.group2_photo3, 0x5097D46F, 0.6f, 1.0f);
        group2Photo4 = preset(R.string.group2Photo4, R.drawable.group2_photo4, 0x70BF3477, 1.4f, 1.15f);
        group2Photo5 = preset(R.string.group2Photo5, R.drawable.group2_photo5, 0x40FFA8A5, 0.9f, 0.9f);
        group2Photo6 = preset(R.string.group2Photo6, R.drawable.group2_photo6, 0x60DEE95D, 1.0f, 1.25f);
        group2Photo7 = preset(R.string.group2Photo7, R.drawable.group2_photo7, 0x80741FD4, 0.8f, 1.05f);
        group2Photo8 = preset(R.string.group2Photo8, R.drawable.group2_photo8, 0x5064BF9F, 1.25f, 1.0f);
        group2Photo9 = preset(R.string.group2Photo9, R.drawable.group2_photo9, 0x7046FFEC, 0.6f, 1.15f);
        group2Photo10 = preset(R.string.group2Photo10, R.drawable.group2_photo10, 0x40A997E9, 1.4f, 0.9f);
        group2Photo11 = preset(R.string.group2Photo11, R.drawable.group2_photo11, 0x60AAD455, 0.9f, 1.25f);
        group2Photo12 = preset(R.string.group2Photo12, R.drawable.group2_photo12, 0x80BF1C3F, 1.0f, 1.05f);
        group2Photo13 = preset(R.string.group2Photo13, R.drawable.group2_photo13, 0x50FF85A2, 0.8f, 1.0f);
        group2Photo14 = preset(R.string.group2Photo14, R.drawable.group2_photo14, 0x70AEE940, 1.25f, 1.15f);
        group2Photo15 = preset(R.string.group2Photo15, R.drawable.group2_photo15, 0x40988AD4, 0.6f, 0.9f);
        group2Photo16 = preset(R.string.group2Photo16, R.drawable.group2_photo16, 0x604CBFB5, 1.4f, 1.25f);
        group2Photo17 = preset(R.string.group2Photo17, R.drawable.group2_photo17, 0x8026FFAF, 0.9f, 1.05f);
        group2Photo18 = preset(R.string.group2Photo18, R.drawable.group2_photo18, 0x50B07AE9, 1.0f, 1.0f);

        // Same pattern as group 2: saturation repeats 0.8, 1.25, 0.6, 1.4, 0.9, 1.0, and contrast
        // repeats 1.25, 1.05, 1.0, 1.15, 0.9, entered at a different point in each group. The tint
        // alpha cycles 0x60, 0x80, 0x50, 0x70, 0x40.
        group3Photo1 = preset(R.string.group3Photo1, R.drawable.group3_photo1, 0x60FFB266, 0.8f, 1.05f);
        group3Photo2 = preset(R.string.group3Photo2, R.drawable.group3_photo2, 0x80B1E923, 1.25f, 1.0f);
        group3Photo3 = preset(R.string.group3Photo3, R.drawable.group3_photo3, 0x50CD6FD4, 0.6f, 1.15f);
        group3Photo4 = preset(R.string.group3Photo4, R.drawable.group3_photo4, 0x7034BFAA, 1.4f, 0.9f);
        group3Photo5 = preset(R.string.group3Photo5, R.drawable.group3_photo5, 0x40A5DEFF, 0.9f, 1.25f);
        group3Photo6 = preset(R.string.group3Photo6, R.drawable.group3_photo6, 0x60975DE9, 1.0f, 1.05f);
        group3Photo7 = preset(R.string.group3Photo7, R.drawable.group3_photo7, 0x8044D41F, 0.8f, 1.0f);
        group3Photo8 = preset(R.string.group3Photo8, R.drawable.group3_photo8, 0x50BF6465, 1.25f, 1.15f);
        group3Photo9 = preset(R.string.group3Photo9, R.drawable.group3_photo9, 0x70FF7146, 0.6f, 0.9f);
        group3Photo10 = preset(R.string.group3Photo10, R.drawable.group3_photo10, 0x40BCE997, 1.4f, 1.25f);
        group3Photo11 = preset(R.string.group3Photo11, R.drawable.group3_photo11, 0x60AA55D4, 0.9f, 1.05f);
        group3Photo12 = preset(R.string.group3Photo12, R.drawable.group3_photo12, 0x801CACBF, 1.0f, 1.0f);
        group3Photo13 = preset(R.string.group3Photo13, R.drawable.group3_photo13, 0x5085F2FF, 0.8f, 1.15f);
        group3Photo14 = preset(R.string.group3Photo14, R.drawable.group3_photo14, 0x70B440E9, 1.25f, 0.9f);
        group3Photo15 = preset(R.string.group3Photo15, R.drawable.group3_photo15, 0x40ACD48A, 0.6f, 1.25f);
        group3Photo16 = preset(R.string.group3Photo16, R.drawable.group3_photo16, 0x60BF694C, 1.4f, 1.05f);

        // For a mid-grey pixel with luma 0.5, contrast has no effect, since (0.5 - 0.5) × c + 0.5
        // = 0.5; only the tint then moves that pixel.
        group4Photo1 = preset(R.string.group4Photo1, R.drawable.group4_photo1, 0x60CCFF66, 0.8f, 1.0f);
        group4Photo2 = preset(R.string.group4Photo2, R.drawable.group4_photo2, 0x8023E93A, 1.25f, 1.15f);
        group4Photo3 = preset(R.string.group4Photo3, R.drawable.group4_photo3, 0x50D46F87, 0.6f, 0.9f);
        group4Photo4 = preset(R.string.group4Photo4, R.drawable.group4_photo4, 0x703460BF, 1.4f, 1.25f);
        group4Photo5 = preset(R.string.group4Photo5, R.drawable.group4_photo5, 0x40B7A5FF, 0.9f, 1.05f);
        group4Photo6 = preset(R.string.group4Photo6, R.drawable.group4_photo6, 0x60E95DC6, 1.0f, 1.0f);
        group4Photo7 = preset(R.string.group4Photo7, R.drawable.group4_photo7, 0x801FD492, 0.8f, 1.15f);
        group4Photo8 = preset(R.string.group4Photo8, R.drawable.group4_photo8, 0x50BFAE64, 1.25f, 0.9f);
        group4Photo9 = preset(R.string.group4Photo9, R.drawable.group4_photo9, 0x70F2FF46, 0.6f, 1.25f);
        group4Photo10 = preset(R.string.group4Photo10, R.drawable.group4_photo10, 0x4097E9B7, 1.4f, 1.05f);
        group4Photo11 = preset(R.string.group4Photo11, R.drawable.group4_photo11, 0x60D45594, 0.9f, 1.0f);
        group4Photo12 = preset(R.string.group4Photo12, R.drawable.group4_photo12, 0x801C24BF, 1.0f, 1.15f);
        group4Photo13 = preset(R.string.group4Photo13, R.drawable.group4_photo13, 0x50858DFF, 0.8f, 0.9f);
        group4Photo14 = preset(R.string.group4Photo14, R.drawable.group4_photo14, 0x70E94092, 1.25f, 1.25f);
        group4Photo15 = preset(R.string.group4Photo15, R.drawable.group4_photo15, 0x408AD4A5, 0.6f, 1.05f);
        group4Photo16 = preset(R.string.group4Photo16, R.drawable.group4_photo16, 0x60B5BF4C, 1.4f, 1.0f);
        group4Photo17 = preset(R.string.group4Photo17, R.drawable.group4_photo17, 0x80FFD326, 0.9f, 1.15f);
        group4Photo18 = preset(R.string.group4Photo18, R.drawable.group4_photo18, 0x507AE9C2, 1.0f, 0.9f);

        // A saturation of 0.6 keeps 60% of each channel's distance from grey: a channel of 0.9
        // with luma 0.5 becomes 0.5 + 0.6 × 0.4 = 0.74.
        group5Photo1 = preset(R.string.group5Photo1, R.drawable.group5_photo1, 0x60FFE566, 0.8f, 1.15f);
        group5Photo2 = preset(R.string.group5Photo2, R.drawable.group5_photo2, 0x806FE923, 1.25f, 0.9f);
        group5Photo3 = preset(R.string.group5Photo3, R.drawable.group5_photo3, 0x50D46FB9, 0.6f, 1.25f);
        group5Photo4 = preset(R.string.group5Photo4, R.drawable.group5_photo4, 0x7034A5BF, 1.4f, 1.05f);
        group5Photo5 = preset(R.string.group5Photo5, R.drawable.group5_photo5, 0x40A5C0FF, 0.9f, 1.0f);
        group5Photo6 = preset(R.string.group5Photo6, R.drawable.group5_photo6, 0x60C65DE9, 1.0f, 1.15f);
        group5Photo7 = preset(R.string.group5Photo7, R.drawable.group5_photo7, 0x801FD437, 0.8f, 0.9f);
        group5Photo8 = preset(R.string.group5Photo8, R.drawable.group5_photo8, 0x50BF8164, 1.25f, 1.25f);
        group5Photo9 = preset(R.string.group5Photo9, R.drawable.group5_photo9, 0x70FFAE46, 0.6f, 1.05f);
        group5Photo10 = preset(R.string.group5Photo10, R.drawable.group5_photo10, 0x40A1E997, 1.4f, 1.0f);
        group5Photo11 = preset(R.string.group5Photo11, R.drawable.group5_photo11, 0x60D455D4, 0.9f, 1.15f);
        group5Photo12 = preset(R.string.group5Photo12, R.drawable.group5_photo12, 0x801C76BF, 1.0f, 0.9f);
        group5Photo13 = preset(R.string.group5Photo13, R.drawable.group5_photo13, 0x5085CAFF, 0.8f, 1.25f);
        group5Photo14 = preset(R.string.group5Photo14, R.drawable.group5_photo14, 0x70E940E6, 1.25f, 1.05f);

        // A tint alpha of 0x40 gives 64 / 255 = 0.251, so the look moves about a quarter of the
        // way toward the tinted colour.
        group6Photo1 = preset(R.string.group6Photo1, R.drawable.group6_photo1, 0x60FF66CC, 0.8f, 0.9f);
        group6Photo2 = preset(R.string.group6Photo2, R.drawable.group6_photo2, 0x80E93A23, 1.25f, 1.25f);
        group6Photo3 = preset(R.string.group6Photo3, R.drawable.group6_photo3, 0x506F87D4, 0.6f, 1.05f);
        group6Photo4 = preset(R.string.group6Photo4, R.drawable.group6_photo4, 0x7060BF34, 1.4f, 1.0f);
        group6Photo5 = preset(R.string.group6Photo5, R.drawable.group6_photo5, 0x40A5FFB7, 0.9f, 1.15f);
        group6Photo6 = preset(R.string.group6Photo6, R.drawable.group6_photo6, 0x605DC6E9, 1.0f, 0.9f);
        group6Photo7 = preset(R.string.group6Photo7, R.drawable.group6_photo7, 0x80D4921F, 0.8f, 1.25f);
        group6Photo8 = preset(R.string.group6Photo8, R.drawable.group6_photo8, 0x50AE64BF, 1.25f, 1.05f);
        group6Photo9 = preset(R.string.group6Photo9, R.drawable.group6_photo9, 0x70FF46F2, 0.6f, 1.0f);
        group6Photo10 = preset(R.string.group6Photo10, R.drawable.group6_photo10, 0x40E9B797, 1.4f, 1.15f);
        group6Photo11 = preset(R.string.group6Photo11, R.drawable.group6_photo11, 0x605594D4, 0.9f, 0.9f);
        group6Photo12 = preset(R.string.group6Photo12, R.drawable.group6_photo12, 0x8024BF1C, 1.0f, 1.25f);

        // The tint colour is scaled by luma + 0.35: a black pixel gets 0.35 of the tint and a
        // white one 1.35, which the shader then clamps to 1.
        group7Photo1 = preset(R.string.group7Photo1, R.drawable.group7_photo1, 0x60668CFF, 0.8f, 1.25f);
        group7Photo2 = preset(R.string.group7Photo2, R.drawable.group7_photo2, 0x808D23E9, 1.25f, 1.05f);
        group7Photo3 = preset(R.string.group7Photo3, R.drawable.group7_photo3, 0x506FD482, 0.6f, 1.0f);
        group7Photo4 = preset(R.string.group7Photo4, R.drawable.group7_photo4, 0x70BF4234, 1.4f, 1.15f);
        group7Photo5 = preset(R.string.group7Photo5, R.drawable.group7_photo5, 0x40FFDCA5, 0.9f, 0.9f);
        group7Photo6 = preset(R.string.group7Photo6, R.drawable.group7_photo6, 0x608CE95D, 1.0f, 1.25f);
        group7Photo7 = preset(R.string.group7Photo7, R.drawable.group7_photo7, 0x80D41FCB, 0.8f, 1.05f);
        group7Photo8 = preset(R.string.group7Photo8, R.drawable.group7_photo8, 0x5064AABF, 1.25f, 1.0f);
        group7Photo9 = preset(R.string.group7Photo9, R.drawable.group7_photo9, 0x7046A5FF, 0.6f, 1.15f);
        group7Photo10 = preset(R.string.group7Photo10, R.drawable.group7_photo10, 0x40D997E9, 1.4f, 0.9f);
        group7Photo11 = preset(R.string.group7Photo11, R.drawable.group7_photo11, 0x605FD455, 0.9f, 1.25f);
        group7Photo12 = preset(R.string.group7Photo12, R.drawable.group7_photo12, 0x80BF581C, 1.0f, 1.05f);
        group7Photo13 = preset(R.string.group7Photo13, R.drawable.group7_photo13, 0x50FFB085, 0.8f, 1.0f);
        group7Photo14 = preset(R.string.group7Photo14, R.drawable.group7_photo14, 0x704BE940, 1.25f, 1.15f);
        group7Photo15 = preset(R.string.group7Photo15, R.drawable.group7_photo15, 0x40C48AD4, 0.6f, 0.9f);
        group7Photo16 = preset(R.string.group7Photo16, R.drawable.group7_photo16, 0x604C85BF, 1.4f, 1.25f);
        group7Photo17 = preset(R.string.group7Photo17, R.drawable.group7_photo17, 0x8026D0FF, 0.9f, 1.05f);
        group7Photo18 = preset(R.string.group7Photo18, R.drawable.group7_photo18, 0x50E97AE2, 1.0f, 1.0f);

        // Group 8 opens with four shader filters from their own classes; named keys each one by
        // whatever its getIcon returns.
        group8Photo1 = named(new HefeFilter(context, R.drawable.filter_hefe), R.string.group8Photo1);
        group8Photo2 = named(new RiseFilter(context, R.drawable.filter_rise), R.string.group8Photo2);
        group8Photo3 = named(new SketchFilter(context, R.drawable.filter_sketch), R.string.group8Photo3);
        group8Photo4 = named(new ReliefFilter(context, R.drawable.filter_relief), R.string.group8Photo4);
        // From here group 8 goes back to presets, continuing the saturation and contrast cycles.
        group8Photo5 = preset(R.string.group8Photo5, R.drawable.group8_photo5, 0x40FFA5C0, 0.9f, 1.25f);
        group8Photo6 = preset(R.string.group8Photo6, R.drawable.group8_photo6, 0x60E9C65D, 1.0f, 1.05f);
        group8Photo7 = preset(R.string.group8Photo7, R.drawable.group8_photo7, 0x80371FD4, 0.8f, 1.0f);
        group8Photo8 = preset(R.string.group8Photo8, R.drawable.group8_photo8, 0x5064BF81, 1.25f, 1.15f);
        group8Photo9 = preset(R.string.group8Photo9, R.drawable.group8_photo9, 0x7046FFAE, 0.6f, 0.9f);
        group8Photo10 = preset(R.string.group8Photo10, R.drawable.group8_photo10, 0x4097A1E9, 1.4f, 1.25f);
        group8Photo11 = preset(R.string.group8Photo11, R.drawable.group8_photo11, 0x60D4D455, 0.9f, 1.05f);
        group8Photo12 = preset(R.string.group8Photo12, R.drawable.group8_photo12, 0x80BF1C76, 1.0f, 1.0f);
        group8Photo13 = preset(R.string.group8Photo13, R.drawable.group8_photo13, 0x50FF85CA, 0.8f, 1.15f);
        group8Photo14 = preset(R.string.group8Photo14, R.drawable.group8_photo14, 0x70E6E940, 1.25f, 0.9f);

        group9Photo1 = preset(R.string.group9Photo1, R.drawable.group9_photo1, 0x60FF668C, 0.8f, 1.0f);
        group9Photo2 = preset(R.string.group9Photo2, R.drawable.group9_photo2, 0x80E95123, 1.25f, 1.15f);
        group9Photo3 = preset(R.string.group9Photo3, R.drawable.group9_photo3, 0x50BE6FD4, 0.6f, 0.9f);
        group9Photo4 = preset(R.string.group9Photo4, R.drawable.group9_photo4, 0x70A3BF34, 1.4f, 1.25f);
        group9Photo5 = preset(R.string.group9Photo5, R.drawable.group9_photo5, 0x40A5B6FF, 0.9f, 1.05f);
        group9Photo6 = preset(R.string.group9Photo6, R.drawable.group9_photo6, 0x605DE974, 1.0f, 1.0f);
        group9Photo7 = preset(R.string.group9Photo7, R.drawable.group9_photo7, 0x801FD4B9, 0.8f, 1.15f);
        group9Photo8 = preset(R.string.group9Photo8, R.drawable.group9_photo8, 0x5064B3BF, 1.25f, 0.9f);
        group9Photo9 = preset(R.string.group9Photo9, R.drawable.group9_photo9, 0x705BFF46, 0.6f, 1.25f);

        // Each multiply blend takes the same ResourceIds entry in its first and last places and a
        // third argument that cycles 170, 230, 200 down the group; its name is registered under
        // the value getIcon returns.
        group10Photo1 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend, 170, ResourceIds.multiplyBlend), R.string.group10Photo1);
        group10Photo2 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend1, 230, ResourceIds.multiplyBlend1), R.string.group10Photo2);
        group10Photo3 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend2, 200, ResourceIds.multiplyBlend2), R.string.group10Photo3);
        group10Photo4 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend3, 170, ResourceIds.multiplyBlend3), R.string.group10Photo4);
        group10Photo5 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend4, 230, ResourceIds.multiplyBlend4), R.string.group10Photo5);
        group10Photo6 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend5, 200, ResourceIds.multiplyBlend5), R.string.group10Photo6);
        group10Photo7 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend6, 170, ResourceIds.multiplyBlend6), R.string.group10Photo7);
        group10Photo8 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend7, 230, ResourceIds.multiplyBlend7), R.string.group10Photo8);
        group10Photo9 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend8, 200, ResourceIds.multiplyBlend8), R.string.group10Photo9);
        group10Photo10 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend9, 170, ResourceIds.multiplyBlend9), R.string.group10Photo10);
        group10Photo11 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend10, 230, ResourceIds.multiplyBlend10), R.string.group10Photo11);
        group10Photo12 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend11, 200, ResourceIds.multiplyBlend11), R.string.group10Photo12);
        group10Photo13 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend12, 170, ResourceIds.multiplyBlend12), R.string.group10Photo13);
        group10Photo14 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend13, 230, ResourceIds.multiplyBlend13), R.string.group10Photo14);
        group10Photo15 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend14, 200, ResourceIds.multiplyBlend14), R.string.group10Photo15);
        group10Photo16 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend15, 170, ResourceIds.multiplyBlend15), R.string.group10Photo16);
        group10Photo17 = named(new MultiplyBlendFilter(context, ResourceIds.multiplyBlend16, 230, ResourceIds.multiplyBlend16), R.string.group10Photo17);

        // The default group is built as two filters of their own classes, six downloadable lookups
        // and two more filters of their own classes.
        defaultGroupPhoto1 = named(new AdoreFilter(context, R.drawable.default_group_photo1), R.string.defaultGroupPhoto1);
        defaultGroupPhoto2 = named(new FairytaleFilter(context, R.drawable.default_group_photo2), R.string.defaultGroupPhoto2);
        // The index picks the ServerConfig.presetLutUrls entry, running 2 to 7 down the group; the
        // array is read only when getLutUrl runs, not now.
        defaultGroupPhoto3 = lut(R.drawable.default_group_photo3, 2, R.string.defaultGroupPhoto3);
        defaultGroupPhoto4 = lut(R.drawable.default_group_photo4, 3, R.string.defaultGroupPhoto4);
        defaultGroupPhoto5 = lut(R.drawable.default_group_photo5, 4, R.string.defaultGroupPhoto5);
        defaultGroupPhoto6 = lut(R.drawable.default_group_photo6, 5, R.string.defaultGroupPhoto6);
        defaultGroupPhoto7 = lut(R.drawable.default_group_photo7, 6, R.string.defaultGroupPhoto7);
        defaultGroupPhoto8 = lut(R.drawable.default_group_photo8, 7, R.string.defaultGroupPhoto8);
        defaultGroupPhoto9 = named(new ProcessFilter(context, R.drawable.default_group_photo9), R.string.defaultGroupPhoto9);
        defaultGroupPhoto10 = named(new PunchFilter(context, R.drawable.default_group_photo10), R.string.defaultGroupPhoto10);
    }

    /**
     * Each getter is implemented by the subclass, which chooses the filters and their order for
     * that group.
     */
    public abstract List getGroup1Photos();

    public abstract List getGroup2Photos();

    public abstract List getGroup3Photos();

    public abstract List getGroup4Photos();

    public abstract List getGroup5Photos();

    public abstract List getGroup6Photos();

    public abstract List getGroup7Photos();

    public abstract List getGroup8Photos();

    public abstract List getGroup9Photos();

    public abstract List getGroup10Photos();

    public abstract List getDefaultGroupPhotos();

    /** The unfiltered picture, the "no filter" choice. */
    public Filter getImageSource() {
        return imageSource;
    }

    /** The name (a string resource) of the filter whose icon is icon, or 0 for an unknown icon. */
    public int getItemCountOf(int icon) {
        // SparseIntArray.get returns 0 when the key is missing, which is how an unknown icon
        // yields 0.
        return names.get(icon);
    }

    /**
     * Records the pair and hands the same filter back, so each constructor line can assign and
     * register in one expression.
     */
    private Filter named(Filter filter, int name) {
        names.put(filter.getIcon(), name);
        return filter;
    }

    private Filter preset(int name, int icon, int tint, float saturation, float contrast) {
        // The display string is read once here and stored in the Preset, while the resource id
        // goes into the map; a later locale change does not rename presets that are already built.
        return named(new Preset(context.getString(name), icon, tint, saturation, contrast), name);
    }

    /** A colour lookup downloaded from ServerConfig.presetLutUrls[index]. */
    private Filter lut(int icon, final int index, final int name) {
        // The anonymous subclass captures index and name, so each lookup filter answers with its
        // own URL and name without extra fields.
        return named(new LutFilter(context, icon) {
            @Override
            public String getLutUrl() {
                // Read on every call; an index past the end of the array throws
                // ArrayIndexOutOfBoundsException at that point.
                return ServerConfig.presetLutUrls[index];
            }

            @Override
            public String getName() {
                // Unlike a preset, this reads the name from the string resource each time it is
                // asked.
                return context.getString(name);
            }
        }, name);
    }

    /**
     * A colour look: the saturation (1 unchanged) and the contrast (1 unchanged) are applied, then
     * the picture is tinted towards tint's colour by tint's alpha. The value (0 to 100, full by
     * default) mixes the look over the original.
     */
    private static class Preset extends AdjustableEffect {

        private final String name;

        /**
         * Worked pixel (0.9, 0.5, 0.1): luma = 0.269 + 0.2935 + 0.0114 = 0.574. With saturation
         * 0.8 the red becomes 0.574 + 0.8 × 0.326 = 0.835, and contrast 1.25 gives (0.835 - 0.5) ×
         * 1.25 + 0.5 = 0.919. The tint mix follows, then a clamp to 0..1, then a blend with the
         * original by intensity, and the source alpha is kept.
         */
        Preset(String name, int icon, int tint, float saturation, float contrast) {
            // Locale.US makes %.3f print a dot; a decimal comma from another locale would not
            // parse as a GLSL float. Six values are filled in, each to three decimals: saturation,
            // contrast, the tint's red, green and blue, and its alpha as the tint strength.
            super(NO_FILTER_VERTEX_SHADER, String.format(Locale.US, "varying highp vec2 textureCoordinate;\n"
                    + "uniform sampler2D inputImageTexture;\n"
                    + "uniform lowp float intensity;\n"
                    + "void main()\n"
                    + "{\n"
                    + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                    + "    lowp float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "    lowp vec3 look = (mix(vec3(luma), color.rgb, %.3f) - 0.5) * %.3f + 0.5;\n"
                    + "    look = mix(look, vec3(%.3f, %.3f, %.3f) * (luma + 0.35), %.3f);\n"
                    + "    gl_FragColor = vec4(mix(color.rgb, clamp(look, 0.0, 1.0), intensity), color.a);\n"
                    + "}", saturation, contrast, ((tint >> 16) & 0xFF) / 255f, ((tint >> 8) & 0xFF) / 255f,
                    (tint & 0xFF) / 255f, (tint >>> 24) / 255f), 0, 100);
            this.name = name;
            // The icon is kept in the inherited resourceId field rather than in a field of Preset.
            this.resourceId = icon;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
