/*
 * Wires up the select screen's title bar buttons and keeps the count label on the next button
 * current. setup must run before setTitle or updateCount, since it finds the views they use. It
 * hides the next button when the screen was started to pick a single picture. A click on next
 * wraps each chosen path in a SelectImage, in the order chosen, and starts PuzzleActivity with
 * them.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;

import java.util.ArrayList;

/**
 * The select screen's title bar: back, the shown album's name (a tap opens the album drawer),
 * and, when a new puzzle is being started, the count of chosen pictures and the button that opens
 * the puzzle editor with them.
 */
public class SelectTitleBar implements View.OnClickListener {

    private final PuzzleSelectActivity activity;
    private final View layout;
    private TextView titleView;
    private TextView nextView;

    public SelectTitleBar(PuzzleSelectActivity activity, View layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void setup() {
        // Pick mode is decided by the intent action alone.
        boolean isPick = "action_pick_image".equals(activity.getIntent().getAction());
        titleView = layout.findViewById(R.id.puzzle_select_title);
        nextView = layout.findViewById(R.id.puzzle_select_next);
        layout.findViewById(R.id.puzzle_select_back).setOnClickListener(this);
        titleView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        nextView.setVisibility(isPick ? View.GONE : View.VISIBLE);
        // The bar starts at zero chosen, with next disabled.
        updateCount(0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows how many pictures are chosen; the editor opens once there is at least one. */
    public void updateCount(int count) {
        // With 3 chosen, the label is formatted from 3 and MAX_COUNT, which is 9.
        nextView.setText(activity.getString(R.string.puzzle_select_next, count, PhotoList.MAX_COUNT));
        nextView.setEnabled(count > 0);
        // With no picture chosen, the button is dimmed to 60% and cannot be tapped.
        nextView.setAlpha(count > 0 ? 1.0f : 0.6f);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.puzzle_select_back) {
            activity.onBackPressed();
        } else if (id == R.id.puzzle_select_title) {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            drawer.openDrawer(GravityCompat.START);
        } else if (id == R.id.puzzle_select_next) {
            ArrayList<SelectImage> images = new ArrayList<>();
            for (String path : activity.getPhotoList().getSelected()) {
                images.add(new SelectImage(path));
            }
            Intent intent = new Intent(activity, PuzzleActivity.class);
            // Each SelectImage is written as its path alone, so only the paths reach the editor.
            intent.putParcelableArrayListExtra("images", images);
            activity.startActivity(intent);
        }
    }
}
