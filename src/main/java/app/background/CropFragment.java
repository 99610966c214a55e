/*
 * Hosts the crop screen: it wires the buttons, the ratio list and the CropView, then loads the
 * editor's bitmap off the UI thread through CropLoadTask. That task's ApplyCropStateTask later
 * calls onBitmapLoaded and restores any saved CropConfig through the static accessors.
 * selectedRatio is the shared choice read by the adapter listener, setRatio and the confirm
 * handler. Confirm crops and sends the result, with a config built from the ratio index and crop
 * info, to the activity. Transform crops into croppedBitmap and opens TransformFragment2 with this
 * fragment.
 */
package app.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RatioAdapter;
import app.base.BaseFragment;
import executor.BackgroundExecutor;
import app.dialog.CropSizeDialog;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import app.util.ClickGuard;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import java.util.List;

public class CropFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CropView.CropSizeListener {
    private PhotoEditorActivity activity;
    private TextView sizeText;
    private ImageView lockButton;
    private CropView cropView;
    private RecyclerView ratioList;
    private List<RatioEntity> ratioEntities;
    private RatioAdapter ratioAdapter;
    /**
     * Ratio currently applied; compared with equals by the adapter listener and turned into a list
     * index on confirm.
     */
    private RatioEntity selectedRatio;
    /**
     * CropLoadTask fills this from the activity only while it is null, so a bitmap already set
     * here is kept.
     */
    private Bitmap bitmap;
    /**
     * Result of the transform crop, exposed through getCropBitmap; onBitmapRestored clears it.
     */
    private Bitmap croppedBitmap;
    /**
     * Once true, confirm passes a null CropConfig to the activity instead of the built one.
     */
    private boolean restored;

    // Accessors for the loading tasks, which are separate classes in this package.
    static CropView getCropView(CropFragment fragment) {
        return fragment.cropView;
    }

    static Bitmap getBitmap(CropFragment fragment) {
        return fragment.bitmap;
    }

    static PhotoEditorActivity getEditorActivity(CropFragment fragment) {
        return fragment.activity;
    }

    static ImageView getLockButton(CropFragment fragment) {
        return fragment.lockButton;
    }

    static RatioAdapter getRatioAdapter(CropFragment fragment) {
        return fragment.ratioAdapter;
    }

    static List<RatioEntity> getRatioEntities(CropFragment fragment) {
        return fragment.ratioEntities;
    }

    static void setBitmap(CropFragment fragment, Bitmap bitmap) {
        fragment.bitmap = bitmap;
    }

    public static CropFragment newInstance(CropConfig cropConfig) {
        CropFragment cropFragment = new CropFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_crop_config", cropConfig);
        cropFragment.setArguments(bundle);
        return cropFragment;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIdsGroupOne.fragmentCrop;
    }

    @Override
    protected void setupView(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        // The config comes from the arguments set in newInstance and may be null;
        // ApplyCropStateTask then skips the restore step.
        CropConfig cropConfig = (CropConfig) getArguments().getParcelable("key_crop_config");
        view.setOnTouchListener(this);
        view.findViewById(ResourceIds2.closeButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.sizeButton).setOnClickListener(this);
        this.sizeText = view.findViewById(ResourceIds2.sizeText);
        ImageView imageView = view.findViewById(ResourceIds2.lockButton);
        this.lockButton = imageView;
        imageView.setOnClickListener(this);
        view.findViewById(ResourceIds2.rotateButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.flipVerticalButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.flipHorizontalButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.transformButton).setOnClickListener(this);
        // activity is already set here because onAttach runs before the view is created.
        this.ratioEntities = BubbleResources.getRatioEntities(this.activity);
        this.ratioList = view.findViewById(ResourceIds2.ratioRecyclerView);
        this.ratioList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.ratioAdapter = new RatioAdapter(this.activity, this.ratioEntities, new RatioAdapter.RatioListener() {
            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                return ratioEntity.equals(CropFragment.this.selectedRatio);
            }

            @Override
            public void onRatioClick(RatioEntity ratioEntity) {
                // Tapping the ratio that is already selected does nothing, so the crop box is not
                // re-animated.
                if (!ratioEntity.equals(CropFragment.this.selectedRatio)) {
                    CropFragment.this.setRatio(ratioEntity, true);
                }
            }
        });
        this.ratioList.setAdapter(this.ratioAdapter);
        this.cropView = view.findViewById(ResourceIds2.cropView);
        this.cropView.setSizeListener(this);
        // The loading indicator stays up until ApplyCropStateTask turns it off on the UI thread.
        this.activity.showLoading(true);
        BackgroundExecutor.getExecutor().execute(new CropLoadTask(this, cropConfig));
    }

    @Override
    public void onCropSizeChanged(int i, int i2) {
        // Shows the reported crop size as width x height, for example 1080 x 720.
        this.sizeText.setText(i + " x " + i2);
    }

    public Bitmap getCropBitmap() {
        return this.croppedBitmap;
    }

    /**
     * Position 1 shows the lock button deselected and passes an aspect ratio of 0. Every other
     * entry hides the button and passes width divided by height. animate is forwarded to the
     * CropView.
     */
    public void setRatio(RatioEntity ratioEntity, boolean animate) {
        this.selectedRatio = ratioEntity;
        if (ratioEntity.getPosition() == 1) {
            this.lockButton.setVisibility(View.VISIBLE);
            this.lockButton.setSelected(false);
            this.cropView.setAspectRatio(0.0f, animate);
            return;
        }
        this.lockButton.setVisibility(View.GONE);
        this.cropView.setAspectRatio(ratioEntity.getWidth() / ratioEntity.getHeight(), animate);
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cropView.setBitmap(bitmap);
        // A fresh bitmap always starts on the first ratio entry, and the adapter is refreshed so
        // its highlight matches selectedRatio.
        setRatio(this.ratioEntities.get(0), false);
        this.ratioAdapter.refreshSelection();
    }

    public void onBitmapRestored(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cropView.setBitmap(bitmap);
        setRatio(this.ratioEntities.get(0), false);
        this.ratioAdapter.refreshSelection();
        // Marks the state as restored, so a later confirm sends no CropConfig, and drops any
        // earlier transform result.
        this.restored = true;
        this.croppedBitmap = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, or this cast throws.
        this.activity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds2.closeButton) {
            closeFragment();
        } else if (id == ResourceIds2.confirmButton) {
            // Cropping is skipped while the view animates, so a tap during an animation has no
            // effect.
            if (!this.cropView.isAnimating()) {
                this.cropView.cropBitmap(new CropView.CropResultListener() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                        // The ratio is stored as its index in ratioEntities, the same index
                        // ApplyCropStateTask uses to look it up again.
                        CropConfig cropConfig = new CropConfig(CropFragment.this.ratioEntities.indexOf(CropFragment.this.selectedRatio), cropInfo);
                        CropFragment.this.activity.updateBitmap(bitmap, false, true, CropFragment.this.restored ? null : cropConfig);
                        CropFragment.this.closeFragment();
                    }
                });
            }
        } else if (id == ResourceIds2.sizeButton) {
            // The size dialog opens only when ClickGuard.canClick allows it; the width and height
            // it returns go straight to cropView.setCropSize.
            if (ClickGuard.canClick()) {
                CropSizeDialog cropSizeDialog = new CropSizeDialog(this.cropView);
                cropSizeDialog.setSizeListener(new CropSizeDialog.SizeSetListener() {
                    @Override
                    public void onSizeSet(int i, int i2) {
                        CropFragment.this.cropView.setCropSize(i, i2);
                    }
                });
                cropSizeDialog.show(this.activity.getHostFragmentManager(), CropSizeDialog.class.getSimpleName());
            }
        } else if (id == ResourceIds2.lockButton) {
            // Toggles the lock and keeps the button's selected state in step with the view's
            // fixed-ratio mode.
            boolean z = !this.lockButton.isSelected();
            this.lockButton.setSelected(z);
            this.cropView.setFixedRatio(z);
        } else if (id == ResourceIds2.rotateButton) {
            this.cropView.rotate90();
        } else if (id == ResourceIds2.flipVerticalButton) {
            this.cropView.flipVertical();
        }  else if (id == ResourceIds2.flipHorizontalButton) {
            this.cropView.flipHorizontal();
        } else if (id == ResourceIds2.transformButton && !this.cropView.isAnimating()) {
            this.cropView.cropBitmap(new CropView.CropResultListener() {
                @Override
                public void onError() {
                }

                @Override
                public void onCropped(Bitmap bitmap, CropView.CropInfo cropInfo) {
                    CropFragment.this.croppedBitmap = bitmap;
                    CropFragment.this.activity.showFragment(new TransformFragment2(CropFragment.this));
                }
            });
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch that reaches the root view, so it is not passed to views behind the
        // fragment.
        return true;
    }
}
