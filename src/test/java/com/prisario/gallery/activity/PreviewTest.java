/*
 * Opens the preview of the Photos tab's first cell and drives three paths from it: sharing to an
 * app, editing, and auto-playing a video. photoPreview is the shared entry point: it starts the
 * app, keeps the main screen in main, taps the first cell, and returns the activity that the tap
 * started. The share test registers a fake SEND target with the shadow package manager before
 * opening the preview, so the share dialog has an app to list. The auto-play test changes a
 * setting on the AppSettings singleton and resets it in finally, so later tests see it off.
 */
package com.prisario.gallery.activity;

import static com.prisario.gallery.Gallery.await;
import static com.prisario.gallery.Gallery.find;
import static com.prisario.gallery.Gallery.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;
import app.gallery.core.AppSettings;
import app.gallery.dialog.ShareDialog;
import com.prisario.gallery.Gallery;
import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import java.time.Duration;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preview of a photo of the Photos tab: shared to an app, and opened in the photo editor. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Set by photoPreview to the main screen the preview was opened from.
     */
    private MainActivity main;

    /** The preview of the Photos tab's first cell, the newest photo. */
    private Activity photoPreview() throws Exception {
        main = Gallery.start();
        View list = main.findViewById(R.id.recyclerViewId);
        // Photo cells are the direct children of the grid that are not ViewGroups; waiting until
        // one exists covers the asynchronous media load.
        await(() -> find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list) != null);
        find(list, view -> !(view instanceof ViewGroup) && view.getParent() == list).performClick();
        Activity preview = next(main);
        // Runs delayed main-looper tasks, so the preview's views are settled before callers read
        // or click them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return preview;
    }

    @Test
    public void shareSendsTheShownPhoto() throws Exception {
        // An app on the device takes shared pictures.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.mail";
        app.activityInfo.name = "org.example.mail.Compose";
        app.activityInfo.exported = true;
        app.nonLocalizedLabel = "Mail";
        // The ResolveInfo is registered against exactly this intent (action, type and DEFAULT
        // category), so the Mail row appears only if the share screen queries an equal intent.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);

        Activity preview = photoPreview();
        preview.findViewById(R.id.preview_share).performClick();
        // Share opens its own activity, which hosts a ShareDialog under the tag of its class name.
        FragmentActivity share = (FragmentActivity) next(preview);
        ShareDialog dialog = (ShareDialog) share.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        Predicate<View> mail = view -> view instanceof TextView && "Mail".contentEquals(((TextView) view).getText());
        // The list of target apps fills after the dialog opens, so the test waits for the Mail
        // label before reading the dialog.
        await(() -> find(dialog.getView(), mail) != null);
        // The dialog opens with the shown photo alone ticked.
        assertEquals(share.getString(R.string.imagesCountSingle, "1"), ((TextView) dialog.getView().findViewById(R.id.titleText)).getText().toString());
        ((View) find(dialog.getView(), mail).getParent()).performClick();
        // The send intent may be started after the click returns, so the test peeks until it
        // exists and only then takes it.
        await(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        // Only the presence of the stream extra is checked, not which photo URI it holds.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editOpensThePhotoEditor() throws Exception {
        Activity preview = photoPreview();
        View edit = preview.findViewById(R.id.preview_edit);
        // The edit control is visible for a photo; the auto-play test relies on it being hidden on
        // the video page.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Activity editor = next(preview);
        assertEquals(PhotoEditorActivity.class, editor.getClass());
        // The editor must stay open after creation instead of finishing at once.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void autoPlayOpensThePlayerForTheVideoButNotForAPhoto() throws Exception {
        AppSettings.getInstance().setAutoPlayVideo(true);
        try {
            Activity preview = photoPreview();
            // With auto-play on, landing on a photo starts no activity.
            assertNull(shadowOf(preview).getNextStartedActivity());
            // Swiped on to the video (the only page the photo editor is not offered for), it plays.
            ViewPager2 pages = (ViewPager2) find(preview.getWindow().getDecorView(), view -> view instanceof ViewPager2);
            // Moves one page at a time until preview_edit stops being visible, which marks the
            // video page; the item-count bound ends the loop if there is no such page. Passing
            // false to setCurrentItem skips smooth scrolling, so a single idle settles each page.
            for (int page = 1; page < pages.getAdapter().getItemCount() && preview.findViewById(R.id.preview_edit).getVisibility() == View.VISIBLE; page++) {
                pages.setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The next started activity after the loop must be the video player, launched for the
            // video page.
            assertEquals(VideoPlayActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs in finally, so auto-play is off for later tests even when an assertion fails.
            AppSettings.getInstance().setAutoPlayVideo(false);
        }
    }
}
