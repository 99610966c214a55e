/*
 * Opens settings from the main menu, changes one option at a time, and checks where that option
 * shows: in AppSettings, in the main screen's albums and tabs, in colours, or in the intent sent
 * for feedback. The settings helper opens the menu's settings entry and returns the started
 * screen, and names flattens the visible text of a view tree for comparison. The main screen is
 * resumed by hand where it must re-read a setting while settings stays on top. A last test presses
 * back on the main screen and exits through the rating dialog.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.text;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.gallery.core.AppSettings;
import app.theme.ColorScheme;
import app.theme.SchemeProvider;
import app.theme2.ThemeManager;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import androidx.test.platform.app.InstrumentationRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings, opened from the main menu: a switch there is kept in the app's settings and
 * reaches the screens that read it, and the feedback written there goes to a mail app. The main
 * screen's back ends in the rating dialog, whose exit leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsOpenFromTheMenuAndKeepASwitch() throws Exception {
        MainActivity main = Gallery.start();
        menuItem(main.findViewById(R.id.moreButtonId), main.getString(R.string.menuSettings));
        Activity settings = next(main);
        // Read before the tap, so the test holds for either starting value of the switch.
        boolean shown = AppSettings.getInstance().isShowDate();
        text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_show_date)).performClick();
        assertEquals(!shown, AppSettings.getInstance().isShowDate());
    }

    @Test
    public void hiddenRecycleBinLeavesTheAlbumsAndComesBack() throws Exception {
        MainActivity main = Gallery.start();
        main.findViewById(R.id.main_tab_albums).performClick();
        View list = main.findViewById(R.id.idRecyclerView);
        String bin = main.getString(R.string.trashTitle);
        // These albums must be listed both before and after the bin is hidden.
        List<String> shown = Arrays.asList("Camera", "Trips", main.getString(R.string.otherAlbumTitle));
        await(() -> names(list).contains(bin) && names(list).containsAll(shown));
        Activity settings = settings(main);
        View hideBin = text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_hide_trash));
        // Hides the bin; the same row tapped again at the end shows it once more.
        hideBin.performClick();
        // Coming back, the main screen is laid out again before its albums have reloaded.
        list.requestLayout();
        await(() -> !names(list).contains(bin));
        assertFalse(names(list).contains(bin));
        // The failure message prints every visible name, to show what the list held.
        assertTrue(names(list).toString(), names(list).containsAll(shown));
        hideBin.performClick();
        await(() -> names(list).contains(bin));
        assertTrue(names(list).containsAll(shown));
        // The bin must appear exactly once after coming back, not twice.
        assertEquals(1, Collections.frequency(names(list), bin));
    }

    @Test
    public void hiddenPrivacyTabLeavesTheMainScreen() throws Exception {
        MainActivity main = Gallery.start();
        Activity settings = settings(main);
        text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_hide_privacy_tab)).performClick();
        // Resuming main by hand makes it read the setting while the settings screen stays open.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertFalse(main.findViewById(R.id.main_tab_privacy).isShown());
        // A second tap undoes the hiding, and the tab must show again after another resume.
        text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_hide_privacy_tab)).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(main.findViewById(R.id.main_tab_privacy).isShown());
    }

    @Test
    public void darkModeMakesTheScreensDark() throws Exception {
        MainActivity main = Gallery.start();
        Activity settings = settings(main);
        ((View) text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_theme_mode)).getParent()).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.dark_mode_item).performClick();
        mode.findViewById(R.id.dialog_button_ok).performClick();
        // The first child of the content frame is the screen's root view, whose background colour
        // is checked.
        View screen = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF131416, ((ColorDrawable) screen.getBackground()).getColor());
    }

    @Test
    public void themeColourShowsEveryColourAndTheLastAppliesItsSkin() throws Exception {
        Activity settings = settings(Gallery.start());
        ((View) text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_theme_color)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        List<ColorScheme> schemes = ((SchemeProvider) ThemeManager.getInstance().getThemeProvider()).getSchemeList();
        // Every colour scheme gets a cell, and each circle must be laid out with a non-zero
        // height.
        assertEquals(12, grid.getChildCount());
        for (int i = 0; i < 12; i++) {
            assertTrue(i + "", grid.getChildAt(i).findViewById(R.id.color_circle).getHeight() > 0);
        }
        // The last cell, index 11, must make its scheme's primary colour the app skin.
        grid.getChildAt(11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(schemes.get(11).getPrimaryColor(), AppSettings.getInstance().getAppSkin());
        for (int i = 0; i < 12; i++) {
            // Only the chosen cell shows its check mark.
            assertEquals(i == 11, grid.getChildAt(i).findViewById(R.id.color_check).isShown());
        }
    }

    @Test
    public void darkModeTabBarAndPhotoTextsAreLightOnDark() throws Exception {
        MainActivity main = Gallery.start();
        // Waits until a group title exists, so the photo grid's texts are there to check after the
        // switch.
        await(() -> main.findViewById(R.id.groupTitle) != null);
        Activity settings = settings(main);
        ((View) text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_theme_mode)).getParent()).performClick();
        Dialog mode = ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.dark_mode_item).performClick();
        mode.findViewById(R.id.dialog_button_ok).performClick();
        // Resuming main by hand makes it apply the dark mode while settings is on top.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        int[] texts = {R.id.main_tab_albums, R.id.summaryTextId, R.id.groupTitle};
        // Text colours update after the switch, so the test waits until all three are light.
        await(() -> Arrays.stream(texts).allMatch(id -> light(main, id)));
        // A luminance under 0.1 counts as a dark tab bar.
        assertTrue(Color.luminance(((ColorDrawable) main.findViewById(R.id.main_tab_bar).getBackground()).getColor()) < 0.1f);
        for (int id : texts) {
            assertTrue(main.getResources().getResourceEntryName(id), light(main, id));
        }
    }

    private static boolean light(Activity activity, int id) {
        // A text colour with luminance above 0.4 counts as light.
        return Color.luminance(((TextView) activity.findViewById(id)).getCurrentTextColor()) > 0.4f;
    }

    @Test
    public void backOnTheMainScreenAsksForARatingAndExits() throws Exception {
        MainActivity main = Gallery.start();
        // Back on the main screen shows the rating dialog instead of closing at once.
        main.onBackPressed();
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        // The dialog's negative button leaves, finishing the main screen.
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private static Activity settings(MainActivity main) throws Exception {
        menuItem(main.findViewById(R.id.moreButtonId), main.getString(R.string.menuSettings));
        return next(main);
    }

    /**
     * Walks the tree depth-first and collects the text of every shown TextView, so list contents
     * can be compared as plain strings.
     */
    private static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(names(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    @Test
    public void feedbackFromTheSettingsGoesToAMailApp() throws Exception {
        MainActivity main = Gallery.start();
        menuItem(main.findViewById(R.id.moreButtonId), main.getString(R.string.menuSettings));
        Activity settings = next(main);
        ((View) text(settings.getWindow().getDecorView(), settings.getString(R.string.feedback_title)).getParent()).performClick();
        Activity feedback = next(settings);
        ((EditText) feedback.findViewById(R.id.feedback_input)).setText("The albums load fast");
        feedback.findViewById(R.id.feedback_send).performClick();
        // The started activity wraps the mail intent in EXTRA_INTENT, so the assertions unwrap it
        // first.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The albums load fast"));
        // The body starts with the typed text and includes the app name, then " 1.0" and a
        // newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(feedback.getString(R.string.app_name) + " 1.0\n"));
    }
}
