/*
 * Builds and runs a panel of controls that edit the text styling of whichever sticker is selected
 * in a StickerView. The constructor inflates the layout and wires the listeners, then copies the
 * selected sticker's state into the buttons, seek bars and labels; refresh repeats that copy.
 * Button clicks go through applyEdit, which runs a change, redraws the view and resyncs the
 * controls. Seek bars push each progress value straight into the sticker while the user drags.
 * When recordHistory is true, each click or drag is wrapped in an EditHistoryRecord start/end pair
 * and added to the shared EditHistory, and pendingEdit holds the open record in between.
 */
package app.panel;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.layer.TextSticker;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import history.EditHistory;
import history.EditHistoryRecord;

import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;

import util.BitmapUtils;

import listener.SeekBarListener;

public class StickerTextPanel extends BasePanel implements View.OnClickListener {
    /**
     * Every handler asks this view for the current selection each time it runs, because the panel
     * keeps no sticker of its own; a null selection turns the sticker edits into no-ops.
     */
    private StickerView stickerView;
    /**
     * Fixed at construction. When false, no EditHistoryRecord is ever created, and edits apply
     * directly with no undo entry.
     */
    private boolean recordHistory;
    /**
     * One field shared by all five seek bars and applyEdit. A record is opened at touch start or
     * inside applyEdit, closed and handed to EditHistory, then set back to null.
     */
    private EditHistoryRecord pendingEdit;

    /**
     * These buttons select text format values 0 to 3, matching the number in each field's name.
     * syncControls selects at most one of them.
     */
    private ImageView styleOption0;
    private ImageView styleOption1;
    private ImageView styleOption2;
    private ImageView styleOption3;

    /**
     * These buttons map to ALIGN_NORMAL, ALIGN_CENTER and ALIGN_OPPOSITE, in that order.
     */
    private ImageView alignStartButton;
    private ImageView alignCenterButton;
    private ImageView alignEndButton;

    /**
     * Independent toggles for underline, strike-through and bold. Each one flips on every tap and
     * is not exclusive like the groups above.
     */
    private ImageView flagButtonX;
    private ImageView flagButtonY;
    private ImageView flagButtonZ;
    /**
     * This ImageView is bound to flagW. It shows and flips the sticker's italic flag, so it is the
     * fourth toggle rather than a label.
     */
    private ImageView valueSpacingLabel;

    /**
     * In order, these bars drive shadow distance, shadow radius, letter spacing, line spacing and
     * layout mode. The last bar's progress is the layout mode plus 50.
     */
    private CustomSeekBar seekBarStroke;
    private CustomSeekBar seekBarShadow;
    private CustomSeekBar seekBarSpacing;
    private CustomSeekBar seekBarLineSpacing;
    private CustomSeekBar seekBarRotation;

    /**
     * Each label shows the current numeric value of the seek bar declared in the same position
     * above.
     */
    private TextView valueStrokeLabel;
    private TextView valueShadowLabel;
    private TextView valueSpacingLabel2;
    private TextView valueLineSpacingLabel;
    private TextView valueRotationLabel;

    /**
     * bindViews must run before syncControls, because syncControls dereferences every view field
     * that bindViews assigns. Swapping the two calls would throw a NullPointerException as soon as
     * a sticker is selected.
     */
    public StickerTextPanel(AppCompatActivity activity,
                            StickerView stickerView,
                            boolean recordHistory) {
        super(activity);
        this.stickerView = stickerView;
        this.recordHistory = recordHistory;

        bindViews();
        syncControls();
    }

    /**
     * Copies the selected sticker's state into the controls and does nothing when no sticker is
     * selected, so the controls keep whatever they last showed. It only changes visual state; it
     * does not call applyEdit or write to the sticker.
     */
    private void syncControls() {
        if (stickerView.getSelectedSticker() != null) {
            final TextSticker sticker = stickerView.getSelectedSticker();
            int textFormat = sticker.getTextFormat();
            // Each branch selects exactly one style button. A format outside 0..3 matches no
            // branch and leaves the previous selection in place.
            if (textFormat == 0) {
                styleOption0.setSelected(true);
                styleOption1.setSelected(false);
                styleOption3.setSelected(false);
                styleOption2.setSelected(false);
            } else if (textFormat == 1) {
                styleOption0.setSelected(false);
                styleOption1.setSelected(true);
                styleOption3.setSelected(false);
                styleOption2.setSelected(false);
            } else if (textFormat == 3) {
                styleOption0.setSelected(false);
                styleOption1.setSelected(false);
                styleOption3.setSelected(true);
                styleOption2.setSelected(false);
            } else if (textFormat == 2) {
                styleOption0.setSelected(false);
                styleOption1.setSelected(false);
                styleOption3.setSelected(false);
                styleOption2.setSelected(true);
            }

            Layout.Alignment alignment = sticker.getAlignment();
            // Any other alignment value, including null, matches no branch, and the three buttons
            // keep their earlier state.
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                alignStartButton.setSelected(true);
                alignCenterButton.setSelected(false);
                alignEndButton.setSelected(false);
            } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                alignStartButton.setSelected(false);
                alignCenterButton.setSelected(true);
                alignEndButton.setSelected(false);
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                alignStartButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignEndButton.setSelected(true);
            }

            // The toggles mirror the four boolean flags directly: X for underline, Y for
            // strike-through, Z for bold, and the flagW view for italic.
            flagButtonX.setSelected(sticker.isUnderline());
            flagButtonY.setSelected(sticker.isStrikeThru());
            flagButtonZ.setSelected(sticker.isBold());
            valueSpacingLabel.setSelected(sticker.isItalic());

            // The stroke bar and label both carry the shadow distance, not a separate stroke
            // value.
            seekBarStroke.setProgress(sticker.getShadowDistance());
            valueStrokeLabel.setText("" + sticker.getShadowDistance());

            seekBarShadow.setProgress(sticker.getShadowRadius());
            valueShadowLabel.setText("" + sticker.getShadowRadius());

            seekBarSpacing.setProgress(sticker.getLetterSpacing());
            valueSpacingLabel2.setText("" + sticker.getLetterSpacing());

            seekBarLineSpacing.setProgress(sticker.getLineSpacing());
            valueLineSpacingLabel.setText("" + sticker.getLineSpacing());

            // the seek bar position is the value shifted by 50
            seekBarRotation.setProgress(sticker.getLayoutMode() + 50);
            // The label shows the unshifted value. For example, a layout mode of -20 puts the bar
            // at 30 and the label at "-20".
            valueRotationLabel.setText("" + sticker.getLayoutMode());

            // The distance and radius controls are still set to the stored values above even when
            // this disables them, so they show the right numbers once shadow alpha becomes
            // non-zero again.
            boolean hasShadow = sticker.getShadowAlpha() != 0;
            seekBarStroke.setEnabled(hasShadow);
            valueStrokeLabel.setEnabled(hasShadow);

            seekBarShadow.setEnabled(hasShadow);
            valueShadowLabel.setEnabled(hasShadow);

            // The layout-mode bar is usable only when the sticker's drawable is a
            // GradientDrawable; for any other drawable it stays disabled but keeps its value.
            boolean isGradient = sticker.getDrawable() instanceof GradientDrawable;
            seekBarRotation.setEnabled(isGradient);
            valueRotationLabel.setEnabled(isGradient);
        }
    }

    /**
     * Inflates the panel into the inherited rootView with no parent, then looks up every control
     * by id. The image buttons all share this panel as their click listener, and each seek bar
     * gets its own anonymous listener.
     */
    private void bindViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.stickerTextLayout, null);
        styleOption0 = (ImageView) rootView.findViewById(ResourceIds2.styleOption0);
        styleOption1 = (ImageView) rootView.findViewById(ResourceIds2.styleOption1);
        styleOption3 = (ImageView) rootView.findViewById(ResourceIds2.styleOption3);
        styleOption2 = (ImageView) rootView.findViewById(ResourceIds2.styleOption2);

        styleOption0.setOnClickListener(this);
        styleOption1.setOnClickListener(this);
        styleOption3.setOnClickListener(this);
        styleOption2.setOnClickListener(this);

        alignStartButton = (ImageView) rootView.findViewById(ResourceIds2.alignStart);
        alignCenterButton = (ImageView) rootView.findViewById(ResourceIds2.alignCenter);
        alignEndButton = (ImageView) rootView.findViewById(ResourceIds2.alignEnd);

        alignStartButton.setOnClickListener(this);
        alignCenterButton.setOnClickListener(this);
        alignEndButton.setOnClickListener(this);

        flagButtonX = (ImageView) rootView.findViewById(ResourceIds2.flagX);
        flagButtonY = (ImageView) rootView.findViewById(ResourceIds2.flagY);
        flagButtonZ = (ImageView) rootView.findViewById(ResourceIds2.flagZ);
        valueSpacingLabel = (ImageView) rootView.findViewById(ResourceIds2.flagW);

        flagButtonX.setOnClickListener(this);
        flagButtonY.setOnClickListener(this);
        flagButtonZ.setOnClickListener(this);
        valueSpacingLabel.setOnClickListener(this);

        seekBarStroke = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekBarStroke);
        seekBarShadow = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekBarShadow);
        seekBarSpacing = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekBarSpacing);
        seekBarLineSpacing = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekBarLineSpacing);
        seekBarRotation = (CustomSeekBar) rootView.findViewById(ResourceIds2.seekBarRotation);

        valueStrokeLabel = (TextView) rootView.findViewById(ResourceIds2.valueStrokeLabel);
        valueShadowLabel = (TextView) rootView.findViewById(ResourceIds2.valueShadowLabel);
        valueSpacingLabel2 = (TextView) rootView.findViewById(ResourceIds2.valueSpacingLabel2);
        valueLineSpacingLabel = (TextView) rootView.findViewById(ResourceIds2.valueLineSpacingLabel);
        valueRotationLabel = (TextView) rootView.findViewById(ResourceIds2.valueRotationLabel);

        // All five seek bar listeners follow the same pattern. Touch start opens a record only if
        // history is on and a sticker is selected. Touch stop closes it only if one was opened.
        // Progress changes apply to the sticker whether or not history is on.
        seekBarStroke.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (recordHistory && stickerView.getSelectedSticker() != null) {
                    pendingEdit = new EditHistoryRecord(stickerView.getSelectedSticker());
                    pendingEdit.recordStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The pendingEdit null check matters when nothing was selected at touch start. No
                // record was opened then, so skipping here avoids calling recordEnd on null.
                if ((recordHistory) && stickerView.getSelectedSticker() != null && pendingEdit != null) {
                    pendingEdit.recordEnd();
                    EditHistory.getInstance().addRecord(pendingEdit);
                    pendingEdit = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getSelectedSticker() != null) {
                    // The setter returns the sticker, which lets rebuildLayout be chained. That
                    // rebuild runs before invalidate, so the redraw uses the new distance.
                    stickerView.getSelectedSticker().setShadowDistance(progress).rebuildLayout();
                    stickerView.invalidate();
                }

                // The label updates even with no selection, so it always echoes the bar's
                // position.
                valueStrokeLabel.setText("" + progress);
            }
        });

        seekBarShadow.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (recordHistory && stickerView.getSelectedSticker() != null) {
                    pendingEdit = new EditHistoryRecord(stickerView.getSelectedSticker());
                    pendingEdit.recordStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ((recordHistory) && stickerView.getSelectedSticker() != null && pendingEdit != null) {
                    pendingEdit.recordEnd();
                    EditHistory.getInstance().addRecord(pendingEdit);
                    pendingEdit = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getSelectedSticker() != null) {
                    // This bar only redraws the view; unlike the distance bar, no rebuildLayout
                    // call follows.
                    stickerView.getSelectedSticker().setShadowRadius(progress);
                    stickerView.invalidate();
                }

                valueShadowLabel.setText("" + progress);
            }
        });

        seekBarSpacing.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (recordHistory && stickerView.getSelectedSticker() != null) {
                    pendingEdit = new EditHistoryRecord(stickerView.getSelectedSticker());
                    pendingEdit.recordStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ((recordHistory) && stickerView.getSelectedSticker() != null && pendingEdit != null) {
                    pendingEdit.recordEnd();
                    EditHistory.getInstance().addRecord(pendingEdit);
                    pendingEdit = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getSelectedSticker() != null) {
                    // Letter spacing changes the text's measured width, so the layout is rebuilt
                    // before the redraw.
                    stickerView.getSelectedSticker().setLetterSpacing(progress).rebuildLayout();
                    stickerView.invalidate();
                }

                valueSpacingLabel2.setText("" + progress);
            }
        });

        seekBarLineSpacing.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (recordHistory && stickerView.getSelectedSticker() != null) {
                    pendingEdit = new EditHistoryRecord(stickerView.getSelectedSticker());
                    pendingEdit.recordStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ((recordHistory) && stickerView.getSelectedSticker() != null && pendingEdit != null) {
                    pendingEdit.recordEnd();
                    EditHistory.getInstance().addRecord(pendingEdit);
                    pendingEdit = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getSelectedSticker() != null) {
                    // The progress value is passed to the sticker as the line spacing with no
                    // scaling.
                    stickerView.getSelectedSticker().setLineSpacing(progress).rebuildLayout();
                    stickerView.invalidate();
                }

                valueLineSpacingLabel.setText("" + progress);
            }
        });

        seekBarRotation.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (recordHistory && stickerView.getSelectedSticker() != null) {
                    pendingEdit = new EditHistoryRecord(stickerView.getSelectedSticker());
                    pendingEdit.recordStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if ((recordHistory) && stickerView.getSelectedSticker() != null && pendingEdit != null) {
                    pendingEdit.recordEnd();
                    EditHistory.getInstance().addRecord(pendingEdit);
                    pendingEdit = null;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getSelectedSticker() != null) {
                    // Progress maps back to layout mode by subtracting 50. Progress 0 gives -50,
                    // 50 gives 0, and 80 gives 30, which inverts the +50 in syncControls.
                    stickerView.getSelectedSticker().setLayoutMode(progress - 50).rebuildLayout();
                    stickerView.invalidate();
                }

                // The label shows the shifted value, so it agrees with what syncControls writes
                // for the same sticker.
                valueRotationLabel.setText(String.valueOf(progress - 50));
            }
        });

        // Only these three labels get the two-colour list, and they are the same three labels that
        // syncControls enables and disables.
        valueStrokeLabel.setTextColor(BitmapUtils.pickColor(0xFFFFFFFF, 0xFF888888));
        valueShadowLabel.setTextColor(BitmapUtils.pickColor(0xFFFFFFFF, 0xFF888888));
        valueRotationLabel.setTextColor(BitmapUtils.pickColor(0xFFFFFFFF, 0xFF888888));

        // This one tint list, built from white and the accent colour, is shared by all eleven
        // image buttons whose selected state syncControls sets.
        ColorStateList tintList = BitmapUtils.createTintList(0xFFFFFFFF, ContextCompat.getColor(activity, ColorIds.accent));

        ImageViewCompat.setImageTintList(styleOption0, tintList);
        ImageViewCompat.setImageTintList(styleOption1, tintList);
        ImageViewCompat.setImageTintList(styleOption3, tintList);
        ImageViewCompat.setImageTintList(styleOption2, tintList);

        ImageViewCompat.setImageTintList(alignStartButton, tintList);
        ImageViewCompat.setImageTintList(alignCenterButton, tintList);
        ImageViewCompat.setImageTintList(alignEndButton, tintList);

        ImageViewCompat.setImageTintList(flagButtonX, tintList);
        ImageViewCompat.setImageTintList(flagButtonY, tintList);
        ImageViewCompat.setImageTintList(flagButtonZ, tintList);
        ImageViewCompat.setImageTintList(valueSpacingLabel, tintList);
    }

    // Runs the mutation, wrapping it in an undo record when history is enabled.
    public void applyEdit(TextSticker sticker, Runnable mutation) {
        // Without history, the change is applied, drawn and reflected in the controls, with no
        // record involved.
        if (!recordHistory) {
            mutation.run();
            stickerView.invalidate();
            syncControls();
        } else {
            // The record is opened on the sticker passed in, and it captures the start state
            // before the mutation runs.
            this.pendingEdit = new EditHistoryRecord(sticker);
            this.pendingEdit.recordStart();

            mutation.run();
            stickerView.invalidate();

            // The end state is captured after the mutation, so the record spans exactly this one
            // change. The field is null again when the method returns.
            this.pendingEdit.recordEnd();
            EditHistory.getInstance().addRecord(pendingEdit);
            this.pendingEdit = null;

            // Resyncing after the change makes exclusive groups move their selection and toggles
            // show the flipped flag.
            syncControls();
        }
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        super.attachView(viewGroup);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onClick(View view) {
        if (stickerView.getSelectedSticker() != null) {
            final TextSticker sticker = stickerView.getSelectedSticker();
            int id = view.getId();

            if (id == ResourceIds2.styleOption0) {
                // For exclusive buttons, an already-selected button returns early, so tapping the
                // current format or alignment produces no edit and no history entry. This relies
                // on syncControls having set the selected state.
                if (styleOption0.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            // rebuildLayout runs inside the mutation, so the new format is laid
                            // out before applyEdit invalidates the view.
                            sticker.setTextFormat(0).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            if (id == ResourceIds2.styleOption1) {
                if (styleOption1.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            sticker.setTextFormat(1).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            if (id == ResourceIds2.styleOption3) {
                if (styleOption3.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            sticker.setTextFormat(3).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            if (id == (ResourceIds2.styleOption2)) {
                if (styleOption2.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            sticker.setTextFormat(2).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            if (id == ResourceIds2.alignStart) {
                if (alignStartButton.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            // Tapping alignStart while alignCenter is selected runs this mutation,
                            // and syncControls then moves the selection to alignStart.
                            sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            if (id == ResourceIds2.alignCenter) {
                if (alignCenterButton.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            if (id == ResourceIds2.alignEnd) {
                if (alignEndButton.isSelected()) {
                    return;
                } else {
                    applyEdit(sticker, new Runnable() {
                        @Override
                        public void run() {
                            sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE).rebuildLayout();
                        }
                    });
                    return;
                }
            }

            // Toggles skip the selected check because every tap changes the flag. For example,
            // with underline false, a tap sets it true and syncControls then selects flagX.
            if (id == ResourceIds2.flagX) {
                applyEdit(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setUnderline(!sticker.isUnderline());
                    }
                });
                return;
            }

            if (id == ResourceIds2.flagY) {
                applyEdit(sticker, new Runnable() {
                    @Override
                    public void run() {
                        // The new value is read from the sticker at run time, so the mutation
                        // always inverts the current flag.
                        sticker.setStrikeThru(!sticker.isStrikeThru());
                    }
                });
                return;
            }

            if (id == ResourceIds2.flagZ) {
                applyEdit(sticker, new Runnable() {
                    @Override
                    public void run() {
                        // Bold is flipped in the same way, through applyEdit, so it gets a history
                        // record when history is on.
                        sticker.setBold(!sticker.isBold());
                    }
                });
                return;
            }

            // This is the last branch, so it needs no return; an id matching no branch does
            // nothing.
            if (id == ResourceIds2.flagW) {
                applyEdit(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setItalic(!sticker.isItalic());
                    }
                });
            }
        }
    }

    @Override
    public void refresh() {
        syncControls();
    }
}
