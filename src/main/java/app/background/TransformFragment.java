/*
 * Runs a temporary adjust mode over a FreestyleActivity. While its view exists, the activity's
 * bottom bar, top bar, compare button and history button are hidden and the freestyle view is in
 * ADJUST touch mode; onDestroyView restores all of these. Touches on one view go to a
 * GestureHandler, whose scroll, scale and rotate callbacks move, scale and rotate the freestyle
 * view's selected item and redraw it. Both buttons end with the activity's back press, and
 * handleBackPressed then keeps or reverts the change according to applyChanges.
 */
package app.background;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.activity.FreestyleActivity;

import app.base.BaseFragment;
import app.editor.freestyle.TouchMode;
import gesture.GestureHandler;
import gesture.RotateListener;
import id.ScaleDetector;
import gesture.ScaleListener;
import gesture.ScrollListener;
import app.resources.R;

public class TransformFragment extends BaseFragment implements View.OnClickListener {
    private FreestyleActivity activity;
    private GestureHandler gestureDetector;
    /**
     * Set only by the apply button and read by handleBackPressed to choose commit over reset.
     */
    private boolean applyChanges;

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        activity.bottomLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.top_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.img_compare_button).setVisibility(View.GONE);
        activity.findViewById(R.id.layout_btn_history).setVisibility(View.GONE);
        activity.freestyleView.setTouchState(TouchMode.ADJUST);

        // Consumes every touch on the root so that nothing behind the panel reacts.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_apply).setOnClickListener(this);

        gestureDetector = new GestureHandler(activity);
        gestureDetector.setOnScrollListener(new ScrollListener() {
            @Override
            public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
                // Each gesture callback does nothing when no item is selected, and invalidates
                // after a change so the view redraws.
                if (activity.freestyleView.getSelected() != null) {
                    activity.freestyleView.getSelected().translateBy(-distanceX, -distanceY);
                    activity.freestyleView.invalidate();
                }
            }
        });
        gestureDetector.setOnScaleListener(new ScaleListener() {
            @Override
            public void onScaleBegin(ScaleDetector detector) {

            }

            @Override
            public void onScale(ScaleDetector detector) {
                if (activity.freestyleView.getSelected() != null) {
                    float newScale = detector.getScaleFactor();
                    activity.freestyleView.getSelected().scaleBy(newScale);
                    activity.freestyleView.invalidate();
                }
            }

            @Override
            public void onScaleEnd(ScaleDetector detector) {

            }

        });
        gestureDetector.setOnRotateListener(new RotateListener() {
            @Override
            public void onRotate(float deltaAngle, float pivotX, float pivotY) {
                if (activity.freestyleView.getSelected() != null) {
                    activity.freestyleView.getSelected().rotateBy(deltaAngle);
                    activity.freestyleView.invalidate();
                }
            }

        });
        // Only this view's touches drive the gestures, and its listener returns whatever the
        // handler reports.
        rootView.findViewById(R.id.view_draw_shape_bg_seek).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // Keep the transform when applied, otherwise revert it
        if (activity.freestyleView.getSelected() != null) {
            if (applyChanges) {
                activity.freestyleView.getSelected().commitContent();
            } else {
                activity.freestyleView.getSelected().resetContentUser();
            }
        }
        // Returning false lets normal back handling go on after the item has been committed or
        // reset.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfrom;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FreestyleActivity, because its bottomLayout and freestyleView fields
        // are used directly.
        activity = (FreestyleActivity) context;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before onBackPressed, so any back handling that reaches
        // handleBackPressed sees it. Cancel leaves it false, so the item is reset.
        if (v.getId() == R.id.btn_apply) {
            applyChanges = true;
        }
        activity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        activity.bottomLayout.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.img_compare_button).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layout_btn_history).setVisibility(View.VISIBLE);
        // NONE ends the ADJUST mode set in onViewCreated.
        activity.freestyleView.setTouchState(TouchMode.NONE);
        super.onDestroyView();
    }
}
