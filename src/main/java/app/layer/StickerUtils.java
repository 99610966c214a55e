/*
 * Static helpers for the sticker screens. getStickers builds one flat list in which title-only
 * LocalSticker entries act as section headers: recent stickers first, then each asset group.
 * addRecentSticker keeps that recent list as JSON in AppConfig, where the string "0" means none is
 * stored. The class also makes two soft-edged stroke paints, asks UpdateChecker about a
 * downloadable group, and places a ControlPoint on a corner or edge midpoint of a four-corner
 * array.
 */
package app.layer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.settings.AppConfig;
import app.update.ServerConfig;
import app.update.UpdateChecker;

import com.prisario.photoeditor.entity.LocalSticker;
import com.prisario.photoeditor.entity.LocalStickerGroup;
import com.prisario.photoeditor.entity.ResourceBean;

import gallery.EditorLauncher;

import common.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;
import util.IoUtil;

import sticker.ControlPoint;

public abstract class /*贴纸帮助类*/StickerUtils {

        /**
         * 获取本地贴纸列表（json文件）
         */
        public static List getStickers(Context context){
                // Example: no recents, and groups A with 3 stickers and B with 2, give 7 entries:
                // header A, its 3 stickers, header B, its 2.
                List stickers = new ArrayList();
                String recentStickers = AppConfig.getInstance().getRecentStickers();
                if (!recentStickers.equals("0")) {
                        List stickerList = JsonUtils.fromJson(recentStickers, LocalSticker.class);
                        LocalSticker recentSticker = new LocalSticker();
                        recentSticker.setTitle("Recent");
                        // The "Recent" header goes in front of the recent entries and ahead of all
                        // groups.
                        stickerList.add(0, recentSticker);
                        stickers.addAll(stickerList);
                }

                //从配置文件加载贴纸组列表
                try {
                        // On an IOException only the trace is printed, and the list built so far
                        // is returned: the recent section, or nothing.
                        List stickerGroupList = JsonUtils.fromJson(IoUtil.readToString(context.getResources().getAssets().open(
                                EditorLauncher.getEditorConfig().getStickerConfig().getGroupConfig().getPath())), LocalStickerGroup.class);
                        for (int i = 0; i < stickerGroupList.size(); i++) {
                                LocalSticker localSticker = new LocalSticker();
                                localSticker.setTitle(((LocalStickerGroup) stickerGroupList.get(i)).getGroupName());
                                stickers.add(localSticker);
                                stickers.addAll(((LocalStickerGroup) stickerGroupList.get(i)).getStickerList());
                        }
                } catch (IOException e) {
                        e.printStackTrace();
                }
                return stickers;
        }

        /**
         * 创建模糊画笔
         */
        public static Paint createBlurPaint(Context context) {
                // strokeWidth serves only as the blur radius, 4dp in pixels; the paint's own
                // stroke width stays at its default.
                int strokeWidth= DensityUtil.dpToPx(context, 4.0f);
                // Flag 1 is Paint.ANTI_ALIAS_FLAG, and color -1 is opaque white.
                Paint paint = new Paint(1);
                paint.setDither(true);
                paint.setColor(-1);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setMaskFilter(new BlurMaskFilter((float) strokeWidth, BlurMaskFilter.Blur.NORMAL));
                return paint;
        }

        /**
         * 创建橡皮擦画笔
         */
        public static Paint createEraserPaint(Context context) {
                int strokeWidth= DensityUtil.dpToPx(context, 4.0f);
                Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                eraserPaint.setDither(true);
                eraserPaint.setColor(0);
                // CLEAR makes pixels under the stroke transparent whatever the color, so color 0
                // has no effect; the blur gives the cleared area a soft edge.
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                eraserPaint.setStrokeCap(Paint.Cap.ROUND);
                eraserPaint.setStrokeJoin(Paint.Join.ROUND);
                eraserPaint.setStyle(Paint.Style.STROKE);
                eraserPaint.setMaskFilter(new BlurMaskFilter((float) strokeWidth, BlurMaskFilter.Blur.NORMAL));
                return eraserPaint;
        }

        /**
         * 是否组下载了
         * @param groupBean 贴纸组
         */
        public static boolean isGroupDownloaded(ResourceBean.GroupBean groupBean) {
                List<String> url = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean resourceBean : groupBean.getDataList()) {
                        // Each item URL gets editBaseUrl as a prefix, and the group's folder is
                        // stickerDir plus the group name.
                        url.add(ServerConfig.editBaseUrl + resourceBean.getUrl());
                }
                String path = ServerConfig.stickerDir + groupBean.getGroup_name();

                int list = UpdateChecker.checkUpdateList(groupBean.getGroup_name(), path, url);
                // Only a result of 3 counts as downloaded; every other value gives false.
                return list == 3;
        }

        /**
         * 添加最近做了的贴纸记录
         * @param path 贴纸资源路径
         */
        public static void addRecentSticker(String path) {
                List stickerList = new ArrayList();
                String recentStickers = AppConfig.getInstance().getRecentStickers();
                if (!recentStickers.equals("0")) {
                        stickerList.addAll(JsonUtils.fromJson(recentStickers, LocalSticker.class));
                }
                LocalSticker recentSticker = new LocalSticker();
                recentSticker.setPath(path);
                // The new entry has only a path, so matching relies on LocalSticker.equals; only
                // the last match is removed before the entry goes to the front.
                int index = stickerList.lastIndexOf(recentSticker);
                if (index >= 0) {
                        stickerList.remove(index);
                }
                stickerList.add(0, recentSticker);
                // Caps the list at 7: with 7 stored and a new path, the insert makes 8 and the
                // oldest entry, at index 7, is dropped. A stored list longer than 8 loses only one
                // entry per call.
                if (stickerList.size() > 7) {
                        stickerList.remove(7);
                }
                AppConfig.getInstance().setRecentStickers(JsonUtils.toJson(stickerList));
        }

        /**
         * 移到控制点
         */
        public static void moveHandle(ControlPoint point, float[] coords) {
                // coords holds four x, y pairs for corners 0 to 3; an array with fewer than 8
                // values throws ArrayIndexOutOfBoundsException.
                float x0 = coords[0], y0 = coords[1];
                float x1 = coords[2], y1 = coords[3];
                float x2 = coords[4], y2 = coords[5];
                float x3 = coords[6], y3 = coords[7];
                // Example with corners (0,0), (100,0), (0,50), (100,50): index 0 lands at (0,25),
                // index 1 at (50,0), and index 7 at (100,50). An index outside 0 to 7 leaves the
                // point where it is.
                switch (point.getIndex()) {
                        //四条边的中点
                        case 0:
                                point.moveTo((x0 + x2) / 2.0f, (y0 + y2) / 2.0f);
                                break;
                        case 1:
                                point.moveTo((x0 + x1) / 2.0f, (y0 + y1) / 2.0f);
                                break;
                        case 2:
                                point.moveTo((x1 + x3) / 2.0f, (y1 + y3) / 2.0f);
                                break;
                        case 3:
                                point.moveTo((x2 + x3) / 2.0f, (y2 + y3) / 2.0f);
                                break;
                        //四个边框角上的圆点
                        case 4:
                                point.moveTo(x0, y0);
                                break;
                        case 5:
                                point.moveTo(x1, y1);
                                break;
                        case 6:
                                point.moveTo(x2, y2);
                                break;
                        case 7:
                                point.moveTo(x3, y3);
                                break;
                }
        }
}
