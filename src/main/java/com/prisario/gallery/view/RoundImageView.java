/*
 * Draws its image clipped to a circle (type 0), a rounded rectangle (type 1) or an oval (any other
 * type, 2 by default), with an optional border stroke. The constructor reads the shape, the border
 * and the corner radii from styled attributes. onMeasure sets the circle size and radius, and
 * onSizeChanged sets the inset rect the other shapes use. onDraw then builds a bitmap shader,
 * scales it with a matrix so the image fills the shape, and paints the fill and then the border.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.prisario.gallery.ThemeAttrs;

/** 
 * 可以实现某个形状或者某个圆角Shape的ImageView
 */
public class RoundImageView extends AppCompatImageView {
    /**  
     * 所属形状
     */  
    private int shapeType;  
      
    /**  
     * 绘制圆形时候的Size 
     */  
    private int size;
    /**
     * Circle radius, set in onMeasure as half the size minus half the border so the stroke stays
     * inside the square.
     */
    private float radius;
    /**  
     * 是否完整显示图片（缩放取小值），默认为false  
     */  
    private boolean fitInside = false;  
    
    /**  分割的矩形时候的圆角 
      *   
      */   
    private float cornerRadius;
      
    /** 
     *  分割的矩形时候的四个圆角值 
     */
      
    private float topLeftRadius;  
    /**
     * The four per-corner radii override cornerRadius only if at least one of them is non-zero; if
     * all four are zero, every corner uses cornerRadius.
     */
    private float topRightRadius;  
    private float bottomLeftRadius;  
    private float bottomRightRadius;
      
    /** 
     *  扣掉的矩形的边框尺寸 及颜色 
     */
      
    private float borderWidth;  
    private int borderColor;
    
    private Paint bitmapPaint;
    /**
     * 圆角矩形或椭圆的绘制区域
     */
    private RectF rect;
    /**
     * Rebuilt from the current drawable on every onDraw, so a newly set image is picked up without
     * extra calls.
     */
    private BitmapShader shader;
    private Path clipPath;
    private Paint borderPaint;
    /**
     * Reused across draws and reset before each use, holding the center-crop translate followed by
     * the scale.
     */
    private Matrix matrix;
    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        /**  
         * 获得自定义属性  
         */  
        TypedArray typeArray = context.obtainStyledAttributes(attrs,
                           ThemeAttrs.RoundImageView, defStyle, 0);  
        
        // Attribute indices: 7 shape (default oval), 0 border color (default opaque white), 1
        // border width, 2 uniform corner radius (default 10dp, truncated to whole pixels), and 3
        // to 6 the bottom-left, top-left, bottom-right and top-right radii.
        shapeType = typeArray.getInt(7, 2);
        borderColor = typeArray.getColor(0, 0xffffffff);
        borderWidth = typeArray.getDimension(1, 0);
        cornerRadius = typeArray.getDimension(2,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                                getResources().getDisplayMetrics()));  
        topLeftRadius = typeArray.getDimension(4, 0);  
        bottomLeftRadius = typeArray.getDimension(3, 0);  
        topRightRadius = typeArray.getDimension(6, 0);  
        bottomRightRadius = typeArray.getDimension(5, 0);  
        typeArray.recycle();  
          
        clipPath = new Path();
        matrix = new Matrix();
        bitmapPaint = new Paint();  
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override  
    protected void onDraw(Canvas canvas) {
        // Set on every draw, so changes to the border fields take effect on the next invalidate.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // With no drawable, nothing is painted, not even the border.
        if (getDrawable() == null) {  
            return;  
        }
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bmp;
            if (drawable instanceof BitmapDrawable) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // A drawable with no intrinsic size is rasterized at the view's size, with a
                // minimum of 1 px so createBitmap gets valid dimensions.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
                bmp = Bitmap.createBitmap(w, h,
                                   Bitmap.Config.ARGB_8888);
                Canvas drawCanvas = new Canvas(bmp);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(drawCanvas);
            }
            if (bmp != null) {  
                shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                float scale = 1;
                matrix.reset();
                if (shapeType == 0) {  
                    // 拿到bitmap宽或高的小值
                    int bSize = Math.min(bmp.getWidth(), bmp.getHeight());
                    // Center-crop into the square: with size 100 and a 200x400 bitmap, bSize is
                    // 200 and scale is 0.5. The scaled image is 100x200, so dx is 0, dy is 50, and
                    // the middle 100 px of height is shown.
                    scale = size * 1.0f / bSize;
                    float dx = (scale * bmp.getWidth() - size) / 2;
                    float dy = (scale * bmp.getHeight() - size) / 2;
                    matrix.setTranslate(-dx, -dy);
                } else if (shapeType == 1 || shapeType == 2) {
                    // When the bitmap already matches the view size, scale stays 1 and the matrix
                    // stays at identity.
                    if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {  
                        // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；fitInside时取小值，否则取大值使图片铺满view
                        if(fitInside){
                            float sx = getWidth() * 1.0f / bmp.getWidth();  
                            float sy = getHeight() * 1.0f / bmp.getHeight(); 
                            // Contain: the whole image fits and may leave gaps along one axis; dx
                            // or dy comes out negative and centers it.
                            scale = Math.min(sx, sy); 
                        }else{
                            float sx = getWidth() * 1.0f / bmp.getWidth();  
                            float sy = getHeight() * 1.0f / bmp.getHeight(); 
                            // Cover: for a 300x200 view and a 600x600 bitmap, sx is 0.5 and sy is
                            // about 0.33, so scale is 0.5. The scaled image is 300x300, so dy is
                            // 50 and the top and bottom 50 px are cut.
                            scale = Math.max(sx, sy); 
                        }
                       
                        float dx = (scale * bmp.getWidth() - getWidth()) / 2;
                        float dy = (scale * bmp.getHeight() - getHeight()) / 2;
                        matrix.setTranslate(-dx, -dy);
                    }  
                }  
                // preScale applies the scale before the earlier translate, so the offsets computed
                // in view pixels stay correct.
                matrix.preScale(scale, scale);
                
                 shader.setLocalMatrix(matrix);
                bitmapPaint.setShader(shader);  
            }  
        }
          
        if (shapeType == 1) {  
            clipPath.reset();
            if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0
                    && bottomRightRadius == 0) {
                 // The array holds x and y radii for each corner, clockwise from the top-left.
                 clipPath.addRoundRect(rect, new float[] {cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius }, Path.Direction.CW);
            } else {  
                clipPath.addRoundRect(rect, new float[] { topLeftRadius,
                    topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius,
                    bottomLeftRadius, bottomLeftRadius }, Path.Direction.CW);
            }  
            // Fill is drawn first so the border stroke sits on top of the image edge.
            canvas.drawPath(clipPath, bitmapPaint);
            canvas.drawPath(clipPath, borderPaint);
        } else if (shapeType == 0) {  
            // The center is radius plus half the border, which equals half the measured size, so
            // the circle is centered in the square view.
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius,
                        bitmapPaint);
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius,
                    borderPaint);
        } else {  
            canvas.drawOval(rect,  bitmapPaint);
            canvas.drawOval(rect,  borderPaint);
        } 

    } 

     @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         // Only circles force a square: both sides become the smaller spec size, and the radius is
         // derived from that size.
         if(shapeType == 0){
              int widthSize = MeasureSpec.getSize(widthMeasureSpec);
              int heightSize = MeasureSpec.getSize(heightMeasureSpec);
              size = Math.min(widthSize, heightSize);
              // size / 2 is integer division, so an odd size such as 101 gives 50 before the
              // border is subtracted.
              radius= size / 2 - borderWidth / 2;
              setMeasuredDimension(size, size);
          }
       
    }

    
    @Override  
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {  
        super.onSizeChanged(w, h, oldW, oldH);
          
        if (shapeType != 0) {  
            // Rect is inset by half the border on each side so the stroke lies inside the view; it
            // is set for every shape except the circle.
            rect = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }  
    } 
}
