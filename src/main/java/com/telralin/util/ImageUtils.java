package com.telralin.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.norbemex.library.utils.BitmapUtils;

/**
 * Loading picked or taken photos at a size fit for the screen and for upload.
 */
public class ImageUtils {

	private static final int UPLOAD_WIDTH = 480;
	private static final int UPLOAD_HEIGHT = 800;

	/**
	 * The photo at path, scaled down to about 480 x 800.
	 */
	public static Bitmap compressImageFromFile(String path) {
		return BitmapUtils.decodeSampledBitmapFromFile(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
	}

	/**
	 * The photo at path, scaled down to about width x height, never larger than the screen in dm.
	 */
	public static Bitmap compressImageFromFile(Context context, String path, DisplayMetrics dm, int width, int height) {
		if (path == null) {
			return null;
		}
		// The screen caps the requested size. The max with 1 below keeps a zero or negative size
		// from reaching the decoder.
		int reqWidth = Math.min(width, dm.widthPixels);
		int reqHeight = Math.min(height, dm.heightPixels);
		return BitmapUtils.decodeSampledBitmapFromFile(path, Math.max(reqWidth, 1), Math.max(reqHeight, 1));
	}

	/**
	 * The file path behind a picked image: file, media-store, storage and media document uris.
	 */
	public static String getImageAbsolutePath(Activity context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// For example, "primary:DCIM/a.jpg" gives the external storage directory +
				// "/DCIM/a.jpg". Other volumes give null.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// The last part of an id such as "image:42" is the media-store _ID to look up.
				String[] split = docId.split(":");
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[split.length - 1] });
			}
			// Document uris of any other provider give null; they are not tried as plain content
			// uris.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws when the provider has no DATA column. No row gives
				// null. The finally closes the cursor on every path.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
