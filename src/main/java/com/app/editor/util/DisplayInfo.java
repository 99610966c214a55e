/*
 * One shared instance serves every editor. The width getters all read the display width anew from
 * the application's resources, so they follow a rotation and need ApplicationHolder to hold the
 * application. The three background getters return the same field, and the JSON is null until
 * setJson runs.
 */
package com.app.editor.util;

import com.lb.library.ApplicationHolder;

/**
 * What the editors need to know when they draw their result: the output width (the screen's
 * width), the background type of the saved image, and the material list JSON fetched last.
 */
public class DisplayInfo {

    private static final DisplayInfo INSTANCE = new DisplayInfo();

    /** 0 puts a white backdrop behind the saved image; other types keep its transparency. */
    private int backgroundType;
    private String json;

    private DisplayInfo() {
    }

    public static DisplayInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Pixels across the current display, for example 1080 on a 1080 by 2340 screen.
     */
    public int getScreenWidth() {
        return ApplicationHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }

    public int getImageWidth() {
        return getScreenWidth();
    }

    public int getBackgroundMode() {
        return backgroundType;
    }

    public int getImageType() {
        return getBackgroundMode();
    }

    public int getSewBackgroundType() {
        return getBackgroundMode();
    }

    /**
     * Kept by the material download when it has fetched the list.
     */
    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
