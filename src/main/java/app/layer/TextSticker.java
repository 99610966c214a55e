/*
 * Renders an editable text sticker: a background drawable with text on top, drawn with four
 * stacked paints (shadow, optional outline, optional highlight, then the main fill). One of three
 * inner renderers lays out and draws the text. A GradientDrawable background with layoutMode 0
 * gets wrapped lines, and the sticker is sized to fit them. A GradientDrawable with any other
 * layoutMode bends the text along a circular arc. Any other drawable, a bubble resource, keeps its
 * size and shrinks the text to fit the bubble's inset content rectangle. Most setters only store
 * values or update paints, so refreshRenderer must run afterwards to rebuild layouts and size;
 * draw then repeats the same renderer choice, and style state is saved with toStyleBuilder,
 * restored with applyStyle, or built from a TextConfig with applyConfig.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import color.BgPattern;
import palette.ColorPalette;
import history.EditHistoryRecord;
import app.photo.db.FontManager;
import app.resources2.ResourceIds;
import app.settings.BubbleResources;
import sticker.Sticker;
import util.DensityUtil;
import util.ScreenUtil;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;
import com.lb.library.ApplicationHolder;

public class TextSticker extends Sticker {
    /**
     * Pixel gap between the text and the edge of a GradientDrawable background. It is used
     * directly with layout widths and is not converted from dp. Being static, it is shared by
     * every sticker.
     */
    private static int basePadding = 16;
    private final Context context;
    /**
     * Drawable resource id of the current bubble; a 0 passed to the constructor is replaced by
     * ResourceIds.bubbleNone.
     */
    private int styleId;
    /**
     * Replaced by setBackground. Whether it is a GradientDrawable decides the renderer in both
     * refreshRenderer and draw, and resize casts it without checking.
     */
    private Drawable background = new GradientDrawable();
    private String text;
    /**
     * Maximum wrap width in pixels for the plain renderer. A value of 0 is replaced by the screen
     * width minus 48dp on the next plain layout.
     */
    private int textWidth;
    /**
     * Text area inside the background, in the background's own coordinates; set from insets by
     * setBackground and resize.
     */
    private Rect contentRect;
    private Layout.Alignment alignment;
    /**
     * Main fill paint. The other three paints are copied from it in the constructor. The style
     * setters (typeface, bold, italic, letter spacing, underline, strike) then keep all four in
     * step.
     */
    private TextPaint textPaint;
    /**
     * Paint for the highlight layout, which is drawn only when textBlurColorIndex is non-negative.
     */
    private TextPaint highlightPaint;
    /**
     * Stroke paint for the outline layout, which is drawn only when borderWidth is non-zero.
     */
    private TextPaint outlinePaint;
    /**
     * Paint that carries the shadow layer built by updateShadow; its layer is drawn first, beneath
     * the others.
     */
    private TextPaint shadowPaint;
    /**
     * Text size bounds in pixels. The plain and curve renderers draw at maxTextSize; the fit
     * renderer steps down from it toward minTextSize.
     */
    private float maxTextSize, minTextSize;
    /**
     * One layout per paint, rebuilt together by the plain and fit renderers. In layoutMode 0,
     * mainLayout must exist before getMeasureWidth or getMeasureHeight is read.
     */
    private StaticLayout mainLayout, highlightLayout, outlineLayout, shadowLayout;
    private SpannableString spannableText;
    private TextConfig config;
    /**
     * Texture and colour-effect indexes, where -1 means unused. Setting the bitmap or pattern
     * index to a non-negative value clears the other, and setTextColor clears both plus the
     * multi-colour index.
     */
    private int textBitmapIndex = -1, textPatternIndex = -1, textMultiColorIndex = -1, textBlurColorIndex = -1;
    /**
     * BgPattern colours: type 0 means a single colour from getColor, and any other type means a
     * gradient built from getColors.
     */
    private BgPattern textColor = new BgPattern(0, -1);
    private boolean textGradient = false;
    /**
     * Text opacity in percent: 100 gives paint alpha 255, and 60 gives 60 * 255 / 100 = 153.
     */
    private int textColorRatio = 100;
    private BgPattern bgColor = new BgPattern(0, 0);
    private boolean bgGradient = false;
    /**
     * Background opacity in percent, turned into drawable alpha as alpha / 100 * 255.
     */
    private int bgAlpha = 0;
    /**
     * Corner radius as a percent of half the background's shorter side; it is applied only to a
     * GradientDrawable.
     */
    private int bgRadius = 0;
    private BgPattern borderColor = new BgPattern(0, 0);
    private boolean borderGradient = false;
    /**
     * Raw outline value: setBorderWidth turns it into a stroke of width * 8 / 100 pixels, and 0
     * disables the outline layer.
     */
    private int borderWidth = 0;
    private BgPattern shadowColor = new BgPattern(0, 0);
    private boolean shadowGradient = false;
    /**
     * Shadow opacity in percent, applied to both the shadow paint and the shadow layer colour.
     */
    private int shadowAlpha = 0;
    /**
     * Shadow direction, where 100 units make a full turn, measured by updateShadow from the
     * positive x axis.
     */
    private int shadowAngle = 10;
    /**
     * Blur amount; updateShadow maps it to shadowRadius * 3 / 100 + 0.1 pixels.
     */
    private int shadowRadius = 50;
    /**
     * Shadow offset length; updateShadow maps it to shadowDistance * 20 / 100 pixels.
     */
    private int shadowDistance = 50;
    /**
     * Hundredths of an em, so 10 becomes a paint letter spacing of 0.1.
     */
    private int letterSpacing;
    /**
     * Passed as lineSpacing / 100 to every layout build, so a change only shows after
     * refreshRenderer.
     */
    private int lineSpacing;
    /**
     * 0 selects the plain renderer. Any other value bends the text along an arc covering
     * |layoutMode| / 50 of a full circle, and a negative value flips the arc to the bottom. It is
     * used only while the background is a GradientDrawable.
     */
    private int layoutMode;
    /**
     * Mode handed to the TextUtils2 conversion calls whenever a renderer prepares the text.
     */
    private int textFormat;
    /**
     * Only CurveRenderer keeps state, namely the arc path that updatePath builds for drawOnPath;
     * the other two renderers hold no fields.
     */
    private PlainRenderer plainRenderer = new PlainRenderer();
    private FitRenderer fitRenderer = new FitRenderer();
    private CurveRenderer curveRenderer = new CurveRenderer();
    private FontEntity font;
    private int fillRatio = 100;
    private int bgColorRatio = 100;
    private int bgRadiusRatio = 0;
    private int borderColorRatio = 50;
    private int shadowColorRatio = 100;
    private int shadowSpread = 10;

    /**
     * The paints and contentRect are created before setStyle2 runs. setStyle2 goes through
     * setBackground, which writes contentRect, and the shadow setup needs shadowPaint to exist.
     */
    public TextSticker(Context context, int styleId) {
        // Sticker size limits inherited from Sticker: 36dp minimum and ten screen widths maximum.
        minSize = DensityUtil.dp2px(ApplicationHolder.getInstance().getApplication(), 36.0F);
        maxSize = ScreenUtil.getScreenWidth(ApplicationHolder.getInstance().getApplication()) * 10;
        this.context = context;
        this.styleId = styleId;
        if (styleId == 0) {
            this.styleId = ResourceIds.bubbleNone;
        }

        this.contentRect = new Rect();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.textPaint = new TextPaint(1);
        this.maxTextSize = DensityUtil.sp2px(context, 28.0F);
        this.minTextSize = DensityUtil.sp2px(context, 8.0F);
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        this.textPaint.setTextSize(this.minTextSize);
        // The other paints are copies of the main paint, so they start with its anti-aliasing and
        // text size.
        this.highlightPaint = new TextPaint(this.textPaint);
        this.highlightPaint.setColor(-53302);
        this.outlinePaint = new TextPaint(this.textPaint);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        // borderWidth is still 0 here, so the outline starts with a stroke width of 0.
        this.outlinePaint.setStrokeWidth(this.borderWidth * 6 / 100.0F);
        this.outlinePaint.setColor(this.borderColor.getColor());
        this.shadowPaint = new TextPaint(this.textPaint);
        // The shadow starts fully transparent.
        this.setShadowAlpha(0);
        this.updateShadow();
        // Installs the background for the chosen style and sets contentRect; no layout is built
        // until refreshRenderer runs.
        this.setStyle2(this.styleId);
        this.setTextColor(this.textColor, false);
    }

    /**
     * Turns the stored percentages into a shadow layer. The offset length is shadowDistance * 20 /
     * 100 px at an angle of shadowAngle / 100 of a full turn, the blur is shadowRadius * 3 / 100 +
     * 0.1 px, and the colour alpha is shadowAlpha * 255 / 100. With the defaults (distance 50,
     * angle 10, radius 50), that is a 10 px offset at 36 degrees, so dx ≈ 8.09, dy ≈ 5.88 and the
     * blur is 1.6 px. The added 0.1 keeps the radius above 0, since Paint removes the shadow layer
     * when the radius is 0.
     */
    private void updateShadow() {
        double distance = this.shadowDistance * 20.0F / 100.0F;
        float dx = (float) (Math.cos(this.shadowAngle * 6.283185307179586 / 100.0) * distance);
        float dy = (float) (distance * Math.sin(this.shadowAngle * 6.283185307179586 / 100.0));
        this.shadowPaint.setShadowLayer(this.shadowRadius * 3.0F / 100.0F + 0.1F, dx, dy,
                ColorUtils.setAlphaComponent(this.shadowColor.getColor(), this.shadowAlpha * 255 / 100));
    }

    public int getStyleId() {
        return this.styleId;
    }

    /**
     * Width used for the text gradient: the built main layout in plain mode, otherwise the content
     * rectangle.
     */
    private int getMeasureWidth() {
        return this.layoutMode == 0 ? this.mainLayout.getWidth() : this.contentRect.width();
    }

    public void setShadowColorRatio(int shadowColorRatio) {
        this.shadowColorRatio = shadowColorRatio;
    }

    /**
     * Height used for gradient and pattern scaling: the main layout height in plain mode,
     * otherwise a single line of maxTextSize.
     */
    private int getMeasureHeight() {
        return this.layoutMode == 0 ? this.mainLayout.getHeight() : (int) this.maxTextSize;
    }

    /**
     * Fills the text with a repeating bitmap from BubbleResources.textTextures. A negative index
     * is still stored but leaves the current shader alone. A non-negative index clears the pattern
     * and multi-colour indexes, so that resize re-applies only this texture. The bitmap is decoded
     * again on every call, including each resize.
     */
    private TextSticker applyBitmapTexture(int index) {
        this.textBitmapIndex = index;
        if (index >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), BubbleResources.textTextures[index]);
            Shader.TileMode mode;
            BitmapShader shader = new BitmapShader(bitmap, mode = Shader.TileMode.REPEAT, mode);
            this.textPaint.setShader(shader);
            this.textPatternIndex = -1;
            this.textMultiColorIndex = -1;
        }
        return this;
    }

    /**
     * Works like applyBitmapTexture but draws from BubbleResources.textPatterns and scales the
     * tile to the text height. It therefore reads getMeasureHeight and needs a built layout in
     * plain mode.
     */
    private TextSticker applyPatternTexture(int index) {
        this.textPatternIndex = index;
        if (index >= 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), BubbleResources.textPatterns[index]);
            Matrix matrix = new Matrix();
            // scale the pattern so one tile spans the text height
            float scale = (float) this.getMeasureHeight() / bitmap.getHeight();
            // For example, a 42 px tall tile with 84 px of text gives scale 2. The same factor is
            // used on both axes, so the tile keeps its aspect ratio.
            matrix.setScale(scale, scale);
            Shader.TileMode mode;
            Shader shader = new BitmapShader(bitmap, mode = Shader.TileMode.REPEAT, mode);
            shader.setLocalMatrix(matrix);
            this.textPaint.setShader(shader);
            this.textBitmapIndex = -1;
            this.textMultiColorIndex = -1;
        }
        return this;
    }

    public FontEntity getFont() {
        return this.font;
    }

    public TextSticker setShadowDistance(int shadowDistance) {
        this.shadowDistance = shadowDistance;
        this.updateShadow();
        return this;
    }

    /**
     * Sets a GradientDrawable background to width x height while keeping the sticker's centre
     * where it was on screen: the gap between the old and new centre is added to the transform
     * matrix. The insets define contentRect. Text shaders depend on size, so the active one is
     * then re-applied. It is reached only from the plain and curve renderers, which run only with
     * a GradientDrawable background, so the cast holds.
     */
    private TextSticker resize(int width, int height, int left, int right, int top, int bottom) {
        PointF oldCenter = this.getCenterPoint();
        ((GradientDrawable) this.background).setSize(width, height);
        this.updateBounds();
        this.updateCenter();
        // Insets are measured from the new size; for example, width 364 with 16 px insets gives a
        // content rectangle spanning x 16 to 348.
        this.contentRect.set(left, top, width - right, height - bottom);
        PointF newCenter = this.getCenterPoint();
        float dx = oldCenter.x - newCenter.x;
        float dy = oldCenter.y - newCenter.y;
        this.getMatrix().postTranslate(dx, dy);
        // Only one shader source is re-applied, in the order bitmap texture, pattern, gradient
        // colour. The early returns stop a texture from being replaced by a colour gradient.
        if (this.textBitmapIndex >= 0) {
            this.applyBitmapTexture(this.textBitmapIndex);
            return this;
        }
        if (this.textPatternIndex >= 0) {
            this.applyPatternTexture(this.textPatternIndex);
            return this;
        }
        // A solid colour needs no rebuild; a gradient is recreated with the new measure width and
        // height.
        if (this.textColor.getType() != 0) {
            this.setTextColor(this.textColor, this.textGradient);
        }
        return this;
    }

    /**
     * Only the main fill paint changes; the shadow, outline and highlight paints and the
     * background keep their own alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        this.textPaint.setAlpha(alpha);
    }

    public int getLetterSpacing() {
        return this.letterSpacing;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public TextSticker setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        this.updateShadow();
        return this;
    }

    /**
     * Snapshots the style for the edit history. The four paints are copied with the TextPaint copy
     * constructor, so later paint edits on this sticker leave the snapshot as it was. The config,
     * font and BgPattern values are passed as the same objects. applyStyle reads the snapshot
     * back.
     */
    public EditHistoryRecord.TextStyleBuilder toStyleBuilder() {
        EditHistoryRecord.TextStyleBuilder builder = new EditHistoryRecord.TextStyleBuilder();
        builder.setText(this.text);
        builder.setTextWidth(this.textWidth);
        builder.setStyleId(this.styleId);
        builder.setTextPaint(new TextPaint(this.textPaint));
        builder.setHighlightPaint(new TextPaint(this.highlightPaint));
        builder.setOutlinePaint(new TextPaint(this.outlinePaint));
        builder.setShadowPaint(new TextPaint(this.shadowPaint));
        builder.setConfig(this.config);
        builder.setTextBitmapIndex(this.textBitmapIndex);
        builder.setTextPatternIndex(this.textPatternIndex);
        builder.setTextMultiColorIndex(this.textMultiColorIndex);
        builder.setTextBlurColorIndex(this.textBlurColorIndex);
        builder.setFont(this.font);
        builder.setTextColor(this.textColor);
        builder.setTextGradient(this.textGradient);
        builder.setTextColorRatio(this.textColorRatio);
        builder.setBgColor(this.bgColor);
        builder.setBgGradient(this.bgGradient);
        builder.setBgAlpha(this.bgAlpha);
        builder.setBgRadius(this.bgRadius);
        builder.setBorderColor(this.borderColor);
        builder.setBorderGradient(this.borderGradient);
        builder.setBorderWidth(this.borderWidth);
        builder.setShadowColor(this.shadowColor);
        builder.setShadowGradient(this.shadowGradient);
        builder.setShadowAlpha(this.shadowAlpha);
        builder.setShadowAngle(this.shadowAngle);
        builder.setShadowRadius(this.shadowRadius);
        builder.setShadowDistance(this.shadowDistance);
        builder.setLetterSpacing(this.letterSpacing);
        builder.setLineSpacing(this.lineSpacing);
        builder.setLayoutMode(this.layoutMode);
        builder.setTextFormat(this.textFormat);
        builder.setAlignment(this.alignment);
        return builder;
    }

    /**
     * Switches the background to the bubble with the given resource id. bubbleNone gets a new,
     * fully transparent, zero-sized GradientDrawable with no insets, which the renderers later
     * size to the text. Any other id loads that drawable at full opacity and sets its text insets.
     * Both branches reset the background colour, and the caller must run refreshRenderer for the
     * text to follow.
     */
    public TextSticker setStyle2(int styleId) {
        this.styleId = styleId;
        if (styleId == ResourceIds.bubbleNone) {
            GradientDrawable drawable = new GradientDrawable();
            // Gradient type 0 is GradientDrawable.LINEAR_GRADIENT.
            drawable.setGradientType(0);
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{-1, -1});
            drawable.setSize(DensityUtil.dp2px(this.context, 0.0F), DensityUtil.dp2px(this.context, 0.0F));
            drawable.setAlpha(0);
            this.setBackground(drawable, 0, 0, 0, 0);
            this.bgColor = new BgPattern(0, 0);
            this.bgAlpha = 0;
            this.background.setAlpha(0);
            // The new drawable is zero-sized at this point, so this radius is 0 until a renderer
            // resizes the drawable and sets the radius again.
            float radius = Math.min(this.getWidth2(), this.getHeight2()) / 2.0F * this.bgRadius / 100.0F;
            ((GradientDrawable) this.background).setCornerRadius(radius);
            return this;
        }

        // mutate gives this sticker its own drawable state, so the alpha and colour filter set
        // later do not reach other users of the same resource.
        Drawable drawable = ContextCompat.getDrawable(this.context, styleId).mutate();
        // text insets inside each bubble drawable
        int left = DensityUtil.dp2px(this.context, 12.0F);
        // Every side starts at 12dp, and each branch overrides only the sides that differ. For
        // example, bubble8 keeps 12dp on the left and right but uses 48dp top and 66dp bottom.
        int right = left;
        int top = left;
        int bottom = left;
        if (this.styleId == ResourceIds.bubbleNone) {
            left = DensityUtil.dp2px(this.context, 4.0F);
            right = left;
            top = left;
            bottom = left;
        } else if (this.styleId == ResourceIds.bubble1) {
            left = DensityUtil.dp2px(this.context, 18.0F);
            top = DensityUtil.dp2px(this.context, 44.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble7) {
            left = DensityUtil.dp2px(this.context, 16.0F);
            right = left;
            top = DensityUtil.dp2px(this.context, 32.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble8) {
            top = DensityUtil.dp2px(this.context, 48.0F);
            bottom = DensityUtil.dp2px(this.context, 66.0F);
        } else if (this.styleId == ResourceIds.bubble9) {
            top = DensityUtil.dp2px(this.context, 50.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble10) {
            left = DensityUtil.dp2px(this.context, 24.0F);
            top = DensityUtil.dp2px(this.context, 56.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble11) {
            right = DensityUtil.dp2px(this.context, 20.0F);
            top = DensityUtil.dp2px(this.context, 56.0F);
            bottom = DensityUtil.dp2px(this.context, 64.0F);
        } else if (this.styleId == ResourceIds.bubble12) {
            left = DensityUtil.dp2px(this.context, 16.0F);
            right = DensityUtil.dp2px(this.context, 18.0F);
            top = DensityUtil.dp2px(this.context, 44.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble13) {
            left = DensityUtil.dp2px(this.context, 32.0F);
            right = left;
            top = DensityUtil.dp2px(this.context, 56.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble14) {
            top = DensityUtil.dp2px(this.context, 72.0F);
            bottom = DensityUtil.dp2px(this.context, 54.0F);
        } else if (this.styleId == ResourceIds.bubble2) {
            left = DensityUtil.dp2px(this.context, 20.0F);
            right = left;
            top = DensityUtil.dp2px(this.context, 54.0F);
            bottom = DensityUtil.dp2px(this.context, 41.0F);
        } else if (this.styleId == ResourceIds.bubble3) {
            left = DensityUtil.dp2px(this.context, 28.0F);
            right = DensityUtil.dp2px(this.context, 20.0F);
            top = DensityUtil.dp2px(this.context, 48.0F);
            bottom = top;
        } else if (this.styleId == ResourceIds.bubble4) {
            left = DensityUtil.dp2px(this.context, 16.0F);
            right = left;
            top = DensityUtil.dp2px(this.context, 32.0F);
            bottom = DensityUtil.dp2px(this.context, 56.0F);
        } else if (this.styleId == ResourceIds.bubble5) {
            left = DensityUtil.dp2px(this.context, 24.0F);
            right = left;
            top = DensityUtil.dp2px(this.context, 50.0F);
            bottom = DensityUtil.dp2px(this.context, 48.0F);
        } else if (this.styleId == ResourceIds.bubble6) {
            top = DensityUtil.dp2px(this.context, 60.0F);
            bottom = top;
        }

        // setBackground keeps the centre in place and builds contentRect from these insets against
        // the bubble's intrinsic size.
        this.setBackground(drawable, left, right, top, bottom);
        this.bgColor = new BgPattern(0, -1);
        this.bgAlpha = 100;
        // 100 / 100 * 255 gives alpha 255, the same mapping setBgAlpha uses.
        this.background.setAlpha((int) (100 / 100.0F * 255.0F));
        return this;
    }

    public int getShadowAngle() {
        return this.shadowAngle;
    }

    /**
     * Applied to all four paints so that every layer shows the same strike line; setStrikeThru
     * makes the same call.
     */
    public TextSticker setFakeStrike(boolean strike) {
        this.textPaint.setStrikeThruText(strike);
        this.highlightPaint.setStrikeThruText(strike);
        this.outlinePaint.setStrikeThruText(strike);
        this.shadowPaint.setStrikeThruText(strike);
        return this;
    }

    public TextSticker setStrikeThru(boolean strike) {
        return setFakeStrike(strike);
    }

    public int getShadowSpread() {
        return this.shadowSpread;
    }

    /**
     * The text must be non-null, since equals is called on it. A changed text resets textWidth to
     * the screen width minus 48dp, dropping any width set by fitTextWidth, while an unchanged text
     * keeps the current width. No layout is rebuilt here.
     */
    public TextSticker setText(String text) {
        if (!text.equals(this.text)) {
            this.text = text;
            this.textWidth = ScreenUtil.getScreenWidth(this.context) - DensityUtil.dp2px(this.context, 48.0F);
        }

        return this;
    }

    public BgPattern getShadowColor() {
        return this.shadowColor;
    }

    /** The largest size (in sp) the text is drawn at; it shrinks from there to fit its box. */
    public TextSticker setTextSize(float size) {
        // The size is only stored in pixels; nothing is laid out again until refreshRenderer runs.
        this.maxTextSize = DensityUtil.sp2px(this.context, size);
        return this;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public int getShadowAlpha() {
        return this.shadowAlpha;
    }

    /**
     * Colours the fill with a solid colour or, for a pattern type other than 0, a diagonal
     * LinearGradient from (0, 0) to the measure width and height. Stops sit at (index + 1) /
     * length, so three colours land at 1/3, 2/3 and 1, and CLAMP paints the first colour before
     * the first stop. setColor overwrites the paint alpha, so the textColorRatio alpha is set
     * again afterwards. Any bitmap, pattern or multi-colour effect is dropped.
     */
    public TextSticker setTextColor(BgPattern color, boolean gradient) {
        this.textColor = color;
        this.textGradient = gradient;
        if (color.getType() != 0) {
            this.textPaint.setColor(-1);
            int length = this.textColor.getColors().length;
            float[] positions = new float[length];
            for (int index = 0; index < length; index++) {
                positions[index] = (float) (index + 1) / length;
            }

            this.textPaint.setShader(new LinearGradient(0.0F, 0.0F, this.getMeasureWidth(), this.getMeasureHeight(),
                    this.textColor.getColors(), positions, Shader.TileMode.CLAMP));
            this.textPaint.setAlpha(this.textColorRatio * 255 / 100);
        } else {
            this.textPaint.setShader(null);
            this.textPaint.setColor(this.textColor.getColor());
            this.textPaint.setAlpha(this.textColorRatio * 255 / 100);
        }

        this.textBitmapIndex = -1;
        this.textPatternIndex = -1;
        this.textMultiColorIndex = -1;
        return this;
    }

    public int getShadowColorRatio() {
        return shadowColorRatio;
    }

    /**
     * Sets the same alpha on the text, highlight and outline paints; for example, ratio 60 gives
     * 60 * 255 / 100 = 153. The shadow follows only when its colour is not 0: shadowAlpha then
     * becomes the ratio, and updateShadow rebuilds the layer colour with it.
     */
    public TextSticker setTextColorRatio(int ratio) {
        this.textColorRatio = ratio;
        this.textPaint.setAlpha(ratio * 255 / 100);
        this.highlightPaint.setAlpha(this.textColorRatio * 255 / 100);
        this.outlinePaint.setAlpha(this.textColorRatio * 255 / 100);
        if (this.shadowColor.getColor() != 0) {
            this.shadowAlpha = ratio;
            this.shadowPaint.setAlpha(this.textColorRatio * 255 / 100);
            this.updateShadow();
        }

        return this;
    }

    public int getShadowDistance() {
        return this.shadowDistance;
    }

    public void setFillRatio(int fillRatio) {
        this.fillRatio = fillRatio;
    }

    public int getShadowRadius() {
        return this.shadowRadius;
    }

    /**
     * Rebuilds the whole style from a saved TextConfig; a null config is stored, and nothing else
     * changes. The text fill is set in steps where each later step wins: bitmap texture, pattern,
     * gradient colour, then solid colour, because setTextColor clears the texture indexes.
     * Background, border and shadow each fall back to none when their colour index is negative.
     * Format and alignment indexes outside the handled values keep the current setting.
     */
    public void applyConfig(TextConfig config) {
        this.config = config;
        if (config == null) {
            return;
        }
        int bubbleIndex = config.getBubbleIndex();
        // The bubble index selects from BubbleResources.bubbles. This first layout pass makes a
        // layout exist for the pattern and gradient measurements below.
        this.setStyle2(BubbleResources.bubbles[bubbleIndex]).refreshRenderer();
        String typefaceThumb = config.getTypefaceThumb();
        this.setFont(FontManager.getInstance().findFont(typefaceThumb));
        this.applyBitmapTexture(config.getTextBitmapShaderIndex());
        this.applyPatternTexture(config.getTextMultipleColorShaderIndex());
        int textGradientColorIndex = config.getTextGradientColorIndex();
        if (textGradientColorIndex >= 0) {
            this.setTextColor((BgPattern) ColorPalette.getInstance(this.context).getGradientColors().get(textGradientColorIndex), false);
        }

        // When no texture, pattern or gradient was requested, any shader left over from an earlier
        // style is removed.
        if (this.textBitmapIndex < 0 && this.textPatternIndex < 0 && textGradientColorIndex < 0) {
            this.textPaint.setShader(null);
        }

        int textColorIndex = config.getTextColorIndex();
        if (textColorIndex >= 0) {
            this.setTextColor((BgPattern) ColorPalette.getInstance(this.context).getSolidColors().get(textColorIndex), false);
        }

        // Set after the colour calls, because setTextColor resets textMultiColorIndex to -1.
        this.textMultiColorIndex = config.getTextMultipleColorIndex();
        this.textBlurColorIndex = config.getTextBlurColorIndex();
        // Runs after the colours, which re-applied alpha from the old ratio. If a shadow colour is
        // already set, this also changes shadowAlpha, which the shadow block below then overrides.
        this.setTextColorRatio(config.getTextColorRatio());
        int bgColorEntityIndex = config.getBgColorEntityIndex();
        if (bgColorEntityIndex < 0) {
            this.bgColorRatio = 100;
            this.bgRadiusRatio = 0;
            this.setBgAlpha(0);
            this.setBgRadius(0);
            this.setBgColor(new BgPattern(0, 0), false);
        } else {
            this.setBgColor((BgPattern) ColorPalette.getInstance(this.context).getSolidColors().get(bgColorEntityIndex), false);
            this.setBgAlpha(config.getBgColorRatio());
            this.setBgRadius(config.getBgRadiusRatio());
        }

        int borderColorEntityIndex = config.getBorderColorEntityIndex();
        if (borderColorEntityIndex < 0) {
            this.borderColorRatio = 50;
            this.setBorderWidth(0);
            this.setBorderColor(new BgPattern(0, 0), false);
        } else {
            this.setBorderColor((BgPattern) ColorPalette.getInstance(this.context).getSolidColors().get(borderColorEntityIndex), false);
            // The config's border colour ratio is used as the border width value, so 50 gives a 4
            // px stroke.
            this.setBorderWidth(config.getBorderColorRatio());
        }

        int shadowColorEntityIndex = config.getShadowColorEntityIndex();
        if (shadowColorEntityIndex < 0) {
            this.shadowColorRatio = 100;
            this.shadowSpread = 10;
            this.setShadowAlpha(0);
            this.setShadowAngle(0);
            this.setShadowColor(new BgPattern(0, 0), false);
        } else {
            this.setShadowColor((BgPattern) ColorPalette.getInstance(this.context).getSolidColors().get(shadowColorEntityIndex), false);
            int shadowColorRatio = config.getShadowColorRatio();
            int shadowAngleRatio = config.getShadowAngleRatio();
            int shadowLayerRadius = config.getShadowLayerRadius();
            int shadowLayer = config.getShadowLayer();
            this.setShadowAlpha(shadowColorRatio);
            this.setShadowAngle(shadowAngleRatio);
            this.setShadowRadius(shadowLayerRadius);
            // The config's shadow layer value is used as the offset distance.
            this.setShadowDistance(shadowLayer);
        }

        this.setLetterSpacing(config.getLetterSpacing());
        this.setLineSpacing(config.getLineSpacing());
        int textFormatIndex = config.getTextFormatIndex();
        if (textFormatIndex == 0) {
            this.setTextFormat(0);
        } else if (textFormatIndex == 1) {
            this.setTextFormat(1);
        } else if (textFormatIndex == 2) {
            this.setTextFormat(2);
        } else if (textFormatIndex == 3) {
            this.setTextFormat(3);
        }

        int alignmentIndex = config.getAlignmentIndex();
        if (alignmentIndex == 0) {
            this.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignmentIndex == 1) {
            this.setAlignment(Layout.Alignment.ALIGN_CENTER);
        } else if (alignmentIndex == 2) {
            this.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        }

        this.setUnderline(config.isHasUnderline());
        this.setFakeStrike(config.isHasStrikeThru());
        this.setBold(config.isBold());
        this.setItalic(config.isItalic());
        // A second layout pass, so that the size reflects the spacing, format, alignment, bold
        // setting and font chosen above.
        this.refreshRenderer();
    }

    public String getText() {
        return this.text;
    }

    public TextSticker setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }

    public BgPattern getTextColor() {
        return this.textColor;
    }

    public TextSticker setTextFormat(int textFormat) {
        this.textFormat = textFormat;
        return this;
    }

    public int getTextColorRatio() {
        return this.textColorRatio;
    }

    public TextSticker setTypeface(Typeface typeface, FontEntity entity) {
        this.font = entity;
        this.textPaint.setTypeface(typeface);
        this.highlightPaint.setTypeface(typeface);
        this.outlinePaint.setTypeface(typeface);
        this.shadowPaint.setTypeface(typeface);
        return this;
    }

    public int getFillRatio() {
        return this.fillRatio;
    }

    public TextSticker setUnderline(boolean underline) {
        this.textPaint.setUnderlineText(underline);
        this.highlightPaint.setUnderlineText(underline);
        this.outlinePaint.setUnderlineText(underline);
        this.shadowPaint.setUnderlineText(underline);
        return this;
    }

    public TextConfig getConfig() {
        return this.config;
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public int getTextFormat() {
        return this.textFormat;
    }

    public boolean isBgGradient() {
        return this.bgGradient;
    }

    public boolean isBold() {
        return this.textPaint.isFakeBoldText();
    }

    public boolean isBorderGradient() {
        return this.borderGradient;
    }

    /**
     * True when the fill is a plain colour (no shader and no multi-colour spans) or a
     * LinearGradient. False for bitmap texture or pattern shaders, and for multi-colour text
     * without a shader.
     */
    public boolean hasTextShader() {
        Shader shader = this.textPaint.getShader();
        return shader == null ? this.textMultiColorIndex < 0 : shader instanceof LinearGradient;
    }

    /**
     * Italic is recorded only as the skew set by setItalic, so any non-zero skew counts.
     */
    public boolean isItalic() {
        return this.textPaint.getTextSkewX() != 0.0F;
    }

    public boolean isTextGradient() {
        return this.textGradient;
    }

    public boolean isShadowGradient() {
        return this.shadowGradient;
    }

    /**
     * Draws in the sticker's own coordinates after applying its transform: first the background
     * over getBounds, then the text. The renderer is chosen the same way as in refreshRenderer, so
     * the two choices must stay in step. The plain layout starts at the content rectangle's
     * corner. The curve path already includes its padding, so nothing is translated. The fit
     * layout is centred vertically in the content rectangle.
     */
    @Override
    public void draw(Canvas canvas, int width, int height) {
        Matrix matrix = this.getMatrix();
        canvas.save();
        canvas.concat(matrix);
        Drawable background = this.background;
        if (background != null) {
            background.setBounds(this.getBounds());
            this.background.draw(canvas);
        }

        if (this.background instanceof GradientDrawable) {
            if (this.layoutMode == 0) {
                canvas.translate((float) this.contentRect.left, (float) this.contentRect.top);
                this.plainRenderer.draw3(canvas);
            } else {
                this.curveRenderer.drawOnPath(canvas);
            }
        } else {
            // For example, content top 44, content height 200 and a 120 px layout give a y offset
            // of 44 + 100 - 60 = 84.
            canvas.translate((float) this.contentRect.left, (float) (this.contentRect.top + this.contentRect.height() / 2 - this.mainLayout.getHeight() / 2));
            this.fitRenderer.draw4(canvas);
        }

        // Balances the save above, so the sticker's transform and translations do not affect later
        // drawing on this canvas.
        canvas.restore();
    }

    public boolean isStrikeThru() {
        return this.textPaint.isStrikeThruText();
    }

    @Override
    public int getAlpha() {
        return this.textPaint.getAlpha();
    }

    public boolean isUnderline() {
        return this.textPaint.isUnderlineText();
    }

    /**
     * Rebuilds layout and size with the renderer that matches the current background and
     * layoutMode. Most setters only store values, so call this after changing text, size, spacing,
     * format, alignment, layout mode or font. The plain and curve renderers resize the background
     * to the text; the fit renderer keeps the bubble's size and changes the text size instead.
     */
    public TextSticker refreshRenderer() {
        if (this.background instanceof GradientDrawable) {
            if (this.layoutMode == 0) {
                this.plainRenderer.updateLayout();
            } else {
                this.curveRenderer.updatePath();
            }
        } else {
            this.fitRenderer.fitText();
        }

        return this;
    }

    /** Rebuilds the text's layout and size after a layout setting changed. */
    public TextSticker rebuildLayout() {
        return refreshRenderer();
    }

    /**
     * Converts percent to drawable alpha; for example, 40 gives (int)(0.4 * 255) = 102.
     */
    public void setBgAlpha(int alpha) {
        this.bgAlpha = alpha;
        this.background.setAlpha((int) (alpha / 100.0F * 255.0F));
    }

    /**
     * For a GradientDrawable, a pattern type other than 0 sets its colour list, and a solid colour
     * is given as two equal colours. Other drawables can only be tinted: a solid colour is
     * multiplied onto the bubble's pixels, and a gradient pattern is stored without changing the
     * drawable.
     */
    public void setBgColor(BgPattern color, boolean gradient) {
        this.bgColor = color;
        this.bgGradient = gradient;
        if (this.background instanceof GradientDrawable) {
            if (color.getType() != 0) {
                ((GradientDrawable) this.background).setColors(color.getColors());
            } else {
                ((GradientDrawable) this.background).setColors(new int[]{color.getColor(), color.getColor()});
            }
        } else if (color.getType() == 0) {
            this.background.setColorFilter(this.bgColor.getColor(), PorterDuff.Mode.MULTIPLY);
        }

    }

    public void setBgColorRatio(int bgColorRatio) {
        this.bgColorRatio = bgColorRatio;
    }

    /**
     * The radius is a percent of half the shorter side: a 200 x 120 background with radius 50 gets
     * 120 / 2 * 50 / 100 = 30 px, and 100 makes the short ends fully round. Bubble drawables are
     * left unchanged. The plain and curve renderers recompute the radius after each resize.
     */
    public void setBgRadius(int radius) {
        this.bgRadius = radius;
        if (this.background instanceof GradientDrawable) {
            float cornerRadius = Math.min(this.getWidth2(), this.getHeight2()) / 2.0F * this.bgRadius / 100.0F;
            ((GradientDrawable) this.background).setCornerRadius(cornerRadius);
        }
    }

    public void setBgRadiusRatio(int bgRadiusRatio) {
        this.bgRadiusRatio = bgRadiusRatio;
    }

    @Override
    public Object getContent() {
        return this.background;
    }

    /**
     * Intrinsic height of the background. For the GradientDrawable this is the height last given
     * to setSize in resize, and 0 before the first layout.
     */
    @Override
    public int getHeight2() {
        return this.background.getIntrinsicHeight();
    }

    /**
     * Fake bold is set on all four paints, so the outline and shadow match the fill's widened
     * glyphs.
     */
    public TextSticker setBold(boolean bold) {
        this.textPaint.setFakeBoldText(bold);
        this.highlightPaint.setFakeBoldText(bold);
        this.outlinePaint.setFakeBoldText(bold);
        this.shadowPaint.setFakeBoldText(bold);
        return this;
    }

    /**
     * Unlike the text gradient, the outline gradient spans the whole background, from (0, 0) to
     * its intrinsic width and height. Its stops are spread at (index + 1) / length, as for the
     * text.
     */
    public TextSticker setBorderColor(BgPattern color, boolean gradient) {
        this.borderColor = color;
        this.borderGradient = gradient;
        if (color.getType() != 0) {
            this.outlinePaint.setColor(-1);
            int length = this.borderColor.getColors().length;
            float[] positions = new float[length];
            for (int index = 0; index < length; index++) {
                positions[index] = (float) (index + 1) / length;
            }

            this.outlinePaint.setShader(new LinearGradient(0.0F, 0.0F, this.getWidth2(), this.getHeight2(),
                    this.borderColor.getColors(), positions, Shader.TileMode.CLAMP));
            return this;
        }

        this.outlinePaint.setShader(null);
        this.outlinePaint.setColor(this.borderColor.getColor());
        return this;
    }

    /**
     * A width of 50 gives a 50 * 8 / 100 = 4 px stroke, and a width of 0 makes the renderers skip
     * the outline layer.
     */
    public TextSticker setBorderWidth(int width) {
        this.borderWidth = width;
        this.outlinePaint.setStrokeWidth(width * 8 / 100.0F);
        return this;
    }

    public void setBorderColorRatio(int borderColorRatio) {
        this.borderColorRatio = borderColorRatio;
    }

    /**
     * Sets the wrap width to the background width times scale, minus 2 * basePadding, then lays
     * out again. For example, 400 * 1.5 - 32 = 568 px; the result is never allowed below 56dp.
     * Only the plain renderer reads textWidth.
     */
    public void fitTextWidth(float scale) {
        this.textWidth = (int) (this.getWidth2() * scale - basePadding * 2);
        if (this.textWidth < DensityUtil.dp2px(this.context, 56.0F)) {
            this.textWidth = DensityUtil.dp2px(this.context, 56.0F);
        }

        this.refreshRenderer();
    }

    /**
     * Swaps the drawable and recomputes bounds and centre. When the old bounds had a size, the
     * matrix is shifted by the centre difference so the sticker does not jump; old bounds of 0 x 0
     * get no shift. contentRect is then set from the insets against the new drawable's intrinsic
     * size.
     */
    public TextSticker setBackground(Drawable drawable, int left, int right, int top, int bottom) {
        int width = this.getBounds().width();
        int height = this.getBounds().height();
        PointF oldCenter = this.getCenterPoint();
        this.background = drawable;
        this.updateBounds();
        this.updateCenter();
        PointF newCenter = this.getCenterPoint();
        if (width != 0 || height != 0) {
            float dx = oldCenter.x - newCenter.x;
            float dy = oldCenter.y - newCenter.y;
            this.getMatrix().postTranslate(dx, dy);
        }

        this.contentRect.set(left, top, this.getWidth2() - right, this.getHeight2() - bottom);
        return this;
    }

    /**
     * True exactly when refreshRenderer and draw use the plain renderer.
     */
    public boolean isGradientBackground() {
        return this.layoutMode == 0 && this.background instanceof GradientDrawable;
    }

    /**
     * Local fonts come from the app's assets, where the path NORMAL means the system
     * sans-serif-medium face in style 0, Typeface.NORMAL. Other fonts are loaded from the file
     * named font inside the entity's unzip directory. The typeface goes to all four paints, and
     * glyph widths change, so refreshRenderer is needed afterwards.
     */
    public TextSticker setFont(FontEntity fontEntity) {
        Typeface typeface;
        if (fontEntity.getLanguage().equals("Local")) {
            if (fontEntity.getFontPath().equals("NORMAL")) {
                typeface = Typeface.create("sans-serif-medium", 0);
            } else {
                typeface = Typeface.createFromAsset(this.context.getAssets(), fontEntity.getFontPath());
            }
        } else {
            typeface = Typeface.createFromFile(fontEntity.getUnzipPath().concat("/font"));
        }

        return this.setTypeface(typeface, fontEntity);
    }

    public Layout.Alignment getAlignment() {
        return this.alignment;
    }

    /**
     * Simulates italic with a -0.25 horizontal skew on all four paints; isItalic reads the skew
     * back.
     */
    public void setItalic(boolean italic) {
        if (italic) {
            this.textPaint.setTextSkewX(-0.25F);
            this.highlightPaint.setTextSkewX(-0.25F);
            this.outlinePaint.setTextSkewX(-0.25F);
            this.shadowPaint.setTextSkewX(-0.25F);
        } else {
            this.textPaint.setTextSkewX(0.0F);
            this.highlightPaint.setTextSkewX(0.0F);
            this.outlinePaint.setTextSkewX(0.0F);
            this.shadowPaint.setTextSkewX(0.0F);
        }

    }

    public BgPattern getBgColor() {
        return this.bgColor;
    }

    /**
     * Sets the spacing on all four paints so the layers stay aligned; the layouts keep their old
     * widths until refreshRenderer runs.
     */
    public TextSticker setLetterSpacing(int spacing) {
        this.letterSpacing = spacing;
        this.textPaint.setLetterSpacing(spacing / 100.0F);
        this.highlightPaint.setLetterSpacing(this.letterSpacing / 100.0F);
        this.outlinePaint.setLetterSpacing(this.letterSpacing / 100.0F);
        this.shadowPaint.setLetterSpacing(this.letterSpacing / 100.0F);
        return this;
    }

    public int getBgAlpha() {
        return this.bgAlpha;
    }

    public TextSticker setLineSpacing(int spacing) {
        this.lineSpacing = spacing;
        return this;
    }

    public int getBgColorRatio() {
        return this.bgColorRatio;
    }

    public int getBgRadius() {
        return this.bgRadius;
    }

    /**
     * Restores a snapshot made by toStyleBuilder. setStyle2 runs first because it replaces the
     * background and resets bgColor and bgAlpha; the saved values then overwrite them. The paints
     * are copied again, so this sticker never edits the paints held by the history record. The
     * shadow fields are only stored here, and the shadow layer comes from the copied shadow paint.
     * A final refreshRenderer rebuilds layout and size for the restored layoutMode.
     */
    public void applyStyle(EditHistoryRecord.TextStyleBuilder builder) {
        this.text = builder.getText();
        this.textWidth = builder.getTextWidth();
        this.setStyle2(builder.getStyleId());
        this.textPaint = new TextPaint(builder.getTextPaint());
        this.highlightPaint = new TextPaint(builder.getHighlightPaint());
        this.outlinePaint = new TextPaint(builder.getOutlinePaint());
        this.shadowPaint = new TextPaint(builder.getShadowPaint());
        this.config = builder.getConfig();
        this.textBitmapIndex = builder.getTextBitmapIndex();
        this.textPatternIndex = builder.getTextPatternIndex();
        this.textMultiColorIndex = builder.getTextMultiColorIndex();
        this.textBlurColorIndex = builder.getTextBlurColorIndex();
        this.font = builder.getFont();
        this.textColor = builder.getTextColor();
        this.textGradient = builder.isTextGradient();
        this.textColorRatio = builder.getTextColorRatio();
        this.bgColor = builder.getBgColor();
        this.bgGradient = builder.isBgGradient();
        this.bgAlpha = builder.getBgAlpha();
        this.bgRadius = builder.getBgRadius();
        // The background colour, radius and alpha are re-applied directly, following the same
        // rules as setBgColor, setBgRadius and setBgAlpha.
        if (this.background instanceof GradientDrawable) {
            if (this.bgColor.getType() != 0) {
                ((GradientDrawable) this.background).setColors(this.bgColor.getColors());
            } else {
                ((GradientDrawable) this.background).setColors(new int[]{this.bgColor.getColor(), this.bgColor.getColor()});
            }

            float radius = Math.min(this.getWidth2(), this.getHeight2()) / 2.0F * this.bgRadius / 100.0F;
            ((GradientDrawable) this.background).setCornerRadius(radius);
        } else if (this.bgColor.getType() == 0) {
            this.background.setColorFilter(this.bgColor.getColor(), PorterDuff.Mode.MULTIPLY);
        }

        this.background.setAlpha((int) (this.bgAlpha / 100.0F * 255.0F));
        this.borderColor = builder.getBorderColor();
        this.borderGradient = builder.isBorderGradient();
        this.borderWidth = builder.getBorderWidth();
        this.shadowColor = builder.getShadowColor();
        this.shadowGradient = builder.isShadowGradient();
        this.shadowAlpha = builder.getShadowAlpha();
        this.shadowAngle = builder.getShadowAngle();
        this.shadowRadius = builder.getShadowRadius();
        this.shadowDistance = builder.getShadowDistance();
        this.letterSpacing = builder.getLetterSpacing();
        this.lineSpacing = builder.getLineSpacing();
        this.layoutMode = builder.getLayoutMode();
        this.textFormat = builder.getTextFormat();
        this.alignment = builder.getAlignment();
        this.refreshRenderer();
    }

    public int getBgRadiusRatio() {
        return this.bgRadiusRatio;
    }

    /**
     * An angle of 25 is a quarter turn: dx becomes 0 and dy the full offset, pointing down on
     * screen.
     */
    public TextSticker setShadowAngle(int angle) {
        this.shadowAngle = angle;
        this.updateShadow();
        return this;
    }

    @Override
    public int getWidth2() {
        return this.background.getIntrinsicWidth();
    }

    public BgPattern getBorderColor() {
        return this.borderColor;
    }

    public void setShadowSpread(int shadowSpread) {
        this.shadowSpread = shadowSpread;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * Only the solid colour reaches the shadow layer; the gradient flag is stored for the snapshot
     * and the getters.
     */
    public TextSticker setShadowColor(BgPattern color, boolean gradient) {
        this.shadowColor = color;
        this.shadowGradient = gradient;
        this.updateShadow();
        return this;
    }

    public int getBorderColorRatio() {
        return this.borderColorRatio;
    }

    /**
     * Sets the paint alpha and, through updateShadow, the shadow colour alpha; for example, 50
     * gives 127.
     */
    public TextSticker setShadowAlpha(int alpha) {
        this.shadowAlpha = alpha;
        this.shadowPaint.setAlpha(alpha * 255 / 100);
        this.updateShadow();
        return this;
    }

    /**
     * Draws the text one character at a time along a circular arc. updatePath sizes the background
     * and builds the arc in path; drawOnPath walks that path, so it draws nothing until updatePath
     * has run. Both methods reuse matrix, but updatePath bakes its transform into the path, so
     * drawOnPath can overwrite the matrix.
     */
    private class CurveRenderer {
        private Path path;
        private PathMeasure pathMeasure;
        private RectF bounds;
        private Matrix matrix;

        CurveRenderer() {
            this.path = new Path();
            this.pathMeasure = new PathMeasure();
            this.bounds = new RectF();
            this.matrix = new Matrix();
        }

        /**
         * Spreads the characters by their measured widths over the whole path length: each
         * character's centre sits at (offset + width / 2) / textLength along the path. For two 20
         * px letters, textLength is 40, so they land at 0.25 and 0.75 of the arc. Each glyph is
         * centred on its point, rotated to the tangent and drawn with its baseline on the arc. A
         * path of length 0 draws nothing.
         */
        void drawOnPath(Canvas canvas) {
            // Uses the same text conversion as updatePath, so the widths here match the arc length
            // computed there.
            String content = TextUtils2.convertCaseMaybeStrip(TextSticker.this.textFormat, TextSticker.this.text, true);
            int textLength = (int) TextUtils2.measureMaxLineWidth(TextSticker.this.textPaint, content);
            Rect textBounds = new Rect();
            TextSticker.this.textPaint.getTextBounds(content, 0, content.length(), textBounds);
            this.pathMeasure.setPath(this.path, false);
            float pathLength = this.pathMeasure.getLength();
            if (!(pathLength <= 0.0F)) {
                float[] position = new float[2];
                float[] tangent = new float[2];
                char[] chars = content.toCharArray();
                float offset = 0.0F;

                // place each character at its share of the arc, rotated along the tangent
                for (char character : chars) {
                    String letter = String.valueOf(character);
                    float letterWidth = TextSticker.this.textPaint.measureText(letter);
                    float fraction = (offset + letterWidth / 2.0F) / textLength;
                    offset += letterWidth;
                    this.pathMeasure.getPosTan(pathLength * fraction, position, tangent);
                    this.matrix.setTranslate(-letterWidth / 2.0F, 0.0F);
                    // atan2 of the tangent gives the path direction in degrees; for example, a
                    // tangent of (0, 1) gives 90.
                    float degrees = (float) (Math.atan2(tangent[1], tangent[0]) * 180.0 / 3.141592653589793);
                    this.matrix.postRotate(degrees, 0.0F, 0.0F);
                    this.matrix.postTranslate(position[0], position[1]);
                    // Each character gets its own save and restore, so its rotation does not carry
                    // over to the next.
                    canvas.save();
                    canvas.concat(this.matrix);
                    // Layer order matches the plain renderer: shadow, then outline when
                    // borderWidth is non-zero, then highlight when textBlurColorIndex is set, then
                    // the fill.
                    canvas.drawText(letter, 0.0F, 0.0F, TextSticker.this.shadowPaint);
                    if (TextSticker.this.borderWidth != 0) {
                        canvas.drawText(letter, 0.0F, 0.0F, TextSticker.this.outlinePaint);
                    }

                    if (TextSticker.this.textBlurColorIndex >= 0) {
                        canvas.drawText(letter, 0.0F, 0.0F, TextSticker.this.highlightPaint);
                    }

                    canvas.drawText(letter, 0.0F, 0.0F, TextSticker.this.textPaint);
                    canvas.restore();
                }
            }

        }

        /**
         * Sets all paints to maxTextSize, since curve mode never shrinks the text. It picks radius
         * = textLength / sweep, so the arc length equals the widest line, and turns the arc's
         * bounding size into the content size. From a half circle up, the width is the diameter
         * and the height is r + r·sin((sweep − π) / 2), which gives r at a half circle and 2r at a
         * full one. Below that, the width is the chord 2r·sin(sweep / 2) and the height is r −
         * r·cos(sweep / 2).
         */
        void updatePath() {
            String content = TextUtils2.convertCaseMaybeStrip(TextSticker.this.textFormat, TextSticker.this.text, true);
            TextSticker.this.textPaint.setTextSize(TextSticker.this.maxTextSize);
            TextSticker.this.highlightPaint.setTextSize(TextSticker.this.maxTextSize);
            TextSticker.this.outlinePaint.setTextSize(TextSticker.this.maxTextSize);
            TextSticker.this.shadowPaint.setTextSize(TextSticker.this.maxTextSize);
            int textLength = (int) TextUtils2.measureMaxLineWidth(TextSticker.this.textPaint, content);
            // layoutMode gives the share of a full circle the text is bent around; its sign flips the arc
            float ratio = Math.abs(TextSticker.this.layoutMode) / 50.0F;
            int[] size = new int[2];
            float sweep = (float) (ratio * 6.283185307179586);
            // For example, layoutMode 25 gives ratio 0.5 and sweep π, so a 314 px line gives r ≈
            // 100 and a 200 x 100 content size. refreshRenderer sends layoutMode 0 to the plain
            // renderer instead, so sweep is never 0 here.
            float radius = textLength / sweep;
            if (ratio >= 0.5F) {
                size[0] = (int) (radius * 2.0F);
                double sin = Math.sin((sweep - 3.141592653589793) / 2.0);
                double circleRadius = radius;
                size[1] = (int) (circleRadius + sin * circleRadius);
            } else {
                double halfSweep = sweep / 2.0F;
                double sin = Math.sin(halfSweep);
                double cos = Math.cos(halfSweep);
                double circleRadius = radius;
                size[0] = (int) (sin * circleRadius * 2.0);
                size[1] = (int) (circleRadius - cos * circleRadius);
            }

            // basePadding + maxTextSize on every side leaves room for glyphs standing above the
            // arc or hanging past its ends; for example, an 84 px size gives 100 px.
            int padding = (int) (TextSticker.basePadding + TextSticker.this.maxTextSize);
            int doublePadding = padding * 2;
            TextSticker.this.resize(size[0] + doublePadding, size[1] + doublePadding, padding, padding, padding, padding);
            this.path.reset();
            float start = padding;
            float diameter = radius * 2.0F;
            float end = start + diameter;
            this.bounds.set(start, start, end, end);
            // Angles run clockwise from the 3 o'clock direction, and a start of (0.5 − ratio) *
            // 180 + 180 centres the arc on the top of the circle. A half circle runs from 180 to
            // 360, ratio 0.25 runs from 225 to 315, and a full circle starts at 90, the bottom.
            this.path.addArc(this.bounds, (0.5F - ratio) * 90.0F / 0.5F + 180.0F, ratio * 360.0F);
            // A negative layoutMode mirrors the circle vertically about its centre, moving the arc
            // to the bottom.
            this.matrix.setScale(1.0F, TextSticker.this.layoutMode < 0 ? -1.0F : 1.0F, this.bounds.centerX(), this.bounds.centerY());
            // dx centres the circle over the content width, which is narrower than the diameter
            // below a half circle. For the mirrored arc, dy = size[1] − diameter lifts it so it
            // spans from the top padding down to padding + size[1]. With r 200 and ratio 0.25, the
            // height is about 58, so the circle moves up by about 342.
            float dx = size[0] / 2.0F - radius;
            float dy = TextSticker.this.layoutMode < 0 ? size[1] - diameter : 0.0F;
            this.matrix.postTranslate(dx, dy);
            this.path.transform(this.matrix);
            // resize changed the background size, so the corner radius is recomputed from the new
            // size.
            if (TextSticker.this.background instanceof GradientDrawable) {
                float cornerRadius = Math.min(TextSticker.this.getWidth2(), TextSticker.this.getHeight2()) / 2.0F * TextSticker.this.bgRadius / 100.0F;
                ((GradientDrawable) TextSticker.this.background).setCornerRadius(cornerRadius);
            }

        }
    }

    /**
     * Lays the text out as wrapped lines at maxTextSize and sizes the background to that layout
     * plus basePadding on each side; draw3 then paints the four layouts from the content
     * rectangle's corner.
     */
    private class PlainRenderer {
        private PlainRenderer() {
        }

        /**
         * The wrap width is the widest line plus 2 * basePadding, capped at textWidth, so short
         * text gets a box that fits it and long text wraps. A 300 px line with textWidth 1032
         * gives a 332 px layout and a 364 px wide background. mainLayout is built before resize,
         * because resize re-applies text shaders that measure it.
         */
        void updateLayout() {
            String content = TextUtils2.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
            TextSticker.this.textPaint.setTextSize(TextSticker.this.maxTextSize);
            TextSticker.this.highlightPaint.setTextSize(TextSticker.this.maxTextSize);
            TextSticker.this.outlinePaint.setTextSize(TextSticker.this.maxTextSize);
            TextSticker.this.shadowPaint.setTextSize(TextSticker.this.maxTextSize);
            int fullWidth = (int) TextUtils2.measureMaxLineWidth(TextSticker.this.textPaint, content) + TextSticker.basePadding * 2;
            // A textWidth of 0 means no width has been set yet.
            if (TextSticker.this.textWidth == 0) {
                TextSticker.this.textWidth = ScreenUtil.getScreenWidth(TextSticker.this.context) - DensityUtil.dp2px(TextSticker.this.context, 48.0F);
            }

            int layoutWidth = Math.min(fullWidth, TextSticker.this.textWidth);
            TextSticker.this.spannableText = new SpannableString(content);
            // Multi-colour spans go on the main layout only, with alpha taken from textColorRatio.
            if (TextSticker.this.textMultiColorIndex >= 0) {
                TextUtils2.applyPaletteColors(TextSticker.this.spannableText, TextSticker.this.textColorRatio * 255 / 100);
            }

            TextSticker.this.mainLayout = TextUtils2.buildStaticLayout(TextSticker.this.spannableText, TextSticker.this.textPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            TextSticker.this.highlightLayout = TextUtils2.buildStaticLayout(TextUtils2.buildBlurredText(content), TextSticker.this.highlightPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            // The outline and shadow layouts use the content without colour spans, so their own
            // paint colours show.
            TextSticker.this.outlineLayout = TextUtils2.buildStaticLayout(content, TextSticker.this.outlinePaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            TextSticker.this.shadowLayout = TextUtils2.buildStaticLayout(content, TextSticker.this.shadowPaint, layoutWidth, TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            TextSticker.this.resize(
                    TextSticker.this.mainLayout.getWidth() + TextSticker.basePadding * 2,
                    TextSticker.this.mainLayout.getHeight() + TextSticker.basePadding * 2,
                    TextSticker.basePadding,
                    TextSticker.basePadding,
                    TextSticker.basePadding,
                    TextSticker.basePadding
            );
            if (TextSticker.this.background instanceof GradientDrawable) {
                float cornerRadius = Math.min(TextSticker.this.getWidth2(), TextSticker.this.getHeight2()) / 2.0F * TextSticker.this.bgRadius / 100.0F;
                ((GradientDrawable) TextSticker.this.background).setCornerRadius(cornerRadius);
            }

        }

        /**
         * Draws the shadow underneath, the outline only when borderWidth is non-zero, the
         * highlight only when textBlurColorIndex is set, and the fill on top. All four layouts
         * share width, alignment and spacing, so they line up.
         */
        void draw3(Canvas canvas) {
            TextSticker.this.shadowLayout.draw(canvas);
            if (TextSticker.this.borderWidth != 0) {
                TextSticker.this.outlineLayout.draw(canvas);
            }

            if (TextSticker.this.textBlurColorIndex >= 0) {
                TextSticker.this.highlightLayout.draw(canvas);
            }

            TextSticker.this.mainLayout.draw(canvas);
        }
    }

    /**
     * Fits the text into a bubble's fixed content rectangle by lowering the text size, and
     * truncates it with an ellipsis when even minTextSize is too tall. draw centres the result
     * vertically.
     */
    private class FitRenderer {
        private FitRenderer() {
        }

        /**
         * Builds nothing unless there is text, the content rectangle has positive width and
         * height, and maxTextSize is positive. Sizes step down by 2 px from maxTextSize and are
         * clamped at minTextSize. With max 84, min 24 and a fit at 70, the sizes tried are 84, 82,
         * … 70.
         */
        void fitText() {
            int height = TextSticker.this.contentRect.height();
            int width = TextSticker.this.contentRect.width();
            CharSequence sequence = TextUtils2.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
            if (sequence != null && sequence.length() >= 0 && height > 0 && width > 0 && !(TextSticker.this.maxTextSize <= 0.0F)) {
                float textSize = TextSticker.this.maxTextSize;
                int textHeight = this.measureHeight(sequence, width, textSize);

                // shrink in steps of 2 until the text fits or the minimum size is reached
                while (textHeight > height && textSize > TextSticker.this.minTextSize) {
                    textSize = Math.max(textSize - 2.0F, TextSticker.this.minTextSize);
                    textHeight = this.measureHeight(sequence, width, textSize);
                }

                // Still too tall at the minimum size, so find the line before the one at the
                // rectangle's bottom edge. A result below 0 means not even one line fits, and the
                // text is left whole.
                if (textSize == TextSticker.this.minTextSize && textHeight > height) {
                    TextPaint paint = new TextPaint(TextSticker.this.textPaint);
                    paint.setTextSize(textSize);
                    StaticLayout layout = TextUtils2.buildStaticLayout(sequence, paint, width, Layout.Alignment.ALIGN_NORMAL, TextSticker.this.lineSpacing / 100.0F);
                    if (layout.getLineCount() > 0) {
                        int line = layout.getLineForVertical(height) - 1;
                        if (line >= 0) {
                            int lineStart = layout.getLineStart(line);
                            int lineEnd = layout.getLineEnd(line);
                            float lineWidth = layout.getLineWidth(line);
                            float ellipsisWidth = paint.measureText("…");

                            // cut the last visible line until it fits together with an ellipsis
                            while (width < lineWidth + ellipsisWidth) {
                                // Characters are removed one at a time from that line's end, and
                                // each pass measures the span before shortening it.
                                lineWidth = paint.measureText(sequence.subSequence(lineStart, lineEnd).toString());
                                lineEnd--;
                            }

                            // This replaces the sticker's stored text with the shortened text plus
                            // an ellipsis, so the cut persists and later layouts start from it;
                            // setText also resets textWidth.
                            TextSticker.this.setText(sequence.subSequence(0, lineEnd) + "…");
                            sequence = TextUtils2.convertCase(TextSticker.this.textFormat, TextSticker.this.text);
                        }
                    }
                }

                // measureHeight left the paints at the last size tried; setting them here keeps
                // all four at the final size after truncation too.
                TextSticker.this.textPaint.setTextSize(textSize);
                TextSticker.this.highlightPaint.setTextSize(textSize);
                TextSticker.this.outlinePaint.setTextSize(textSize);
                TextSticker.this.shadowPaint.setTextSize(textSize);
                TextSticker.this.spannableText = new SpannableString(sequence);
                if (TextSticker.this.textMultiColorIndex >= 0) {
                    TextUtils2.applyPaletteColors(TextSticker.this.spannableText, TextSticker.this.textColorRatio * 255 / 100);
                }

                // All four layouts use the content width and the chosen size, so the stacked
                // layers line up.
                TextSticker.this.mainLayout = TextUtils2.buildStaticLayout(TextSticker.this.spannableText, TextSticker.this.textPaint, TextSticker.this.contentRect.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                TextSticker.this.highlightLayout = TextUtils2.buildStaticLayout(TextUtils2.buildBlurredText(sequence), TextSticker.this.highlightPaint, TextSticker.this.contentRect.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                TextSticker.this.outlineLayout = TextUtils2.buildStaticLayout(TextUtils2.convertCase(TextSticker.this.textFormat, TextSticker.this.text), TextSticker.this.outlinePaint, TextSticker.this.contentRect.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
                TextSticker.this.shadowLayout = TextUtils2.buildStaticLayout(TextUtils2.convertCase(TextSticker.this.textFormat, TextSticker.this.text), TextSticker.this.shadowPaint, TextSticker.this.contentRect.width(), TextSticker.this.alignment, TextSticker.this.lineSpacing / 100.0F);
            }

        }

        /**
         * Uses the same layer order and conditions as draw3.
         */
        void draw4(Canvas canvas) {
            TextSticker.this.shadowLayout.draw(canvas);
            if (TextSticker.this.borderWidth != 0) {
                TextSticker.this.outlineLayout.draw(canvas);
            }

            if (TextSticker.this.textBlurColorIndex >= 0) {
                TextSticker.this.highlightLayout.draw(canvas);
            }

            TextSticker.this.mainLayout.draw(canvas);
        }

        /**
         * Sets all four paints to textSize as a side effect, then returns the height of a
         * left-aligned layout at that width with the current line spacing.
         */
        private int measureHeight(CharSequence sequence, int width, float textSize) {
            TextSticker.this.textPaint.setTextSize(textSize);
            TextSticker.this.highlightPaint.setTextSize(textSize);
            TextSticker.this.outlinePaint.setTextSize(textSize);
            TextSticker.this.shadowPaint.setTextSize(textSize);
            return TextUtils2.buildStaticLayout(sequence, TextSticker.this.textPaint, width, Layout.Alignment.ALIGN_NORMAL, TextSticker.this.lineSpacing / 100.0F)
                    .getHeight();
        }
    }
}
