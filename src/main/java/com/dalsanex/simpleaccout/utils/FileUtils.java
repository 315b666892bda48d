/*
 * Turns a picked Uri into a readable local path: file Uris pass through, content Uris use the
 * media store DATA column when that file is readable, and otherwise the content is copied into
 * cache/import under its display name; deleteFile is a null-tolerant delete.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Uri 对应的文件路径。file:// 直接取路径；content:// 先取媒体库中的真实路径，取不到时把内容复制到缓存目录（保留原文件名）。
     * 失败时返回空字符串。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA path is returned only when that file can actually be read; otherwise
                // the code falls through to copying the content.
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null && new File(cursor.getString(dataIndex)).canRead()) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    // getName drops any directory parts, so the copy always lands directly inside
                    // the import folder.
                    name = new File(cursor.getString(nameIndex)).getName();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null) {
            // Without a name from the cursor, the Uri's last path segment is used, and "import"
            // when even that is missing.
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "import";
        }
        File dir = new File(context.getCacheDir(), "import");
        dir.mkdirs();
        // An existing file with the same name is overwritten, so two imports of same-named files
        // share one cache copy.
        File file = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // A null stream from openInputStream raises a NullPointerException here, which the
            // RuntimeException catch turns into an empty result.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
