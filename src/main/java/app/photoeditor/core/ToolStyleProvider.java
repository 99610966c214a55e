/*
 * Declares the panel for each editor tool: the getters return a tool's panel, and the set…Enabled
 * methods take a flag and also return a ToolPanel.
 */
package app.photoeditor.core;

public interface ToolStyleProvider {
    ToolPanel getFilterPanel();

    ToolPanel getCropPanel();

    ToolPanel getStickerPanel();

    ToolPanel getTextPanel();

    ToolPanel getDoodlePanel();

    ToolPanel setFilterEnabled(boolean disabled);

    ToolPanel setCropEnabled(boolean disabled);

    ToolPanel setStickerEnabled(boolean disabled);

    ToolPanel getMosaicPanel();

    ToolPanel getBlurPanel();

    ToolPanel setTextEnabled(boolean disabled);

    ToolPanel setDoodleEnabled(boolean disabled);

    ToolPanel getAdjustPanel();

    ToolPanel getBeautyPanel();

    ToolPanel setMosaicEnabled(boolean disabled);
}
