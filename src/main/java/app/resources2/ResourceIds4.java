/*
 * Groups integer attribute-id arrays with the positions of entries inside them, so a
 * styled-attribute read can pick one id by index. The class is abstract and every member is
 * static, so it is not instantiated itself. Each ATTRS_ array lists its ids in ascending order,
 * and each _INDEX_n field holds n, a position in the array its prefix names. The fields from
 * CornerFrameLayout on are not literals: they are read from the generated R class's styleable
 * entries when this class is initialized. No field is final, so none is a compile-time constant
 * and none can be used as a switch case label.
 */
package app.resources2;

import com.prisario.gallery.R;

/*
 * Styleable attribute arrays and the indices of their entries. Each array is named after the
 * attribute ids it starts with; each index is named after its array and its position in it.
 */
public abstract
class ResourceIds4
{
    /**
     * A two-entry array: INDEX_0 picks 2130968576 and INDEX_1 picks 2130969666. The index values
     * are positions, not ids, so they only mean something against this one array.
     */
    public static int[] ATTRS_2130968576={2130968576, 2130969666};
    public static int ATTRS_2130968576_INDEX_0=0;
    public static int ATTRS_2130968576_INDEX_1=1;
    public static int[] ATTRS_2130969119={2130969119, 2130969452};
    public static int ATTRS_2130969119_INDEX_0=0;
    public static int ATTRS_2130969119_INDEX_1=1;
    /**
     * Eight entries, so the valid indices run from 0 to 7. For example,
     * ATTRS_2130968935[ATTRS_2130968935_INDEX_6] is 2130969538. Because an index is only a
     * position, inserting or removing an id ahead of it shifts every later index constant of this
     * array.
     */
    public static int[] ATTRS_2130968935={2130968935, 2130968937, 2130968938, 2130969341, 2130969342, 2130969343, 2130969538, 2130969820};
    public static int ATTRS_2130968935_INDEX_0=0;
    public static int ATTRS_2130968935_INDEX_1=1;
    public static int ATTRS_2130968935_INDEX_2=2;
    public static int ATTRS_2130968935_INDEX_3=3;
    public static int ATTRS_2130968935_INDEX_4=4;
    public static int ATTRS_2130968935_INDEX_5=5;
    public static int ATTRS_2130968935_INDEX_6=6;
    public static int ATTRS_2130968935_INDEX_7=7;
    public static int[] ATTRS_2130968758={2130968758, 2130968850};
    public static int ATTRS_2130968758_INDEX_0=0;
    public static int ATTRS_2130968758_INDEX_1=1;
    /**
     * Four arrays here start with 2130968922, so their names add the second id to stay distinct:
     * _2130968923, _2130969134, _2130969220 and _2130969470.
     */
    public static int[] ATTRS_2130968922_2130968923={2130968922, 2130968923, 2130969470, 2130969471};
    public static int ATTRS_2130968922_2130968923_INDEX_0=0;
    public static int ATTRS_2130968922_2130968923_INDEX_1=1;
    /**
     * INDEX_2 selects 2130969470. The same id sits at position 2 in the next two arrays but at
     * position 1 in ATTRS_2130968922_2130969470, so an index must not be carried across arrays
     * even when they hold the same id.
     */
    public static int ATTRS_2130968922_2130968923_INDEX_2=2;
    public static int ATTRS_2130968922_2130968923_INDEX_3=3;
    public static int[] ATTRS_2130968922_2130969134={2130968922, 2130969134, 2130969470};
    public static int ATTRS_2130968922_2130969134_INDEX_0=0;
    public static int ATTRS_2130968922_2130969134_INDEX_1=1;
    public static int ATTRS_2130968922_2130969134_INDEX_2=2;
    public static int[] ATTRS_2130968922_2130969220={2130968922, 2130969220, 2130969470};
    public static int ATTRS_2130968922_2130969220_INDEX_0=0;
    public static int ATTRS_2130968922_2130969220_INDEX_1=1;
    public static int ATTRS_2130968922_2130969220_INDEX_2=2;
    /**
     * The ids ascend with gaps, and an index counts list positions, not id steps. So INDEX_3 maps
     * to 2130969731, not to the id three above the first.
     */
    public static int[] ATTRS_2130969723={2130969723, 2130969724, 2130969726, 2130969731};
    public static int ATTRS_2130969723_INDEX_0=0;
    public static int ATTRS_2130969723_INDEX_1=1;
    public static int ATTRS_2130969723_INDEX_2=2;
    public static int ATTRS_2130969723_INDEX_3=3;
    public static int[] ATTRS_2130968922_2130969470={2130968922, 2130969470, 2130969802};
    public static int ATTRS_2130968922_2130969470_INDEX_0=0;
    public static int ATTRS_2130968922_2130969470_INDEX_1=1;
    public static int ATTRS_2130968922_2130969470_INDEX_2=2;
    /**
     * Six consecutive ids, so here position n holds 2130968891 + n. For example,
     * ATTRS_2130968891_INDEX_4 selects 2130968895.
     */
    public static int[] ATTRS_2130968891={2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896};
    public static int ATTRS_2130968891_INDEX_0=0;
    public static int ATTRS_2130968891_INDEX_2=2;
    public static int ATTRS_2130968891_INDEX_3=3;
    public static int ATTRS_2130968891_INDEX_4=4;
    public static int ATTRS_2130968891_INDEX_5=5;
    /**
     * A one-entry array, so 0 is its only valid index.
     */
    public static int[] ATTRS_2130969155={2130969155};
    public static int ATTRS_2130969155_INDEX_0=0;
    /**
     * Also a single entry, read with index 0.
     */
    public static int[] ATTRS_2130969679={2130969679};
    public static int ATTRS_2130969679_INDEX_0=0;
    /**
     * Eleven entries with indices 0 to 10. After the first id the values jump to 2130969030 and
     * above, so INDEX_1 is 2130969030 and INDEX_4 is 2130969588.
     */
    public static int[] ATTRS_2130968650={2130968650, 2130969030, 2130969034, 2130969044, 2130969588, 2130969589, 2130969593, 2130969594, 2130969871, 2130969872, 2130969873};
    public static int ATTRS_2130968650_INDEX_0=0;
    public static int ATTRS_2130968650_INDEX_1=1;
    public static int ATTRS_2130968650_INDEX_2=2;
    public static int ATTRS_2130968650_INDEX_3=3;
    public static int ATTRS_2130968650_INDEX_4=4;
    public static int ATTRS_2130968650_INDEX_5=5;
    public static int ATTRS_2130968650_INDEX_6=6;
    public static int ATTRS_2130968650_INDEX_7=7;
    public static int ATTRS_2130968650_INDEX_8=8;
    public static int ATTRS_2130968650_INDEX_9=9;
    public static int ATTRS_2130968650_INDEX_10=10;
    /**
     * Sixteen entries, 0 to 15. The run breaks after 2130969029, so INDEX_3 is 2130969035. The
     * skipped ids 2130969030 and 2130969034, along with 2130969044, are entries of
     * ATTRS_2130968650 instead.
     */
    public static int[] ATTRS_2130969027={2130969027, 2130969028, 2130969029, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969045, 2130969046, 2130969047, 2130969048};
    public static int ATTRS_2130969027_INDEX_0=0;
    public static int ATTRS_2130969027_INDEX_1=1;
    public static int ATTRS_2130969027_INDEX_2=2;
    public static int ATTRS_2130969027_INDEX_3=3;
    public static int ATTRS_2130969027_INDEX_4=4;
    public static int ATTRS_2130969027_INDEX_5=5;
    public static int ATTRS_2130969027_INDEX_6=6;
    public static int ATTRS_2130969027_INDEX_7=7;
    public static int ATTRS_2130969027_INDEX_8=8;
    public static int ATTRS_2130969027_INDEX_9=9;
    public static int ATTRS_2130969027_INDEX_10=10;
    public static int ATTRS_2130969027_INDEX_11=11;
    public static int ATTRS_2130969027_INDEX_12=12;
    public static int ATTRS_2130969027_INDEX_13=13;
    public static int ATTRS_2130969027_INDEX_14=14;
    public static int ATTRS_2130969027_INDEX_15=15;
    public static int[] ATTRS_2130968954={2130968954, 2130968955, 2130968956};
    public static int ATTRS_2130968954_INDEX_0=0;
    public static int ATTRS_2130968954_INDEX_1=1;
    public static int ATTRS_2130968954_INDEX_2=2;
    public static int[] ATTRS_2130969461={2130969461, 2130969596, 2130969630};
    /**
     * The middle entry of the three, 2130969596.
     */
    public static int ATTRS_2130969461_INDEX_1=1;
    public static int[] ATTRS_2130969321={2130969321, 2130969324, 2130969458, 2130969459};
    public static int ATTRS_2130969321_INDEX_0=0;
    public static int ATTRS_2130969321_INDEX_1=1;
    public static int ATTRS_2130969321_INDEX_2=2;
    public static int ATTRS_2130969321_INDEX_3=3;
    public static int[] ATTRS_2130969160={2130969160, 2130969624, 2130969627, 2130969904, 2130969905};
    public static int ATTRS_2130969160_INDEX_0=0;
    public static int ATTRS_2130969160_INDEX_1=1;
    public static int ATTRS_2130969160_INDEX_2=2;
    public static int ATTRS_2130969160_INDEX_3=3;
    public static int ATTRS_2130969160_INDEX_4=4;
    public static int[] ATTRS_2130969809={2130969809, 2130969810, 2130969816, 2130969819};
    public static int ATTRS_2130969809_INDEX_0=0;
    public static int ATTRS_2130969809_INDEX_1=1;
    public static int ATTRS_2130969809_INDEX_2=2;
    public static int ATTRS_2130969809_INDEX_3=3;
    /**
     * Nineteen entries, indices 0 to 18. The last two, INDEX_17 and INDEX_18, select 2130969909
     * and 2130969910.
     */
    public static int[] ATTRS_2130968947={2130968947, 2130968952, 2130969143, 2130969146, 2130969148, 2130969150, 2130969365, 2130969595, 2130969654, 2130969744, 2130969752, 2130969756, 2130969759, 2130969762, 2130969763, 2130969764, 2130969765, 2130969909, 2130969910};
    public static int ATTRS_2130968947_INDEX_0=0;
    public static int ATTRS_2130968947_INDEX_1=1;
    public static int ATTRS_2130968947_INDEX_2=2;
    public static int ATTRS_2130968947_INDEX_3=3;
    public static int ATTRS_2130968947_INDEX_4=4;
    public static int ATTRS_2130968947_INDEX_5=5;
    public static int ATTRS_2130968947_INDEX_6=6;
    public static int ATTRS_2130968947_INDEX_7=7;
    public static int ATTRS_2130968947_INDEX_8=8;
    public static int ATTRS_2130968947_INDEX_9=9;
    public static int ATTRS_2130968947_INDEX_10=10;
    public static int ATTRS_2130968947_INDEX_11=11;
    public static int ATTRS_2130968947_INDEX_12=12;
    public static int ATTRS_2130968947_INDEX_13=13;
    public static int ATTRS_2130968947_INDEX_14=14;
    public static int ATTRS_2130968947_INDEX_15=15;
    public static int ATTRS_2130968947_INDEX_16=16;
    public static int ATTRS_2130968947_INDEX_17=17;
    public static int ATTRS_2130968947_INDEX_18=18;
    /**
     * Sixteen entries. INDEX_14 and INDEX_15 select the neighbouring ids 2130969625 and
     * 2130969626.
     */
    public static int[] ATTRS_2130968658={2130968658, 2130968800, 2130968928, 2130968996, 2130969002, 2130969003, 2130969004, 2130969152, 2130969157, 2130969319, 2130969323, 2130969481, 2130969529, 2130969580, 2130969625, 2130969626};
    public static int ATTRS_2130968658_INDEX_0=0;
    public static int ATTRS_2130968658_INDEX_1=1;
    public static int ATTRS_2130968658_INDEX_2=2;
    public static int ATTRS_2130968658_INDEX_3=3;
    public static int ATTRS_2130968658_INDEX_4=4;
    public static int ATTRS_2130968658_INDEX_5=5;
    public static int ATTRS_2130968658_INDEX_6=6;
    public static int ATTRS_2130968658_INDEX_7=7;
    public static int ATTRS_2130968658_INDEX_8=8;
    public static int ATTRS_2130968658_INDEX_9=9;
    public static int ATTRS_2130968658_INDEX_10=10;
    public static int ATTRS_2130968658_INDEX_11=11;
    public static int ATTRS_2130968658_INDEX_12=12;
    public static int ATTRS_2130968658_INDEX_13=13;
    public static int ATTRS_2130968658_INDEX_14=14;
    public static int ATTRS_2130968658_INDEX_15=15;
    public static int[] ATTRS_2130969289={2130969289, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969301, 2130969303, 2130969305, 2130969307, 2130969312, 2130969313};
    /**
     * This array shares 2130968892 with ATTRS_2130968891. It is position 1 there but position 0
     * here, so the same id is reached with a different index depending on which array was used for
     * the read.
     */
    public static int[] ATTRS_2130968892={2130968892, 2130969903};
    public static int ATTRS_2130968892_INDEX_0=0;
    public static int ATTRS_2130968892_INDEX_1=1;
    /**
     * Six entries, 0 to 5. INDEX_5 selects 2130969944, the largest id in this array.
     */
    public static int[] ATTRS_2130968661={2130968661, 2130969492, 2130969536, 2130969692, 2130969843, 2130969944};
    public static int ATTRS_2130968661_INDEX_0=0;
    public static int ATTRS_2130968661_INDEX_1=1;
    public static int ATTRS_2130968661_INDEX_2=2;
    public static int ATTRS_2130968661_INDEX_3=3;
    public static int ATTRS_2130968661_INDEX_4=4;
    public static int ATTRS_2130968661_INDEX_5=5;
    public static int[] ATTRS_2130969590={2130969590, 2130969591, 2130969592};
    /**
     * Fifteen entries. The ids missing from its run, such as 2130969605 and 2130969609, make up
     * ATTRS_2130969605 below. The two arrays interleave without sharing any id.
     */
    public static int[] ATTRS_2130969601={2130969601, 2130969602, 2130969603, 2130969604, 2130969606, 2130969607, 2130969608, 2130969610, 2130969612, 2130969613, 2130969615, 2130969617, 2130969619, 2130969621, 2130969623};
    public static int ATTRS_2130969601_INDEX_0=0;
    public static int ATTRS_2130969601_INDEX_1=1;
    public static int ATTRS_2130969601_INDEX_2=2;
    public static int ATTRS_2130969601_INDEX_3=3;
    public static int ATTRS_2130969601_INDEX_4=4;
    public static int ATTRS_2130969601_INDEX_5=5;
    public static int ATTRS_2130969601_INDEX_6=6;
    public static int ATTRS_2130969601_INDEX_7=7;
    public static int ATTRS_2130969601_INDEX_8=8;
    public static int ATTRS_2130969601_INDEX_9=9;
    public static int ATTRS_2130969601_INDEX_10=10;
    public static int ATTRS_2130969601_INDEX_11=11;
    public static int ATTRS_2130969601_INDEX_12=12;
    public static int ATTRS_2130969601_INDEX_13=13;
    public static int ATTRS_2130969601_INDEX_14=14;
    /**
     * Eight entries, 0 to 7. INDEX_0 is 2130969605 and INDEX_7 is 2130969622.
     */
    public static int[] ATTRS_2130969605={2130969605, 2130969609, 2130969611, 2130969614, 2130969616, 2130969618, 2130969620, 2130969622};
    public static int ATTRS_2130969605_INDEX_0=0;
    public static int ATTRS_2130969605_INDEX_1=1;
    public static int ATTRS_2130969605_INDEX_2=2;
    public static int ATTRS_2130969605_INDEX_3=3;
    public static int ATTRS_2130969605_INDEX_4=4;
    public static int ATTRS_2130969605_INDEX_5=5;
    public static int ATTRS_2130969605_INDEX_6=6;
    public static int ATTRS_2130969605_INDEX_7=7;
    /**
     * Fifteen entries. The first two ids are much smaller than the rest, yet the ascending order
     * still holds across that jump. INDEX_0 and INDEX_1 select 16843071 and 16843072, and INDEX_2
     * onward select 2130968870 and the ids after it.
     */
    public static int[] ATTRS_16843071={16843071, 16843072, 2130968870, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652};
    public static int ATTRS_16843071_INDEX_0=0;
    public static int ATTRS_16843071_INDEX_1=1;
    public static int ATTRS_16843071_INDEX_2=2;
    public static int ATTRS_16843071_INDEX_3=3;
    public static int ATTRS_16843071_INDEX_4=4;
    public static int ATTRS_16843071_INDEX_5=5;
    public static int ATTRS_16843071_INDEX_6=6;
    public static int ATTRS_16843071_INDEX_7=7;
    public static int ATTRS_16843071_INDEX_8=8;
    public static int ATTRS_16843071_INDEX_9=9;
    public static int ATTRS_16843071_INDEX_10=10;
    public static int ATTRS_16843071_INDEX_11=11;
    public static int ATTRS_16843071_INDEX_12=12;
    public static int ATTRS_16843071_INDEX_13=13;
    public static int ATTRS_16843071_INDEX_14=14;
    /**
     * Five entries. INDEX_3 selects 2130969674 and INDEX_4 selects 2130969930.
     */
    public static int[] ATTRS_2130969154={2130969154, 2130969346, 2130969583, 2130969674, 2130969930};
    public static int ATTRS_2130969154_INDEX_0=0;
    public static int ATTRS_2130969154_INDEX_1=1;
    public static int ATTRS_2130969154_INDEX_3=3;
    public static int ATTRS_2130969154_INDEX_4=4;
    public static int[] ATTRS_2130968986={2130968986};
    public static int ATTRS_2130968986_INDEX_0=0;
    public static int[] ATTRS_2130969690={2130969690, 2130969691};
    public static int ATTRS_2130969690_INDEX_0=0;
    public static int ATTRS_2130969690_INDEX_1=1;
    /**
     * Twenty-one consecutive ids, so INDEX_n selects 2130969193 + n; for example, INDEX_20 is
     * 2130969213. That shortcut holds only while the run stays unbroken.
     */
    public static int[] ATTRS_2130969193={2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213};
    public static int ATTRS_2130969193_INDEX_0=0;
    public static int ATTRS_2130969193_INDEX_1=1;
    public static int ATTRS_2130969193_INDEX_2=2;
    public static int ATTRS_2130969193_INDEX_3=3;
    public static int ATTRS_2130969193_INDEX_4=4;
    public static int ATTRS_2130969193_INDEX_5=5;
    public static int ATTRS_2130969193_INDEX_6=6;
    public static int ATTRS_2130969193_INDEX_7=7;
    public static int ATTRS_2130969193_INDEX_8=8;
    public static int ATTRS_2130969193_INDEX_9=9;
    public static int ATTRS_2130969193_INDEX_10=10;
    public static int ATTRS_2130969193_INDEX_11=11;
    public static int ATTRS_2130969193_INDEX_12=12;
    public static int ATTRS_2130969193_INDEX_13=13;
    public static int ATTRS_2130969193_INDEX_14=14;
    public static int ATTRS_2130969193_INDEX_15=15;
    public static int ATTRS_2130969193_INDEX_16=16;
    public static int ATTRS_2130969193_INDEX_17=17;
    public static int ATTRS_2130969193_INDEX_18=18;
    public static int ATTRS_2130969193_INDEX_19=19;
    public static int ATTRS_2130969193_INDEX_20=20;
    public static int[] ATTRS_2130969945={2130969945};
    public static int ATTRS_2130969945_INDEX_0=0;
    /**
     * Ten consecutive ids, so INDEX_n selects 2130969540 + n; for example, INDEX_9 is 2130969549.
     */
    public static int[] ATTRS_2130969540={2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549};
    public static int ATTRS_2130969540_INDEX_0=0;
    public static int ATTRS_2130969540_INDEX_1=1;
    public static int ATTRS_2130969540_INDEX_2=2;
    public static int ATTRS_2130969540_INDEX_3=3;
    public static int ATTRS_2130969540_INDEX_4=4;
    public static int ATTRS_2130969540_INDEX_5=5;
    public static int ATTRS_2130969540_INDEX_6=6;
    public static int ATTRS_2130969540_INDEX_7=7;
    public static int ATTRS_2130969540_INDEX_8=8;
    public static int ATTRS_2130969540_INDEX_9=9;
    /**
     * Four entries. INDEX_2 and INDEX_3 select 2130969403 and 2130969412.
     */
    public static int[] ATTRS_2130968577={2130968577, 2130968578, 2130969403, 2130969412};
    public static int ATTRS_2130968577_INDEX_0=0;
    public static int ATTRS_2130968577_INDEX_1=1;
    public static int ATTRS_2130968577_INDEX_2=2;
    public static int ATTRS_2130968577_INDEX_3=3;
    /**
     * From here on, each value comes from the R class's styleable entries at class initialization,
     * so its length, order and index values are whatever that class defines. The five
     * CornerFrameLayout_ fields below are positions in this array.
     */
    public static int[] CornerFrameLayout = R.styleable.CornerFrameLayout;
    public static int CornerFrameLayout_bottomLeftRadius = R.styleable.CornerFrameLayout_bottomLeftRadius;
    public static int CornerFrameLayout_bottomRightRadius = R.styleable.CornerFrameLayout_bottomRightRadius;
    /**
     * CornerFrameLayout_radius and RoundImageView_radius come from different styleable entries.
     * Each is a position in its own array, and the two need not be equal.
     */
    public static int CornerFrameLayout_radius = R.styleable.CornerFrameLayout_radius;
    public static int CornerFrameLayout_topLeftRadius = R.styleable.CornerFrameLayout_topLeftRadius;
    public static int CornerFrameLayout_topRightRadius = R.styleable.CornerFrameLayout_topRightRadius;
    /**
     * This array's indices are the unprefixed fields further down that are read from
     * FastBarRecyclerView_ entries, such as alwaysScrollToTop and scrollBarIcon.
     */
    public static int[] FastBarRecyclerView = R.styleable.FastBarRecyclerView;
    /**
     * Its indices are the unprefixed thumbOnStart, fastScrollActive, trackMargin and
     * trackMarginEnd.
     */
    public static int[] FastScrollRecyclerView = R.styleable.FastScrollRecyclerView;
    public static int[] RoundImageView = R.styleable.RoundImageView;
    public static int RoundImageView_radius = R.styleable.RoundImageView_radius;
    public static int RoundImageView_type = R.styleable.RoundImageView_type;
    public static int[] SlideCardView = R.styleable.SlideCardView;
    public static int SlideCardView_cardGap = R.styleable.SlideCardView_cardGap;
    public static int SlideCardView_fitWidth = R.styleable.SlideCardView_fitWidth;
    public static int SlideCardView_heightRatio = R.styleable.SlideCardView_heightRatio;
    public static int SlideCardView_scrollable = R.styleable.SlideCardView_scrollable;
    public static int[] SquareLayout = R.styleable.SquareLayout;
    public static int SquareLayout_mode = R.styleable.SquareLayout_mode;
    public static int SquareLayout_ratio = R.styleable.SquareLayout_ratio;
    /**
     * These fields drop the array name, so the right side shows which array each one belongs to.
     * Pairing one with the other array's read selects whatever sits at that position there.
     */
    public static int alwaysScrollToTop = R.styleable.FastBarRecyclerView_alwaysScrollToTop;
    public static int fastIconSize = R.styleable.FastBarRecyclerView_fastIconSize;
    public static int fastScrollActive = R.styleable.FastScrollRecyclerView_fastScrollActive;
    public static int fastScrollBottomIcon = R.styleable.FastBarRecyclerView_fastScrollBottomIcon;
    public static int fastScrollTopIcon = R.styleable.FastBarRecyclerView_fastScrollTopIcon;
    public static int iconHideDelayed = R.styleable.FastBarRecyclerView_iconHideDelayed;
    public static int scrollBarHeight = R.styleable.FastBarRecyclerView_scrollBarHeight;
    public static int scrollBarIcon = R.styleable.FastBarRecyclerView_scrollBarIcon;
    public static int scrollBarWidth = R.styleable.FastBarRecyclerView_scrollBarWidth;
    /**
     * textColor and textSize are positions in FastBarRecyclerView, not attribute ids, despite
     * their generic names.
     */
    public static int textColor = R.styleable.FastBarRecyclerView_textColor;
    public static int textSize = R.styleable.FastBarRecyclerView_textSize;
    /**
     * This field, fastScrollActive, trackMargin and trackMarginEnd index FastScrollRecyclerView;
     * every other field in this run indexes FastBarRecyclerView.
     */
    public static int thumbOnStart = R.styleable.FastScrollRecyclerView_thumbOnStart;
    public static int toastBg = R.styleable.FastBarRecyclerView_toastBg;
    public static int trackMargin = R.styleable.FastScrollRecyclerView_trackMargin;
    public static int trackMarginEnd = R.styleable.FastScrollRecyclerView_trackMarginEnd;
}
