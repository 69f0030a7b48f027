/*
 * Static helpers shared by the app. They build storage paths under one external data folder, or
 * under the device data directory when no card is mounted, and create missing folders as a side
 * effect. They hash user ids and token strings into MD5 hex signatures. They wrap receiver,
 * service and connectivity calls so that exceptions are printed rather than thrown. The path
 * helpers choose a file name from a numeric type code, and the codes differ between methods;
 * getInstance lazily creates one shared object that holds the two token key strings.
 */
package com.evtaro.pubcontrols.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;

/**
 * app通用公共类
 */
public class Pub_CommonUtils {

    /**
     * Computed once at class load from the external storage root; it matches the folder
     * getSaveRoot returns when a card is mounted.
     */
    public static String PATH = Environment.getExternalStorageDirectory() + "/data/com.mesada.ila/";
    /**
     * One formatter is shared by every getCurrentTime call and gives year-month-day
     * hour:minute:second text.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static Pub_CommonUtils commonUtils = null;
    public String tokenKey = "YOUR_TOKEN_KEY";
    public String tokenKeytemp = "YOUR_TOKEN_KEY_TEMP";

    /**
     * The first call creates the instance and later calls return that same object, so token keys
     * changed on it are seen by every caller.
     */
    public static Pub_CommonUtils getInstance() {
        if (commonUtils == null) {
            commonUtils = new Pub_CommonUtils();
        }
        return commonUtils;
    }


    /**
     * 是否存在SD卡
     *
     * @return
     */
    public static boolean ExistSDCard() {
        // Only the fully mounted state counts, so a card that is absent or mounted read-only gives
        // false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }


    /**
     * 存储根目录：没有挂载SD卡时退回到数据目录下
     */
    private static String getSaveRoot() {
        if (!ExistSDCard()) {
            return Environment.getDataDirectory().getAbsolutePath() + "/";
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/com.mesada.ila/";
    }

    public static String getDefaultTempPath(Context context, int type) {
        String path = getSaveRoot();
        // The app folder is the last dot-separated segment of the package name, e.g. "a.b.demo"
        // gives "demo". A name with no dot is used whole, because lastIndexOf returns -1 and the
        // substring starts at 0. Any exception here falls back to "temp".
        String appname = context.getPackageName();
        try {
            appname = appname.substring(appname.lastIndexOf(".") + 1,
                    appname.length());
        } catch (Exception e) {
            appname = "temp";
        }
        // Type 1 maps to record.mp3, 0 to image.jpg and every other value to temp.txt. Each branch
        // first creates the app folder if it is missing, so the parent of the returned path
        // exists.
        if (type == 1) {
            path = path + appname;
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/record.mp3";
        } else if (type == 0) {
            path = path + appname;
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/image.jpg";
        } else {
            path = path + appname;
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/temp.txt";
        }
        return path;
    }

    public static void clearDefaultTempPath(Context context, int type) {
        String path = getSaveRoot();
        String appname = context.getPackageName();
        try {
            appname = appname.substring(appname.lastIndexOf(".") + 1,
                    appname.length());
        } catch (Exception e) {
            appname = "temp";
        }
        // This is the same app folder that getDefaultTempPath builds, and its path is handed to
        // FileUtil.delAllFile.
        path = path + appname;
        FileUtil.delAllFile(path);
    }

    /**
     * Deletes only the one file for this type; getDefaultTempPath also recreates the app folder if
     * it is gone.
     */
    public static void clearDefaultTempFile(Context context, int type) {
        String path = getDefaultTempPath(context, type);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void clearDefaultTempFile(Context context) {
        // Types 0, 1 and 2 cover all three names getDefaultTempPath produces, because 2 falls into
        // its catch-all temp.txt branch.
        for(int i=0;i<3;i++){
            String path = getDefaultTempPath(context, i);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }


    }

    public static String getRomoteFileSavePath(String appName, String url,
                                               int type) {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Unlike getSaveRoot, the fallback to the data directory depends on the external path
        // being empty, not on the mount state.
        if (TextUtils.isEmpty(path)) {
            path = Environment.getDataDirectory().getAbsolutePath() + "/";
        } else {
            path = path + "/data/com.mesada.ila/";
        }
        // Here 2 means records, 1 means images and anything else means temp, which differs from
        // getDefaultTempPath, where 1 is the record file; each branch creates its subfolder first.
        if (type == 2) {
            path = path + appName + "/record";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/record-" + getfileNameFormUrl(url);
        } else if (type == 1) {
            path = path + appName + "/image";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/img-" + getfileNameFormUrl(url);
        } else {
            path = path + appName + "/temp";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/temp-" + getfileNameFormUrl(url);
        }
        return path;
    }

    /**
     * Names shorter than 13 characters are kept whole. Longer ones keep up to nine characters
     * before the last dot plus everything after it, e.g. "abcdefghijklmnop.png" (dot at 16)
     * becomes "hijklmnop.png". With no dot, or a dot only at index 0, the whole string is
     * returned.
     */
    private static String getfileNameFormUrl(String url) {
        if (url.length() < 13) {
            return url;
        } else {
            int index = url.lastIndexOf(".");
            if (index > 0) {
                url = url.substring(Math.max(index - 9, 0));
            }
            return url;
        }
    }

    /**
     * 存储目录下名为name的文件夹，不存在时创建
     */
    public static String getFileSavePath(String name) {
        String path = getSaveRoot() + name;
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        // The trailing slash lets a file name be appended directly, e.g. name "logs" gives the
        // root plus "logs/".
        return path + "/";
    }

    public static String getLocalFileSavePath(String appName, String tail,
                                              int type) {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (TextUtils.isEmpty(path)) {
            path = Environment.getDataDirectory().getAbsolutePath() + "/";
        } else {
            path = path + "/data/com.mesada.ila/";
        }
        // A recognised tail overrides the passed type: "jpg" or anything ending in "png" gives 1,
        // "amr" or anything ending in "mp3" gives 2, and "txt" gives 0. Other tails keep the
        // caller's type, which is the only way to reach type 3.
        if (tail.equals("jpg") || tail.endsWith("png"))
            type = 1;
        else if (tail.equals("amr") || tail.endsWith("mp3")) {
            type = 2;
        } else if (tail.equals("txt")) {
            type = 0;
        }
        // The millisecond clock forms the name and the tail is appended with no separator, so tail
        // "jpg" yields ".../image/img-<millis>jpg". Two calls in the same millisecond with the
        // same tail get the same path.
        long name = System.currentTimeMillis();
        if (type == 2) {
            path = path + appName + "/record";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/record-" + name + tail;
        } else if (type == 1) {
            path = path + appName + "/image";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/img-" + name + tail;
        } else if (type == 3) {
            path = path + appName + "/crush";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/crush-" + name + tail;
        } else {
            path = path + appName + "/temp";
            File file1 = new File(path);
            if (!file1.exists()) {
                file1.mkdirs();
            }
            path = path + "/temp-" + name + tail;
        }
        return path;
    }

    /**
     * 判断是否真实手机，有些手机没有sim卡功能
     *
     * @param c
     * @return
     */
    public static boolean isHaveImsi(Context c) {
        String imsi = null;
        TelephonyManager tm = null;

        // The result is false when the telephony service is missing, the subscriber id is null,
        // the SIM is reported absent, or any exception is caught while reading them.
        try {
            tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imsi = tm.getSubscriberId();
                switch (tm.getSimState()) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        imsi = null;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imsi==null)
            return false;

        return true;
    }

    /**
     * 从通用资源文件中获取文字
     *
     * @param context
     * @param id
     * @return
     */
    public static String getStringByRes(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getSignWithTime(String userid, String tokenStr) {
        // Hashes userid, then the MD5 of the token, then the current millisecond time as text. The
        // time used is not returned, so the same inputs give a different result on each call.
        String timestampStr = String.valueOf(System.currentTimeMillis());
        String tokenString = getMD5Str(tokenStr, 0, 32);
        return getMD5Str(userid + tokenString + timestampStr, 0, 32);
    }

    public static String getSignNOTime(String userid, String tokenStr) {
        // Same as getSignWithTime without the time, so equal inputs always give the same
        // 32-character hex value.
        String tokenString = getMD5Str(tokenStr, 0, 32);
        return getMD5Str(userid + tokenString, 0, 32);
    }

    /**
     * Null input gives an empty string. Each digest byte becomes two lowercase hex digits with a
     * leading zero where needed, e.g. 0x0A gives "0a", for 32 characters in all. begin and end
     * then cut that string, so 0 and 32 keep it whole.
     */
    public static String getMD5Str(String str, int begin, int end) {
        MessageDigest messageDigest = null;
        if (str == null)
            return "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0")
                        .append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.substring(begin, end);
    }
    /**
     * 检查网络连接
     *
     * @param context
     * @return
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager netManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the result is whether that network reports
        // itself available.
        NetworkInfo info = netManager.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        } else {
            return false;
        }
    }
    public static String getSignCodeByMethod1(int userId, String tokenkey) {
        // The key is appended unhashed after the decimal user id, unlike getSignNOTime, which
        // hashes the token first.
        return getMD5Str(String.valueOf(userId) + tokenkey, 0, 32);
    }
    // 获取当前的时间
    public static String getCurrentTime() {
        return format.format(System.currentTimeMillis());
    }

    public static void registerAction(Context context, String action, BroadcastReceiver receiver) {
        // A null receiver is ignored, and registration errors are printed rather than rethrown.
        if (receiver != null) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(action);
                context.registerReceiver(receiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unRegisterAction(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // catching it keeps repeated calls from crashing.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unBindServiceAction(Context context, ServiceConnection conn) {
        if (conn != null) {
            try {
                // unbindService throws for a connection that is not bound, and the catch stops
                // that from propagating.
                context.unbindService(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDoubleDigitNumber(int d) {
        String result = "";
        // Only 0 to 9 get a leading zero: 7 gives "07", 12 gives "12", and -3 stays "-3".
        if (d >= 0 && d < 10) {
            result = "0" + String.valueOf(d);
        } else {
            result = String.valueOf(d);
        }
        return result;
    }

}
