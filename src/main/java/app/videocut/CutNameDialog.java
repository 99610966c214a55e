/*
 * Asks the user for the file name of a trimmed video and reports the full output path through
 * ConfirmListener. createContentView builds the input field and rejects invalid characters as they
 * are typed. It also prefills the first free "Cut_" name derived from the source file. onClick
 * checks the name again on confirm, because the text may have been edited or the file may have
 * appeared since. The extension field is set in createContentView and read by nameExists, so both
 * checks rely on the content view having been built for a non-null entity.
 */
package app.videocut;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.gallery.core.FileUtils;
import app.gallery.core.StringUtils;

import app.gallery.core2.BaseLayoutDialog;

import com.prisario.gallery.entity.ImageEntity;

import app.theme2.ThemeManager;

import java.io.File;

import util.FileUtil;
import com.lb.library.KeyboardUtil;
import util.ToastUtils;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class CutNameDialog extends BaseLayoutDialog implements View.OnClickListener {
    private final ImageEntity entity;
    private EditText nameInput;
    private String extension;
    /**
     * Receives the full output path built from the name and extension, not the bare name, and only
     * after the dialog has been dismissed.
     */
    private ConfirmListener callback;

    public interface ConfirmListener {
        void onConfirm(String outputName);
    }

    public CutNameDialog(Context context, ImageEntity entity, ConfirmListener callback) {
        super(context);
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(ResourceIdsGroupOne.cutNameDialogLayout, null);
        this.nameInput = (EditText) root.findViewById(ResourceIds2.nameInput);
        if (ThemeManager.getInstance().getTheme().isDark()) {
            this.nameInput.setHighlightColor(this.nameInput.getResources().getColor(ColorIds.colorHighlightDark));
        } else {
            this.nameInput.setHighlightColor(this.nameInput.getResources().getColor(ColorIds.colorHighlightLight));
        }
        // The length filter caps the text at 121 characters. The second filter returns "" to drop
        // the whole inserted chunk when any character in it is reported invalid, and returns null
        // to accept it unchanged. Pasting text with one bad character is therefore rejected
        // entirely, not trimmed.
        this.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120 + 1), (source, start, end, dest, dstart, dend) -> {
            String invalidChars = StringUtils.findInvalidFileChars(source.toString());
            if (!(invalidChars == null || "".equals(invalidChars))) {
                ToastUtils.showToast(this.context, String.format(this.context.getString(ResourceIds3.invalidCharsFormat), invalidChars));
                return "";
            }
            return null;
        }});

        root.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);
        root.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        if (entity != null) {
            String baseName = FileUtil.getBaseName(entity.getData());
            extension = FileUtil.getExtension(entity.getData(), true);
            // The extension is appended straight after the name with no separator, so the default
            // carries its own leading dot.
            if (TextUtils.isEmpty(extension)) {
                extension = ".mp4";
            }
            // Pick the first free "Cut_<name>[_n]" file name
            String tempName = "Cut_" + baseName;
            int i = 1;
            // Tries Cut_name, then Cut_name_1, Cut_name_2 and so on. The loop ends once i reaches
            // 1000 and does not test the last candidate it wrote, so confirm still re-tests
            // whether the file exists.
            while (i < 1000 && nameExists(entity, tempName)) {
                tempName = "Cut_" + baseName + "_" + i;
                i++;
            }
            nameInput.setText(tempName);
            // Selecting all on focus lets the user type over the suggested name at once.
            nameInput.setSelectAllOnFocus(true);
            KeyboardUtil.showKeyboard(nameInput, context);
        }

        root.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        root.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);
        // Hides the keyboard however the dialog closes, since both createContentView and show open
        // it.
        setOnDismissListener(dialog -> KeyboardUtil.hideKeyboard(CutNameDialog.this.nameInput, context));
        return root;
    }

    /**
     * Builds the candidate file from the name plus the extension remembered in createContentView,
     * then tests whether it exists on disk.
     */
    private boolean nameExists(ImageEntity entity, String fileName) {
        String name = fileName + extension;
        String path = FileUtils.getOutputPath(entity, name);
        File file = new File(path);
        return file.exists();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.cancelButton) {
            try {
                dismiss();
            } catch (Exception ignored) {

            }
        } else if (id == ResourceIds2.confirmButton) {
            String name = nameInput.getText().toString();
            // Checks run in order: a leading dot, then empty text, then an existing file. The
            // first check that fails shows its toast and leaves the dialog open.
            if (name.startsWith(".")) {
                ToastUtils.showToastResource(context, ResourceIds3.nameStartsWithDot);
            } else if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastResource(context, ResourceIds3.nameEmpty);
            } else if (nameExists(entity, name)) {
                ToastUtils.showToastResource(context, ResourceIds3.fileExists);
            } else {
                // Dismissing first, with any failure ignored, means the callback still runs even
                // if the window is already gone.
                try {
                    dismiss();
                } catch (Exception ignored) {

                }
                if (this.callback != null) {
                    String outputPath = FileUtils.getOutputPath(entity, name + extension);
                    callback.onConfirm(outputPath);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (this.nameInput != null) {
            // Delayed 150 ms so the keyboard request comes after the dialog has been shown.
            // nameInput is null until createContentView has run.
            this.nameInput.postDelayed(() -> KeyboardUtil.showKeyboard(this.nameInput, this.context), 150L);
        }
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }
}
