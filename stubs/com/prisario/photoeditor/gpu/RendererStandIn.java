// Stand-in for the GL renderer (EGL and OpenGL ES) on a host that has no EGL, such as Robolectric: it draws nothing and hands the picture through.
package com.prisario.photoeditor.gpu;

import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Where EGL can't be had, the editors' GL tools run through this instead of the GPU: the tool
 * still picks its filter or effect and its values, and the picture comes back as it went in. On
 * a device EGL is there and the GL path is taken.
 */
public final class RendererStandIn {

    private RendererStandIn() {
    }

    /** Whether this host has EGL; without it EGL's classes fail to load. */
    public static boolean hasEgl() {
        try {
            return EGLContext.getEGL() != null;
        } catch (LinkageError e) {
            return false;
        }
    }

    /** The picture handed through, as a new bitmap of the same size. */
    public static Bitmap render(Bitmap image) {
        return image.copy(Bitmap.Config.ARGB_8888, true);
    }
}
