/*
 * Represents one group of the font list as Gson reads it from JSON, with no setters. If the JSON
 * lacks "fonts", the list stays null.
 */
package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * One group of the font list (JSON, read with Gson): its name (a language, or "Local" for the
 * bundled fonts) and its fonts.
 */
public class FontEntityGroup {

    private String name;
    private List<FontEntity> fonts;

    public String getName() {
        return name;
    }

    public List<FontEntity> getFonts() {
        return fonts;
    }
}
