/*
 * Shows one album's media through an AlbumImageFragment created in initView. beforeSetContentView
 * takes the album and mode from either a launcher shortcut or the intent extras. The page reports
 * back through onRefreshStateChanged, onSelectionCountChanged, onAlbumEmpty and onFlagChanged,
 * which drive the inflated header and footer bars. Clicks go to the page for closing and
 * select-all. Footer buttons go through onOperation, which first copies the selection and refuses
 * an empty one. The toolbar and "more" popups list MenuItem2 entries, and onItemSelected handles
 * them by their string resource.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.gallery.core.AppConfig;
import app.gallery.core.ImageActions;
import app.gallery.dialog.AlbumOperationUtil;
import app.gallery.page.AlbumImageFragment;
import app.popup.AlbumListPopup;
import app.popup.ListPopup;
import app.popup.MediaListPopup;
import app.popup.MenuItem2;
import event.BehaviorChangeEvent;
import gallery.shortcut.ShortcutUtil;
import util.ToastUtils;

/**
 * The screen of one album: its photos and videos grouped by date (AlbumImageFragment), opened
 * from the album lists or from a launcher shortcut of the album. A long press starts a selection;
 * the toolbar then gives way to the selection header and the operation bar appears below.
 */
public class AlbumImageActivity extends BasePreviewActivity implements View.OnClickListener, ListPopup.ItemListener {
    /**
     * Keys shared by openWithMode and beforeSetContentView.
     */
    private static final String EXTRA_GROUP = "group_entity";
    private static final String EXTRA_MODE = "group_mode";

    private GroupEntity group;
    private int mode;
    private AlbumImageFragment page;
    private View topBar;
    private ViewGroup content;
    private View selectHeader;
    private View selectFooter;
    private TextView countView;
    private ImageView selectAllView;
    private View editView;

    /** Old name of open, kept by the album list that reorders albums. */
    public static void start(Activity activity, GroupEntity group) {
        open(activity, group);
    }

    /** Opens the album with every kind of media the gallery lists. */
    public static void open(Activity activity, GroupEntity group) {
        openWithMode(activity, group, AppConfig.mediaType);
    }

    /**
     * Opens the album showing only one media type (AppConfig.MEDIA_TYPE_*; MEDIA_TYPE_ALL shows
     * everything).
     */
    public static void openWithMode(Activity activity, GroupEntity group, int mode) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (ShortcutUtil.isShortcutIntent(intent)) {
            // A launcher shortcut carries the album as JSON (see ShortcutUtil).
            group = ShortcutUtil.fromJson(intent.getStringExtra("extra_data"));
            // A shortcut carries no mode, so it uses the app-wide type.
            mode = AppConfig.mediaType;
        } else {
            group = intent.getParcelableExtra(EXTRA_GROUP);
            mode = intent.getIntExtra(EXTRA_MODE, AppConfig.mediaType);
        }
        // The base class is asked too, but the && skips it entirely when no album could be read.
        return group != null && super.beforeSetContentView(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setTitle(group.getBucketName());
        rootView.findViewById(R.id.toolbar_more).setOnClickListener(this);
        topBar = rootView.findViewById(R.id.album_top_bar);
        content = rootView.findViewById(R.id.album_content);

        // With attachToRoot true, inflate returns the container itself, so header and footer are
        // the containers, and findViewById on them reaches the inflated buttons.
        ViewGroup headerContainer = rootView.findViewById(R.id.album_select_header);
        selectHeader = headerContainer;
        View header = getLayoutInflater().inflate(R.layout.library_view_bar_image_select, headerContainer, true);
        header.findViewById(R.id.select_close).setOnClickListener(this);
        selectAllView = header.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        countView = header.findViewById(R.id.select_count);

        ViewGroup footerContainer = rootView.findViewById(R.id.album_select_footer);
        selectFooter = footerContainer;
        View footer = getLayoutInflater().inflate(R.layout.library_view_bar_image_operation, footerContainer, true);
        footer.findViewById(R.id.operation_share).setOnClickListener(this);
        editView = footer.findViewById(R.id.operation_edit);
        editView.setOnClickListener(this);
        footer.findViewById(R.id.operation_delete).setOnClickListener(this);
        footer.findViewById(R.id.operation_copy).setOnClickListener(this);
        footer.findViewById(R.id.operation_more).setOnClickListener(this);

        // Built after the bars, so countView, selectAllView and editView are already set if the
        // page calls back while attaching.
        page = new AlbumImageFragment(this, group, mode);
        page.attachTo(content);
        onBehaviorChange(null);
    }

    /**
     * The bars sit beside the list, not over it, so they stay while it scrolls.
     */
    @Override
    protected boolean useBehavior() {
        return false;
    }

    /**
     * The behaviour setting changed: the bars are laid out again (see useBehavior).
     */
    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        setupBehavior(topBar, null, selectFooter);
    }

    /** The album (one of the albums that close when emptied) has no items left. */
    public void onAlbumEmpty() {
        finish();
    }

    /** The page reloaded; flag tells whether its content is to be shown. */
    public void onFlagChanged(boolean flag) {
        setContentVisible(flag);
    }

    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the content's space in the layout while it is hidden.
        content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** The page entered (true) or left (false) its selection mode. */
    public void onRefreshStateChanged(boolean selecting) {
        // The toolbar is only made INVISIBLE, so it keeps its height under the header, while the
        // header and footer are GONE outside selection.
        selectHeader.setVisibility(selecting ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(selecting ? View.INVISIBLE : View.VISIBLE);
        selectFooter.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // Every switch resets the count display to 0, which also hides edit and clears the
        // select-all mark.
        onSelectionCountChanged(0);
    }

    public void onSelectionCountChanged(int count) {
        countView.setText(getString(R.string.selected_count, count));
        // For example, 12 of 12 items selected marks select-all; an empty album never does,
        // because count must be above 0.
        selectAllView.setSelected(count > 0 && count == page.getImageList2().size());
        // Only a single photo can be edited.
        editView.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_more) {
            new MediaListPopup(this, this).show(v);
        } else if (id == R.id.select_close) {
            page.onExitSelection();
        } else if (id == R.id.select_all) {
            // Passes the opposite of the current mark, which onSelectionCountChanged set, so each
            // tap toggles between the two states.
            page.onRefreshFinished(!v.isSelected());
        } else {
            onOperation(v);
        }
    }

    private void onOperation(View v) {
        // A copy of the selection, checked for emptiness once for all footer operations, including
        // the "more" popup.
        List<ImageEntity> selected = new ArrayList<>(page.getSelectedList());
        if (selected.isEmpty()) {
            ToastUtils.show(this, R.string.selected_empty_hint);
            return;
        }
        int id = v.getId();
        if (id == R.id.operation_share) {
            // Ending the selection is handed to shareImages as its completion callback instead of
            // running right away.
            shareImages(selected, () -> page.onExitSelection());
        } else if (id == R.id.operation_edit) {
            // Only reached with exactly one item, because the edit button is hidden for any other
            // count.
            ImageActions.editImage(this, selected.get(0));
            page.onExitSelection();
        } else if (id == R.id.operation_delete) {
            // The dialog gets the page's full list and its adapter rather than the copied
            // selection.
            AlbumOperationUtil.showDeleteDialog(this, page.getImageList2(), page.getAdapter());
        } else if (id == R.id.operation_copy) {
            // The copy button opens the move screen with true; the "move to" menu entry below
            // passes false.
            MoveToAlbumActivity.open(this, selected, true);
        } else if (id == R.id.operation_more) {
            new AlbumListPopup(this, this).show(v);
        }
    }

    /** The toolbar's menu. */
    @Override
    public List getMediaPopupItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(R.string.selected_all));
        items.add(MenuItem2.ofResource(R.string.slide_show_start));
        return items;
    }

    /** The menu of the operation bar's "more" button. */
    @Override
    public List getAlbumPopupItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofResource(R.string.album_move_to));
        items.add(MenuItem2.ofResource(R.string.menu_details));
        return items;
    }

    @Override
    public void onItemSelected(MenuItem2 item, View anchor) {
        List images = page.getImageList2();
        // Entries carry no id, so each one is recognised by the string resource it was built from
        // in the two item lists.
        if (item.getTitleRes() == R.string.selected_all) {
            if (images.isEmpty()) {
                ToastUtils.show(this, R.string.empty_hint);
            } else {
                page.onEnterSelection();
            }
        } else if (item.getTitleRes() == R.string.slide_show_start) {
            if (images.isEmpty()) {
                ToastUtils.show(this, R.string.empty_hint);
            } else {
                startSlideShow(images, group);
            }
        } else if (item.getTitleRes() == R.string.album_move_to) {
            // Reached only through the "more" button, which onOperation shows only when the
            // selection is not empty.
            MoveToAlbumActivity.open(this, new ArrayList<>(page.getSelectedList()), false);
        } else if (item.getTitleRes() == R.string.menu_details) {
            DetailActivity.open(this, new ArrayList<>(page.getSelectedList()));
        }
    }

    @Override
    public View getTransitionAnchor() {
        // Null before initView has created the page.
        return page == null ? null : page.getCurrentItemView();
    }

    @Override
    public void onBackPressed() {
        // A running selection is ended first.
        if (page != null && page.isSelectionMode()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
