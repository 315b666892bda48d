/*
 * Reads and writes app settings in one private preferences file; getParam reconciles the stored
 * number type with the default's type, and setParam picks the typed put method from the value's
 * runtime type.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在一个固定的 SharedPreferences 文件中。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "simpleaccout_preferences";

    /**
     * 读取设置。有默认值时数字按默认值的类型返回（int/long/float 间换算；超出 int 范围的 long 保持 long，
     * 如以 0 为默认值读取账本id）；默认值为 null 时按保存时的类型返回。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Context context, String key, T defaultValue) {
        // getAll is used instead of typed getters so a value of any stored type can be read
        // without a ClassCastException.
        Object value = preferences(context).getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // A stored long 5 read with default 0 returns Integer 5; a long too big for int fails
            // this check and is returned as Long.
            if (defaultValue instanceof Integer && number.longValue() == number.intValue()) {
                value = number.intValue();
            } else if (defaultValue instanceof Long) {
                value = number.longValue();
            } else if (defaultValue instanceof Float) {
                value = number.floatValue();
            }
        }
        return (T) value;
    }

    /**
     * 保存设置；value 为 null 时删除该项。
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString text, so it reads back as a String.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background; the new value is visible to reads in this
        // process at once.
        editor.apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
