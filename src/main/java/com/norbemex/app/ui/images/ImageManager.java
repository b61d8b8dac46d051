/*
 * Loads images into views from URLs or local paths through a process-wide singleton that keeps an
 * in-memory LRU cache and an on-disk cache. loadBitmap first checks the memory cache, which is
 * keyed on the URL plus the display options. On a miss it queues a request onto a LIFO stack,
 * which up to four pooled workers drain. A worker finds or downloads the file, keyed on the URL
 * alone, decodes and reshapes it, caches the result, and passes it to a main-thread Handler. That
 * Handler applies the image only if the view's tag still holds the request's key. Work can be
 * paused and resumed, and release() shuts the pool down and empties the memory cache.
 */
package com.norbemex.app.ui.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norbemex.R;
import com.norbemex.library.encrypt.MD5;
import com.norbemex.library.utils.BitmapUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.StorageUtils;
import com.norbemex.library.utils.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片管理
 * <pre>
 * 使用方法：   ImageManager.loadBitmap("url", imageView);
 * </pre>
 *
 */
public final class ImageManager {
    /**
     * Suffix of in-progress downloads. A file carrying it is renamed to the bare MD5 name only
     * after a complete download.
     */
    private static final String SUFFIX             = ".tmp";

    private static ImageManager mManager           = null;
    private ImageHandleThread   mThread;
    private LruCache<String, Bitmap> mMemoryCache;
    private File                mDiskSaveDir;

    private ImageManager() {
    }

    /**
     * Lazily creates the single instance under the class lock. init() runs inside the same block,
     * so no caller sees a half-initialised manager.
     */
    public static ImageManager getInstance() {
        synchronized (ImageManager.class) {
            if (mManager == null) {
                mManager = new ImageManager();
                mManager.init();
            }
            return mManager;
        }
    }

    /**
     * After release, the next getInstance() builds a fresh manager with a new thread pool and an
     * empty memory cache.
     */
    public static void release() {
        if (mManager != null) {
            mManager.finish();
            mManager = null;
        }
    }

    /**
     * Deletes leftover .tmp files when the manager starts. Otherwise downAndHandleFile would find
     * them, treat the URL as already downloading, and return without loading it.
     */
    private void removePartialFiles() {
        File[] files = mDiskSaveDir.listFiles();
        if (files == null) return;

        for (File file : files) {
            if (file.getName().endsWith(SUFFIX)) {
                file.delete();
            }
        }
    }

    private void init() {
        // Heap limit in kilobytes, with one eighth given to the cache. For example, a 256 MB heap
        // gives 262144 KB, so the cache holds 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory >> 3;
        Logger.d("Max Memory :", maxMemory, ",Cache Size :", cacheSize);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };

        // Worker count is cores plus one, capped at 4. Two cores give 3 workers, and eight cores
        // give 4.
        int count = Runtime.getRuntime().availableProcessors() + 1;
        if (count > 4) {
            count = 4;
        }
        mThread = new ImageHandleThread(count);
        mDiskSaveDir = StorageUtils.getImageDir();
        removePartialFiles();
    }

    /**
     * Deletes every file in the disk cache directory, including in-progress .tmp files. The memory
     * cache is left untouched.
     */
    public void clearCache() {
        File[] files = mDiskSaveDir.listFiles();
        if (files == null) return;

        for (File file : files) {
            file.delete();
        }
    }

    private void finish() {
        mThread.shutDown();
        mMemoryCache.evictAll();
    }

    /**
     * Workers block before their next task while paused. A task already downloading keeps running.
     */
    public void onPause() {
        mThread.setPauseWork(true);
    }

    public void onResume() {
        mThread.setPauseWork(false);
    }

    public Bitmap getCacheBitmap(String url) {
        return getCacheBitmap(url, 0);
    }

    public Bitmap getCacheBitmap(String url, int type) {
        Options opt = new Options();
        opt.type = type;
        return getCacheBitmap(url, opt);
    }

    /**
     * Checks the memory cache first, using the same option-dependent key that loadBitmap uses. It
     * then falls back to the disk file, which is named by the URL hash alone. A disk hit is
     * decoded at a fixed 200x200 bound and reshaped, but it is not put into the memory cache. If
     * the URL is empty or no copy exists, it returns null.
     */
    public Bitmap getCacheBitmap(String url, Options opts) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The key mixes the URL with width, height, setImageToBg and type, so one URL shown in two
        // shapes gets two memory entries. For example, "u" with defaults hashes the text
        // "u-1-1false0".
        String key = MD5.getHashString(new StringBuilder(url).append(opts.width).append(opts.height)
                .append(opts.setImageToBg).append(opts.type).toString());

        Bitmap baseBitmap = getBitmapFromMemCache(key);
        if (baseBitmap != null) {
            return baseBitmap;
        }
        File cacheFile = new File(mDiskSaveDir, MD5.getHashString(url));
        if (!cacheFile.exists()) {
            return null;
        }
        baseBitmap = BitmapUtils.loadBitmapFromSDcard(cacheFile.getAbsolutePath(), 200, 200);
        return baseBitmap == null ? null : handleType(baseBitmap, opts);
    }

    public static void loadBitmap(String url, View view) {
        // Both sizes are -1, so decodeBitmapFromFile derives the bounds from the view or the
        // screen.
        loadBitmap(url, view, -1, -1);
    }

    public static void loadBitmap(String url, View view, int type) {
        Options opts = new Options();
        opts.type = type;
        getInstance().loadBitmap(url, view, opts);
    }

    public static void loadBitmap(String url, View view, int width, int height) {
        Options opts = new Options();
        opts.width = width;
        opts.height = height;
        getInstance().loadBitmap(url, view, opts);
    }

    /**
     * Runs on the caller's thread. It sets the default image at once, then either applies a cached
     * bitmap synchronously or queues a background load. reload skips the memory lookup and makes
     * the worker delete the disk copy.
     */
    public void loadBitmap(String url, View view, Options opts) {
        if (opts.defaultBitmap != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(opts.defaultBitmap);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String md5Url = MD5.getHashString(new StringBuilder(url).append(opts.width)
                .append(opts.height).append(opts.setImageToBg).append(opts.type).toString());
        if (!opts.reload) {
            Bitmap temp = getBitmapFromMemCache(md5Url);
            // A recycled bitmap found in the cache is treated as a miss and loaded again.
            if (temp != null && !temp.isRecycled()) {
                viewSetBitmap(view, temp, opts, 0);
                return;
            }
        }
        mThread.addTask(md5Url, url, view, opts);
    }

    /**
     * Applies the image to an ImageView's content, or as a background when setImageToBg is set or
     * the view is not an ImageView. Only when bitmap is null and defBitmap is nonzero is the
     * resource used instead.
     */
    private void viewSetBitmap(View view, Bitmap bitmap, Options opts, int defBitmap) {
        if (view == null) {
            return;
        }

        if (bitmap == null && defBitmap != 0) {
            if (opts.setImageToBg || !(view instanceof ImageView)) {
                view.setBackgroundResource(defBitmap);
            } else {
                ((ImageView) view).setImageResource(defBitmap);
            }
        } else {
            if (opts.setImageToBg || !(view instanceof ImageView)) {
                view.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
        // Clearing the tag to "" means any queued result for this view no longer matches it.
        // handleMessage then drops it, so a late download cannot overwrite what was just set.
        view.setTag(R.id.ad_image, "");
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * path is a name relative to the cache directory, and the returned value is the absolute path
     * of the written file.
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(mDiskSaveDir, path);
        BitmapUtils.saveBitmapToSDcard(file.getAbsolutePath(), bitmap);
        return file.getAbsolutePath();
    }

    /**
     * BITMAP_SCALE and unknown types fall through unchanged. After shaping, the result always
     * passes through opts.handlerBitmap, whose default returns it as-is.
     */
    private Bitmap handleType(Bitmap bitmap, Options opts) {
        switch (opts.type) {
            case Options.BITMAP_CLIP: {
                bitmap = clipBitmap(bitmap);
                break;
            }
            case Options.BITMAP_CIRCLE: {
                bitmap = BitmapUtils.toRoundBitmap(bitmap);
                break;
            }
            case Options.BITMAP_ROUND: {
                // Corner radius is 20% of the width, so a 200-pixel-wide bitmap gets 40-pixel
                // corners.
                bitmap = BitmapUtils.toRoundCorner(bitmap, (int) (bitmap.getWidth() * 0.2f), true);
                break;
            }
        }
        return opts.handlerBitmap(bitmap);
    }

    private Bitmap clipBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int size = width > height ? height : width;
        // Crops a centred square whose side is the shorter edge. Subtraction binds tighter than
        // the shift, so a 400x300 bitmap gives side 300 at x = (400-300)>>1 = 50 and y = 0.
        return Bitmap.createBitmap(bitmap, width - size >> 1, height - size >> 1, size, size);
    }

    private void closeInputStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    private void closeOutputStream(OutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Bounded worker pool fed by a LIFO stack of ImageRef requests. mUseSize counts running
     * workers and is changed only under the taskStack lock. The Handler is created on the thread
     * that builds the manager, and it delivers results there.
     */
    private class ImageHandleThread {
        private final Handler mHandler;
        private final Object mPauseWorkLock = new Object();
        /**
         * Guarded by mPauseWorkLock. Workers wait on that lock while this is true.
         */
        protected boolean mPauseWork = false;

        private final ExecutorService mExecutorService;
        private Stack<ImageRef> taskStack;
        private volatile int mUseSize = 0;
        private final int mCount;

        ImageHandleThread(int count) {
            mCount = count;
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImageRef ref = (ImageRef) msg.obj;
                    // Drops the result when the view has since been bound to another key, or
                    // already received a bitmap and had its tag cleared to "".
                    if (ref.view == null || !ref.view.getTag(R.id.ad_image).equals(ref.key)) {
                        return;
                    }
                    viewSetBitmap(ref.view, ref.temp, ref.opts, ref.opts.failureBitmap);
                }
            };
            mExecutorService = Executors.newFixedThreadPool(count);
            taskStack = new Stack<>();
        }

        /**
         * Resuming wakes every worker blocked in the pause loop. Pausing only sets the flag, which
         * workers check before their next task.
         */
        private void setPauseWork(boolean pauseWork) {
            synchronized (mPauseWorkLock) {
                mPauseWork = pauseWork;
                if (!mPauseWork) {
                    mPauseWorkLock.notifyAll();
                }
            }
        }

        private void clearTask() {
            taskStack.clear();
        }

        private void onCancelled() {
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Clears queued work, wakes paused workers, and interrupts running ones. A worker that
         * pops a task after shutdown sees isShutdown() and stops.
         */
        private void shutDown() {
            clearTask();
            onCancelled();
            mExecutorService.shutdownNow();
        }

        private void addTask(String md5Url, String url, View view, Options opts) {
            ImageRef ref = new ImageRef();
            ref.key = md5Url;
            ref.path = url;
            ref.opts = opts;
            if (view != null) {
                ref.view = view;
                // Tags the view with this request's key. The Handler uses this to tell whether the
                // view still wants this image when the result arrives.
                ref.view.setTag(R.id.ad_image, ref.key);
            }

            // ImageRef equality is key plus view, so a repeated request for the same image in the
            // same view moves to the top of the stack instead of being queued twice.
            if (taskStack.contains(ref)) {
                taskStack.remove(ref);
            }
            taskStack.push(ref);
            run();
        }

        /**
         * Starts a new worker only while fewer than mCount are running. Otherwise the pushed task
         * waits for a running worker to reach it when it next pops.
         */
        private void run() {
            synchronized (taskStack) {
                if (mUseSize >= mCount) {
                    return;
                }

                mUseSize++;
            }
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // exited records that the counter was already decremented in the empty-stack
                    // branch. finally then decrements only on the other exits, which are a
                    // shutdown break or an exception, so each worker releases its slot exactly
                    // once.
                    boolean exited = false;
                    try {
                        while (true) {
                            ImageRef ref;
                            synchronized (taskStack) {
                                if (taskStack.isEmpty()) {
                                    mUseSize--;
                                    exited = true;
                                    break;
                                }
                                // Popping from the top serves the newest requests first, which
                                // suits views that have just scrolled into sight.
                                ref = taskStack.pop();
                            }
                            if (ref == null || mExecutorService.isShutdown()) {
                                break;
                            }
                            synchronized (mPauseWorkLock) {
                                while (mPauseWork) {
                                    try {
                                        mPauseWorkLock.wait();
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                            // Recreates the cache directory in case it was removed since start-up,
                            // so the download can write into it.
                            if (!mDiskSaveDir.exists()) {
                                mDiskSaveDir.mkdirs();
                            }
                            downAndHandleFile(ref);
                        }
                    } finally {
                        if (!exited) {
                            synchronized (taskStack) {
                                mUseSize--;
                            }
                        }
                    }
                }
            });
        }

        /**
         * 下载和设置图片
         */
        private void downAndHandleFile(ImageRef ref) {
            // cache is 0 to download, 1 when a finished file is ready to decode, and 2 when a .tmp
            // for the same URL exists. In that last case this request returns without posting any
            // result.
            int cache = 0;
            // 判断图片是否已在下载
            File cacheFile;
            {
                // A path naming an existing local file is decoded directly and never copied into
                // the cache.
                File temp = new File(ref.path);
                if (temp.exists()) {
                    cache = 1;
                    cacheFile = temp;
                } else {
                    String key = MD5.getHashString(ref.path);
                    // Checking and renaming cache files both lock mDiskSaveDir, so a worker cannot
                    // see a state between another worker's .tmp and its final name.
                    synchronized (mDiskSaveDir) {
                        cacheFile = new File(mDiskSaveDir, key);
                        // With reload the old copy is deleted and cacheFile stays the final name,
                        // so the download below writes there directly.
                        if (ref.opts.reload) {
                            cacheFile.delete();
                        } else {
                            if (cacheFile.exists()) {
                                cache = 1;
                            } else {
                                // The .tmp name becomes the download target when neither copy
                                // exists, and creating it marks this URL as in progress for other
                                // workers.
                                cacheFile = new File(mDiskSaveDir, key + SUFFIX);
                                if (cacheFile.exists()) {
                                    cache = 2;
                                }
                            }
                        }
                    }
                }
            }

            switch (cache) {
                case 1: {
                    downFinish(ref, cacheFile);
                    return;
                }
                case 2: {
                    return;
                }
            }
            boolean isNeedRename = true;
            Logger.v("image url :", ref.path);
            // 下载文件
            InputStream in = null;
            OutputStream out = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ref.path).openConnection();
                // Connect and read each time out after 10 seconds. Any exception in this block
                // marks the download as failed.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                in = connection.getInputStream();
                out = new FileOutputStream(cacheFile);
                final byte[] buffer = new byte[1024];
                int size;
                while ((size = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, size);
                }
            } catch (Exception e) {
                Logger.e(e);
                isNeedRename = false;
            } finally {
                closeInputStream(in);
                closeOutputStream(out);
            }
            if (isNeedRename) {
                boolean sucess = false;
                String key = MD5.getHashString(ref.path);
                File mainFile = null;
                synchronized (mDiskSaveDir) {
                    mainFile = new File(mDiskSaveDir, key);
                    // Renaming publishes the complete file under its final name. If it fails, the
                    // final file is deleted and the .tmp is handled by downFail.
                    sucess = cacheFile.renameTo(mainFile);
                }
                if (sucess) {
                    downFinish(ref, mainFile);
                    return;
                } else {
                    mainFile.delete();
                }
            }
            // 文件下载失败
            downFail(ref, cacheFile);
        }

        private void downFinish(ImageRef ref, File targetFile) {
            // Success caches the decoded bitmap under the option-dependent key and posts it. A
            // file that will not decode is treated as a failed download.
            Bitmap temp = decodeBitmapFromFile(ref, targetFile);
            if (temp != null) {
                ref.temp = temp;
                addBitmapToMemoryCache(ref.key, temp);
                mHandler.obtainMessage(0, ref).sendToTarget();
            } else {
                downFail(ref, targetFile);
            }
        }

        /**
         * Deletes the cache file that failed, whether a partial download or an image that would
         * not decode, so the next request downloads it again.
         */
        private void downFail(ImageRef ref, File targetFile) {
            // The parent check restricts deletion to files inside the cache directory.
            if (targetFile.exists() && mDiskSaveDir.equals(targetFile.getParentFile())) {
                targetFile.delete();
            }
            ref.temp = null;
            // Posting a null bitmap lets the Handler show opts.failureBitmap in place of the
            // image.
            mHandler.obtainMessage(0, ref).sendToTarget();
        }

        /**
         * 若不是用背景的方式设置Bitmap宽高最好传入，
         * 避免View 经measure失败，宽高为0 而直接使用DeviceUtils.获取宽
         */
        private Bitmap decodeBitmapFromFile(ImageRef ref, File file) {
            Bitmap baseBitmap = null;
            View view = ref.view;
            Options opts = ref.opts;
            int width = -1, height = -1;
            if (opts.width != -1) {
                width = opts.width;
            } else {
                // Without an explicit size the bound is twice the view's measured size, for
                // example 150 becomes 300. Zero, or no view, falls back to the screen size.
                width = view == null ? 0 : view.getMeasuredWidth() << 1;
                if (width == 0) {
                    width = DeviceUtils.getScreenWidth();
                }
            }
            if (opts.height != -1) {
                height = opts.height;
            } else {
                height = view == null ? 0 : view.getMeasuredHeight() << 1;
                if (height == 0) {
                    height = DeviceUtils.getScreenHeight();
                }
            }
            // Reshaping follows decoding, so the clip, circle and round shapes apply to the scaled
            // bitmap.
            baseBitmap = BitmapUtils.loadBitmapFromSDcard(file.getAbsolutePath(), width, height);
            return baseBitmap == null ? null : handleType(baseBitmap, opts);
        }
    }

    public static class Options {
        public static final int BITMAP_SCALE  = 0;
        public static final int BITMAP_CLIP   = 1;
        public static final int BITMAP_CIRCLE = 2;
        public static final int BITMAP_ROUND  = 3;

        /**
         * -1 means derive the bound from the view or the screen, and any other value is used
         * as-is.
         */
        public int width = -1;
        public int height = -1;

        public int type = BITMAP_SCALE;

        public boolean setImageToBg = false;

        /**
         * Resource shown when loading fails. With 0, a failed load sets a null bitmap.
         */
        public int failureBitmap = 0;

        public boolean reload = false;

        /**
         * Shown at once by loadBitmap whenever it is nonzero and the view is an ImageView.
         */
        public int defaultBitmap = R.drawable.default_album_pictures;

        /**
         * Override to post-process each decoded bitmap after the type shaping. Its result is what
         * gets cached and displayed.
         */
        public Bitmap handlerBitmap(Bitmap baseBitmap) {
            return baseBitmap;
        }
    }

    /**
     * One queued request, where temp carries the decoded bitmap back to the Handler. Equality and
     * hash use only key and view, matching how addTask removes duplicates.
     */
    private static class ImageRef {
        String key;
        String path;
        Options opts;
        View view;
        Bitmap temp;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            result = prime * result + ((view == null) ? 0 : view.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            ImageRef other = (ImageRef) obj;
            if (key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!key.equals(other.key)) {
                return false;
            }
            if (view == null) {
                if (other.view != null) {
                    return false;
                }
            } else if (!view.equals(other.view)) {
                return false;
            }
            return true;
        }

    }
}
