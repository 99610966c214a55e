/*
 * Routes the security rows to their setup screens and ties the fingerprint switch to both the
 * stored setting and the device. The switch is shown only when sensor hardware is present. Turning
 * it on without an enrolled fingerprint is refused and opens enrolment instead. onResume resets
 * the switch from the setting and the enrolment state, so it is off whenever no fingerprint is
 * enrolled.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import app.gallery.core.AppSettings;
import app.gallery.core.FingerprintSettings;
import fingerprint.FingerprintAuthenticator;
import util.ToastUtils;

/**
 * The settings of the privacy space: change the password, set or change the security question,
 * set the recovery e-mail and unlock with a fingerprint (shown where the device has a sensor).
 */
public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {
    private SwitchCompat fingerprintSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_setting;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        rootView.findViewById(R.id.setting_change_password).setOnClickListener(this);
        rootView.findViewById(R.id.setting_security_question).setOnClickListener(this);
        rootView.findViewById(R.id.setting_email).setOnClickListener(this);
        fingerprintSwitch = rootView.findViewById(R.id.setting_fingerprint);
        fingerprintSwitch.setVisibility(FingerprintAuthenticator.isHardwareDetected(this) ? View.VISIBLE : View.GONE);
        fingerprintSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (checked && !FingerprintAuthenticator.hasEnrolledFingerprints(this)) {
                // Without an enrolled finger the sensor cannot unlock: the system enrolment opens
                // and the switch stays off.
                ToastUtils.show(this, R.string.fingerprint_none_enrolled);
                button.setChecked(false);
                FingerprintSettings.openFingerprintEntry(this);
                return;
            }
            // Reached only when turning the switch off, or when turning it on with a fingerprint
            // enrolled.
            AppSettings.getInstance().setEnableFingerprint(checked);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, for example after enrolment. When the state changes, setChecked
        // also fires the listener above, which writes the setting back; a stored true with no
        // enrolled finger therefore becomes false.
        fingerprintSwitch.setChecked(AppSettings.getInstance().isEnableFingerprint()
                && FingerprintAuthenticator.hasEnrolledFingerprints(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_change_password) {
            SetPasswordActivity.startReset(this, 0);
        } else if (id == R.id.setting_security_question) {
            // No stored question means a first setup; otherwise the reset flow opens.
            if (TextUtils.isEmpty(AppSettings.getInstance().getQuestion())) {
                SetSecurityActivity.start(this);
            } else {
                SetSecurityActivity.startReset(this);
            }
        } else if (id == R.id.setting_email) {
            SetEmailActivity.start(this);
        }
    }
}
