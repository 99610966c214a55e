/*
 * Shows a transparent window that cannot be cancelled and does not dim the screen, holding a
 * spinning drawable while work runs. onCreate builds the spinner, and show and dismiss start and
 * stop it along with the window.
 */
package app.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import animation.SpinnerDrawable;

import app.resources.LayoutIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

public class LoadingDialog extends Dialog {
    private SpinnerDrawable animation;

    protected LoadingDialog(Context context) {
        super(context, StyleIds.loading_dialog);
    }

    @Override
    public void show() {
        super.show();
        // On the first show, Dialog.show() runs onCreate before returning, so the drawable already
        // exists here; it stays null only if the layout has no spinner view.
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.0f);
            window.getDecorView().setBackgroundResource(android.R.color.transparent);
            // -2 is WRAP_CONTENT for both width and height, so the window shrinks to the spinner's
            // size.
            window.setLayout(-2, -2);
        }
        // Neither the back key nor a touch outside closes it; only an explicit dismiss() does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_loading, null);
        setContentView(contentView);
        View spinnerView = contentView.findViewById(ViewIds.loading_view);
        if (spinnerView != null) {
            spinnerView.setBackground(animation = new SpinnerDrawable());
        }
    }
}
