/*
 * A panel with three seek bars that change values on a CollageView and keep them in AppConfig.
 * While a bar is dragged it marks the view as adjusting and forwards user-made progress to the
 * matching setter. On release it clears the flag and saves the final progress. The constructor
 * inflates the layout, wires and seeds the bars from saved values, then calls refresh, which shows
 * the first and second groups only when the current template has chains or a free layout.
 */
package collage.panel;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.collage.layout.CollageLayoutHelper;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.AppConfig;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import app.base.BasePanel;
import listener.SeekBarListener;

public class SeekBarPanel extends BasePanel {

    private TextView firstValueText;
    private TextView secondValueText;
    private TextView thirdValueText;
    private Group firstGroup;
    private Group secondGroup;
    private CustomSeekBar firstSeekBar;
    private CustomSeekBar secondSeekBar;
    private CollageView collageView;
    private CustomSeekBar thirdSeekBar;
    private CollageActivity activity;


    public SeekBarPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
        refresh();
    }


    private void initViews() {
        // panelView is the field inherited from BasePanel. The layout is inflated without a
        // parent, and the host attaches it.
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.collage_seekbar_panel, null);
        firstGroup = panelView.findViewById(ResourceIds2.first_group);
        secondGroup = panelView.findViewById(ResourceIds2.second_group);

        firstSeekBar = panelView.findViewById(ResourceIds2.first_seek_bar);
        secondSeekBar = panelView.findViewById(ResourceIds2.second_seek_bar);
        thirdSeekBar = panelView.findViewById(ResourceIds2.third_seek_bar);

        firstValueText = panelView.findViewById(ResourceIds2.first_value_text);
        secondValueText = panelView.findViewById(ResourceIds2.second_value_text);
        thirdValueText = panelView.findViewById(ResourceIds2.third_value_text);

        firstSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar viewSeekBar) {
                // The adjusting flag brackets the drag: set on touch down and cleared on release,
                // the same way for all three bars.
                collageView.setAdjusting(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label always follows the bar, but the collage is changed only for user-made
                // changes, so setting progress from code never writes to the view.
                firstValueText.setText(String.valueOf(progress));
                if (fromUser) {
                    collageView.setFirstValue(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                // The value is saved once, on release, not on each step. Dragging from 10 to 35
                // stores only 35.
                AppConfig.getInstance().setFirstValue(seekBar.getProgress());
            }
        });
        // Seeding happens after the listener is attached, so any change the bar reports from
        // setProgress fills in the value text.
        firstSeekBar.setProgress(AppConfig.getInstance().getFirstValue());

        secondSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar viewSeekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onProgressChanged(SeekBar viewSeekBar, int progress, boolean fromUser) {
                secondValueText.setText(String.valueOf(progress));
                if (fromUser) {
                    collageView.setSecondValue(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                AppConfig.getInstance().setSecondValue(seekBar.getProgress());
            }
        });
        secondSeekBar.setProgress(AppConfig.getInstance().getSecondValue());

        thirdSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar viewSeekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onProgressChanged(SeekBar viewSeekBar, int progress, boolean fromUser) {
                thirdValueText.setText(String.valueOf(progress));
                if (fromUser) {
                    collageView.setThirdValue(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                AppConfig.getInstance().setThirdValue(seekBar.getProgress());
            }
        });
        thirdSeekBar.setProgress(AppConfig.getInstance().getThirdValue());
    }

    @Override
    public void refresh() {
        // The template is asked afresh on each refresh. The third bar is not in a toggled group,
        // so this method never hides it.
        firstGroup.setVisibility(CollageLayoutHelper.hasChains(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
        secondGroup.setVisibility(CollageLayoutHelper.hasFreeLayout(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
    }
}
