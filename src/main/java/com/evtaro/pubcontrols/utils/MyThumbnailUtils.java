/*
 * Leaves thumbnail cropping to ThumbnailUtils, which scales the source and keeps its centred part
 * at the requested size.
 */
package com.evtaro.pubcontrols.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class MyThumbnailUtils {

    /**
     * 从图片中心截取指定大小的缩略图
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }
}
