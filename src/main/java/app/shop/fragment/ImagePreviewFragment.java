/*
 * Shows the image at the path passed to newInstance in a zoomable TouchImageView capped at 6x
 * scale. A tap on the image goes back through the activity and resets zoom. Zoom is reset again on
 * every resume, so the page reappears unzoomed.
 */
package app.shop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.TouchImageView;

import app.base.BaseFragment;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {
    private TouchImageView touchImage;

    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment previewFragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_path", path);
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_image_preview;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        // Requires the arguments set by newInstance; the image is loaded through ImageLoader into
        // the zoomable view.
        String path = getArguments().getString("key_path");
        touchImage = (TouchImageView) view.findViewById(ResourceIds2.touch_image);
        touchImage.setMaxScale(6.0f);
        touchImage.setOnClickListener(this);
        ImageLoader.loadImage(mActivity, path, touchImage);
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity) mActivity).onBackPressed();
        // Resets after requesting back navigation, so the view starts unzoomed if this fragment is
        // shown again.
        touchImage.resetScale();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchImage.resetScale();
    }
}
