/*
 * Pairs a photo count with its list of collage templates; the list is stored as passed, so changes
 * made through getTemplates reach the set.
 */
package com.prisario.photoeditor.view.template.model;

import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * The collage templates that take one number of photos, in the order the templates file lists
 * them; the first is the default.
 */
public class TemplateSet {

    private final int photoCount;
    private final List<Template> templates;

    public TemplateSet(int photoCount, List<Template> templates) {
        this.photoCount = photoCount;
        this.templates = templates;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public List<Template> getTemplates() {
        return templates;
    }
}
