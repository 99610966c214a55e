/*
 * Asks the user to grant storage permissions. The positive button closes the dialog and requests
 * the permissions through ActivityCompat; the negative button only closes it.
 */
package app.gallery.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.gallery.core2.BaseLayoutDialog;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.prisario.gallery.base.BaseActivity;

public class PermissionDialog extends BaseLayoutDialog {
    public PermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.dialog_permission, null);
        view.findViewById(ViewIds.dialog_button_positive).setOnClickListener(v -> {
            dismiss();
            // The cast requires an Activity context; the result comes back to that activity's
            // onRequestPermissionsResult with request code 2000.
            ActivityCompat.requestPermissions((Activity) context, BaseActivity.getStoragePermissions(), 2000);
        });
        view.findViewById(ViewIds.dialog_button_negative).setOnClickListener(v -> dismiss());
        return view;
    }
}
