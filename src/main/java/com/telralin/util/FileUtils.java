/*
 * Checks the external storage state and single files, finds the shared pictures folder, and sums
 * and formats sizes in bytes.
 */
package com.telralin.util;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Files and external storage.
 */
public class FileUtils {

	public static boolean checkSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Directories and empty files count as missing.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * The shared pictures folder, made when missing.
	 */
	public static File getPicturesDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Bytes of all files under dir.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles gives null for a folder that cannot be read, and such a folder counts as 0
		// bytes.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	public static String formatFileSize(long size) {
		// Above 1023 bytes two decimals are kept, e.g. 1536 gives 1.50KB; below that the bytes are
		// shown whole, e.g. 512B.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
