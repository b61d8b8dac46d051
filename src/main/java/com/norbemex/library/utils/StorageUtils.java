/*
 * Lays out an app storage root with six fixed subfolders and saves, loads and deletes files under
 * it. initialize builds the single shared instance, whose constructor picks the root and creates
 * each subfolder. The static folder getters read that instance, so initialize must run first, and
 * after release they have no instance to read. writeObject stores DES.encrypt of the object's
 * JSON, and readObject decrypts the file text and parses it into the requested class.
 */
package com.norbemex.library.utils;

import android.os.Environment;

import com.norbemex.library.BaseApplication;
import com.norbemex.library.encrypt.DES;
import com.norbemex.library.utils.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class StorageUtils {
    private static final String DIR_LOG = "logs";
    private static final String DIR_IMAGE = "images";
    private static final String DIR_CACHE = "cache";
    private static final String DIR_FILE = "file";
    private static final String DIR_VIDEO = "video";
    private static final String DIR_MUSIC = "music";

    private final File mLogDir, mImageDir, mCacheDir, mFileDir, mVideoDir, mMusicDir;
    private File mRootDir;

    private static StorageUtils mUtil;

    /** 初始化 */
    public static void initialize(String dirName) {
        // A repeat call replaces the instance and checks the storage state again.
        mUtil = new StorageUtils(dirName);
    }

    public static void release() {
        mUtil = null;
    }

    public static StorageUtils getInstance() {
        return mUtil;
    }

    public static File getImageDir() {
        return mUtil.mImageDir;
    }

    public static File getLogDir() {
        return mUtil.mLogDir;
    }

    public static File getCacheDir() {
        return mUtil.mCacheDir;
    }

    public static File getFileDir() {
        return mUtil.mFileDir;
    }

    public static File getVideoDir() {
        return mUtil.mVideoDir;
    }

    public static File getMusicDir() {
        return mUtil.mMusicDir;
    }

    private StorageUtils(String dirName) {
        // With external storage mounted, the root is <external storage>/dirName; otherwise dirName
        // is ignored and the app cache directory is the root.
        if (hasSDcard()) {
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dirName;
            mRootDir = new File(rootPath);
            mkDirs(mRootDir);
        } else {// 不存在SD卡
            mRootDir = BaseApplication.getInstance().getCacheDir();
        }

        mImageDir = new File(mRootDir, DIR_IMAGE);
        mLogDir = new File(mRootDir, DIR_LOG);
        mCacheDir = new File(mRootDir, DIR_CACHE);
        mFileDir = new File(mRootDir, DIR_FILE);
        mVideoDir = new File(mRootDir, DIR_VIDEO);
        mMusicDir = new File(mRootDir, DIR_MUSIC);

        // mkDirs skips folders that already exist and ignores the mkdirs result, so a getter
        // returns its path whether or not creation succeeded.
        mkDirs(mImageDir);
        mkDirs(mLogDir);
        mkDirs(mCacheDir);
        mkDirs(mFileDir);
        mkDirs(mVideoDir);
        mkDirs(mMusicDir);
    }

    private boolean hasSDcard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    private void mkDirs(File f) {
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 把对象序列化到磁盘
     * @param obj 被持久化的对象
     * @param file 持久化的文件
     */
    public static <T> void writeObject(File file, T obj) {
        OutputStream os = null;
        // The JSON is encrypted before the file is opened; its bytes use the default charset,
        // which readObject also uses to rebuild the string.
        String json = DES.encrypt(JsonUtils.toJson(obj));
        try {
            // Opening truncates the file, so each call replaces the earlier contents.
            os = new FileOutputStream(file);
            os.write(json.getBytes());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 加载持久化的对象
     * @param file 持久化的文件
     * @return 反序列化后的对象
     */
    public static <T> T readObject(File file, Class<T> clz) {
        // A null or missing file returns null without logging.
        if (file != null && file.exists()) {
            FileInputStream is = null;
            ByteArrayOutputStream os = null;
            byte[] buffer = new byte[1024];

            try {
                is = new FileInputStream(file);
                os = new ByteArrayOutputStream();

                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }

                final byte[] result = os.toByteArray();
                String json = DES.decrypt(new String(result));
                return JsonUtils.fromJson(json, clz);
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return null;
    }

    /**
     * 删除文件夹
     * @param isDeleteDir true 表示删除这一级 false 表示只删除子文件
     */
    public static void deleteChildFiles(File dir, boolean isDeleteDir) {
        if (dir == null) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Nested folders are always removed whole; isDeleteDir only governs the top
                    // folder, so false on logs keeps logs but removes logs/a and logs/a/b.txt.
                    deleteChildFiles(file, true);
                } else {
                    file.delete();
                }
            }
        }

        if (isDeleteDir) {
            // Children go first because File.delete fails on a folder that is not empty.
            dir.delete();
        }
    }
}
