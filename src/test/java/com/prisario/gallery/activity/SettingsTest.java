package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.menuItem;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.gallery.core.AppSettings;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings, opened from the main menu: a switch there is kept in the app's settings, and the
 * feedback written there goes to a mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static View text(View root, String text) {
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    @Test
    public void settingsOpenFromTheMenuAndKeepASwitch() throws Exception {
        MainActivity main = Gallery.start();
        menuItem(main.findViewById(R.id.moreButtonId), main.getString(R.string.menuSettings));
        Activity settings = next(main);
        boolean shown = AppSettings.getInstance().isShowDate();
        text(settings.getWindow().getDecorView(), settings.getString(R.string.setting_show_date)).performClick();
        assertEquals(!shown, AppSettings.getInstance().isShowDate());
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
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The albums load fast"));
    }
}
