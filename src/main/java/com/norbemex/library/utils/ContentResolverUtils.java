/*
 * Turns a content Uri into a file path. It reads the media DATA column of the first row that the
 * content resolver returns, or uses the Uri's own path when the query gives no cursor.
 */
package com.norbemex.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ContentResolverUtils {
    /** 根据uri获取path路径 */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        if (contentUri == null) {
            return null;
        }
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // A cursor with no rows leaves path null, so that case returns null rather than the
            // Uri's path.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            cursor.close();
        } else {
            path = contentUri.getPath();
        }
        return path;
    }
}
