/*
 * Resizes text stickers by dragging an icon and ignores all other stickers. Down records the
 * finger position, the bound points and the mapped center. Each move shifts the line through bound
 * points 1 and 3 by the finger delta, divides the center's new distance to that line by its old
 * distance, and passes the ratio to fitTextWidth. The stored points are then refreshed, so each
 * move scales relative to the previous one.
 */
package app.sticker.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import geometry.GeometryUtil;
import app.layer.TextSticker;
import sticker.Sticker;
import app.sticker.StickerIconListener;

/** 用于控制图层大小修改
 *
 * 实现： 只能缩放
 */
public class StickerRotateScaleListener implements StickerIconListener
{

	/**
	 * Holds four x,y pairs in getBoundPoints order; indices 2-3 and 6-7 define the line that is
	 * measured.
	 */
	private float[] startPoints = new float[8];// 图层 上次移动位置

	private PointF startCenter = new PointF(); // 图层的中心

	private float lastX, lastY;

	private float deltaX, deltaY;

	public StickerRotateScaleListener()
	{
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{

	}

	@Override
	public void onActionMove(StickerView stickerView, MotionEvent ev)
	{
		Sticker sticker = stickerView.getCurrentSticker();
		// 仅仅对文字生效
		if (sticker instanceof TextSticker)
		{
			// 计算上次图形中心到控制点的距离
			float prePointDis = GeometryUtil.pointToLineDistance(startCenter.x, startCenter.y, startPoints[2], startPoints[3], startPoints[6], startPoints[7]);
			// 计算当前位移
			deltaX = ev.getX() - lastX;
			deltaY = ev.getY() - lastY;
			// 计算当前点到图像中心点的距离。然后两者相除，就是缩放的比例
			float curPointDis = GeometryUtil.pointToLineDistance(startCenter.x, startCenter.y, startPoints[2] + deltaX, startPoints[3] + deltaY, startPoints[6] + deltaX, startPoints[7] + deltaY);
			lastX = ev.getX();
			lastY = ev.getY();

			// 把上次图像的坐标设置到sticker里面
			sticker.getBoundPoints(startPoints);
			sticker.getMappedCenterPoint(startCenter);
			// 图像不进行旋转，只进行缩放
			((TextSticker) sticker).fitTextWidth(curPointDis / prePointDis);
			// 更新画布
			stickerView.invalidate();
		}
	}

	@Override
	public void onActionDown(StickerView stickerView, MotionEvent ev)
	{
		Sticker sticker = stickerView.getCurrentSticker();
		if (sticker instanceof TextSticker)
		{
			//当控制点按下时，记录当前的点坐标
			lastX = ev.getX();
			lastY = ev.getY();
			//记录当前图像的坐标
			sticker.getBoundPoints(startPoints);
			//记录中心点
			sticker.getMappedCenterPoint(startCenter);
		}
	}
}
