/*
 * Shows a slider that rotates the current photo of the template view, with buttons to reset,
 * cancel, rotate, flip horizontally and flip vertically. The slider and every button report back
 * to this class, which forwards each change to the template view. Slider moves are applied only
 * when flagged as made by the user. When the panel is selected, the slider takes the current
 * photo's stored rotation. When it is deselected, the rotation is ended and the slider goes back
 * to 0.
 */
package app.template.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import app.settings.LayoutHelper;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.CursorSeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;

import panel.PanelPage;

import util.DensityUtil;

/**
 * Cursor slider panel for rotating the current photo.
 */
public class TemplateCursorPanel extends PanelPage
        implements View.OnClickListener, CursorSeekBar.OnSeekBarChangeListener {

    private TemplateActivity activity;
    private TemplateViewGroup templateView;
    private CursorSeekBar cursorSeekBar;

    public TemplateCursorPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.activity = activity;
        this.templateView = templateView;
        // initViews reads the inherited panelView, so it is called only after super(activity) has
        // run.
        initViews();
    }

    public void initViews() {
        panelView.findViewById(ResourceIds2.cursorReset).setOnClickListener(this); // reset
        panelView.findViewById(ResourceIds2.cursorCancel).setOnClickListener(this); // cancel
        cursorSeekBar = panelView.findViewById(ResourceIds2.cursorSeekBar);
        cursorSeekBar.setOnSeekBarChangeListener(this);
        // Each action row gets its icon, its label and this class as click listener, so a tap on a
        // row reaches onClick with that row's id.
        LayoutHelper.initActionItem((LinearLayout) panelView.findViewById(ResourceIds2.cursorRotate),
                ResourceIds.iconRotate, ResourceIds3.textRotate, this);
        LayoutHelper.initActionItem((LinearLayout) panelView.findViewById(ResourceIds2.cursorFlipHorizontal),
                ResourceIds.iconFlipHorizontal, ResourceIds3.textFlipHorizontal, this);
        LayoutHelper.initActionItem((LinearLayout) panelView.findViewById(ResourceIds2.cursorFlipVertical),
                ResourceIds.iconFlipVertical, ResourceIds3.textFlipVertical, this);
    }

    @Override
    public void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser) {
        // Only changes flagged fromUser rotate the photo; any other progress report leaves the
        // rotation as it is.
        if (fromUser)
            templateView.setPhotoRotation(progress);
    }

    @Override
    public void onStartTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CursorSeekBar seekBar) {
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.templateCursorPanel;
    }

    @Override
    public int getPanelHeight() {
        // A fixed height of 180 dp, converted to pixels for the activity's screen density.
        return DensityUtil.dp2px(activity, 180.0F);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == ResourceIds2.cursorReset) {
            templateView.resetPhotoRotation();
            // The photo rotation is cleared first, then the slider is moved back to 0 with true as
            // the second argument.
            cursorSeekBar.setProgress(0.0F, true);
        } else if (resId == ResourceIds2.cursorCancel) {
            activity.closeCurrentPanel();
        } else if (resId == ResourceIds2.cursorRotate) {
            templateView.rotatePhoto();
        } else if (resId == ResourceIds2.cursorFlipHorizontal) {
            templateView.flipPhotoHorizontal();
        } else if (resId == ResourceIds2.cursorFlipVertical) {
            templateView.flipPhotoVertical();
        }
    }

    @Override
    public void onDeselected() {
        templateView.setPanelHidden(true);
        // The rotation is ended here, then the slider is reset without the flag, so the panel
        // opens next time showing whatever value onSelected reads.
        templateView.endPhotoRotation();
        cursorSeekBar.setProgress(0.0F, false);
    }

    @Override
    public void onSelected() {
        templateView.setPanelHidden(false);
        // The slider is re-seeded from the current photo's stored rotation, so each opening shows
        // that photo's angle and not the last one dragged.
        cursorSeekBar.setProgress(templateView.getCurrentPhotoView().getPhotoRotation(), false);
    }
}
