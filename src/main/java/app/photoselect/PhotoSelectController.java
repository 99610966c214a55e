/*
 * Drives a full-screen preview overlay inside PhotoSelectActivity. show fills a ViewPager2 with
 * one ImagePreviewFragment per image, jumps to the tapped position and reveals the overlay. A page
 * callback keeps a position/count label in step. Close hides the overlay, and confirm hands the
 * current page's ImageEntity to the activity's selectImage. The image list is shared state set by
 * show, so getCurrentImage and the counter need show to run first.
 */
package app.photoselect;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;

import app.shop.fragment.ImagePreviewFragment;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.List;

public class PhotoSelectController implements View.OnClickListener {
    private PhotoSelectActivity activity;
    private View container;
    private ImageView closeButton;
    private ImageView confirmButton;
    private TextView counter;
    private ViewPager2 pager;
    private List images;

    public PhotoSelectController(PhotoSelectActivity activity) {
        this.activity = activity;
        container = activity.findViewById(ResourceIds2.preview_container);
        // Returning true consumes every touch, so taps on the overlay do not reach the views
        // beneath it.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        counter = activity.findViewById(ResourceIds2.preview_counter);
        closeButton = activity.findViewById(ResourceIds2.preview_close);
        confirmButton = activity.findViewById(ResourceIds2.preview_confirm);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        pager = activity.findViewById(ResourceIds2.preview_pager);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The label is one-based: position 2 of 5 images shows 3/5.
                counter.setText((position + 1) + "/" + images.size());
            }
        });
    }

    public ImageEntity getCurrentImage() {
        return (ImageEntity) images.get(pager.getCurrentItem());
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public boolean isPanelShowing() {
        // isShown also requires every ancestor to be visible, not just this container.
        return container.isShown();
    }

    public void updateConfirmIcon(int type) {
        // Only type 1 shows the checked icon; every other value shows the unchecked one.
        if (type == 1) {
            confirmButton.setImageResource(ResourceIds.preview_checked);
        } else {
            confirmButton.setImageResource(ResourceIds.preview_unchecked);
        }
    }

    public void show(List imageList, int position) {
        images = imageList;
        // Each call installs a new adapter built on the new list. Pages are created by position as
        // the pager needs them.
        pager.setAdapter(new FragmentStateAdapter(activity) {
            @Override
            public Fragment createFragment(int pos) {
                return ImagePreviewFragment.newInstance(((ImageEntity) imageList.get(pos)).getData());
            }

            @Override
            public int getItemCount() {
                return imageList == null ? 0 : imageList.size();
            }
        });
        // ViewPager2 skips the page callback when asked for the position it already holds, so the
        // counter is set directly here.
        if (pager.getCurrentItem() == position) {
            counter.setText((position + 1) + "/" + imageList.size());
        }
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(position, false);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.preview_close) {
            hide();
        } else if (id == ResourceIds2.preview_confirm) {
            // Passes the page now displayed; the overlay stays visible after the selection.
            activity.selectImage(getCurrentImage());
        }
    }
}
