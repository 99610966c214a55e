/*
 * Runs a one-shot grant exchange for all-files access. start packs the request code and the
 * operation into an intent, and onCreate builds the screen from PermissionManager's accredit UI.
 * The UI's two actions lead to grant or to a denial. Every exit, whether the button, the cancel
 * action, the back key or the permission callback, goes through answer, which reports to
 * PermissionManager at most once and then closes the screen.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hjq.permissions.permission.base.IPermission;
import com.prisario.file.entity.OperationParam;

import java.util.Collections;

import app.permission.PermissionManager;
import app.permission.PermissionRegistry;
import app.permission3.PermissionRequest;
import ui.dialog.AccreditDialogUi;

/**
 * Grant screen of a file operation that needs access to all files (Android 11 and later: files
 * outside the media store, or other apps' files). Shown over the app with the UI set in
 * PermissionManager; its button asks for the access through the app's permission request flow
 * (the system's all-files settings page), and the answer goes back to PermissionManager under the
 * request code the screen was started with.
 */
public class ActivityAccredit extends Activity {

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_PARAM = "operation_param";

    private AccreditDialogUi ui;
    private int requestCode;
    private boolean answered;

    public static void start(Context context, int requestCode, OperationParam param) {
        Intent intent = new Intent(context, ActivityAccredit.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_PARAM, param);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        OperationParam param = (OperationParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        // Without a param the screen falls back to operation type 0, which matches none of the
        // OperationParam types, and it keeps the navigation bar.
        if (param == null) {
            param = new OperationParam(0, false);
        }
        ui = PermissionManager.getInstance().getAccreditView();
        ui.setupWindow(this, param);
        setContentView(ui.createView(this, this::grant, () -> answer(false)));
    }

    private void grant() {
        IPermission allFiles = PermissionRegistry.manageExternalStorage();
        // If the access is already held, the system page is skipped and the answer is a grant
        // straight away.
        if (allFiles.isGrantedPermission(this, false)) {
            answer(true);
            return;
        }
        // The request counts as granted only when nothing came back denied.
        PermissionRequest.requestSpecialPermissions(this, Collections.singletonList(allFiles),
                (granted, denied) -> answer(denied.isEmpty()));
    }

    private void answer(boolean granted) {
        // The flag keeps a second exit, such as the back key after a callback has already
        // answered, from reporting the same request twice; finish still runs every time.
        if (!answered) {
            answered = true;
            PermissionManager.getInstance().onAccreditResult(requestCode, granted);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.updateLayoutWidth(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
