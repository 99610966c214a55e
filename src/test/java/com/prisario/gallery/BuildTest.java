/*
 * One Robolectric test loads the app and checks that its package name, its string table and the R
 * classes of the gallery, res and photo editor packages agree, so an id means the same string in
 * each of them.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resources: aapt's apk is loaded, and the code's R packages share its numbers. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourcesComeFromTheBuiltApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.prisario.gallery", context.getPackageName());
        // Equal ids in the three R classes mean code in any of these packages reads the same
        // resource entry.
        assertEquals(R.string.app_name, res.R.string.app_name);
        assertEquals(R.string.app_name, com.prisario.photoeditor.R.string.app_name);
        // Reading through res.R yields the built app's string, showing that the ids point into the
        // loaded resources.
        assertEquals("Gallery", context.getString(res.R.string.app_name));
    }
}
