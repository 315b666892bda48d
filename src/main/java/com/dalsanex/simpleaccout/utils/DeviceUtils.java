/*
 * Answers two questions about the installed app environment through PackageManager: whether a
 * given package is installed, and what text an application-level meta-data entry holds.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 设备与安装包信息
 */
public class DeviceUtils {

    /** 是否安装了手机QQ */
    public static boolean checkMobileQQ(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** AndroidManifest 中 application 的 meta-data 值，没有时为 null */
    public static String getMetaDataValue(Context context, String key) {
        try {
            // GET_META_DATA is needed here; without it metaData comes back null and every key
            // reads as missing.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns non-string entries into text, so an integer meta-data value
                // 5 returns "5".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
