/*
 * Describes one preset text style. Gson fills it from a style list, and afterwards it is only
 * read: there are getters but no setters. Gson matches fields to JSON keys by name, and a key the
 * JSON leaves out keeps the Java default of 0, false or null. A missing colour index therefore
 * reads as 0, the first palette entry, not -1 for none. equals compares every field, so two
 * presets are the same only when all of it matches.
 */
package com.prisario.photoeditor.entity;

import java.util.Objects;

/**
 * A preset text style of the text tool, as the style lists (JSON in the assets, read with Gson)
 * give it: the bubble, the font (by its thumbnail name) and the colours, each picked by its index
 * in the colour palettes (-1 for none) with its strength in percent, the shadow, the spacing, the
 * letter case (0 as typed, 1 upper, 2 lower, 3 capitalised), the alignment (0 start, 1 centre,
 * 2 end), the font styles and the preview picture shown in the list.
 */
public class TextConfig {

    private int bubbleIndex;
    private int textBitmapShaderIndex;
    private int textMultipleColorShaderIndex;
    private int textGradientColorIndex;
    private int textColorIndex;
    private int textMultipleColorIndex;
    private int textBlurColorIndex;
    /**
     * A strength in percent, e.g. 50 for half strength.
     */
    private int textColorRatio;
    private int bgColorEntityIndex;
    private int bgColorRatio;
    private int bgRadiusRatio;
    private int borderColorEntityIndex;
    private int borderColorRatio;
    private int shadowColorEntityIndex;
    private int shadowColorRatio;
    private int shadowAngleRatio;
    private int shadowLayerRadius;
    private int shadowLayer;
    private int letterSpacing;
    private int lineSpacing;
    /**
     * E.g. 1 shows "hello" as "HELLO".
     */
    private int textFormatIndex;
    private int alignmentIndex;
    private boolean bold;
    private boolean italic;
    private boolean hasUnderline;
    private boolean hasStrikeThru;
    /**
     * Compared with Objects.equals, so two presets that both lack a font thumbnail still match.
     */
    private String typefaceThumb;
    private String previewIcon;

    public int getBubbleIndex() {
        return bubbleIndex;
    }

    public int getTextBitmapShaderIndex() {
        return textBitmapShaderIndex;
    }

    public int getTextMultipleColorShaderIndex() {
        return textMultipleColorShaderIndex;
    }

    public int getTextGradientColorIndex() {
        return textGradientColorIndex;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public int getTextMultipleColorIndex() {
        return textMultipleColorIndex;
    }

    public int getTextBlurColorIndex() {
        return textBlurColorIndex;
    }

    public int getTextColorRatio() {
        return textColorRatio;
    }

    public int getBgColorEntityIndex() {
        return bgColorEntityIndex;
    }

    public int getBgColorRatio() {
        return bgColorRatio;
    }

    public int getBgRadiusRatio() {
        return bgRadiusRatio;
    }

    public int getBorderColorEntityIndex() {
        return borderColorEntityIndex;
    }

    public int getBorderColorRatio() {
        return borderColorRatio;
    }

    public int getShadowColorEntityIndex() {
        return shadowColorEntityIndex;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    public int getShadowAngleRatio() {
        return shadowAngleRatio;
    }

    public int getShadowLayerRadius() {
        return shadowLayerRadius;
    }

    public int getShadowLayer() {
        return shadowLayer;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getTextFormatIndex() {
        return textFormatIndex;
    }

    public int getAlignmentIndex() {
        return alignmentIndex;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isHasUnderline() {
        return hasUnderline;
    }

    public boolean isHasStrikeThru() {
        return hasStrikeThru;
    }

    public String getTypefaceThumb() {
        return typefaceThumb;
    }

    public String getPreviewIcon() {
        return previewIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextConfig)) {
            return false;
        }
        TextConfig other = (TextConfig) o;
        // Every field takes part, the booleans and strings included; Objects.equals counts two
        // nulls as equal.
        return bubbleIndex == other.bubbleIndex
                && textBitmapShaderIndex == other.textBitmapShaderIndex
                && textMultipleColorShaderIndex == other.textMultipleColorShaderIndex
                && textGradientColorIndex == other.textGradientColorIndex
                && textColorIndex == other.textColorIndex
                && textMultipleColorIndex == other.textMultipleColorIndex
                && textBlurColorIndex == other.textBlurColorIndex
                && textColorRatio == other.textColorRatio
                && bgColorEntityIndex == other.bgColorEntityIndex
                && bgColorRatio == other.bgColorRatio
                && bgRadiusRatio == other.bgRadiusRatio
                && borderColorEntityIndex == other.borderColorEntityIndex
                && borderColorRatio == other.borderColorRatio
                && shadowColorEntityIndex == other.shadowColorEntityIndex
                && shadowColorRatio == other.shadowColorRatio
                && shadowAngleRatio == other.shadowAngleRatio
                && shadowLayerRadius == other.shadowLayerRadius
                && shadowLayer == other.shadowLayer
                && letterSpacing == other.letterSpacing
                && lineSpacing == other.lineSpacing
                && textFormatIndex == other.textFormatIndex
                && alignmentIndex == other.alignmentIndex
                && bold == other.bold
                && italic == other.italic
                && hasUnderline == other.hasUnderline
                && hasStrikeThru == other.hasStrikeThru
                && Objects.equals(typefaceThumb, other.typefaceThumb)
                && Objects.equals(previewIcon, other.previewIcon);
    }

    @Override
    public int hashCode() {
        // Hashes only four fields, which still agrees with equals, because equal presets agree on
        // those four; presets that differ only in other fields share a hash and are told apart by
        // equals.
        return Objects.hash(bubbleIndex, textColorIndex, typefaceThumb, previewIcon);
    }
}
