/*
 * Runs the same one-shot exchange as the all-files grant screen, but for specific media items;
 * start carries the request code, the item URIs and the operation in the intent. The grant action
 * turns the URIs into a system write request and launches it for a result. onActivityResult maps
 * the system's reply onto answer, which reports once to PermissionManager and closes the screen.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.prisario.file.entity.OperationParam;

import java.util.ArrayList;

import app.permission.PermissionManager;
import ui.dialog.ScopeAccreditUi;

/**
 * Grant screen of a file operation on media the app does not own (scoped storage, Android 11 and
 * later): it explains, then its button asks the system to let the app change the given media
 * items (MediaStore.createWriteRequest). The answer goes back to PermissionManager under the
 * request code the screen was started with.
 */
public class ActivityScopeAccredit extends Activity {

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_URIS = "uris";
    private static final String EXTRA_PARAM = "operation_param";
    /**
     * Request code of the system write request, matched in onActivityResult; it is unrelated to
     * the caller's requestCode.
     */
    private static final int REQUEST_WRITE = 1;

    private ScopeAccreditUi ui;
    private int requestCode;
    private boolean answered;

    public static void start(Context context, int requestCode, ArrayList<Uri> uris, OperationParam param) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // Uri is Parcelable, so the list travels as a parcelable list extra and is read back the
        // same way in grant.
        intent.putParcelableArrayListExtra(EXTRA_URIS, uris);
        intent.putExtra(EXTRA_PARAM, param);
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
        if (param == null) {
            param = new OperationParam(0, false);
        }
        ui = PermissionManager.getInstance().getScopeAccreditView();
        ui.setupWindow(this, param);
        setContentView(ui.createView(this, this::grant, () -> answer(false)));
    }

    private void grant() {
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        // A missing or empty URI list leaves nothing to ask for, so it is reported as granted
        // without showing the system dialog.
        if (Build.VERSION.SDK_INT < 30 || uris == null || uris.isEmpty()) {
            // Before scoped storage the storage permission already allows the change.
            answer(true);
            return;
        }
        // createWriteRequest exists only from API 30, which the check above guarantees; one
        // request covers all the given items.
        PendingIntent request = MediaStore.createWriteRequest(getContentResolver(), uris);
        try {
            startIntentSenderForResult(request.getIntentSender(), REQUEST_WRITE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            answer(false);
        }
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code == REQUEST_WRITE) {
            // Only RESULT_OK is a grant; dismissing the system dialog returns another code and
            // reports a denial.
            answer(resultCode == RESULT_OK);
        }
    }

    private void answer(boolean granted) {
        // Guards against a second report, for example a back press after a result has already been
        // reported.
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
