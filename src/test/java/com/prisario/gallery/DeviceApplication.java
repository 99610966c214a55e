/*
 * Wraps the app's lifecycle for the tests: the device is set up before GalleryApplication.onCreate
 * runs, and pending work is drained before its onTerminate.
 */
package com.prisario.gallery;

/**
 * The program's Application on the tests' device (robolectric.properties names it): the device
 * (storage, media store, permissions) is set up before the app starts, as a device is there before
 * its apps, and at each test's end the app's work is waited for, so none of it runs into the next.
 */
public class DeviceApplication extends GalleryApplication {

    @Override
    public void onCreate() {
        // Must come before super.onCreate, since the app may query the media store and its
        // permissions while it starts.
        Gallery.device(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Runs before super.onTerminate, so the app is still whole while its pending work
        // finishes.
        Gallery.settle();
        super.onTerminate();
    }
}
