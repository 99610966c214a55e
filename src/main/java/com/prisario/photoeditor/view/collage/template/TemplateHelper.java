/*
 * Loads the collage templates from an asset JSON file once and serves them filtered by photo
 * count. One shared instance caches the list: getAllTemplates loads it on first use, and
 * getTemplates and getDefaultTemplate filter it. The static getTemplateSet and getTemplate wrap
 * those results for the grid collage as a TemplateSet and a LayoutTemplate.
 */
package com.prisario.photoeditor.view.collage.template;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.library.ApplicationHolder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.prisario.photoeditor.view.template.model.LayoutTemplate;
import com.prisario.photoeditor.view.template.model.TemplateSet;

import gallery.EditorLauncher;

/**
 * The collage templates, read once from the editor's templates file (a JSON list of templates in
 * the assets, named by the tool provider's collage config), grouped by how many photos they take.
 */
public class TemplateHelper {

    private static TemplateHelper instance;

    private List<Template> templates;

    public static synchronized TemplateHelper get() {
        if (instance == null) {
            instance = new TemplateHelper();
        }
        return instance;
    }

    /**
     * This is synchronized so that two first callers cannot both load the file. The result is
     * cached even when it is an empty list from a failed read, so the file is never read again.
     */
    public synchronized List getAllTemplates() {
        if (templates == null) {
            templates = load(ApplicationHolder.getInstance().getContext(),
                    EditorLauncher.getEditorConfig().getToolProvider().getFilterPanel().getAssetPath());
        }
        return templates;
    }

    /** The templates for count photos. */
    public List getTemplates(int count) {
        List<Template> result = new ArrayList<>();
        // The file's order is kept, so the first match is the one getDefaultTemplate returns; for
        // example, with amounts [2, 3, 2], a count of 2 gives the first and the third template.
        for (Object template : getAllTemplates()) {
            if (((Template) template).getAmount() == count) {
                result.add((Template) template);
            }
        }
        return result;
    }

    /** The first template for count photos, or the first template of all when none fits. */
    public Template getDefaultTemplate(int count) {
        List templates = getTemplates(count);
        if (!templates.isEmpty()) {
            return (Template) templates.get(0);
        }
        List all = getAllTemplates();
        return all.isEmpty() ? null : (Template) all.get(0);
    }

    /** The templates for count photos, for the grid collage. */
    public static TemplateSet getTemplateSet(int count) {
        List<Template> templates = new ArrayList<>();
        for (Object template : get().getTemplates(count)) {
            templates.add((Template) template);
        }
        return new TemplateSet(count, templates);
    }

    /**
     * The grid form of the set's template at index; an index outside the set (such as -1) gives
     * the default template for the set's photo count. Null when there are no templates at all.
     */
    public static LayoutTemplate getTemplate(Context context, TemplateSet set, int index) {
        List<Template> templates = set.getTemplates();
        // Example: with three templates in the set, index 2 takes the third one, while index 3 or
        // -1 falls back to getDefaultTemplate, which may return a template for another photo
        // count.
        Template template = index >= 0 && index < templates.size()
                ? templates.get(index) : get().getDefaultTemplate(set.getPhotoCount());
        return template == null ? null : LayoutTemplate.from(template);
    }

    private static List<Template> load(Context context, String assetPath) {
        // try-with-resources closes the reader. A missing or unreadable asset gives an empty list,
        // and so does a null result from Gson.
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetPath), StandardCharsets.UTF_8)) {
            List<Template> list = new Gson().fromJson(reader, new TypeToken<List<Template>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
