/*
 * Loads a bitmap from a classpath resource found through an activity's class, and wraps a bitmap
 * in a drawable; the two static helpers are independent and keep no state.
 */
package com.evtaro.pubcontrols.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * 图片操作
 */
public class BitmapUtil {

    /**
     * 从资源文件中获取bitmap对象
     * @param activity
     * @param url
     * @return
     */
    public static Bitmap getResBitmap(Activity activity, String url) {
        // Null or empty names return null before the first-character check below, which needs at
        // least one character.
        if (TextUtils.isEmpty(url))
            return null;
        String temp = url.substring(0, 1);
        // A leading slash makes Class.getResourceAsStream search from the classpath root instead
        // of the activity's package, e.g. "img/a.png" becomes "/img/a.png".
        if (!temp.equalsIgnoreCase("/")){
            url = "/" + url;
        }

        InputStream is;
        Bitmap ret = null;
        try {
            is = activity.getClass().getResourceAsStream(url);
            ret = BitmapFactory.decodeStream(is);
            if (is != null)
                is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes back when decoding yields nothing or any exception is caught.
        return ret;
    }

    /**
     * Bitmap类型转drawable
     *
     * @param bmp
     * @return
     */
    public static Drawable getDrawable(Context context, Bitmap bmp) {
        if (bmp == null)
            return null;
        return new BitmapDrawable(context.getResources(), bmp);
    }

}
