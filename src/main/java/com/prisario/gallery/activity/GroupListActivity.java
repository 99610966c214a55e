/*
 * One GroupGridPage shows one GroupDirectory at a time. Opening a child group pushes the current
 * directory on the stack and points the page at the child, and back pops it again. In select mode
 * a header and footer replace the toolbar. The footer actions copy the selection, hand it to
 * GroupOperationActivity and leave select mode. onDestroy detaches the page.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.gallery.page.GroupGridPage;
import app.popup.ListPopup;
import app.popup.MediaListPopup;
import app.popup.MenuItem2;
import util.ToastUtils;

/**
 * The albums and groups inside one album group (GroupGridPage). Tapping a group inside goes one
 * level deeper; back comes up again, to where the list was. A long press selects albums, which
 * can then be moved to another group or out of this one.
 */
public class GroupListActivity extends BaseGroupActivity implements View.OnClickListener, ListPopup.ItemListener {
    /**
     * Intent extra keys written by open and read back in beforeSetContentView.
     */
    private static final String EXTRA_GROUP = "group_entity";
    private static final String EXTRA_SOURCE = "group_source";

    private GroupEntity group;
    /**
     * Passed unchanged to the page, which lists the albums by this type.
     */
    private int source;
    private GroupGridPage page;
    /** The levels above the one shown, with their scroll positions. */
    private final Deque<GroupDirectory> directories = new ArrayDeque<>();
    /**
     * The level shown; it is never on the directories stack at the same time.
     */
    private GroupDirectory directory;
    private Toolbar toolbar;
    private View moreView;
    private View selectHeader;
    private View selectFooter;
    private TextView countView;
    private ImageView selectAllView;

    /**
     * Opens a group; source is the album type its albums are listed with (see
     * AlbumUtils.getChildAlbums).
     */
    public static void open(Activity activity, GroupEntity group, int source) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        source = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        return group != null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        moreView = rootView.findViewById(R.id.toolbar_more);
        moreView.setOnClickListener(this);

        ViewGroup headerContainer = rootView.findViewById(R.id.group_select_header);
        selectHeader = headerContainer;
        // Inflating with attachToRoot true returns the container itself, so the select bar's views
        // are found through it.
        View header = getLayoutInflater().inflate(R.layout.library_view_bar_image_select, headerContainer, true);
        header.findViewById(R.id.select_close).setOnClickListener(this);
        selectAllView = header.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        countView = header.findViewById(R.id.select_count);

        selectFooter = rootView.findViewById(R.id.group_select_footer);
        rootView.findViewById(R.id.group_action_move_to).setOnClickListener(this);
        rootView.findViewById(R.id.group_action_move_out).setOnClickListener(this);
        // Moving into the shown group is not offered here, only moving out of it or to another
        // group.
        rootView.findViewById(R.id.group_action_move_here).setVisibility(View.GONE);

        directory = new GroupDirectory(group);
        page = new GroupGridPage(this, directory, source);
        page.attachTo(rootView.findViewById(R.id.group_content));
        refreshTitle();
    }

    /** Goes into a group shown in the list. */
    public void openGroup(GroupEntity child) {
        // The scroll position is saved before the page leaves this level, so popping back can
        // return to it.
        page.saveScrollPosition();
        directories.push(directory);
        directory = new GroupDirectory(child);
        page.setDirectory(directory);
        refreshTitle();
    }

    /** The title names the group shown. */
    public void refreshTitle() {
        toolbar.setTitle(directory.getEntity().getBucketName());
    }

    /** The list was loaded: visible is true when it has items, which the menu then acts on. */
    public void setEmptyVisible(boolean visible) {
        moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateCount(int count) {
        toolbar.setSubtitle(getString(R.string.group_album_count, count));
    }

    public void onSelectionCountChange(int count) {
        countView.setText(getString(R.string.selected_count, count));
        // Select-all lights only when every item is selected, for example at 4 of 4; at 0 of 0 it
        // stays off.
        selectAllView.setSelected(count > 0 && count == page.getSelectedItems4().size());
    }

    /** Select mode started (true) or ended. */
    public void onSelectAllChange(boolean selecting) {
        selectHeader.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // The toolbar is hidden but keeps its space while the select header shows.
        toolbar.setVisibility(selecting ? View.INVISIBLE : View.VISIBLE);
        selectFooter.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // The count shows 0 both on entering and on leaving select mode.
        onSelectionCountChange(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_more) {
            new MediaListPopup(this, this).show(v);
        } else if (id == R.id.select_close) {
            page.exitSelectMode();
        } else if (id == R.id.select_all) {
            // The button passes the opposite of its current state to the page.
            page.setSelectMode(!v.isSelected());
        } else {
            // The selection is copied before exitSelectMode, so the actions keep their albums.
            List selected = new ArrayList(page.getSelectedList());
            if (selected.isEmpty()) {
                ToastUtils.show(this, R.string.selected_empty_hint);
            } else if (id == R.id.group_action_move_to) {
                GroupOperationActivity.open(this, selected);
                page.exitSelectMode();
            } else if (id == R.id.group_action_move_out) {
                // Moving out means moving into the parent of the group shown.
                GroupOperationActivity.moveToGroup(selected, directory.getEntity().getParentId());
                page.exitSelectMode();
            }
        }
    }

    @Override
    public List getMediaPopupItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(R.string.select));
        return items;
    }

    @Override
    public void onItemSelected(MenuItem2 item, View anchor) {
        // Select is the only menu item offered.
        if (item.getTitleRes() == R.string.select) {
            page.enterSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode back does nothing; the close button leaves the mode.
        if (page.isSelectionMode()) {
            return;
        }
        if (!directories.isEmpty()) {
            // Back to the level above, at the position it was left.
            directory = directories.pop();
            page.setDirectory(directory);
            refreshTitle();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // page is set only in initView, so it can still be null here.
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
