/*
 * Builds a title, a single-line text field and cancel / OK buttons in code. The type chooses only
 * the title. The callback takes over the field once it is added, and on OK receives this dialog
 * together with the entered text. The dialog does not close itself on OK, so the callback decides
 * whether the name is accepted and dismisses the dialog.
 */
package app.gallery.dialog;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;

import app.gallery.core2.BaseLayoutDialog;
import app.theme2.ThemeManager;
import callback.FolderPickCallback;
import util.DensityUtil;

/**
 * Asks for a new name: type 0 for a photo or video, type 1 for an album, type 2 for an album group,
 * type 3 for a new private album.
 * The callback fills the field when the dialog is built and gets the entered name on confirm; it
 * closes the dialog when the name is accepted.
 */
public class RenameDialog extends BaseLayoutDialog {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_NEW_PRIVATE_ALBUM = 3;

    private final int type;
    private final FolderPickCallback callback;

    public RenameDialog(Context context, int type, FolderPickCallback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected boolean needsSoftInput() {
        return true;
    }

    @Override
    protected View createContentView() {
        int padding = DensityUtil.dp(context, 20.0f);
        int textColor = ThemeManager.getInstance().getTextColor();
        int accent = ThemeManager.getInstance().getTheme().getThemeColor();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, DensityUtil.dp(context, 8.0f));

        TextView title = new TextView(context);
        // Types 1, 2 and 3 get their own titles. Type 0, and any other value, falls back to the
        // generic rename title.
        title.setText(type == TYPE_ALBUM ? R.string.rename_album_title : type == TYPE_GROUP ? R.string.group_name_title
                : type == TYPE_NEW_PRIVATE_ALBUM ? R.string.privacy_new_album : R.string.rename_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(textColor);
        root.addView(title);

        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.rename_hint);
        input.setTextColor(textColor);
        root.addView(input);
        // Called after the field is in the layout, so the callback can fill it in, for example
        // with the current name.
        callback.bindInput(input);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = createButton(R.string.cancel, accent);
        // Cancel only dismisses and never calls the callback.
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = createButton(R.string.ok, accent);
        // The raw text is passed untrimmed and the dialog stays open. With an invalid name the
        // callback can keep it open for another try.
        confirm.setOnClickListener(v -> callback.onFolderConfirmed(this, input.getText().toString()));
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        return root;
    }

    private TextView createButton(int text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = DensityUtil.dp(context, 12.0f);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }
}
