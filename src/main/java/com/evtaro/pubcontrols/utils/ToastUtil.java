/*
 * Shows toast messages. The String-only overload keeps one shared Toast and reuses it while the
 * same context is passed, while the other overloads make a fresh toast each time.
 */
package com.evtaro.pubcontrols.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Context lastContext;


    public static Toast toast;
    public static void show(Context mContext, String msg) {
        if (mContext != null) {
            try {
                // A new Toast is built only when the context changes; otherwise setText swaps the
                // message on the stored one. Any failure falls back to a one-off toast.
                if (!mContext.equals(lastContext)) {
                    toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
                }
                lastContext = mContext;
                toast.setText(msg);
                toast.show();
            } catch (Exception e) {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unlike the String overload, which shows long, this resource-id overload shows short.
     */
    public static void show(Context mContext, int msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg, boolean isLongShow) {
        if (isLongShow) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int id, boolean isLongShow) {
        if (isLongShow) {
            Toast.makeText(context, id, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }

}
