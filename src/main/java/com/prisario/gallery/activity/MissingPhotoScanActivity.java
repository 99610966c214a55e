/*
 * Runs the missing-photo scan screen. initView creates the scanner, starts the radar animation and
 * hands this activity to the background executor. Its run calls scanner.scan with this activity as
 * both context and callback. The count and completion callbacks are re-posted with runOnUiThread
 * before any view is touched. finish and onDestroy both cancel the scanner and stop the radar, so
 * leaving through the back-press dialog or the empty-result dialog also ends the scan.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;

import java.util.List;

import executor.BackgroundExecutor;

import n5.MissingPhotoScanner;

import w4.Layouts;
import w4.Strings;
import w4.ViewIds;

import app.gallery.core2.BaseLayoutDialog;

import app.gallery.dialog.ConfirmDialog;

public class MissingPhotoScanActivity extends BaseActivity implements MissingPhotoScanner.Callback, Runnable {

    private TextView countText;
    private MissingPhotoScanner scanner;
    private RadarView radarView;

    private void onCancelClick(View view) {
        finish();
    }

    private void onScanFinished(List list) {
        // The isDestroyed check is needed because the posted result can run after the activity is
        // gone. Only an empty result list acts here. It stops the radar and shows the "none found"
        // dialog.
        if (!isDestroyed() && list.isEmpty()) {
            if (radarView != null) {
                radarView.stopScan();
            }
            BaseLayoutDialog dialog = new ConfirmDialog(this, getString(Strings.missing_none_title), getString(Strings.missing_none_message), true, this::onCancelClick);
            // The dialog cannot be cancelled by back or by an outside touch, so its button, which
            // calls onCancelClick and then finish, is the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void updateCount(int count) {
        if (!isDestroyed()) {
            // The count comes in as an int and is shown as its decimal text, for example 7 becomes
            // "7".
            countText.setText(String.valueOf(count));
        }
    }

    private void onExitClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_scan;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        this.scanner = new MissingPhotoScanner();

        CustomToolbarLayout toolbar = findViewById(ViewIds.toolbar_layout);
        toolbar.setup(this, Strings.missing_photo_title);

        ((TextView) findViewById(ViewIds.scan_title)).setText(Strings.missing_scan_title);
        ((TextView) findViewById(ViewIds.scan_hint)).setText(Strings.missing_scan_hint);

        countText = findViewById(ViewIds.scan_count);
        countText.setText("0");

        radarView = findViewById(ViewIds.radar_view);
        radarView.startScan();

        BackgroundExecutor.getInstance().execute(this);
    }

    @Override
    public void finish() {
        // onDestroy repeats the cancel and stopScan that run here, so on this path both calls
        // happen twice.
        scanner.cancel();
        radarView.stopScan();
        super.finish();
    }

    @Override
    public void onCountChanged(int count) {
        runOnUiThread(() -> this.updateCount(count));
    }

    @Override
    public void onComplete(List images) {
        runOnUiThread(() -> this.onScanFinished(images));
    }

    @Override
    public void onBackPressed() {
        new ConfirmDialog(this, getString(Strings.exit_scan_title), getString(Strings.exit_missing_scan_message), this::onExitClick).show();
    }

    @Override
    protected void onDestroy() {
        scanner.cancel();
        radarView.stopScan();
        super.onDestroy();
    }

    @Override
    public void run() {
        // This runs on the executor's thread. The scanner reports back through the Callback
        // methods onCountChanged and onComplete.
        scanner.scan(this, this);
    }
}
