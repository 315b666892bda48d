/*
 * Looks up resource ids by name in the app's own package, for the mipmap and drawable types.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.Context;

/**
 * 按名称查资源id，找不到时为0
 */
public class ResourcesUtils {

    public static int getMipmapId(Context context, String name) {
        // The name is the resource name without type or extension, e.g. "ic_launcher" for the
        // ic_launcher mipmap.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
