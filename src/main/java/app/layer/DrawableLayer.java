/*
 * Presents a Drawable as a Sticker layer: it is drawn through the layer matrix into the layer
 * bounds, its intrinsic size is the layer size, and its alpha always reads as 255.
 */
package app.layer;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import sticker.Sticker;

public class /*drawable图层*/DrawableLayer extends Sticker {
        private Drawable drawable;// 图层内容
        private String label;// 标签

        public DrawableLayer(Drawable drawable, String label) {
                this.drawable = drawable;
                this.label = label;

                initBounds();//计算边界
                initMatrix();//计算图层矩阵
        }

        @Override
        public void setAlpha(int alpha) {
        }

        public String getLabel() {
                return label;
        }

        @Override
        public void draw(Canvas canvas, int canvasWidth, int canvasHeight) {
                // save and restore bracket the concat, so the layer matrix does not stay on the
                // canvas for whatever is drawn after this layer.
                canvas.save();
                canvas.concat(getMatrix());
                drawable.setBounds(getBounds());
                drawable.draw(canvas);
                canvas.restore();
        }

        @Override
        public int getAlpha() {
                return 255;
        }

        @Override
        public Object getContent() {
                return drawable;
        }

        @Override
        public int getHeight() {
                // A Drawable without an intrinsic size returns -1 here and in getWidth.
                return drawable.getIntrinsicHeight();
        }

        @Override
        public int getWidth() {
                return drawable.getIntrinsicWidth();
        }

}
