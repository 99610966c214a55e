/*
 * Static helpers for text stickers. It loads the text and bubble style lists from JSON in assets,
 * converts case with optional newline removal, measures the widest line and builds a StaticLayout.
 * It also tests whether a TextSticker's text, background, border or shadow styling differs from
 * the default BgPattern(0, 0), and makes spans for a blurred outline and per-character palette
 * colors.
 */
package app.layer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import com.prisario.photoeditor.entity.TextConfig;

import common.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.IoUtil;

import color.BgPattern;

public abstract class /*文字帮助类*/TextUtils2 {
        /**
         * Eight colors, used in turn for each character by applyPaletteColors.
         */
        private static int[] palette = new int[]{-8696341, -13771400, -42939, -5996809, -6400, -1554853, -13910559, -31476};//样式图案调色板

        /**
         * 加载气泡文字样式配置文件
         */
        public static List loadBubbleConfigs(Context context) {
                List configs = new ArrayList();
                // A missing or unreadable asset yields an empty list, since addAll runs only after
                // the whole read succeeds; loadTextConfigs behaves the same way.
                try {
                        configs.addAll(JsonUtils.fromJson(IoUtil.readToString(context.getResources().getAssets().open("textSticker/bubble_config.json")), TextConfig.class));
                } catch (IOException e) {
                        e.printStackTrace();
                }
                return configs;
        }

        /**
         * 把输入文本按mode转换成大写、小写或首字母大写
         * @param mode 0：原输入文本，1：大写，2：小写，3：首字母大写
         * @param inputText 输入文本
         */
        public static String convertCase(int mode, String inputText) {
                // Same as convertCaseMaybeStrip with newlines kept.
                return convertCaseMaybeStrip(mode, inputText, false);
        }

        /**
         * 把输入文本按mode转换成大写、小写或首字母大写
         * @param mode 0：原输入文本，1：大写，2：小写，3：首字母大写
         * @param inputText 输入文本
         * @param strip 是否去除换行符
         */
        public static String convertCaseMaybeStrip(int mode, String inputText, boolean strip) {
                String str;
                // Modes 1 and 2 follow the default locale's case rules; any mode outside 0 to 3
                // returns an empty string.
                switch (mode) {
                        case 0:
                                str = inputText;
                                break;
                        case 1:
                                str = inputText.toUpperCase();
                                break;
                        case 2:
                                str = inputText.toLowerCase();
                                break;
                        case 3:
                                // Mode 3 changes ASCII letters only and treats the whole string as
                                // one word, so "hELLO World" becomes "Hello world"; non-ASCII
                                // letters stay as they are.
                                char[] array = inputText.toCharArray();
                                for (int i = 0; i < array.length; i++) {
                                        if (i == 0) {
                                                if (array[i] >= 97 && array[i] <= 122) {
                                                        array[i] = (char) (array[i] - 32);
                                                }
                                        } else if (array[i] >= 65 && array[i] <= 90) {
                                                array[i] = (char) (array[i] + 32);
                                        }
                                }
                                str = String.valueOf(array);
                                break;
                        default:
                                str = "";
                                break;
                }
                // Only "\n" is removed; "\r" stays.
                return strip ? str.replace("\n", "") : str;
        }

        /**
         * 测量多行文本中最宽一行的宽度
         * @param textPaint 测量用的画笔
         * @param inputText 输入文本，可能有换行符
         */
        public static float measureMaxLineWidth(Paint textPaint, String inputText) {
                // split drops trailing empty strings, and an empty input gives one empty line, so
                // the result is 0. For "ab\nabcd" the width of "abcd" is returned.
                String[] lines = inputText.split("\n");
                float maxWidth = 0.0f;
                for (String line : lines) {
                        float width = textPaint.measureText(line);
                        if (width > maxWidth) {
                                maxWidth = width;
                        }
                }
                return maxWidth;
        }

        /**
         * 构建StaticLayout（Builder模式构建）
         * @param inputText 输入文本
         * @param textPaint 文本画笔
         * @param textWidth 文本宽度
         * @param alignment 文本对齐方式
         * @param lineSpacingExtra 行间距
         */
        public static StaticLayout buildStaticLayout(CharSequence inputText, TextPaint textPaint, int textWidth, Layout.Alignment alignment, float lineSpacingExtra) {
                // StaticLayout.Builder needs API level 23 or higher.
                android.text.StaticLayout.Builder builder = android.text.StaticLayout.Builder.obtain(inputText, 0, inputText.length(), textPaint, textWidth);
                builder.setAlignment(alignment).setLineSpacing(0.0f, lineSpacingExtra + 1.0f);
                return builder.build();
        }

        /**
         * 加载文字样式配置文件
         */
        public static List loadTextConfigs(Context context) {
                List configs = new ArrayList();
                try {
                        configs.addAll(JsonUtils.fromJson(IoUtil.readToString(context.getResources().getAssets().open("textSticker/text_config.json")), TextConfig.class));
                } catch (IOException e) {
                        e.printStackTrace();
                }
                return configs;
        }

        /**
         * 判断textSticker的背景是否变动
         */
        public static boolean hasBgColor(TextSticker textSticker) {
                BgPattern initBgPattern = new BgPattern(0, 0);
                BgPattern currentBgPattern = textSticker.getBgColor();
                // True when any of the three differs from the untouched state: the gradient is on,
                // the pattern is not equal to BgPattern(0, 0), or the alpha is not 0. The border
                // and shadow checks below follow the same pattern.
                return textSticker.isBgGradient() || !currentBgPattern.equals(initBgPattern) || textSticker.getBgAlpha() != 0;
        }

        /**
         * 判断textSticker的边框是否变动
         */
        public static boolean hasBorderColor(TextSticker textSticker) {
                BgPattern initBgPattern = new BgPattern(0, 0);
                BgPattern currentBgPattern = textSticker.getBorderColor();
                return textSticker.isBorderGradient() || !currentBgPattern.equals(initBgPattern) || textSticker.getBorderWidth() != 0;
        }

        /**
         * 判断textSticker的阴影是否变动
         */
        public static boolean hasShadowColor(TextSticker textSticker) {
                BgPattern initBgPattern = new BgPattern(0, 0);
                BgPattern currentBgPattern = textSticker.getShadowColor();
                return textSticker.isShadowGradient() || !currentBgPattern.equals(initBgPattern) || textSticker.getShadowAlpha() != 0;
        }

        /**
         * 判断textSticker的文字颜色是否变动
         */
        public static boolean hasTextColor(TextSticker textSticker) {
                BgPattern initBgPattern = new BgPattern(0, 0);
                BgPattern currentBgPattern = textSticker.getTextColor();
                // Unlike the other checks, a sticker without a text shader always counts as
                // changed.
                return !textSticker.hasTextShader()
                || textSticker.isTextGradient()
                || !currentBgPattern.equals(initBgPattern)
                || textSticker.getTextColorRatio() != 0;
        }

        /**
         * 创建模糊SpanString
         */
        public static SpannableString buildBlurredText(CharSequence inputText) {
                SpannableString spannableString = new SpannableString(inputText);
                //MaskFilterSpan来实现模糊效果
                spannableString.setSpan(new MaskFilterSpan(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.OUTER)), 0, spannableString.length(), 18);
                return spannableString;
        }

        /**
         * 使用调色板颜色为每个字符添加颜色
         */
        public static void applyPaletteColors(SpannableString spannableString, int alpha) {
                // Every character, spaces and newlines included, takes the next palette color with
                // its alpha replaced: with 10 characters, characters 8 and 9 reuse colors 0 and 1.
                // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE, and the spans are added to the given string
                // in place.
                for (int i = 0; i < spannableString.length(); i++) {
                        spannableString.setSpan(
                                new ForegroundColorSpan(androidx.core.graphics.ColorUtils.setAlphaComponent(palette[i % palette.length], alpha)),
                                i,
                                i + 1,
                                17
                        );
                }
        }
}
