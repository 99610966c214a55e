/*
 * Edits the color settings of the sticker currently selected in a StickerView across four tabs:
 * text fill, background, border and shadow. A horizontal swatch list and up to four seek bars call
 * TextSticker setters, and the checked tab decides which property each tap or drag changes.
 * updateControls rebuilds the list, its scroll position and the slider values whenever the tab,
 * the loaded data or the sticker changes. Swatch taps, slider drags and picker sessions each
 * capture an EditHistoryRecord before and after the change, and add it to EditHistory when
 * recordHistory is set. Slot 1 of the list opens the host activity's color picker through
 * beginEdit, and commitEdit closes it.
 */
package app.panel;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import history.EditHistory;
import history.EditHistoryRecord;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorGradientButton;
import com.prisario.photoeditor.view.TextViewIndicator;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.radio.RadioCustomGroup;
import com.welmerix.common.view.radio.RadioTextView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;

import app.layer.TextSticker;
import app.layer.TextUtils2;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import hd.LayoutDirection;

import java.util.ArrayList;
import java.util.List;

import kd.CheckableGroup;
import kd.ColorChangeListener;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import util.BitmapUtils;
import util.DensityUtil;
import util.ScreenUtil;

import listener.SeekBarListener;

import ui.panel.StickerToolPanel;

import color.BgPattern;
import palette.ColorPalette;

/**
 * One instance is the click listener for both scroll indicators, the seek-bar listener for all
 * four sliders and the ColorChangeListener for the tab group, so every input is routed through the
 * checked tab.
 */
public class StickerColorPanel extends BasePanel implements View.OnClickListener, SeekBarListener,
    ColorChangeListener {

  private StickerToolPanel callback;
  private StickerView stickerView;
  /**
   * Decides whether finished drags, picker sessions and swatch taps are added to EditHistory; some
   * records are still captured when it is false but are never added.
   */
  private boolean recordHistory;

  private RadioCustomGroup tabGroup;
  private RadioTextView solidTab;
  private RadioTextView gradientTab;
  private RadioTextView strokeTab;
  private RadioTextView shadowTab;

  private TextViewIndicator scrollStartIndicator;
  private TextViewIndicator scrollEndIndicator;
  private RecyclerView swatchList;
  private SwatchAdapter swatchAdapter;
  private LinearLayoutManager swatchLayoutManager;
  /**
   * Solid palette colors plus two leading placeholders. Only the shadow tab shows this list, but
   * its size also sets the end indicator's target and the scroll threshold.
   */
  private List paletteColors = new ArrayList();
  /**
   * All palette colors, gradients included, plus the same two placeholders; the text, background
   * and border tabs show it. The adapter keeps a reference to the list it was given, so refilling
   * these lists in onDataLoaded changes what it shows.
   */
  private List gradientColors = new ArrayList();

  private LinearLayout fillPanel;
  private CustomSeekBar fillSeekBar;
  private TextView fillValue;
  private LinearLayout gradientPanel;
  private CustomSeekBar gradientSeekBar;
  private TextView gradientValue;
  private LinearLayout strokePanel;
  private CustomSeekBar strokeSeekBar;
  private TextView strokeValue;
  private LinearLayout shadowPanel;
  private CustomSeekBar shadowSeekBar;
  private TextView shadowValue;

  /**
   * Open history record shared by a seek-bar drag (onStartTrackingTouch to onStopTrackingTouch)
   * and a picker session (beginEdit to commitEdit); each closing path adds it at most once and
   * then sets it to null.
   */
  private EditHistoryRecord pendingHistory;

  public StickerColorPanel(AppCompatActivity activity, StickerToolPanel callback,
      StickerView stickerView, boolean recordHistory) {
    super(activity);
    this.callback = callback;
    this.stickerView = stickerView;
    this.recordHistory = recordHistory;
    // initViews must run first because updateControls reads the tabs, panels and adapter it
    // assigns. The lists are still empty here, so each indexOfColor lookup returns -1 and is
    // clamped to slot 0.
    this.initViews();
    this.updateControls();
  }

  private void initViews() {
    container = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.sticker_color_panel, null);
    tabGroup = container.findViewById(ResourceIds2.tab_group);
    tabGroup.setListener(this);
    solidTab = container.findViewById(ResourceIds2.solid_tab);
    gradientTab = container.findViewById(ResourceIds2.gradient_tab);
    strokeTab = container.findViewById(ResourceIds2.stroke_tab);
    shadowTab = container.findViewById(ResourceIds2.shadow_tab);
    scrollStartIndicator = container.findViewById(ResourceIds2.scroll_start_indicator);
    scrollStartIndicator.setOnClickListener(this);
    scrollEndIndicator = container.findViewById(ResourceIds2.scroll_end_indicator);
    scrollEndIndicator.setOnClickListener(this);
    // 16dp converted to pixels, passed as both spacing values of the item decoration.
    int swatchSize = DensityUtil.dp2px(activity, 16.0F);
    swatchList = container.findViewById(ResourceIds2.swatch_list);
    swatchList.setHasFixedSize(true);
    swatchList.addItemDecoration(new SpaceItemDecoration(0, true, false, swatchSize, swatchSize));
    swatchLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    swatchList.setLayoutManager(swatchLayoutManager);
    swatchAdapter = new SwatchAdapter();
    swatchList.setAdapter(swatchAdapter);
    swatchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Picks which indicator is highlighted by comparing the scroll offset with the list width
        // minus half a screen. Example, with 40dp = 120px and a 1080px screen: 20 palette colors
        // give a left-to-right threshold of 20*120 - 540 = 1860, so an offset of 2000 selects the
        // end indicator and clears the start one.
        int offset = swatchList.computeHorizontalScrollOffset();
        int scrolledWidth = paletteColors.size() * DensityUtil.dp2px(activity, 40.0F);
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        boolean isRtl = LayoutDirection.isRtl();
        // In right-to-left layout the width comes from how many more entries gradientColors has
        // than paletteColors, and the two selected flags are mirrored.
        if (isRtl) {
          scrolledWidth = (gradientColors.size() - paletteColors.size()) * DensityUtil.dp2px(activity,
              40.0F);
          screenWidth = ScreenUtil.getScreenWidth(activity) / 2;
        } else {
          scrolledWidth = paletteColors.size() * DensityUtil.dp2px(activity, 40.0F);
          screenWidth = ScreenUtil.getScreenWidth(activity) / 2;
        }
        if (offset > scrolledWidth - screenWidth) {
          scrollStartIndicator.setSelected(isRtl);
          scrollEndIndicator.setSelected(!isRtl);
        } else {
          scrollStartIndicator.setSelected(!isRtl);
          scrollEndIndicator.setSelected(isRtl);
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      }
    });
    gradientPanel = container.findViewById(ResourceIds2.gradient_layout);
    fillSeekBar = container.findViewById(ResourceIds2.fill_seek_bar);
    fillValue = container.findViewById(ResourceIds2.fill_value);
    // The value label gets a color state list; setPanelEnabled toggles the label's enabled state
    // along with its slider, so the label's color follows the slider.
    fillValue.setTextColor(BitmapUtils.createColorStateList(-1, -7829368));
    fillSeekBar.setOnSeekBarChangeListener(this);
    fillPanel = container.findViewById(ResourceIds2.fill_layout);
    gradientSeekBar = container.findViewById(ResourceIds2.gradient_seek_bar);
    gradientValue = container.findViewById(ResourceIds2.gradient_value);
    gradientValue.setTextColor(BitmapUtils.createColorStateList(-1, -7829368));
    gradientSeekBar.setOnSeekBarChangeListener(this);
    strokePanel = container.findViewById(ResourceIds2.stroke_layout);
    strokeSeekBar = container.findViewById(ResourceIds2.stroke_seek_bar);
    strokeValue = container.findViewById(ResourceIds2.stroke_value);
    strokeValue.setTextColor(BitmapUtils.createColorStateList(-1, -7829368));
    strokeSeekBar.setOnSeekBarChangeListener(this);
    shadowPanel = container.findViewById(ResourceIds2.shadow_layout);
    shadowSeekBar = container.findViewById(ResourceIds2.shadow_seek_bar);
    shadowValue = container.findViewById(ResourceIds2.shadow_value);
    shadowValue.setTextColor(BitmapUtils.createColorStateList(-1, -7829368));
    shadowSeekBar.setOnSeekBarChangeListener(this);
    // Starts BasePanel's loading; loadPalette and onDataLoaded are the overrides that supply and
    // consume the palette.
    this.startLoading();
  }

  @Override
  protected Object loadPalette(Object params) {
    // Returns the palette singleton; onDataLoaded ignores this result and asks the singleton
    // again.
    return ColorPalette.getInstance(activity);
  }

  @Override
  protected void onDataLoaded(Object params, Object result) {
    // The first two slots are placeholders: slot 0 clears the color, slot 1 opens the picker
    paletteColors.clear();
    paletteColors.addAll(ColorPalette.getInstance(activity).getSolidColors());
    // Inserting at 0 and then 1 leaves two equal BgPattern(0, 0) entries ahead of the colors; the
    // clear() calls stop repeated loads from stacking them.
    paletteColors.add(0, new BgPattern(0, 0));
    paletteColors.add(1, new BgPattern(0, 0));
    gradientColors.clear();
    gradientColors.addAll(ColorPalette.getInstance(activity).getAllColors());
    gradientColors.add(0, new BgPattern(0, 0));
    gradientColors.add(1, new BgPattern(0, 0));
    // Rebuilds the controls now that the lists are filled, since the constructor's pass saw them
    // empty.
    this.updateControls();
  }

  /**
   * Syncs the swatch list and sliders with the current sticker for the checked tab, and does
   * nothing when no sticker is selected. In each branch a gradient property scrolls to slot 1;
   * otherwise the list scrolls to the sticker's color, or to slot 0 when indexOfColor returns -1.
   * While a property is cleared, its slider shows the stored ratio value instead of the live one,
   * which is what SwatchHolder.onClick saved when it cleared the property.
   */
  private void updateControls() {
    if (stickerView.getCurrentSticker() == null) {
      return;
    }

    TextSticker sticker = stickerView.getCurrentSticker();
    // Offset that places the target swatch half a screen from the list start; on a 1080px screen
    // that is 540px.
    int screenWidth = ScreenUtil.getScreenWidth(activity) / 2;
    if (solidTab.isChecked()) {
      scrollStartIndicator.setVisibility(View.VISIBLE);
      scrollEndIndicator.setVisibility(View.VISIBLE);
      swatchAdapter.setItems(gradientColors);
      // The text tab moves the list only when the sticker has a text shader.
      if (sticker.hasTextShader()) {
        if (sticker.isTextGradient()) {
          swatchLayoutManager.scrollToPositionWithOffset(1, screenWidth);
        } else {
          BgPattern bwPattern = sticker.getTextColor();
          int index = Math.max(swatchAdapter.indexOfColor(bwPattern), 0);
          swatchLayoutManager.scrollToPositionWithOffset(index, screenWidth);
        }
      }
      gradientPanel.setVisibility(View.VISIBLE);
      fillPanel.setVisibility(View.GONE);
      strokePanel.setVisibility(View.GONE);
      shadowPanel.setVisibility(View.GONE);
      // The slider stays enabled unless the text color is the placeholder pattern while a text
      // shader is set. Passing gradientPanel to setPanelEnabled toggles fillSeekBar and fillValue.
      boolean buttonsVisible =
          !sticker.getTextColor().equals(new BgPattern(0, 0)) || !sticker.hasTextShader();
      setPanelEnabled(gradientPanel, buttonsVisible);
      fillSeekBar.setProgress(buttonsVisible ? sticker.getTextColorRatio() : sticker.getFillRatio());
    } else if (gradientTab.isChecked()) {
      scrollStartIndicator.setVisibility(View.VISIBLE);
      scrollEndIndicator.setVisibility(View.VISIBLE);
      swatchAdapter.setItems(gradientColors);
      if (sticker.isBgGradient()) {
        swatchLayoutManager.scrollToPositionWithOffset(1, screenWidth);
      } else {
        BgPattern bwPattern = sticker.getBgColor();
        int index = Math.max(swatchAdapter.indexOfColor(bwPattern), 0);
        swatchLayoutManager.scrollToPositionWithOffset(index, screenWidth);
      }
      gradientPanel.setVisibility(View.VISIBLE);
      fillPanel.setVisibility(View.VISIBLE);
      strokePanel.setVisibility(View.GONE);
      shadowPanel.setVisibility(View.GONE);
      // The background alpha is live only when the background color is not the placeholder; the
      // radius slider also needs the sticker's drawable to be a GradientDrawable.
      boolean fillVisible = !sticker.getBgColor().equals(new BgPattern(0, 0));
      setPanelEnabled(gradientPanel, fillVisible);
      fillSeekBar.setProgress(fillVisible ? sticker.getBgAlpha() : sticker.getBgColorRatio());
      boolean radiusVisible =
          !sticker.getBgColor().equals(new BgPattern(0, 0)) && sticker.getDrawable()
              instanceof GradientDrawable;
      // Passing fillPanel toggles gradientSeekBar, which carries the background radius in this
      // tab.
      setPanelEnabled(fillPanel, radiusVisible);
      gradientSeekBar.setProgress(
          radiusVisible ? sticker.getBgRadius() : sticker.getBgRadiusRatio());
    } else if (strokeTab.isChecked()) {
      scrollStartIndicator.setVisibility(View.VISIBLE);
      scrollEndIndicator.setVisibility(View.VISIBLE);
      swatchAdapter.setItems(gradientColors);
      if (sticker.isBorderGradient()) {
        swatchLayoutManager.scrollToPositionWithOffset(1, screenWidth);
      } else {
        BgPattern bwPattern = sticker.getBorderColor();
        int index = Math.max(swatchAdapter.indexOfColor(bwPattern), 0);
        swatchLayoutManager.scrollToPositionWithOffset(index, screenWidth);
      }
      gradientPanel.setVisibility(View.GONE);
      fillPanel.setVisibility(View.GONE);
      strokePanel.setVisibility(View.VISIBLE);
      shadowPanel.setVisibility(View.GONE);
      boolean strokeVisible = !sticker.getBorderColor().equals(new BgPattern(0, 0));
      setPanelEnabled(strokePanel, strokeVisible);
      strokeSeekBar.setProgress(
          strokeVisible ? sticker.getBorderWidth() : sticker.getBorderColorRatio());
    } else {
      scrollStartIndicator.setVisibility(View.GONE);
      scrollEndIndicator.setVisibility(View.GONE);
      swatchAdapter.setItems(paletteColors);
      if (sticker.isShadowGradient()) {
        swatchLayoutManager.scrollToPositionWithOffset(1, screenWidth);
      } else {
        BgPattern bwPattern = sticker.getShadowColor();
        int index = Math.max(swatchAdapter.indexOfColor(bwPattern), 0);
        swatchLayoutManager.scrollToPositionWithOffset(index, screenWidth);
      }
      gradientPanel.setVisibility(View.VISIBLE);
      fillPanel.setVisibility(View.GONE);
      strokePanel.setVisibility(View.GONE);
      shadowPanel.setVisibility(View.VISIBLE);
      boolean shadowVisible = !sticker.getShadowColor().equals(new BgPattern(0, 0));
      setPanelEnabled(gradientPanel, shadowVisible);
      fillSeekBar.setProgress(
          shadowVisible ? sticker.getShadowAlpha() : sticker.getShadowColorRatio());
      setPanelEnabled(shadowPanel, shadowVisible);
      shadowSeekBar.setProgress(
          shadowVisible ? sticker.getShadowAngle() : sticker.getShadowSpread());
    }

    // Tab highlights are refreshed last so they reflect the sticker after whichever branch ran.
    this.updateTabSelection();
  }

  /**
   * Marks every tab whose property the sticker currently has set, whichever tab is checked, so
   * several tabs can show as selected at once.
   */
  private void updateTabSelection() {
    if (stickerView.getCurrentSticker() == null) {
      return;
    }
    solidTab.setSelected(TextUtils2.hasTextColor(stickerView.getCurrentSticker()));
    gradientTab.setSelected(TextUtils2.hasBgColor(stickerView.getCurrentSticker()));
    strokeTab.setSelected(TextUtils2.hasBorderColor(stickerView.getCurrentSticker()));
    shadowTab.setSelected(TextUtils2.hasShadowColor(stickerView.getCurrentSticker()));
  }

  /**
   * Maps a panel to the slider and label it enables: gradientPanel to fillSeekBar and fillValue,
   * fillPanel to gradientSeekBar and gradientValue, and strokePanel and shadowPanel each to their
   * own pair. Any other view is ignored.
   */
  private void setPanelEnabled(View panel, boolean enabled) {
    if (panel == gradientPanel) {
      fillSeekBar.setEnabled(enabled);
      fillValue.setEnabled(enabled);
    } else if (panel == fillPanel) {
      gradientSeekBar.setEnabled(enabled);
      gradientValue.setEnabled(enabled);
    } else if (panel == strokePanel) {
      strokeSeekBar.setEnabled(enabled);
      strokeValue.setEnabled(enabled);
    } else if (panel == shadowPanel) {
      shadowSeekBar.setEnabled(enabled);
      shadowValue.setEnabled(enabled);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Opens a record only when history is on and a sticker exists, replacing any record still
    // pending; onStopTrackingTouch adds it only if this ran.
    if (recordHistory && stickerView.getCurrentSticker() != null) {
      pendingHistory = new EditHistoryRecord(stickerView.getCurrentSticker());
      pendingHistory.captureBefore();
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    TextSticker sticker = stickerView.getCurrentSticker();
    if (fromUser && sticker != null) {
      if (solidTab.isChecked()) {
        // The text tab writes the text color ratio whichever slider moved.
        sticker.setTextColorRatio(progress);
      } else if (gradientTab.isChecked()) {
        if (seekBar == fillSeekBar) {
          sticker.setBgAlpha(progress);
        } else {
          sticker.setBgRadius(progress);
        }
      } else if (strokeTab.isChecked()) {
        sticker.setBorderWidth(progress);
      } else if (shadowTab.isChecked()) {
        if (seekBar == fillSeekBar) {
          sticker.setShadowAlpha(progress);
        } else {
          sticker.setShadowAngle(progress);
        }
      }
      sticker.refreshRenderer();
      stickerView.invalidate();
    }

    if (solidTab.isChecked()) {
      fillValue.setText(String.valueOf(progress));
    } else if (gradientTab.isChecked()) {
      if (seekBar == fillSeekBar) {
        fillValue.setText(String.valueOf(progress));
      } else {
        gradientValue.setText(String.valueOf(progress));
      }
    } else if (strokeTab.isChecked()) {
      strokeValue.setText(String.valueOf(progress));
    } else if (shadowTab.isChecked()) {
      if (seekBar == fillSeekBar) {
        fillValue.setText(String.valueOf(progress));
      } else {
        // The shadow angle label scales progress to degrees with integer arithmetic: 25 shows 90
        // and 33 shows 118.
        shadowValue.setText(String.valueOf(progress * 360 / 100));
      }
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Closes the drag's record; the null check skips drags that began with history off or no
    // sticker.
    if (recordHistory && stickerView.getCurrentSticker() != null && pendingHistory != null) {
      pendingHistory.captureAfter();
      EditHistory.getInstance().addRecord(pendingHistory);
      pendingHistory = null;
    }
    // Tab highlights are refreshed after every drag so they reflect the value just set.
    this.updateTabSelection();
  }

  @Override
  public void onColorChanged(CheckableGroup group, int checkedId) {
    this.commitEdit();
    this.updateControls();
  }

  /**
   * This closes the color picker on whichever host activity owns this panel and records the edit
   * begun in beginEdit or onStartTrackingTouch, if one is pending.
   */
  public void commitEdit() {
    // Each of the four host activity types has its own hideColorPicker; any other activity gets no
    // call.
    if (activity instanceof PhotoEditorActivity) {
      ((PhotoEditorActivity) activity).hideColorPicker();
    } else if (activity instanceof CollageActivity) {
      ((CollageActivity) activity).hideColorPicker();
    } else if (activity instanceof FreestyleActivity) {
      ((FreestyleActivity) activity).hideColorPicker();
    } else if (activity instanceof TemplateActivity) {
      ((TemplateActivity) activity).hideColorPicker();
    }
    // Records only when a session is pending, history is on and a sticker is selected; the record
    // is then set to null so a second call adds nothing.
    if (recordHistory && stickerView.getCurrentSticker() != null && pendingHistory != null) {
      pendingHistory.captureAfter();
      EditHistory.getInstance().addRecord(pendingHistory);
      pendingHistory = null;
    }
  }

  /**
   * Opens a picker session: it captures the sticker's state into pendingHistory, replacing any
   * pending record, and then asks the host activity to show its picker. The record is created even
   * when recordHistory is false; commitEdit then leaves it unadded.
   */
  public void beginEdit() {
    pendingHistory = new EditHistoryRecord(stickerView.getCurrentSticker());
    pendingHistory.captureBefore();
    if (activity instanceof PhotoEditorActivity) {
      ((PhotoEditorActivity) activity).showColorPicker();
    } else if (activity instanceof CollageActivity) {
      ((CollageActivity) activity).showColorPicker();
    } else if (activity instanceof FreestyleActivity) {
      ((FreestyleActivity) activity).showColorPicker();
    } else if (activity instanceof TemplateActivity) {
      ((TemplateActivity) activity).showColorPicker();
    }
  }

  /**
   * Applies a color as the solid pattern BgPattern(0, color) to the checked tab's property,
   * passing true to the setter. It first re-enables the matching sliders and writes their current
   * progress into the sticker, so a property cleared to zero gets the slider values back. Only the
   * selection borders are refreshed, not the swatches.
   */
  public void applyColor(int color) {
    if (stickerView.getCurrentSticker() != null) {
      TextSticker sticker = stickerView.getCurrentSticker();
      if (solidTab.isChecked()) {
        setPanelEnabled(gradientPanel, true);
        sticker.setTextColorRatio(fillSeekBar.getProgress());
        sticker.setTextColor(new BgPattern(0, color), true).refreshRenderer();
      } else if (gradientTab.isChecked()) {
        setPanelEnabled(gradientPanel, true);
        sticker.setBgAlpha(fillSeekBar.getProgress());
        // The radius applies only to GradientDrawable backgrounds, the same check updateControls
        // makes.
        if (sticker.getDrawable() instanceof GradientDrawable) {
          setPanelEnabled(fillPanel, true);
          sticker.setBgRadius(gradientSeekBar.getProgress());
        }
        sticker.setBgColor(new BgPattern(0, color), true);
      } else if (strokeTab.isChecked()) {
        setPanelEnabled(strokePanel, true);
        sticker.setBorderWidth(strokeSeekBar.getProgress());
        sticker.setBorderColor(new BgPattern(0, color), true);
      } else if (shadowTab.isChecked()) {
        setPanelEnabled(gradientPanel, true);
        sticker.setShadowAlpha(fillSeekBar.getProgress());
        setPanelEnabled(shadowPanel, true);
        sticker.setShadowAngle(shadowSeekBar.getProgress());
        sticker.setShadowColor(new BgPattern(0, color), true);
      }
      stickerView.invalidate();
      swatchAdapter.notifyItemsChanged();
      this.updateTabSelection();
    }
  }

  @Override
  public void attachToGroup(ViewGroup group) {
    super.attachToGroup(group);
  }

  @Override
  public void onRelease() {
    super.onRelease();
  }

  /**
   * commitEdit runs first, so an open picker closes and its edit is recorded. The start indicator
   * jumps to position 0 and the end indicator to paletteColors.size(), whichever list is shown;
   * with 20 solid colors plus the two placeholders that is position 22.
   */
  @Override
  public void onClick(View v) {
    this.commitEdit();
    if (v.getId() == ResourceIds2.scroll_start_indicator) {
      swatchLayoutManager.scrollToPositionWithOffset(0, 0);
    } else if (v.getId() == ResourceIds2.scroll_end_indicator) {
      int position = paletteColors.size();
      swatchLayoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  @Override
  public void onRefresh() {
    this.updateControls();
  }

  /**
   * Shows whichever list updateControls last assigned, and owns the one border drawable that marks
   * the selected swatch.
   */
  private class SwatchAdapter extends RecyclerView.Adapter {

    private List items;
    /**
     * A single drawable set as the foreground of each selected holder: 2dp stroke, 4dp corners.
     */
    private final GradientDrawable selectedBorder;

    public SwatchAdapter() {
      selectedBorder = new GradientDrawable();
      int radius = DensityUtil.dp2px(activity, 4.0F);
      selectedBorder.setStroke(DensityUtil.dp2px(activity, 2.0F),
          ContextCompat.getColor(activity, ColorIds.swatch_border));
      selectedBorder.setCornerRadius(radius);
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_sticker_color, parent, false);
      return new SwatchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      bindItemPayload((SwatchHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((SwatchHolder) holder, position);
    }

    @Override
    public int getItemCount() {
      // Zero until setItems is called.
      return items == null ? 0 : items.size();
    }

    public void setItems(List newItems) {
      items = newItems;
      // The whole list is rebound because the tabs switch between two lists of different lengths.
      this.notifyDataSetChanged();
    }

    private void notifyItemsChanged() {
      this.notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    /**
     * Matches with BgPattern.equals and returns -1 when the color is absent. Because the two
     * placeholders are equal, BgPattern(0, 0) resolves to 0.
     */
    public int indexOfColor(BgPattern color) {
      return items.indexOf(color);
    }

    public void bindItem(SwatchHolder holder, int position) {
      BgPattern pattern = (BgPattern) items.get(position);
      holder.bind(position, pattern);
    }

    public void bindItemPayload(SwatchHolder holder, int position, List payloads) {
      if (payloads.isEmpty()) {
        super.onBindViewHolder(holder, position, payloads);
      } else {
        holder.updateSelection(position);
      }
    }
  }

  /**
   * Renders one swatch and applies it to the sticker when tapped; it keeps the bound BgPattern for
   * onClick and updateSelection.
   */
  private class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ColorButton solidButton;
    private ColorGradientButton gradientButton;
    private BgPattern color;

    public SwatchHolder(View itemView) {
      super(itemView);
      solidButton = itemView.findViewById(ResourceIds2.color_button);
      gradientButton = itemView.findViewById(ResourceIds2.color_gradient_button);
      gradientButton.setCornerRadius(4);
      itemView.setOnClickListener(this);
    }

    /**
     * Chooses the button by slot and pattern. Slots 0 and 1 holding a type-0, color-0 pattern use
     * modes 0 and 1, any other type-0 pattern is a solid swatch in mode 3, and every other type
     * shows the gradient button with its colors.
     */
    public void bind(int index, BgPattern color) {
      this.color = color;
      if (index == 0 && color.getType() == 0 && color.getColor() == 0) {
        solidButton.setVisibility(View.VISIBLE);
        gradientButton.setVisibility(View.GONE);
        solidButton.setMode(0);
      } else if (index == 1 && color.getType() == 0 && color.getColor() == 0) {
        solidButton.setVisibility(View.VISIBLE);
        gradientButton.setVisibility(View.GONE);
        solidButton.setMode(1);
      } else if (color.getType() == 0) {
        solidButton.setVisibility(View.VISIBLE);
        gradientButton.setVisibility(View.GONE);
        solidButton.setMode(3);
        solidButton.setColor(color.getColor(), false);
      } else {
        solidButton.setVisibility(View.GONE);
        gradientButton.setVisibility(View.VISIBLE);
        gradientButton.setColors(color.getGradientColors());
      }

      this.updateSelection(this.getAdapterPosition());
    }

    /**
     * Decides whether this swatch is the sticker's current value for the checked tab. Slot 1 is
     * selected when the property is a gradient, and then shows the sticker's color. Other slots
     * match by equals only when the property is not a gradient, and the text tab also requires a
     * text shader.
     */
    public void updateSelection(int position) {
      boolean isSelected = false;
      TextSticker sticker = stickerView.getCurrentSticker();
      if (sticker != null) {
        TextSticker selectedSticker = stickerView.getCurrentSticker();
        if (solidTab.isChecked()) {
          if (position == 1) {
            isSelected = selectedSticker.isTextGradient() && selectedSticker.hasTextShader();
            if (isSelected) {
              solidButton.setColor(selectedSticker.getTextColor().getColor(), true);
            } else {
              solidButton.setColor(-1, false);
            }
          } else {
            isSelected = !selectedSticker.isTextGradient() && color.equals(
                selectedSticker.getTextColor()) && selectedSticker.hasTextShader();
          }
        } else if (gradientTab.isChecked()) {
          if (position == 1) {
            isSelected = selectedSticker.isBgGradient();
            if (isSelected) {
              solidButton.setColor(selectedSticker.getBgColor().getColor(), true);
            } else {
              solidButton.setColor(-1, false);
            }
          } else {
            isSelected = !selectedSticker.isBgGradient() && color.equals(
                selectedSticker.getBgColor());
          }
        } else if (strokeTab.isChecked()) {
          if (position == 1) {
            isSelected = selectedSticker.isBorderGradient();
            if (isSelected) {
              solidButton.setColor(selectedSticker.getBorderColor().getColor(), true);
            } else {
              solidButton.setColor(-1, false);
            }
          } else {
            isSelected = !selectedSticker.isBorderGradient() && color.equals(
                selectedSticker.getBorderColor());
          }
        } else if (shadowTab.isChecked()) {
          if (position == 1) {
            isSelected = selectedSticker.isShadowGradient();
            if (isSelected) {
              solidButton.setColor(selectedSticker.getShadowColor().getColor(), true);
            } else {
              solidButton.setColor(-1, false);
            }
          } else {
            isSelected = !selectedSticker.isShadowGradient() && color.equals(
                selectedSticker.getShadowColor());
          }
        }
      }

      ((FrameLayout) itemView).setForeground(isSelected ? swatchAdapter.selectedBorder : null);
    }

    @Override
    public void onClick(View v) {
      if (stickerView.getCurrentSticker() == null) {
        return;
      }
      TextSticker sticker = stickerView.getCurrentSticker();
      EditHistoryRecord history = new EditHistoryRecord(sticker);
      history.captureBefore();
      if (this.getAdapterPosition() == 1) {
        beginEdit();
        return;
      }
      commitEdit();

      // Tapping the solid value that is already set returns with no change and no history record.
      if (solidTab.isChecked()) {
        if (color.equals(sticker.getTextColor()) && sticker.hasTextShader()
            && !sticker.isTextGradient()) {
          return;
        }
        // A type-0, color-0 swatch clears the property. The slider is disabled, its progress is
        // saved into the sticker's ratio field and the live value is set to 0, which is what
        // updateControls shows while the property is cleared. Example: in the background tab with
        // the fill slider at 60, 60 is stored as the bg color ratio and the bg alpha is set to 0.
        if (color.getType() == 0 && color.getColor() == 0) {
          setPanelEnabled(gradientPanel, false);
          sticker.setFillRatio(fillSeekBar.getProgress());
          sticker.setTextColorRatio(0);
        } else {
          setPanelEnabled(gradientPanel, true);
          sticker.setTextColorRatio(fillSeekBar.getProgress());
        }
        sticker.setTextColor(color, false).refreshRenderer();
      } else if (gradientTab.isChecked()) {
        if (color.equals(sticker.getBgColor()) && !sticker.isBgGradient()) {
          return;
        }
        if (color.getType() == 0 && color.getColor() == 0) {
          setPanelEnabled(gradientPanel, false);
          sticker.setBgColorRatio(fillSeekBar.getProgress());
          sticker.setBgAlpha(0);
          if (sticker.getDrawable() instanceof GradientDrawable) {
            setPanelEnabled(fillPanel, false);
            sticker.setBgRadiusRatio(gradientSeekBar.getProgress());
            sticker.setBgRadius(0);
          }
        } else {
          setPanelEnabled(gradientPanel, true);
          sticker.setBgAlpha(fillSeekBar.getProgress());
          if (sticker.getDrawable() instanceof GradientDrawable) {
            setPanelEnabled(fillPanel, true);
            sticker.setBgRadius(gradientSeekBar.getProgress());
          }
        }
        sticker.setBgColor(color, false);
      } else if (strokeTab.isChecked()) {
        if (color.equals(sticker.getBorderColor()) && !sticker.isBorderGradient()) {
          return;
        }
        if (color.getType() == 0 && color.getColor() == 0) {
          setPanelEnabled(strokePanel, false);
          sticker.setBorderColorRatio(strokeSeekBar.getProgress());
          sticker.setBorderWidth(0);
        } else {
          setPanelEnabled(strokePanel, true);
          sticker.setBorderWidth(strokeSeekBar.getProgress());
        }
        sticker.setBorderColor(color, false);
      } else if (shadowTab.isChecked()) {
        if (color.equals(sticker.getShadowColor()) && !sticker.isShadowGradient()) {
          return;
        }
        // Clearing the shadow saves the angle slider into the spread field, which updateControls
        // reads back while the shadow color is the placeholder.
        if (color.getType() == 0 && color.getColor() == 0) {
          setPanelEnabled(gradientPanel, false);
          sticker.setShadowColorRatio(fillSeekBar.getProgress());
          sticker.setShadowAlpha(0);
          setPanelEnabled(shadowPanel, false);
          sticker.setShadowSpread(shadowSeekBar.getProgress());
          sticker.setShadowAngle(0);
        } else {
          setPanelEnabled(gradientPanel, true);
          sticker.setShadowAlpha(fillSeekBar.getProgress());
          setPanelEnabled(shadowPanel, true);
          sticker.setShadowAngle(shadowSeekBar.getProgress());
        }
        sticker.setShadowColor(color, false);
      }

      stickerView.invalidate();
      // The record spans the whole tap and is added only when recordHistory is set.
      history.captureAfter();
      if (recordHistory) {
        EditHistory.getInstance().addRecord(history);
      }
      // Selection borders and tab highlights refresh after every applied tap.
      swatchAdapter.notifyItemsChanged();
      updateTabSelection();
    }
  }
}
