/*
 * Builds a mail intent from the form when the send button is tapped. The screen closes only after
 * a chooser has been launched, and it stays open with the text kept when the text is empty or no
 * app can take the mail.
 */
package com.prisario.gallery.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import util.ToastUtils;

/**
 * The feedback form: the text the user writes goes out through a mail app of their choice, with
 * the app version and the device model and Android version added below it.
 */
public class ActivityFeedback extends BaseActivity {
    private EditText input;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        input = rootView.findViewById(R.id.feedback_input);
        rootView.findViewById(R.id.feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        // Trimmed first, so text made only of spaces or new lines counts as empty and is refused.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, R.string.feedback_empty);
            return;
        }
        // Stays empty if the package lookup fails, so the mail is still sent, just without a
        // version.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // The app's own package is always installed.
        }
        // The body is the user's text, a blank line, the app name and version, then the maker,
        // model and Android release on the last line.
        String body = text + "\n\n" + getString(R.string.app_name) + " " + version
                + "\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the chooser to apps that handle mail messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title) + " - " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
            finish();
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, R.string.feedback_no_app);
        }
    }
}
