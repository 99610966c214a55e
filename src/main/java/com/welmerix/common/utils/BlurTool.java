/*
 * Blurs a bitmap through a native library: the class loads the library and creates one native
 * handle on first use, then each blur checks its arguments, makes an output bitmap from the input
 * and passes both with the handle to native code. blurDefaults fills omitted arguments from a bit
 * mask first.
 */
package com.welmerix.common.utils;

import android.graphics.Bitmap;

import hd.ClipRegion;
import hd.ToolkitUtils;

public final class BlurTool {
    public static final BlurTool INSTANCE = new BlurTool();
    /**
     * Set once in the static block and shared by every blur call.
     */
    private static long nativePtr;

    private final native long createNative();
    private final native void nativeBlurBitmap(long nativeHandle, Bitmap inputBitmap, Bitmap outputBitmap, int radius, ClipRegion region);

    private BlurTool() {
    }

    public final Bitmap blurBitmap(Bitmap inputBitmap, int radius) {
        // Mask 4 makes blurDefaults force the region to null and keep the given radius.
        return blurDefaults(this, inputBitmap, radius, (ClipRegion)null, 4, (Object)null);
    }

    public final Bitmap blurBitmap(Bitmap inputBitmap, int radius, ClipRegion region) {
        ToolkitUtils.checkInput("blur", inputBitmap, false, 4, (Object)null);
        // Accepts 1 to 25 inclusive, so 0 or 26 throws before any bitmap work.
        if (!(1 <= radius ? radius < 26 : false)) {
            String message = "RenderScript Toolkit blur. The radius should be between 1 and 25. " + radius + " provided.";
            throw new IllegalArgumentException(message.toString());
        } else {
            ToolkitUtils.checkSize("blur", inputBitmap.getWidth(), inputBitmap.getHeight(), region);
            Bitmap outputBitmap = ToolkitUtils.copyBitmap(inputBitmap);
            nativeBlurBitmap(nativePtr, inputBitmap, outputBitmap, radius, region);
            return outputBitmap;
        }
    }

    // 按掩码位填充默认参数：bit 2 为半径（默认 5），bit 4 为区域（默认 null）
    public static Bitmap blurDefaults(BlurTool tool, Bitmap bitmap, int radius, ClipRegion region, int mask, Object unused) {
        if ((mask & 2) != 0) {
            radius = 5;
        }

        if ((mask & 4) != 0) {
            region = (ClipRegion)null;
        }

        return tool.blurBitmap(bitmap, radius, region);
    }

    static {
        System.loadLibrary("renderscript-toolkit");
        // Runs after INSTANCE is assigned, because static initializers run in textual order, so
        // createNative has an instance to run on.
        nativePtr = INSTANCE.createNative();
    }
}
