package app.resources;

import com.prisario.gallery.R;

/**
 * Styleable attribute arrays and indexes that CropView reads, taken from the app's R.
 */
public abstract class ResourceIds {
    public static int[] attrIdsGroup48 = R.styleable.CropView;
    public static int defaultFlag = R.styleable.CropView_frameColor;
    public static int stateOne = R.styleable.CropView_showGrid;
    public static int stateTwo = R.styleable.CropView_showSizeLabel;
}
