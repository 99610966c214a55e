/*
 * Everything here is static. Public fields set the dialogs' placement, colours and sizes, and each
 * show method builds a ChoiceDialog or an AlertDialog, attaches any ViewSwitch through show, and
 * passes the user's answer to a listener, a callback or the activity. Layout choices are written
 * to ViewSettings, and the album list also posts a ColumnChangeEvent on the EventBus. Operations
 * on chosen photos copy SelectionManager2's selection at the moment of the tap before acting. The
 * subtitle helpers save language choices and start downloads beside the video.
 */
package app.gallery.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import com.lb.library.ApplicationHolder;
import com.prisario.base.activity.BActivity;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.event.ColumnChangeEvent;
import app.gallery.core.ImageActions;
import app.nativead.SelectionManager2;
import app.gallery.view.CollageChoiceCallback;
import app.gallery.view.WallpaperChoiceCallback;
import app.nativead.ViewSettings;
import app.permission2.PermissionState;
import app.theme2.ThemeManager;
import app.widget.ViewSwitch;
import util.DensityUtil;
import util.ScreenUtil;

/**
 * The gallery's small dialogs and the look all dialogs share: where they sit, their width, height
 * and rounded background; the layout options of the photo and album grids; the confirmations
 * before deleting, restoring and asking for a permission; the collage and wallpaper choices; and
 * the choice when a moved file meets a file of the same name.
 */
public final class AlbumOperationUtil {
    /** Where a dialog sits when it asks for its own gravity. */
    public static int customGravity = Gravity.BOTTOM;
    /** Where dialogs sit. */
    public static int defaultGravity = Gravity.CENTER;
    /**
     * Background colours of the light and dark themes, picked in getDialogBackground. They are
     * public and mutable, so a change affects every dialog created after it.
     */
    public static int dialogColorLight = 0xFFFFFFFF;
    public static int dialogColorDark = 0xFF2A2A2E;
    /** Corner radius of the dialogs, in dp. */
    public static float dialogCornerRadius = 16f;
    /** Distance of a popup from the bar it belongs to, in dp. */
    public static float popupOffsetDp = 48f;

    /** Photo-grid column counts offered in the layout options. */
    private static final int[] PHOTO_COLUMNS = {2, 3, 4, 5, 6};
    /** Album layouts offered: 1 is the list, the others are column counts. */
    private static final int[] ALBUM_LAYOUTS = {1, 2, 3, 4};

    private AlbumOperationUtil() {
    }

    /**
     * How far bottom dialogs stay above the bottom edge: nothing is kept below them.
     */
    public static int getBottomOffset() {
        return 0;
    }

    /** Dialog width: 85% of the screen's shorter side, at most 400dp. */
    public static int getDialogWidth(Context context) {
        // Taking the shorter side keeps the width the same in landscape. Example: a 1080 x 2340
        // screen at density 2.75 gives 918 px from 85% of 1080 and 1100 px from 400 dp, so the
        // width is 918.
        int shorter = Math.min(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
        return Math.min(shorter * 85 / 100, DensityUtil.dp(context, 400.0f));
    }

    /** Dialog height limit: 80% of the screen height. */
    public static int getMaxDialogHeight(Context context) {
        // Multiplying before dividing keeps integer precision: 2340 px gives 1872.
        return ScreenUtil.getScreenHeight(context) * 8 / 10;
    }

    /** A rounded rectangle of the colour, with the dialogs' corner radius. */
    public static Drawable createRoundedBackground(int color) {
        // A new drawable on each call, so a caller can change its own without affecting other
        // dialogs.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius field is in dp and is converted against the application context, so no
        // caller's context is needed.
        drawable.setCornerRadius(DensityUtil.dp2px(ApplicationHolder.getInstance().getContext(), dialogCornerRadius));
        return drawable;
    }

    /** The dialogs' background in the current theme. */
    public static Drawable getDialogBackground() {
        // The theme is read on each call, so a theme switch shows in the next dialog.
        boolean dark = ThemeManager.getInstance().getTheme().isDark();
        return createRoundedBackground(dark ? dialogColorDark : dialogColorLight);
    }

    // ------------------------------------------------------------------ layout options

    /**
     * The layout options of a grid: type 0 the album list (a list or 2 to 4 columns), any other
     * type the photo grids (2 to 6 columns). The choice is saved and the pages follow it.
     */
    public static void showAlbumOptions(BaseActivity activity, int type, ViewSwitch viewSwitch) {
        List<String> labels = new ArrayList<>();
        int marked;
        if (type == 0) {
            // The current album layout: 1 in list mode, otherwise the stored sort type, which
            // holds the column count that this dialog saves.
            int current = ViewSettings.getInstance().isListMode() ? 1 : ViewSettings.getInstance().getSortType();
            // Stays -1 when the saved value is not among the offered ones, so no option is ticked.
            marked = -1;
            for (int i = 0; i < ALBUM_LAYOUTS.length; i++) {
                int layout = ALBUM_LAYOUTS[i];
                // Labels and ALBUM_LAYOUTS share indices, which the listener relies on to map a
                // tap back to a layout.
                labels.add(layout == 1 ? activity.getString(R.string.op_view_list) : activity.getString(R.string.op_view_columns, layout));
                if (layout == current) {
                    marked = i;
                }
            }
        } else {
            int current = ViewSettings.getInstance().getColumnCount();
            marked = -1;
            for (int i = 0; i < PHOTO_COLUMNS.length; i++) {
                labels.add(activity.getString(R.string.op_view_columns, PHOTO_COLUMNS[i]));
                if (PHOTO_COLUMNS[i] == current) {
                    marked = i;
                }
            }
        }
        // One dialog serves both grid types, with the same title for each.
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.op_view_title));
        // index is the position in labels, and checked is ignored. Type 0 also posts a
        // ColumnChangeEvent, so subscribers on the EventBus learn of the change; the photo branch
        // only saves the count.
        dialog.setChoices(labels, marked, (index, checked) -> {
            if (type == 0) {
                ViewSettings.getInstance().setSortType(ALBUM_LAYOUTS[index]);
                EventBus.getDefault().post(new ColumnChangeEvent());
            } else {
                ViewSettings.getInstance().setColumnCount(PHOTO_COLUMNS[index]);
            }
        });
        // Goes through show, so a ViewSwitch that was passed in is attached before the dialog
        // opens.
        show(dialog, viewSwitch);
    }

    public static void showAlbumDialog(BaseActivity activity, int type, ViewSwitch viewSwitch) {
        // Another entry point to the same dialog as showAlbumOptions.
        showAlbumOptions(activity, type, viewSwitch);
    }

    public static void showOperationDialog(BaseActivity activity, int type, ViewSwitch viewSwitch) {
        // Another entry point to the same dialog as showAlbumOptions.
        showAlbumOptions(activity, type, viewSwitch);
    }

    // ------------------------------------------------------------------ chosen photos

    /**
     * The share dialog over the photos, the selected ones ticked.
     */
    public static void chooseAlbum(BaseActivity activity, List images, SelectionManager2 selection) {
        // The dialog is added to the activity's fragment manager with its class name as the tag.
        ShareDialog.newInstance(activity, images, selection, false).show(activity.getSupportFragmentManager(), ShareDialog.class.getName());
    }

    public static void showAlbumChooser(BaseActivity activity, List images, SelectionManager2 selection) {
        chooseAlbum(activity, images, selection);
    }

    /**
     * What to do with the photos of the chosen albums: share them, move or copy them to another
     * album, move them into the privacy space, or delete them.
     */
    public static void showOperation(BaseActivity activity, List images, SelectionManager2 selection) {
        // The label order fixes the indices the switch below handles (0 share, 1 move, 2 copy, 3
        // privacy), so changing one list means changing the other.
        List<String> labels = Arrays.asList(activity.getString(R.string.op_share), activity.getString(R.string.op_move_to_album),
                activity.getString(R.string.op_copy_to_album), activity.getString(R.string.op_move_to_privacy), activity.getString(R.string.op_delete));
        showChoices(activity, activity.getString(R.string.op_operation_title), labels, index -> {
            // Copied when the choice is tapped, so later changes to the selection do not alter the
            // list the operation works on.
            List chosen = new ArrayList(selection.getSelected());
            switch (index) {
                case 0:
                    chooseAlbum(activity, images, selection);
                    break;
                case 1:
                    // The boolean separates move (false) from copy (true), matching labels 1 and
                    // 2.
                    activity.moveOrCopyImages(chosen, false, null);
                    break;
                case 2:
                    activity.moveOrCopyImages(chosen, true, null);
                    break;
                case 3:
                    activity.hideImages(chosen, null);
                    break;
                default:
                    ImageActions.copyImages(activity, chosen, null);
                    break;
            }
        });
    }

    /**
     * Deletes the selected photos (after ImageActions' confirmation); once they are gone they
     * leave the list and the selection mode ends.
     */
    public static void showDeleteDialog(BaseActivity activity, List images, SelectionManager2 selection) {
        // The copy keeps the removal below working on the items chosen now; with nothing selected,
        // no dialog opens.
        List chosen = new ArrayList(selection.getSelected());
        if (chosen.isEmpty()) {
            return;
        }
        ImageActions.copyImages(activity, chosen, success -> {
            if (success) {
                // images must be a modifiable list; removeAll matches its items by equals.
                images.removeAll(chosen);
                // The selection mode ends only on success, so a cancelled or failed run leaves the
                // items selected.
                selection.setSelectMode(false);
            }
        });
    }

    /** Told the index of the choice tapped. */
    public interface ChoiceListener {
        void onChoice(int index);
    }

    /** A titled list of choices; a tap closes it and tells the listener. */
    public static void showChoices(Context context, String title, List<String> choices, ChoiceListener listener) {
        // -1 ticks no choice; the checked flag is dropped and only the index is passed on.
        new ChoiceDialog(context, title).setChoices(choices, -1, (index, checked) -> listener.onChoice(index)).show();
    }

    /** A titled message with cancel and OK; OK runs onConfirm. */
    public static void showConfirm(Context context, String title, String message, View.OnClickListener onConfirm) {
        // No label of its own is given for the confirm button.
        new ChoiceDialog(context, title).setMessage(message).setConfirm(null, onConfirm).show();
    }

    // ------------------------------------------------------------------ confirmations

    private static void show(ChoiceDialog dialog, ViewSwitch viewSwitch) {
        // The ViewSwitch is optional; without it the dialog gets no button groups.
        if (viewSwitch != null) {
            dialog.setButtonGroups(viewSwitch);
        }
        dialog.show();
    }

    /**
     * Asks before deleting the items; confirming runs onConfirm (which moves them to the trash or
     * deletes them and reports to the operation's callback).
     */
    public static void showCopyOptions(BaseActivity activity, List list, Object callback, ViewSwitch viewSwitch, View.OnClickListener onConfirm) {
        // The message is formatted with the number of items.
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.op_delete))
                .setMessage(activity.getString(R.string.op_delete_message, list.size()))
                .setConfirm(activity.getString(R.string.op_delete), onConfirm);
        show(dialog, viewSwitch);
    }

    /**
     * Asks before deleting the items for good; confirming runs onConfirm.
     */
    public static void showMoveOptions(BaseActivity activity, List list, Object callback, ViewSwitch viewSwitch, View.OnClickListener onConfirm) {
        // Differs from showCopyOptions only in its message, which also takes the item count.
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.op_delete))
                .setMessage(activity.getString(R.string.op_delete_forever_message, list.size()))
                .setConfirm(activity.getString(R.string.op_delete), onConfirm);
        show(dialog, viewSwitch);
    }

    /**
     * Asks before restoring items from the trash; confirming runs onConfirm.
     */
    public static void showDeleteOptions(BaseActivity activity, ViewSwitch viewSwitch, View.OnClickListener onConfirm) {
        // Follows the pattern of the delete confirmations, with the restore string as both title
        // and button.
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.restore))
                .setMessage(activity.getString(R.string.op_restore_message))
                .setConfirm(activity.getString(R.string.restore), onConfirm);
        show(dialog, viewSwitch);
    }

    /**
     * Explains why the app asks for access to a storage folder; confirming runs onConfirm (which
     * opens the folder picker).
     */
    public static void showTreeDialog(BActivity activity, View.OnClickListener onConfirm) {
        // Shares showPermissionMessage with the overlay and shortcut explanations, here without a
        // ViewSwitch.
        showPermissionMessage(activity, activity.getString(R.string.op_tree_message), onConfirm, null);
    }

    /**
     * Explains why the app asks to display over other apps; confirming runs onConfirm.
     */
    public static void showOverlayPermissionDialog(BActivity activity, View.OnClickListener onConfirm) {
        showPermissionMessage(activity, activity.getString(R.string.op_overlay_message), onConfirm, null);
    }

    /**
     * Explains why the app asks for the permission the state names (adding home screen shortcuts);
     * confirming runs onConfirm.
     */
    public static void showPermissionDialog(BaseActivity activity, PermissionState state, View.OnClickListener onConfirm, ViewSwitch viewSwitch) {
        showPermissionMessage(activity, activity.getString(R.string.op_shortcut_message), onConfirm, viewSwitch);
    }

    private static void showPermissionMessage(Context context, String message, View.OnClickListener onConfirm, ViewSwitch viewSwitch) {
        // All permission explanations share one title and give no confirm label; only the message
        // differs.
        ChoiceDialog dialog = new ChoiceDialog(context, context.getString(R.string.op_permission_title))
                .setMessage(message)
                .setConfirm(null, onConfirm);
        show(dialog, viewSwitch);
    }

    // ------------------------------------------------------------------ choices

    /**
     * Collage or stitch of the chosen photos.
     */
    public static void showCollageOptions(BaseActivity activity, ViewSwitch viewSwitch, CollageChoiceCallback callback) {
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.menuCollage));
        // Index 0 calls onCollage, and any other index (stitch) calls onCollageFilter.
        dialog.setChoices(Arrays.asList(activity.getString(R.string.op_collage), activity.getString(R.string.op_stitch)), -1, (index, checked) -> {
            if (index == 0) {
                callback.onCollage();
            } else {
                callback.onCollageFilter();
            }
        });
        show(dialog, viewSwitch);
    }

    /**
     * Where the photo goes: another app, the home screen, the lock screen or both.
     */
    public static void showWallpaperOptions(BaseActivity activity, ViewSwitch viewSwitch, WallpaperChoiceCallback callback) {
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.op_wallpaper_title));
        dialog.setChoices(Arrays.asList(activity.getString(R.string.op_wallpaper_other), activity.getString(R.string.op_wallpaper_home),
                activity.getString(R.string.op_wallpaper_lock), activity.getString(R.string.op_wallpaper_both)), -1, (index, checked) -> {
            // The index order follows the labels: 0 another app, 1 home, 2 lock, and index 3
            // reaches onBoth through default.
            switch (index) {
                case 0:
                    callback.onAttach();
                    break;
                case 1:
                    callback.onHome();
                    break;
                case 2:
                    callback.onLock();
                    break;
                default:
                    callback.onBoth();
                    break;
            }
        });
        show(dialog, viewSwitch);
    }

    /**
     * Told what to do with a file whose name is taken at the target: 1 skip it, 2 replace the
     * file there, 3 keep both (the moved file gets a new name); applyAll when the answer is for
     * every conflict of the operation.
     */
    public interface ConflictListener {
        void onChoice(int choice, boolean applyAll);
    }

    /**
     * Asks what to do when a file of the same name is already at the target; with more than one
     * conflict the answer can be applied to all of them.
     */
    public static void showConflictDialog(BaseActivity activity, String fileName, int conflictCount, ConflictListener listener) {
        // The title is formatted with the name of the conflicting file.
        ChoiceDialog dialog = new ChoiceDialog(activity, activity.getString(R.string.op_conflict_title, fileName));
        dialog.setChoices(Arrays.asList(activity.getString(R.string.op_conflict_skip), activity.getString(R.string.op_conflict_replace),
                activity.getString(R.string.op_conflict_keep)), -1, (index, checked) -> listener.onChoice(index + 1, checked));
        if (conflictCount > 1) {
            // The checkbox, with the count in its text, is offered only when more than one
            // conflict is pending.
            dialog.setCheckBox(activity.getString(R.string.op_conflict_all, conflictCount));
        }
        dialog.setCancelable2(false);
        dialog.setCanceledOnTouchOutside2(false);
        dialog.show();
    }

    /**
     * Told the subtitle languages the user picked.
     */
    public interface LanguageListener {
        void onLanguagesSelected(List languages);
    }

    /**
     * Opens the online subtitle search form for a video.
     */
    public static void openSubtitleSearch(BActivity activity, com.prisario.gallery.entity.ImageEntity video) {
        // Added to the activity's fragment manager under the tag "SubtitleDownloadDialog".
        SubtitleDownloadDialog.create(activity, video).show(activity.getSupportFragmentManager(), "SubtitleDownloadDialog");
    }

    /**
     * Lets the user check the languages subtitles are searched in; the choice is saved (English
     * when none is checked) and handed to the listener.
     */
    public static void selectLanguages(BActivity activity, LanguageListener listener) {
        // The supported list gives the rows; the preferred list only decides which rows start
        // ticked.
        List all = app.subtitle.SubtitleLanguages.getSupportedLanguages();
        List preferred = app.subtitle.SubtitleLanguages.getPreferredLanguages();
        // Both arrays are sized to the supported list, so row i, names[i] and checked[i] all refer
        // to the same language.
        String[] names = new String[all.size()];
        boolean[] checked = new boolean[all.size()];
        for (int i = 0; i < names.length; i++) {
            com.lb.country.Language language = (com.lb.country.Language) all.get(i);
            names[i] = language.getDisplayName();
            for (Object chosen : preferred) {
                // Languages are compared by code, not as objects, so separate Language instances
                // for the same language still match.
                if (language.getCode().equals(((com.lb.country.Language) chosen).getCode())) {
                    checked[i] = true;
                }
            }
        }
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.subtitle_language)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List languages = new ArrayList();
                    // Walks the same indices as names, so all.get(i) is the language shown in row
                    // i.
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            languages.add(all.get(i));
                        }
                    }
                    if (languages.isEmpty()) {
                        languages.add(com.lb.country.Language.getDefault());
                    }
                    // Saved before the listener runs, so any code it calls reads the new choice
                    // from SubtitleLanguages.
                    app.subtitle.SubtitleLanguages.savePreferredLanguages(languages);
                    listener.onLanguagesSelected(languages);
                })
                .show();
    }

    /**
     * Lists the subtitles a search found; the picked one is downloaded beside the video
     * while a waiting dialog of its own (which takes the result) is shown. callback is the
     * search's dialog, already closed. Closing the list lets a paused player play on.
     */
    public static void showSubtitleList(Context context, com.prisario.gallery.module.video.subtitle.download.SubtitleRequest request,
                                        List subtitles, app.listener.SubtitleCallback callback) {
        // Built up front from the search results, so the row index which maps back to
        // subtitles.get(which).
        String[] names = new String[subtitles.size()];
        for (int i = 0; i < names.length; i++) {
            com.prisario.gallery.module.video.subtitle.download.SubtitleInfo info = (com.prisario.gallery.module.video.subtitle.download.SubtitleInfo) subtitles.get(i);
            // Each row reads "title (language name)", in the order of subtitles.
            names[i] = info.getTitle() + " (" + info.getLanguageName() + ")";
        }
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.subtitle_select)
                .setItems(names, (dialog, which) -> {
                    com.prisario.gallery.module.video.subtitle.download.SubtitleInfo info = (com.prisario.gallery.module.video.subtitle.download.SubtitleInfo) subtitles.get(which);
                    // The waiting dialog is shown before the download starts and is passed to it
                    // as the receiver of the result.
                    SubtitleDownloadDialog2 waiting = new SubtitleDownloadDialog2(context, request, info);
                    waiting.show();
                    // context must be an Activity for this cast; the target folder is the parent
                    // folder of the video's file.
                    app.subtitle.SubtitleAsync.downloadSubtitle((android.app.Activity) context, request, info,
                            new java.io.File(request.getVideo().getData()).getParent(), waiting);
                })
                .setOnCancelListener(dialog -> {
                    // Only a back press or an outside tap cancels the list, since picking a row
                    // dismisses it without cancelling. So the player is resumed only when the list
                    // was left without a choice and the activity reports that it can resume.
                    if (context instanceof com.prisario.gallery.activity.VideoPlayActivity
                            && ((com.prisario.gallery.activity.VideoPlayActivity) context).canResume()) {
                        app.player.VideoPlayController.getInstance().playCurrent();
                    }
                })
                .show();
    }
}
