/*
 * Lets the user view and change the stored e-mail address. initView fills the field from
 * AppSettings, and the save button runs save, which checks the trimmed text and only then stores
 * it and closes the screen.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.lb.library.KeyboardUtil;

import app.gallery.core.AppSettings;
import util.ToastUtils;

/**
 * Sets the e-mail address the privacy password can be recovered with.
 */
public class SetEmailActivity extends BaseActivity {
    private EditText emailInput;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetEmailActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_email;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        emailInput = rootView.findViewById(R.id.email_input);
        emailInput.setText(AppSettings.getInstance().getEmail());
        rootView.findViewById(R.id.email_save).setOnClickListener(v -> save());
    }

    /**
     * Trims the text before testing it against Android's e-mail pattern, so surrounding spaces
     * never reach AppSettings. An empty field fails the match and keeps the screen open with a
     * toast.
     */
    private void save() {
        String email = emailInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.show(this, R.string.set_email_invalid);
            return;
        }
        AppSettings.getInstance().setEmail(email);
        ToastUtils.show(this, R.string.set_email_done);
        // Hides the keyboard before finishing so it does not stay up over the screen underneath.
        KeyboardUtil.hideSoftInput(emailInput, this);
        finish();
    }
}
