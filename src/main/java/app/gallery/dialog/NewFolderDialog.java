/*
 * Asks for a folder name and, when a second storage volume is usable, which volume to create it
 * on, then passes the resulting path to a FolderPickCallback. createContentView builds the storage
 * rows and the name field with its length and character checks. onClick checks the name, builds
 * the path, and looks for an existing album on a pool thread before calling back on the UI thread.
 * The useDefaultStorage flag, toggled by the storage rows, decides which path rule applies. The
 * keyboard is raised on show and hidden on dismiss.
 */
package app.gallery.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.gallery.core.FileUtils;
import app.gallery.core.GalleryPaths;
import app.gallery.core.StringUtils;
import app.gallery.core2.BaseLayoutDialog;
import app.nativead.AlbumUtils;
import app.resources2.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.threading.ExecutorPools;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.skinview.ColorImageView;

import app.theme2.ThemeManager;

import callback.FolderPickCallback;

import util.FileUtil;
import com.lb.library.KeyboardUtil;
import util.ToastUtils;

import app.permission2.PermissionUtils;

import java.io.File;
import java.util.List;

public class NewFolderDialog extends BaseLayoutDialog implements View.OnClickListener {
    /**
     * Root of the second storage volume. It is set only when the storage rows are shown and read
     * only when useDefaultStorage is false.
     */
    private String basePath;
    private EditText nameInput;
    private ColorImageView internalOption;
    private ColorImageView sdCardOption;
    /**
     * Starts true, so the default folder rule applies whenever the storage rows stay hidden and
     * cannot be toggled.
     */
    private boolean useDefaultStorage = true;
    private final FolderPickCallback callback;

    public NewFolderDialog(Context context, FolderPickCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_new_folder, null);
        View optionsLayout = view.findViewById(ViewIds.storage_options);
        List<String> storagePaths = FileUtil.getStoragePaths(context);
        // && binds tighter than ||, so the rows hide with fewer than two volumes, or on API 30+
        // without all-files access. For example, two volumes on API 29 show the rows, while API 31
        // without access hides them.
        if (storagePaths.size() < 2 || Build.VERSION.SDK_INT >= 30 && !PermissionUtils.hasAllFilesAccess()) {
            optionsLayout.setVisibility(View.GONE);
        } else {
            // Index 0 is treated as internal storage and index 1 as the second volume; the
            // capacity labels and basePath follow that order.
            basePath = storagePaths.get(1);
            FileUtil.StorageInfo internalStorage = FileUtil.getStorageInfo(storagePaths.get(0));
            FileUtil.StorageInfo sdCardStorage = FileUtil.getStorageInfo(storagePaths.get(1));
            optionsLayout.findViewById(ViewIds.internal_storage_item).setOnClickListener(this);
            optionsLayout.findViewById(ViewIds.sd_card_item).setOnClickListener(this);
            TextView internalCapacity = optionsLayout.findViewById(ViewIds.internal_storage_text);
            internalOption = optionsLayout.findViewById(ViewIds.internal_storage_check);
            internalCapacity.setText(context.getString(StringIds.internal_storage_size, Formatter.formatFileSize(context, internalStorage.size)));
            // Internal storage is preselected to match useDefaultStorage starting as true.
            internalOption.setSelected(true);
            internalOption.setHighlighted(true);
            TextView sdCardCapacity = optionsLayout.findViewById(ViewIds.sd_card_text);
            sdCardOption = optionsLayout.findViewById(ViewIds.sd_card_check);
            sdCardOption.setHighlighted(false);
            sdCardCapacity.setText(context.getString(StringIds.sd_card_size, Formatter.formatFileSize(context, sdCardStorage.size)));
        }
        nameInput = view.findViewById(ViewIds.folder_name_edit);
        if (ThemeManager.getInstance().getCurrentTheme().isDark()) {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorIds.text_highlight_dark));
        } else {
            nameInput.setHighlightColor(nameInput.getResources().getColor(ColorIds.text_highlight_light));
        }
        nameInput.addTextChangedListener(new TextWatcher() {
            // Keeps the text passed to the last onTextChanged, so afterTextChanged can measure the
            // edited length.
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = nameInput.getSelectionStart();
                int selectionEnd = nameInput.getSelectionEnd();
                // Drop the character that pushed the name past 120 characters
                if (lastText.length() > 120 && selectionStart != 0) {
                    ToastUtils.showMessage(context, context.getString(StringIds.name_too_long, 120));
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText re-enters this watcher with the 120-character text, which passes the
                    // length check, so the recursion stops after one round.
                    nameInput.setText(s);
                    nameInput.setSelection(s.length());
                }
            }
        });
        // Filters run in order, so the length cap applies before the character check. Returning ""
        // discards the whole inserted chunk, pasted text included, and returning null keeps it
        // unchanged.
        nameInput.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(121),
            // Reject input containing characters not allowed in file names
            (source, start, end, dest, dstart, dend) -> {
                String invalidChars = StringUtils.findInvalidFileChars(source.toString());
                if (invalidChars != null && !invalidChars.isEmpty()) {
                    ToastUtils.showMessage(context, String.format(context.getString(StringIds.invalid_chars), invalidChars));
                    return "";
                }
                return null;
            }
        });
        // The name field is handed to the callback once built, before any OK tap can reach
        // onClick.
        callback.bindInput(nameInput);
        view.findViewById(ViewIds.dialog_button_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_button_cancel).setOnClickListener(this);
        // Hides the keyboard whichever way the dialog closes.
        setOnDismissListener(dialog -> KeyboardUtil.hideSoftInput(nameInput, context));
        return view;
    }

    @Override
    public void show() {
        super.show();
        if (nameInput != null) {
            // Posting with a 150 ms delay defers the keyboard request until after show has
            // returned.
            nameInput.postDelayed(() -> KeyboardUtil.showSoftInput(nameInput, context), 150);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.dialog_button_ok) {
            if (callback != null) {
                String name = nameInput.getText().toString();
                // The checks run in order: a leading dot is rejected first, then a name that is
                // blank after trimming. For example, ".x" fails the first check and "  " fails the
                // second.
                if (name.startsWith(".")) {
                    ToastUtils.showMessageRes(context, StringIds.name_starts_with_dot);
                } else if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.showMessageRes(context, StringIds.name_empty);
                } else {
                    // Internal storage takes the path from FileUtils by name. Otherwise the path
                    // is basePath, then the album relative path, then a separator and the name.
                    // For example, with basePath "/storage/X" and a relative path of "/Pictures",
                    // "Trip" gives "/storage/X/Pictures/Trip".
                    final String targetPath = useDefaultStorage ? FileUtils.getDefaultFolder(name).getAbsolutePath() : basePath + GalleryPaths.getAlbumRelativePath() + File.separator + name;
                    // The album lookup runs on a pool thread, and only the confirm callback is
                    // posted to the UI thread; the cast requires the context to be a BaseActivity.
                    // The dialog stays open here and passes itself to the callback.
                    ExecutorPools.getFiveThreadExecutor().execute(() -> {
                        if (AlbumUtils.containsAlbumPath(targetPath)) {
                            ToastUtils.showMessageRes(context, StringIds.folder_exists);
                        } else {
                            ((BaseActivity) context).runOnUiThread(() -> callback.onFolderConfirmed(this, targetPath));
                        }
                    });
                }
            }
        } else if (id == ViewIds.dialog_button_cancel) {
            // Any exception from dismiss is ignored, so a tap on cancel never propagates one.
            try {
                dismiss();
            } catch (Exception ignored) {}
        } else if (id == ViewIds.internal_storage_item) {
            // Selected and highlighted states move together so one row looks chosen. These check
            // views exist only when the storage rows were built, which is also the only time these
            // rows can be tapped.
            internalOption.setSelected(true);
            internalOption.setHighlighted(true);
            sdCardOption.setSelected(false);
            sdCardOption.setHighlighted(false);
            useDefaultStorage = true;
        } else if (id == ViewIds.sd_card_item) {
            internalOption.setSelected(false);
            internalOption.setHighlighted(false);
            sdCardOption.setSelected(true);
            sdCardOption.setHighlighted(true);
            useDefaultStorage = false;
        }
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }
}
