/*
 * Runs once per process start in a fixed order: the superclass first, then the gallery's
 * initializer through ApplicationManager, then AdManager.init.
 */
package com.prisario.gallery;

import android.app.Application;

import com.lb.library.ApplicationManager;

import app.gallery.core2.GalleryInitializer;
import app.nativead.AdManager;

/**
 * The program's Application: on creation it hands the gallery's start-up wiring to the maker's
 * ApplicationManager, which runs GalleryInitializer.initApp, then starts billing and the ads
 * (AdManager.init).
 */
public class GalleryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationManager.getInstance().init(this, new GalleryInitializer());
        AdManager.init(this);
    }
}
