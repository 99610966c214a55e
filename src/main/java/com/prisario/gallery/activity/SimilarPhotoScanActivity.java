/*
 * Runs the similar-photo scan screen. initView creates the scanner, starts the radar and hands
 * this activity to the background executor. Its run reads the photos from MediaDatabase and passes
 * them to the scanner with this activity as the callback. The progress, found-count and completion
 * callbacks are re-posted to the UI thread. When the scan completes, the groups are passed to
 * SimilarPhotoActivity.launch and this screen ends. finish and onDestroy both cancel the scanner
 * and stop the radar.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.gallery.dialog.ConfirmDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.RadarView;
import com.lb.library.AndroidUtil;

import app.database.MediaDatabase;

import java.util.List;

import executor.BackgroundExecutor;

import n5.SimilarPhotoScanner;

import w4.Layouts;
import w4.Strings;
import w4.ViewIds;

public class SimilarPhotoScanActivity extends BaseActivity implements SimilarPhotoScanner.Callback, Runnable {

    private TextView titleText;
    private TextView hintText;
    private TextView progressText;
    private SimilarPhotoScanner scanner;
    private RadarView radarView;

    private void updateFoundCount(int count) {
        // This shares progressText with updateProgress, so whichever callback runs last sets the
        // text.
        progressText.setText(getString(Strings.found_count_format, count));
    }

    private void updateProgress(int progress, int maxProgress) {
        if (!isDestroyed()) {
            progressText.setText(String.valueOf(progress));
            // When progress reaches its maximum, for example 120 of 120, the title and hint switch
            // to the analysis text.
            if (maxProgress == progress) {
                titleText.setText(Strings.similar_analyze_title);
                hintText.setText(Strings.similar_analyze_hint);
            }
        }
    }

    private void onScanComplete(List list) {
        if (!isDestroyed()) {
            // The found groups travel to the result screen through launch, which stores them in
            // DataStore.
            SimilarPhotoActivity.launch(this, list);
            AndroidUtil.end(this);
        }
    }

    private void onExitClick(View view) {
        finish();
    }

    @Override
    public void onFoundCountChanged(int count) {
        runOnUiThread(() -> this.updateFoundCount(count));
    }

    @Override
    public void onComplete(List list) {
        runOnUiThread(() -> this.onScanComplete(list));
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_scan;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        this.scanner = new SimilarPhotoScanner();

        CustomToolbarLayout toolbar = findViewById(ViewIds.toolbar_layout);
        toolbar.setup(this, Strings.similar_photo_title);

        titleText = findViewById(ViewIds.scan_title);
        hintText = findViewById(ViewIds.scan_hint);

        progressText = findViewById(ViewIds.scan_count);
        progressText.setText("0");

        radarView = findViewById(ViewIds.radar_view);
        radarView.startScan();

        BackgroundExecutor.getInstance().execute(this);
    }

    @Override
    public void onProgress(int progress, int maxProgress) {
        runOnUiThread(() -> this.updateProgress(progress, maxProgress));
    }

    @Override
    public void finish() {
        scanner.cancel();
        radarView.stopScan();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The confirm button calls onExitClick, which finishes the activity and so cancels the
        // scan.
        new ConfirmDialog(this, getString(Strings.exit_scan_title), getString(Strings.exit_similar_scan_message), this::onExitClick).show();
    }

    @Override
    protected void onDestroy() {
        scanner.cancel();
        radarView.stopScan();
        super.onDestroy();
    }

    @Override
    public void run() {
        // The scan input is the gallery's photos, read on the background thread.
        List list = MediaDatabase.getInstance().getImagesOnly();
        // scan runs on the executor's thread. It reports through onProgress, onFoundCountChanged
        // and onComplete.
        scanner.scan(this, list, this);
    }
}
