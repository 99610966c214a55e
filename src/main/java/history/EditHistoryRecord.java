/*
 * Keeps two style snapshots of one text sticker, taken by toStyleBuilder before and after a
 * change, and writes one of them back with applyStyle on undo or redo. Capture both sides before
 * handing the record to EditHistory: a side never captured stays null, and its undo or redo does
 * nothing. The nested builder is a plain holder of every style value a snapshot carries, with a
 * getter and a setter per value.
 */
package history;

import android.text.Layout;
import android.text.TextPaint;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;

import app.layer.TextSticker;
import color.BgPattern;

/**
 * One undoable change of a text sticker's style: the style is captured before the change and
 * after it, so undo puts the first back on the sticker and redo the second.
 */
public class EditHistoryRecord {

    /**
     * Fixed at construction; both snapshots are written back to this same sticker.
     */
    private final TextSticker sticker;
    /**
     * Null until recordBefore or one of its aliases runs; a second capture replaces the first.
     */
    private TextStyleBuilder before;
    /**
     * Null until recordAfter or one of its aliases runs, so redo on a record never captured
     * afterwards does nothing.
     */
    private TextStyleBuilder after;

    public EditHistoryRecord(TextSticker sticker) {
        this.sticker = sticker;
    }

    /** Captures the style before the change. */
    public void recordBefore() {
        before = sticker.toStyleBuilder();
    }

    /**
     * Same as recordBefore; recordStart and captureBefore only delegate to it.
     */
    public void recordStart() {
        recordBefore();
    }

    public void captureBefore() {
        recordBefore();
    }

    /** Captures the style after the change. */
    public void recordAfter() {
        after = sticker.toStyleBuilder();
    }

    /**
     * Same as recordAfter, as is captureAfter.
     */
    public void recordEnd() {
        recordAfter();
    }

    public void captureAfter() {
        recordAfter();
    }

    /**
     * Writes the before snapshot back. Calling undo twice applies the same snapshot twice, since
     * the record keeps no undone flag; EditHistory's two lists keep that order.
     */
    public void undo() {
        if (before != null) {
            sticker.applyStyle(before);
        }
    }

    /**
     * Writes the after snapshot back, so the sticker again takes the values recordAfter copied
     * out.
     */
    public void redo() {
        if (after != null) {
            sticker.applyStyle(after);
        }
    }

    /**
     * Every style setting of a text sticker, copied out of it (toStyleBuilder) and put back
     * (applyStyle).
     */
    public static class TextStyleBuilder {

        /**
         * Every field keeps its default of null, 0 or false until its setter runs, so an unset
         * value reads back as that default.
         */
        private String text;
        private int textWidth;
        private int styleId;
        /**
         * The setters store these paint references without copying them, and TextPaint is mutable,
         * so a change made elsewhere to a stored paint also shows in this snapshot.
         */
        private TextPaint textPaint;
        private TextPaint highlightPaint;
        private TextPaint outlinePaint;
        private TextPaint shadowPaint;
        private TextConfig config;
        /**
         * Four int indices kept exactly as given; nothing here checks their range.
         */
        private int textBitmapIndex;
        private int textPatternIndex;
        private int textMultiColorIndex;
        private int textBlurColorIndex;
        private FontEntity font;
        /**
         * Text, background, border and shadow each have a BgPattern with a gradient flag beside
         * it, stored and returned as they are.
         */
        private BgPattern textColor;
        private boolean textGradient;
        private int textColorRatio;
        private BgPattern bgColor;
        private boolean bgGradient;
        /**
         * The alpha, radius, width, angle, distance and spacing values are plain ints with no
         * clamping here.
         */
        private int bgAlpha;
        private int bgRadius;
        private BgPattern borderColor;
        private boolean borderGradient;
        private int borderWidth;
        private BgPattern shadowColor;
        private boolean shadowGradient;
        private int shadowAlpha;
        private int shadowAngle;
        private int shadowRadius;
        private int shadowDistance;
        private int letterSpacing;
        private int lineSpacing;
        private int layoutMode;
        private int textFormat;
        /**
         * Null until set.
         */
        private Layout.Alignment alignment;

        /**
         * May return null when no text was set.
         */
        public String getText() {
            return text;
        }

        /**
         * Setters only assign a field; setting a value does not touch the sticker.
         */
        public void setText(String text) {
            this.text = text;
        }

        public int getTextWidth() {
            return textWidth;
        }

        public void setTextWidth(int textWidth) {
            this.textWidth = textWidth;
        }

        public int getStyleId() {
            return styleId;
        }

        public void setStyleId(int styleId) {
            this.styleId = styleId;
        }

        /**
         * Returns the stored reference itself, not a copy, so changing the returned paint changes
         * the snapshot.
         */
        public TextPaint getTextPaint() {
            return textPaint;
        }

        public void setTextPaint(TextPaint textPaint) {
            this.textPaint = textPaint;
        }

        public TextPaint getHighlightPaint() {
            return highlightPaint;
        }

        public void setHighlightPaint(TextPaint highlightPaint) {
            this.highlightPaint = highlightPaint;
        }

        public TextPaint getOutlinePaint() {
            return outlinePaint;
        }

        public void setOutlinePaint(TextPaint outlinePaint) {
            this.outlinePaint = outlinePaint;
        }

        public TextPaint getShadowPaint() {
            return shadowPaint;
        }

        public void setShadowPaint(TextPaint shadowPaint) {
            this.shadowPaint = shadowPaint;
        }

        /**
         * Returns the TextConfig reference that was set; without a setConfig call it is null, so
         * callers must allow for that.
         */
        public TextConfig getConfig() {
            return config;
        }

        public void setConfig(TextConfig config) {
            this.config = config;
        }

        public int getTextBitmapIndex() {
            return textBitmapIndex;
        }

        public void setTextBitmapIndex(int textBitmapIndex) {
            this.textBitmapIndex = textBitmapIndex;
        }

        public int getTextPatternIndex() {
            return textPatternIndex;
        }

        public void setTextPatternIndex(int textPatternIndex) {
            this.textPatternIndex = textPatternIndex;
        }

        public int getTextMultiColorIndex() {
            return textMultiColorIndex;
        }

        public void setTextMultiColorIndex(int textMultiColorIndex) {
            this.textMultiColorIndex = textMultiColorIndex;
        }

        public int getTextBlurColorIndex() {
            return textBlurColorIndex;
        }

        public void setTextBlurColorIndex(int textBlurColorIndex) {
            this.textBlurColorIndex = textBlurColorIndex;
        }

        /**
         * Null when no font was set.
         */
        public FontEntity getFont() {
            return font;
        }

        public void setFont(FontEntity font) {
            this.font = font;
        }

        public BgPattern getTextColor() {
            return textColor;
        }

        public void setTextColor(BgPattern textColor) {
            this.textColor = textColor;
        }

        public boolean isTextGradient() {
            return textGradient;
        }

        /**
         * The flag is stored apart from textColor; the builder does not check that the two agree.
         */
        public void setTextGradient(boolean textGradient) {
            this.textGradient = textGradient;
        }

        public int getTextColorRatio() {
            return textColorRatio;
        }

        public void setTextColorRatio(int textColorRatio) {
            this.textColorRatio = textColorRatio;
        }

        public BgPattern getBgColor() {
            return bgColor;
        }

        public void setBgColor(BgPattern bgColor) {
            this.bgColor = bgColor;
        }

        public boolean isBgGradient() {
            return bgGradient;
        }

        public void setBgGradient(boolean bgGradient) {
            this.bgGradient = bgGradient;
        }

        public int getBgAlpha() {
            return bgAlpha;
        }

        public void setBgAlpha(int bgAlpha) {
            this.bgAlpha = bgAlpha;
        }

        public int getBgRadius() {
            return bgRadius;
        }

        public void setBgRadius(int bgRadius) {
            this.bgRadius = bgRadius;
        }

        public BgPattern getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(BgPattern borderColor) {
            this.borderColor = borderColor;
        }

        public boolean isBorderGradient() {
            return borderGradient;
        }

        public void setBorderGradient(boolean borderGradient) {
            this.borderGradient = borderGradient;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public BgPattern getShadowColor() {
            return shadowColor;
        }

        public void setShadowColor(BgPattern shadowColor) {
            this.shadowColor = shadowColor;
        }

        public boolean isShadowGradient() {
            return shadowGradient;
        }

        public void setShadowGradient(boolean shadowGradient) {
            this.shadowGradient = shadowGradient;
        }

        public int getShadowAlpha() {
            return shadowAlpha;
        }

        public void setShadowAlpha(int shadowAlpha) {
            this.shadowAlpha = shadowAlpha;
        }

        public int getShadowAngle() {
            return shadowAngle;
        }

        public void setShadowAngle(int shadowAngle) {
            this.shadowAngle = shadowAngle;
        }

        public int getShadowRadius() {
            return shadowRadius;
        }

        public void setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
        }

        public int getShadowDistance() {
            return shadowDistance;
        }

        public void setShadowDistance(int shadowDistance) {
            this.shadowDistance = shadowDistance;
        }

        public int getLetterSpacing() {
            return letterSpacing;
        }

        public void setLetterSpacing(int letterSpacing) {
            this.letterSpacing = letterSpacing;
        }

        public int getLineSpacing() {
            return lineSpacing;
        }

        public void setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public int getLayoutMode() {
            return layoutMode;
        }

        public void setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
        }

        public int getTextFormat() {
            return textFormat;
        }

        public void setTextFormat(int textFormat) {
            this.textFormat = textFormat;
        }

        public Layout.Alignment getAlignment() {
            return alignment;
        }

        /**
         * Null is accepted and stored; the builder falls back to no alignment of its own.
         */
        public void setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
        }
    }
}
