/*
 * Holds one template's list of photo places; its size is the number of photos the template takes.
 */
package com.prisario.photoeditor.view.freestyle.template;

import java.util.List;

/**
 * A freestyle collage template (read from the freestyle templates JSON): where each of its photos
 * sits.
 */
public class Template {

    private List<LayoutInfo> layoutInfo;

    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }
}
