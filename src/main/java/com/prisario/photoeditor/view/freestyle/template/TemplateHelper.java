/*
 * Lazily reads the template list from assets with Gson on first request and keeps it in a
 * process-wide singleton. Both get and getTemplates are synchronized, so the one-time load runs
 * only once even with concurrent callers; each call then filters the cached list by photo count.
 */
package com.prisario.photoeditor.view.freestyle.template;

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

import gallery.EditorLauncher;

/**
 * The freestyle collage templates, read once from the editor's freestyle templates file (a JSON
 * list in the assets, named by the tool provider's freestyle config).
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

    /** The templates that place count photos. */
    public synchronized List getTemplates(int count) {
        // A failed or empty read leaves an empty list here, which is cached and not retried.
        if (templates == null) {
            templates = load(ApplicationHolder.getInstance().getContext(),
                    EditorLauncher.getEditorConfig().getToolProvider().getTextPanel().getAssetPath());
        }
        List<Template> result = new ArrayList<>();
        for (Template template : templates) {
            // Templates without places are skipped; count 3 returns only templates with exactly
            // three places, in a new list on each call.
            if (template.getLayoutInfo() != null && template.getLayoutInfo().size() == count) {
                result.add(template);
            }
        }
        return result;
    }

    private static List<Template> load(Context context, String assetPath) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetPath), StandardCharsets.UTF_8)) {
            List<Template> list = new Gson().fromJson(reader, new TypeToken<List<Template>>() {
            }.getType());
            // Gson returns null for an empty file, so an empty list stands in for it.
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
