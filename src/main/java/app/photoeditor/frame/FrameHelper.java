/*
 * Loads frame images from app resources, assets or an unzipped folder and turns them into
 * drawables, pixel sizes and type groupings for FrameBean data. A frame whose name contains no
 * "zip" is treated as built in: its name is parsed as an integer and mapped to one of nine
 * resource ids, and if parsing fails the name is read as an asset path instead. Any other frame is
 * decoded from the file "frame" inside its unzip path. All methods are static and keep no state.
 */
package app.photoeditor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.FrameBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds;

public abstract class FrameHelper {

    /**
     * 获取形状
     */
    public static Drawable createDrawable(Context context, FrameBean.Frame frameBean) {
        // A null input yields null, and so does a failed decode below.
        if (frameBean == null)
            return null;
        Bitmap frame = null;
        if (FrameHelper.isResourceFrame(frameBean)) {
            try {
                // For example, a name of "3" loads frame_3 and "12" falls back to frame_0; "a.png"
                // throws NumberFormatException and is then opened as an asset.
                return ContextCompat.getDrawable(context,
                        mapFrameResource(Integer.parseInt(frameBean.getFrame())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                try {
                    frame = BitmapFactory.decodeStream(context.getAssets().open(frameBean.getFrame()));
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            frame = BitmapFactory.decodeFile(frameBean.getUnzipPath().concat("/frame"));
        }
        if (frame == null) {
            return null;
        }
        // A bitmap carrying nine-patch chunk data is wrapped so it stretches by its patches, with
        // empty padding; a plain bitmap has no chunk and becomes a BitmapDrawable.
        byte[] chunk = frame.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), frame, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), frame);
    }

    /**
     * 获取形状尺寸 第一个为宽， 第二个为高
     */
    public static int[] getFrameSize(Context context, FrameBean.Frame f) {
        // The result is {width, height}, and it stays {0, 0} for a null frame or when every decode
        // fails.
        int[] size = new int[2];
        if (f != null) {
            Bitmap frame = null;
            if (FrameHelper.isResourceFrame(f)) {
                try {
                    int fId = Integer.parseInt(f.getFrame());
                    frame = BitmapFactory.decodeResource(context.getResources(), mapFrameResource(fId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Unlike createDrawable, this also tries the asset path when the number parsed but
                // the resource decode returned null.
                if (frame == null) {
                    try {
                        frame = BitmapFactory.decodeStream(context.getAssets().open(f.getFrame()));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                frame = BitmapFactory.decodeFile(f.getUnzipPath().concat("/frame"));
            }
            if (frame != null) {
                size[0] = frame.getWidth();
                size[1] = frame.getHeight();
            }
        }
        return size;
    }

    /**
     * 根据type分类形状
     */
    public static ArrayList filterFramesByType(FrameBean frameBean, String type) {
        ArrayList<FrameBean.Frame> list = new ArrayList<>();
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            // Matching uses equals on each frame's own type, so a null type argument matches
            // nothing, and results keep the order of getFrames.
            if (frame.getType().equals(type)) {
                list.add(frame);
            }
        }
        return list;
    }

    /**
     * 检测当前形状资源来源
     */
    public static boolean isResourceFrame(FrameBean.Frame f) {
        // A name counts as downloaded if it contains "zip" anywhere, for example "frames_zip/a" as
        // well as "a.zip".
        return !f.getFrame().contains("zip");
    }

    public static boolean isBuiltIn(FrameBean.Frame f) { return isResourceFrame(f); }

    /**
     * 获取形状对应的索引
     */
    public static int indexOfType(FrameBean data, FrameBean.Frame frame) {
        // Returns the position of the first type whose name equals the frame's type, or -1 when
        // the frame is null or no type matches.
        int type = -1;
        if (frame != null) {
            List<FrameBean.Type> types = data.getTypes();
            for (FrameBean.Type item : types) {
                if (frame.getType().equals(item.getType())) {
                    type = data.getTypes().indexOf(item);
                    break;
                }
            }
        }
        return type;
    }

    /**
     * 素材映射id
     */
    private static int mapFrameResource(int frame) {
        switch (frame) {
            case 0:
                return ResourceIds.frame_0;
            case 1:
                return ResourceIds.frame_1;
            case 2:
                return ResourceIds.frame_2;
            case 3:
                return ResourceIds.frame_3;
            case 4:
                return ResourceIds.frame_4;
            case 5:
                return ResourceIds.frame_5;
            case 6:
                return ResourceIds.frame_6;
            case 7:
                return ResourceIds.frame_7;
            case 8:
                return ResourceIds.frame_8;
            // Numbers outside 0 to 8, negatives included, fall back to the first frame resource.
            default:
                return ResourceIds.frame_0;
        }
    }
}
