/*
 * Static helpers that create, decode, transform and save Android Bitmap objects. Decoding methods
 * use two passes. A bounds-only decode fills BitmapFactory.Options with the image size,
 * computeSampleSize or calculateInSampleSize turns that size and the caller's limits into
 * inSampleSize, and a second decode produces the downsampled pixels. Path-based loads then read
 * the EXIF orientation and, when it is not normal, pass the bitmap to getBitmapByOrientation.
 * Transform methods mostly draw into a new bitmap through a Matrix or a Canvas; many take a
 * recycle flag, and when it is true the caller must not touch the input afterwards.
 */
package com.norbemex.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.norbemex.library.utils.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 描述: bitmap的一些常用操作
 */
public class BitmapUtils {
    public static final String TAG = "BitmapUtils";

    /**
     * @param pBitmap bitmap
     *
     *                释放对应的bitmap
     */
    public static void release(Bitmap pBitmap) {
        // Recycling frees the pixel memory; the isRecycled check makes a second call on the same
        // bitmap do nothing, and null is ignored.
        if (pBitmap != null && !pBitmap.isRecycled()) {
            pBitmap.recycle();
        }
    }

    /**
     * @param pBitmap bitmap
     * @return 是否为未释放的bitmap
     */
    public static boolean isAvailableBitmap(Bitmap pBitmap) {
        return (pBitmap != null && !pBitmap.isRecycled());
    }

    /**
     * @param pBitmap bitmap
     * @return bitmap内存占用大小
     */
    public static int getBitmapSize(Bitmap pBitmap) {
        // Bytes held by the pixel rows, e.g. a 100x50 ARGB_8888 bitmap has 400 row bytes, giving
        // 20000. The bitmap must not be null.
        return pBitmap.getRowBytes() * pBitmap.getHeight();
    }


    /**
     * Builds an ARGB_8888 bitmap from packed ARGB ints laid out row by row. Returns null when the
     * array is missing, when its length is not width times height (a 2x3 image needs exactly 6
     * entries), or when allocation runs out of memory.
     */
    public static Bitmap intARGB2Bitmap(int[] pColors, int pWidth, int pHeight) {
        if (pColors == null || pColors.length != (pWidth * pHeight)) {
            return null;
        }
        Bitmap lBitmap = null;
        try {
            lBitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "内存溢出，发生OOM了");
            return null;
        }
        if (lBitmap == null) {
            return null;
        }
        // Stride equals the width because the array holds rows back to back with no padding.
        lBitmap.setPixels(pColors, 0, pWidth, 0, 0, pWidth, pHeight);

        return lBitmap;
    }

    /**
     * Copies every pixel into a row-major int array of width times height; returns null for a null
     * bitmap or when the array cannot be allocated.
     */
    public static int[] bitmap2Int(Bitmap pBitmap) {

        int[] pixels = null;

        if (pBitmap != null) {
            try {
                int w = pBitmap.getWidth();
                int h = pBitmap.getHeight();
                int size = w * h;

                pixels = new int[size];

                pBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "内存溢出，发生OOM了");
            }
        }
        return pixels;
    }


    /**
     * Reads the EXIF orientation tag of a file. Falls back to ORIENTATION_NORMAL for an empty
     * path, an unreadable file, a missing tag (parseInt of null throws NumberFormatException) or a
     * stored 0.
     */
    public static int getBitmapOrientation(String pPath) {

        if (TextUtils.isEmpty(pPath)) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        int lOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface lExif = new ExifInterface(pPath);
            String lOrientationStr = lExif.getAttribute(ExifInterface.TAG_ORIENTATION);

            int lTempOrientation = Integer.parseInt(lOrientationStr);
            if (lTempOrientation != 0) {
                lOrientation = lTempOrientation;
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return lOrientation;
    }

    /**
     * Resolves the Uri to a file path through ContentResolverUtils and reuses the path-based
     * lookup; a Uri that yields no path counts as normal orientation.
     */
    public static int getBitmapOrientation(Context pContext, Uri pUri) {
        String lPath = ContentResolverUtils.getRealPathFromUri(pContext, pUri);
        if (lPath != null) {
            return getBitmapOrientation(lPath);
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }


    /**
     * Mirrors left to right with a scale of -1 on x; createBitmap moves the mirrored image back to
     * start at 0,0, so the result keeps the same size. Returns null if memory runs out.
     */
    public static Bitmap flipHorizontal(Bitmap pBitmap) {

        Bitmap lFlipBitmap = null;
        try {
            Matrix m = new Matrix();
            m.preScale(-1, 1);
            lFlipBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "内存溢出，发生OOM了");
        }
        return lFlipBitmap;
    }

    /**
     * Same as flipHorizontal but mirrors top to bottom with a scale of -1 on y.
     */
    public static Bitmap flipVertical(Bitmap pBitmap) {
        Bitmap lFlipBitmap = null;
        try {
            Matrix m = new Matrix();
            m.preScale(1, -1);
            lFlipBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "内存溢出，发生OOM了");
        }
        return lFlipBitmap;
    }


    /**
     * Rotates with a single matrix; createBitmap sizes the result to the rotated bounds, so 90
     * degrees on a 400x300 bitmap gives 300x400 and other angles give a larger bounding box.
     * Returns null if memory runs out.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap pBitmap, float pDegree) {
        Bitmap lRotateBitmap = null;
        try {
            Matrix m = new Matrix();
            m.postRotate(pDegree);
            lRotateBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "内存溢出，发生OOM了");
        }
        return lRotateBitmap;
    }

    /**
     * Applies optional flips and then a rotation in a single createBitmap call. Returns the input
     * itself when no flip and no rotation are requested, or when the new bitmap cannot be
     * allocated, so callers cannot assume a new object. Null input gives null.
     */
    public static Bitmap flipAndRotateBitmap(Bitmap pBitmap, boolean pFlipHorizontal, boolean pFlipVertical, float pDegree) {

        if (pBitmap == null) {
            return null;
        }
        Logger.e(TAG, "pFlipHorizontal = " + pFlipHorizontal + "pFlipVertical = " + pFlipVertical + "pDegree = " + pDegree);
        if (pFlipHorizontal || pFlipVertical || pDegree != 0) {
            try {
                Matrix m = new Matrix();
                // preScale puts the scales ahead of anything already in the matrix and postRotate
                // puts the rotation after them, so points are flipped first and rotated second;
                // the two flips commute, so their order does not matter.
                if (pFlipVertical) {
                    m.preScale(1, -1);
                }
                if (pFlipHorizontal) {
                    m.preScale(-1, 1);
                }
                m.postRotate(pDegree);
                // Reassigning the parameter leaves the original bitmap unrecycled; the caller
                // still owns it.
                pBitmap = Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), m, true);
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "内存溢出，发生OOM了");
            }
        }
        return pBitmap;
    }

    /**
     * Reads only the header via inJustDecodeBounds and returns width divided by height, e.g.
     * 1920x1080 gives about 1.78; a height of 0 or less leaves the result at 0.
     */
    public static float getAspectRatio(String pFilePath) {
        float lAspectRatio = 0.f;
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pFilePath, lOptions);

        int lWidth = lOptions.outWidth;
        int lHeight = lOptions.outHeight;
        if (lHeight > 0) {
            lAspectRatio = (float) lWidth / lHeight;
        }
        return lAspectRatio;
    }


    /**
     * Returns {width, height} from a header-only decode; both entries stay -1 when the path is
     * null, otherwise they hold whatever the decoder reported.
     */
    public static int[] getBitmapWidthAndHeightByPath(String pPath) {
        int[] lRes = new int[2];
        Arrays.fill(lRes, -1);
        if (null == pPath) {
            return lRes;
        }
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pPath, lOptions);
        lRes[0] = lOptions.outWidth;
        lRes[1] = lOptions.outHeight;

        return lRes;
    }

    /**
     * No limits: every limit argument is -1, so computeSampleSize yields 1 and the file is decoded
     * at full size, still with EXIF orientation applied.
     */
    public static Bitmap loadBitmapFromSDcard(String pPath) {
        return loadBitmapFromSDcard(pPath, -1, -1, -1);
    }

    public static Bitmap loadBitmapFromSDcard(String pPath, int pMaxWidth, int pMaxHeight) {
        // The two limits are multiplied into a pixel budget passed as the third argument, with -1
        // as the second; e.g. 1000 and 1000 give a budget of 1,000,000 pixels.
        return loadBitmapFromSDcard(pPath, -1, pMaxWidth * pMaxHeight, -1);
    }

    /**
     * Decodes a file in two passes. A header read sizes the image, then the real decode uses the
     * caller's positive sample size or one computed from the other two arguments: the second is a
     * target for the shorter side and the third a total pixel budget, with -1 disabling either.
     * Exceptions from decoding give null, while OutOfMemoryError is declared and reaches the
     * caller. A non-normal EXIF orientation is applied afterwards, and the unrotated decode is
     * recycled when a new bitmap replaces it.
     */
    public static Bitmap loadBitmapFromSDcard(String pPath, int pMaxWidth, int pMaxHeight, int pSampleSize) throws OutOfMemoryError {

        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pPath, lOptions);

        // 确定最佳比例
        if (pSampleSize > 0) {
            lOptions.inSampleSize = pSampleSize;
        } else {
            // Example with -1 and 1,000,000 for a 4000x3000 file: sqrt(12,000,000 / 1,000,000) is
            // about 3.46, rounded up to 4, and computeSampleSize keeps 4 as a power of two, giving
            // a 1000x750 decode.
            lOptions.inSampleSize = BitmapUtils.computeSampleSize(lOptions, pMaxWidth, pMaxHeight);
        }

        // Must be reset, otherwise the second decode would again return only bounds and no pixels.
        lOptions.inJustDecodeBounds = false;
        // 提高Bitmap可以利用内存
        lOptions.inPurgeable = true;
        lOptions.inInputShareable = true;
        lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap lPhoto = null;
        try {
            lPhoto = BitmapFactory.decodeFile(pPath, lOptions);
        } catch (Exception e) {
            return null;
        }

        // Orientation is read from the file again because a decoded Bitmap carries no EXIF data;
        // for ORIENTATION_NORMAL the call is skipped, since getBitmapByOrientation returns null
        // for that value.
        int lOrientation = BitmapUtils.getBitmapOrientation(pPath);
        if (lOrientation != ExifInterface.ORIENTATION_NORMAL) {
            lPhoto = BitmapUtils.getBitmapByOrientation(lPhoto, lOrientation, true);
        }

        return lPhoto;
    }

    /**
     * Decodes so that the longer side ends up at least pMinSize pixels. The sample size is the
     * longer side divided by pMinSize, and if the decoded longer side is then not larger than
     * pMinSize, the bitmap is scaled to exactly pMinSize with its aspect ratio kept. pMinSize must
     * be non-zero because it is an integer divisor. Returns null if decoding fails or memory runs
     * out; EXIF orientation is not applied here.
     */
    public static Bitmap loadBitmapFromSDcard(String pPath, int pMinSize) {
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pPath, lOptions);

        int lSampleSize;

        boolean lIsLandScape = false;
        // 以较长的一边计算采样比例
        if (lOptions.outWidth > lOptions.outHeight) {
            lIsLandScape = true;
        } else {
            lIsLandScape = false;
        }

        if (lIsLandScape) {
            // Integer division, e.g. a 4000x3000 file with pMinSize 1000 gives 4; a pMinSize above
            // the longer side gives 0, which the decoder treats like 1.
            lSampleSize = lOptions.outWidth / pMinSize;

        } else {
            lSampleSize = lOptions.outHeight / pMinSize;
        }

        lOptions.inSampleSize = lSampleSize;
        lOptions.inJustDecodeBounds = false;
        lOptions.inInputShareable = true;
        lOptions.inPurgeable = true; //遇到即时回收

        Bitmap lBitmap = null;
        try {
            lBitmap = BitmapFactory.decodeFile(pPath, lOptions);
            if (lBitmap == null) {
                return null;
            }
            int lWidth = lBitmap.getWidth();
            int lHeight = lBitmap.getHeight();
            if (lIsLandScape) {
                if (lWidth > pMinSize) {
                    return lBitmap;
                } else {
                    // Scales to pMinSize wide and keeps the ratio, e.g. a decoded 900x600 with
                    // pMinSize 1000 becomes 1000x666 after the int cast truncates 666.7.
                    return Bitmap.createScaledBitmap(lBitmap, pMinSize, (int) ((float) pMinSize / lWidth * lHeight), false);
                }
            } else {
                if (lHeight > pMinSize) {
                    return lBitmap;
                } else {
                    // Portrait counterpart: the height becomes pMinSize and the width follows the
                    // ratio.
                    return Bitmap.createScaledBitmap(lBitmap, (int) ((float) pMinSize / lHeight * lWidth), pMinSize, false);
                }
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * @param pResId     资源 id
     * @param pMaxWidth  最大宽度
     * @param pMaxHeight 最大高度
     * @return 生成的 bitmap
     */
    public static Bitmap loadBitmapFromResource(int pResId, int pMaxWidth, int pMaxHeight) {

        // Header pass for a resource; inScaled false keeps the decoded size equal to the pixel
        // size stored in the resource instead of scaling it to the screen density.
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inScaled = false;  // inScaled在默认情况下值为true,就是可以调整缩放. 这里设置为false,是为了保证原图的细节而不被压缩
        lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;  // 这里设为8888，显示的是原图
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ResourcesUtils.getResources(), pResId, lOptions);
        // The limits are multiplied into a pixel budget, with -1 as the shorter-side target, just
        // as in loadBitmapFromSDcard(String, int, int).
        lOptions.inSampleSize = computeSampleSize(lOptions, -1, pMaxWidth * pMaxHeight);

        Logger.e(TAG, "options.inSampleSize = " + lOptions.inSampleSize);
        lOptions.inJustDecodeBounds = false;
        lOptions.inPurgeable = true;
        return BitmapFactory.decodeResource(ResourcesUtils.getResources(), pResId, lOptions);
    }


    /**
     * The stream is read only once, so it is buffered fully into memory and each decode pass reads
     * a fresh ByteArrayInputStream over the same bytes. The stream is not closed here, so the
     * caller keeps ownership. Returns null if reading fails.
     */
    public static Bitmap loadBitmapFromStream(InputStream pInputStream, int pMaxWidth, int pMaxHeight) {

        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inScaled = false;
        lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        lOptions.inJustDecodeBounds = true;
        Rect lRect = new Rect();
        byte[] lBytes;
        try {
            lBytes = readAllBytes(pInputStream);
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.decodeStream(new ByteArrayInputStream(lBytes), lRect, lOptions);
        lOptions.inSampleSize = computeSampleSize(lOptions, -1, pMaxWidth * pMaxHeight);

        Logger.e(TAG, "options.inSampleSize = " + lOptions.inSampleSize);
        lOptions.inJustDecodeBounds = false;
        lOptions.inPurgeable = true;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(lBytes), lRect, lOptions);
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1 at end of stream; the whole content
     * is held in memory.
     */
    private static byte[] readAllBytes(InputStream pInputStream) throws IOException {
        ByteArrayOutputStream lOutput = new ByteArrayOutputStream();
        byte[] lBuffer = new byte[8192];
        int lCount;
        while ((lCount = pInputStream.read(lBuffer)) != -1) {
            lOutput.write(lBuffer, 0, lCount);
        }
        return lOutput.toByteArray();
    }

    /**
     * Same two-pass decode as loadBitmapFromStream, reading straight from the byte array; a pixel
     * budget of pMaxWidth * pMaxHeight drives the sample size.
     */
    public static Bitmap loadBitmapFromByte(byte[] pBytes, int pMaxWidth, int pMaxHeight) throws IOException {

        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inScaled = false;
        lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(pBytes, 0, pBytes.length, lOptions);
        int lWidth = lOptions.outWidth;
        int lheight = lOptions.outHeight;
        lOptions.inSampleSize = computeSampleSize(lOptions, -1, pMaxWidth * pMaxHeight);

        Logger.e(TAG, "options.inSampleSize = " + lOptions.inSampleSize);
        lOptions.inJustDecodeBounds = false;
        lOptions.inPurgeable = true;
        Bitmap lBitmap = BitmapFactory.decodeByteArray(pBytes, 0, pBytes.length, lOptions);
        return lBitmap;
    }


    /**
     * Resolves the Uri to a file path and delegates to the minimum-size loader; a null context or
     * Uri gives null.
     */
    public static Bitmap loadBitmapFromUri(Context pContext, Uri pUri, int pMinSize) {

        if (pContext == null || pUri == null) {
            return null;
        }
        String lPath = ContentResolverUtils.getRealPathFromUri(pContext, pUri);
        return loadBitmapFromSDcard(lPath, pMinSize);
    }


    /**
     * Resolves the Uri to a path and delegates to the four-argument file loader with the limits
     * multiplied into a pixel budget; a positive pSampleSize overrides that budget.
     */
    public static Bitmap loadBitmapFromUri(Context pContext, Uri pUri, int pMaxWidth, int pMaxHeight, int pSampleSize) {

        if (pContext == null || pUri == null) {
            return null;
        }
        String lPath = ContentResolverUtils.getRealPathFromUri(pContext, pUri);
        return loadBitmapFromSDcard(lPath, -1, pMaxWidth * pMaxHeight, pSampleSize);

    }

    /**
     * Scales a bitmap by the factor MathUtils.getScaleValueFittingScreen returns for the screen
     * and bitmap sizes, with pShouldContains passed through. The result is a separate bitmap even
     * at scale 1. When pShouldRecycle is true the input is released even if allocation failed and
     * null is returned.
     */
    public static Bitmap getFittingScreenBitmap(Bitmap pBitmap, float pScreenWidth, float pScreenHeight, boolean pShouldContains, boolean pShouldRecycle) {
        if (!isAvailableBitmap(pBitmap)) {
            return null;
        }
        float lBitmapWidth = pBitmap.getWidth();
        float lBitmapHeight = pBitmap.getHeight();

        float lScale;
        Bitmap lResult = null;

        try {
            lScale = MathUtils.getScaleValueFittingScreen(pScreenWidth, pScreenHeight, lBitmapWidth, lBitmapHeight, pShouldContains);
            if (lScale == 1f) {
                // A copy rather than the input itself, so recycling the input below cannot
                // invalidate the returned bitmap.
                lResult = pBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                // Rounds up so a fractional size never loses a pixel, e.g. 1001x750 at 0.5 gives
                // 501x375 rather than 500x375.
                lResult = Bitmap.createScaledBitmap(pBitmap, (int) Math.ceil(lBitmapWidth * lScale), (int) Math.ceil(lBitmapHeight * lScale), true);
            }
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "内存溢出，发生OOM了");
        }
        if (pShouldRecycle) {
            release(pBitmap);
        }
        return lResult;
    }


    /**
     * @param pFilePath bitmap文件路径
     * @param pBitmap   需要保存的 bitmap
     * @return 是否保存成功 true/false
     */
    public static boolean saveBitmapToSDcard(String pFilePath, Bitmap pBitmap) {
        // PNG output; PNG compression is lossless, so the quality of 80 used by the next overload
        // has no effect for this format.
        return saveBitmapToSDcard(pFilePath, pBitmap, Bitmap.CompressFormat.PNG);
    }

    /**
     * @param pFilePath bitmap文件路径
     * @param pBitmap   需要保存的 bitmap
     * @param pFormat   图片的格式
     * @return 是否保存成功 true/false
     */
    public static boolean saveBitmapToSDcard(String pFilePath, Bitmap pBitmap, Bitmap.CompressFormat pFormat) {
        return saveBitmapToSDcard(pFilePath, pBitmap, 80, pFormat);
    }


    /**
     * @param pFilePath bitmap文件路径
     * @param pBitmap   需要保存的 bitmap
     * @param pQuality  图片的质量
     * @param pFormat   图片的格式
     * @return 是否保存成功 true/false
     */
    public static boolean saveBitmapToSDcard(String pFilePath, Bitmap pBitmap, int pQuality, Bitmap.CompressFormat pFormat) {
        // Everything before the last slash is the directory, so the path must contain a slash;
        // e.g. /a/b/c.png gives /a/b, which is created with any missing parents.
        String lDirPath = pFilePath.substring(0, pFilePath.lastIndexOf("/"));
        File lDir = new File(lDirPath);
        if (!lDir.exists()) {
            lDir.mkdirs();
        }
        File lEditFile = new File(pFilePath);

        try {
            // createNewFile returns false for a file that already exists; the stream opened below
            // then overwrites that file.
            lEditFile.createNewFile();
        } catch (IOException e) {
            Logger.i(TAG, "file create failed");
            return false;
        }

        FileOutputStream lFileOutputStream = null;

        try {
            lFileOutputStream = new FileOutputStream(lEditFile);
        } catch (FileNotFoundException e) {
            Logger.i(TAG, "file create failed");
            return false;
        }

        pBitmap.compress(pFormat, pQuality, lFileOutputStream);

        try {
            // Success is reported once flush and close complete.
            lFileOutputStream.flush();
            lFileOutputStream.close();
            return true;

        } catch (IOException e) {
            Logger.i(TAG, "save failed by ioexception");
            return false;
        }
    }


    /**
     * @param pBitmap
     * @param pOrientation
     * @param pShouldRecycle
     * @return 根据参数orientation 直接返回对应角度的图片
     */

    public static Bitmap getBitmapByOrientation(Bitmap pBitmap, int pOrientation, boolean pShouldRecycle) {
        // Returns null, not the input, for ORIENTATION_NORMAL, so callers check the orientation
        // first, as loadBitmapFromSDcard does. Other values build a matrix that brings the stored
        // image upright, and unknown values leave the matrix at identity.
        if (pOrientation == ExifInterface.ORIENTATION_NORMAL) {
            return null;
        }

        Matrix lBitmapMatrix = new Matrix();
        switch (pOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                lBitmapMatrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                lBitmapMatrix.preRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                lBitmapMatrix.preScale(1, -1);
                break;
            // Transpose combines a 90 degree rotation with a horizontal mirror; with both
            // pre-calls, points are mirrored first and rotated second.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                lBitmapMatrix.preRotate(90);
                lBitmapMatrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                lBitmapMatrix.preRotate(90);
                break;
            // Transverse uses the reverse order: points are rotated first and mirrored second,
            // which yields the other diagonal flip.
            case ExifInterface.ORIENTATION_TRANSVERSE:
                lBitmapMatrix.preScale(-1, 1);
                lBitmapMatrix.preRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                lBitmapMatrix.preRotate(270);
                break;
            default:
                break;
        }

        // An identity matrix copies without filtering; createBitmap may hand back the very same
        // object in that case.
        Bitmap lResultBitmap = lBitmapMatrix.isIdentity() ? Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), null, false)
                : Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), lBitmapMatrix, true);

        // The reference check stops the input from being recycled when it is also the result.
        if (pShouldRecycle && lResultBitmap != pBitmap) {
            pBitmap.recycle();
        }

        return lResultBitmap;
    }


    /**
     * @param pBitmap        pBitmap
     * @param pPixels        pPixels
     * @param pShouldRecycle pShouldRecycle
     * @return 获得圆角图片的方法
     */
    public static Bitmap toRoundCorner(Bitmap pBitmap, int pPixels, boolean pShouldRecycle) {
        // Paints an opaque rounded rectangle whose corner radius is pPixels, then draws the source
        // with SRC_IN, which keeps source pixels only where the rectangle left alpha. The colour
        // matters only for being opaque. The output is ARGB_8888, so the cut corners stay
        // transparent.
        Bitmap lOutBitmap = null;
        try {
            lOutBitmap = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas lCanvas = new Canvas(lOutBitmap);

            final int color = 0xff424242;
            final Paint lPaint = new Paint();
            final Rect lRect = new Rect(0, 0, pBitmap.getWidth(), pBitmap.getHeight());
            final RectF lectF = new RectF(lRect);
            final float roundPx = pPixels;

            lPaint.setAntiAlias(true);
            // Clears the new canvas to fully transparent, so everything outside the rounded
            // rectangle ends up transparent.
            lCanvas.drawARGB(0, 0, 0, 0);
            lPaint.setColor(color);
            lCanvas.drawRoundRect(lectF, roundPx, roundPx, lPaint);

            lPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Source and destination rectangles are equal, so the bitmap is copied 1:1 without
            // scaling.
            lCanvas.drawBitmap(pBitmap, lRect, lRect, lPaint);

            // The input is released only after it has been drawn.
            if (pShouldRecycle) {
                release(pBitmap);
            }
            return lOutBitmap;
        } catch (Exception e) {
            Logger.e(TAG, "内存溢出，发生OOM了");
        }
        return lOutBitmap;
    }

    /**
     * @param pOriginBitmap
     * @param pMaskBitmap
     * @param pShouldRecycle
     * @return 利用mask BItmap对原图片进行cropping
     */

    public static Bitmap cropBitmapByMaskBitmap(Bitmap pOriginBitmap, Bitmap pMaskBitmap, boolean pShouldRecycle) {
        // Needs both bitmaps non-null and unrecycled, else returns null. The origin is drawn
        // first, then the mask with DST_IN, which keeps the origin pixels and multiplies their
        // alpha by the mask's alpha. Opaque mask areas therefore show the image and transparent
        // ones cut it out. The mask is drawn at its own size from the top-left corner, not
        // stretched to the origin.
        if (isAvailableBitmap(pOriginBitmap) && isAvailableBitmap(pMaskBitmap)) {
            Paint lPaint = new Paint();

            lPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            Bitmap lResultBitmap = Bitmap.createBitmap(pOriginBitmap.getWidth(), pOriginBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas lCanvas = new Canvas(lResultBitmap);

            lCanvas.drawBitmap(pOriginBitmap, null, new Rect(0, 0, pOriginBitmap.getWidth(), pOriginBitmap.getHeight()), null);

            lCanvas.drawBitmap(pMaskBitmap, null, new Rect(0, 0, pMaskBitmap.getWidth(), pMaskBitmap.getHeight()), lPaint);

            if (pShouldRecycle) {
                release(pOriginBitmap);
                release(pMaskBitmap);
            }

            return lResultBitmap;

        }
        return null;
    }

    /**
     * @param pBitmap pBitmap
     * @param pScale  pScale
     * @return 根据比例缩放来返回bitmap
     */
    public static Bitmap resizeBitmapByScale(
            Bitmap pBitmap, float pScale, boolean pShouldRecycle) {
        // Each side is rounded to the nearest pixel, e.g. 1000x600 at 0.5 gives 500x300. When the
        // rounded size matches the input, the input itself comes back and is not recycled, even if
        // pShouldRecycle is true.
        int lWidth = Math.round(pBitmap.getWidth() * pScale);
        int lHeight = Math.round(pBitmap.getHeight() * pScale);
        if (lWidth == pBitmap.getWidth() && lHeight == pBitmap.getHeight()) {
            return pBitmap;
        }
        Bitmap lTarget = Bitmap.createBitmap(lWidth, lHeight, getConfig(pBitmap));

        Canvas lCanvas = new Canvas(lTarget);
        // Scaling the canvas instead of the bitmap lets a plain draw at 0,0 fill the target; the
        // filter flag smooths the scaled pixels and the dither flag reduces banding.
        lCanvas.scale(pScale, pScale);
        Paint lPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        lCanvas.drawBitmap(pBitmap, 0, 0, lPaint);
        if (pShouldRecycle) {
            pBitmap.recycle();
        }

        return lTarget;
    }

    /**
     * Some bitmaps report a null config, and createBitmap needs a real one, so ARGB_8888 serves as
     * the fallback.
     */
    private static Bitmap.Config getConfig(Bitmap pBitmap) {
        Bitmap.Config lConfig = pBitmap.getConfig();
        if (lConfig == null) {
            lConfig = Bitmap.Config.ARGB_8888;
        }
        return lConfig;
    }

    /**
     * Keeps the central square whose side is the shorter edge. A square input comes back unchanged
     * and is not recycled.
     */
    public static Bitmap cropCenter(Bitmap pBitmap, boolean pShouldRecycle) {
        int lWidth = pBitmap.getWidth();
        int lHeight = pBitmap.getHeight();
        if (lWidth == lHeight) {
            return pBitmap;
        }
        int lLength = Math.min(lWidth, lHeight);
        Bitmap lTarget = Bitmap.createBitmap(lLength, lLength, getConfig(pBitmap));
        // One offset is zero and the other negative; e.g. 800x600 gives a side of 600, left -100
        // and top 0, so translating by -100 pulls the middle of the image into view.
        int lLeft = (lLength - lWidth) / 2;
        int lTop = (lLength - lHeight) / 2;
        Canvas lCanvas = new Canvas(lTarget);
        lCanvas.translate(lLeft, lTop);
        Paint lPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        lCanvas.drawBitmap(pBitmap, 0, 0, lPaint);
        if (pShouldRecycle) pBitmap.recycle();
        return lTarget;
    }


    /**
     * Copies the pWidth by pHeight region starting at pLeft,pTop into a new bitmap of exactly that
     * size, carrying over the source density.
     */
    private static Bitmap cropBitmap(final Bitmap pBitmap, final int pLeft, final int pTop, final int pWidth, final int pHeight) {
        Canvas lCanvas = new Canvas();
        Paint lPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        lPaint.setAntiAlias(true);
        Bitmap lCrop = Bitmap.createBitmap(pWidth, pHeight, getConfig(pBitmap));
        lCrop.setDensity(pBitmap.getDensity());
        lCanvas.setBitmap(lCrop);
        lCanvas.drawBitmap(pBitmap, new Rect(pLeft, pTop, pLeft + pWidth, pTop + pHeight), new RectF(0f, 0f, pWidth, pHeight), lPaint);
        return lCrop;
    }


    public static Bitmap clipBitmap(Bitmap pBitmap) {
        if (pBitmap == null) {
            return null;
        }
        int lWidth = pBitmap.getWidth();
        int lHeight = pBitmap.getHeight();
        // Shift binds looser than minus, so the offsets below are (width - side) / 2 and (height -
        // side) / 2; e.g. 800x600 starts at x 100, y 0.
        int lLength = lWidth > lHeight ? lHeight : lWidth;
        Bitmap lBitmap = null;
        lBitmap = Bitmap.createBitmap(pBitmap, lWidth - lLength >> 1, lHeight - lLength >> 1, lLength, lLength);
        return lBitmap;
    }


    /**
     * Cuts the pixels inside pPath out of the source as placed by pMatrix, into a bitmap the size
     * of pRect; only pRect's width and height are used. The first try draws the placed source into
     * an intermediate bitmap and fills the path with it as a shader, giving anti-aliased edges. If
     * that runs out of memory, a second try frees what was allocated and draws the source once
     * through clipPath, needing only one bitmap. Null comes back only when both tries fail.
     */
    public static Bitmap clipBitmapByPath(Bitmap pBitmap, Rect pRect, Path pPath, Matrix pMatrix, boolean pShouldRecycle) {
        int lWidth = pRect.width();
        int lHeight = pRect.height();
        boolean lRes = false;
        Bitmap lRefBitmap = null;
        Bitmap lResultBitmap = null;
        try {
            lRefBitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
            Canvas lCanvas = new Canvas(lRefBitmap);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // pMatrix maps source coordinates onto this pRect-sized canvas, so it must already
            // include any offset of pRect's origin.
            lCanvas.drawBitmap(pBitmap, pMatrix, paint);
            if (pShouldRecycle) {
                pBitmap.recycle();
            }
            lResultBitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
            lCanvas = new Canvas(lResultBitmap);
            // Both bitmaps share pRect's size, so path coordinates map one to one onto the placed
            // source; CLAMP repeats edge pixels wherever the path reaches past it.
            paint.setShader(new BitmapShader(lRefBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            lCanvas.drawPath(pPath, paint);

            lRes = true;
        } catch (OutOfMemoryError e) {
            lRes = false;
        }
        Logger.e(TAG, "lRes = " + lRes);
        if (!lRes) {
            try {
                release(lRefBitmap);
                release(lResultBitmap);
                // Asks the VM to collect the freed bitmaps before the single-bitmap retry.
                System.gc();

                lResultBitmap = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
                Canvas lCanvas = new Canvas(lResultBitmap);
                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                lCanvas.save();
                // Clipping confines the draw to the path, giving the same cut-out shape without
                // the intermediate bitmap.
                lCanvas.clipPath(pPath);
                lCanvas.drawBitmap(pBitmap, pMatrix, paint);
                lCanvas.restore();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }

        }

        return lResultBitmap;
    }

    /**
     * Turns the raw estimate into the sample size actually used. Estimates up to 8 round up to the
     * next power of two (3 becomes 4, 5 becomes 8); larger ones round up to a multiple of 8 (10
     * becomes 16, 17 becomes 24).
     */
    public static int computeSampleSize(BitmapFactory.Options pOptions, int pMaxWidth, int pMaxHeight) {
        int lInitialSize = computeInitialSampleSize(pOptions, pMaxWidth, pMaxHeight);

        int lRoundedSize;
        if (lInitialSize <= 8) {
            lRoundedSize = 1;
            while (lRoundedSize < lInitialSize) {
                lRoundedSize <<= 1;
            }
        } else {
            lRoundedSize = (lInitialSize + 7) / 8 * 8;
        }
        return lRoundedSize;
    }

    /**
     * Two separate estimates of the side divisor. pMaxHeight acts as a total pixel budget: the
     * divisor is the ceiling of sqrt(pixels / budget). pMaxWidth acts as a target for the shorter
     * side: the divisor is the smaller of width and height, each divided by it and floored. A
     * value of -1 disables either estimate, and with both disabled the result is 1. With both set,
     * the larger divisor wins, so the pixel budget takes priority.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options pOptions, int pMaxWidth, int pMaxHeight) {
        int lInitialSize;
        double lWidth = pOptions.outWidth;
        double lHeight = pOptions.outHeight;
        if (pMaxHeight == -1) {
            lInitialSize = 1;
        } else {
            lInitialSize = (int) Math.ceil(Math.sqrt((lWidth * lHeight) / pMaxHeight));
        }
        int lMinSize;
        if (pMaxWidth == -1) {
            lMinSize = 128;
        } else {
            // E.g. 4000x3000 with 500 gives min(8, 6) = 6, which computeSampleSize later rounds to
            // 8.
            lMinSize = (int) Math.min(Math.floor(lWidth / pMaxWidth), Math.floor(lHeight / pMaxWidth));
        }
        if (lMinSize < lInitialSize) {
            return lInitialSize;
        }
        if (pMaxHeight == -1 && pMaxWidth == -1) {
            return 1;
        } else if (pMaxWidth == -1) {
            return lInitialSize;
        } else {
            return lMinSize;
        }
    }

    /**
     * Passing Resources lets the drawable use the display density when it reports its intrinsic
     * size.
     */
    public static Drawable bitmap2Drawable(Resources pResources, Bitmap pBitmap) {
        Drawable lDrawable = new BitmapDrawable(pResources, pBitmap);
        return lDrawable;
    }

    /**
     * Renders a drawable at its intrinsic size, so the drawable must report a positive width and
     * height. Opaque drawables get RGB_565, which needs half the memory of ARGB_8888 but has no
     * alpha; all others use ARGB_8888.
     */
    public static Bitmap drawable2Bitmap(Drawable pDrawable) {
        Bitmap lBitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight(), pDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas lCanvas = new Canvas(lBitmap);
        // setBounds changes the drawable's own bounds, and they remain set after this call.
        pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());
        pDrawable.draw(lCanvas);
        return lBitmap;
    }


    /**
     * Produces a circular bitmap whose diameter is the shorter side. A wide image uses its
     * horizontally centred square; a tall image uses its top square. Null or recycled input gives
     * null.
     */
    public static Bitmap toRoundBitmap(Bitmap pBitmap) {
        if (null == pBitmap || pBitmap.isRecycled()) {
            return null;
        }
        int lWidth = pBitmap.getWidth();
        int lHeight = pBitmap.getHeight();
        float lRoundPx;
        float lLeft, lTop, lRight, lBottom, dst_left, dst_top, dst_right, dst_bottom;
        if (lWidth <= lHeight) {
            // Integer division happens before the float assignment, so an odd width of 601 gives a
            // radius of 300.
            lRoundPx = lWidth / 2;
            lTop = 0;
            lLeft = 0;
            lRight = lWidth;
            lBottom = lWidth;
            lHeight = lWidth;
            dst_left = 0;
            dst_top = 0;
            dst_right = lWidth;
            dst_bottom = lWidth;
        } else {
            lRoundPx = lHeight / 2;

            // The margin is computed in ints before it becomes a float; e.g. 800x600 gives 100, so
            // source columns 100 to 700 map onto a 600x600 target.
            float lClip = (lWidth - lHeight) / 2;
            lLeft = lClip;
            lRight = lWidth - lClip;
            lTop = 0;
            lBottom = lHeight;
            lWidth = lHeight;

            dst_left = 0;
            dst_top = 0;
            dst_right = lHeight;
            dst_bottom = lHeight;
        }
        Bitmap output = Bitmap.createBitmap(lWidth, lHeight, Bitmap.Config.ARGB_8888);
        Canvas lCanvas = new Canvas(output);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, smoothing the
        // circle edge and any scaling of the source.
        final PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        lCanvas.setDrawFilter(setfil);
        final Paint lPaint = new Paint();
        final Rect lSrc = new Rect((int) lLeft, (int) lTop, (int) lRight, (int) lBottom);
        final Rect lDst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF lRectF = new RectF(lDst);
        lPaint.setAntiAlias(true);
        lCanvas.drawARGB(0, 0, 0, 0);
        final int color = 0xff424242;
        lPaint.setColor(color);
        // Draws an opaque disc first; SRC_IN then keeps the source only inside it and leaves the
        // rest transparent.
        lCanvas.drawCircle(lRoundPx, lRoundPx, lRoundPx, lPaint);
        lPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        lCanvas.drawBitmap(pBitmap, lSrc, lDst, lPaint);
        return output;
    }


    /**
     * Blurs with a weighted moving window. A horizontal pass writes per-channel results into
     * separate red, green and blue arrays, and a vertical pass over those arrays writes back into
     * the pixel array, keeping each pixel's alpha. Weights fall linearly from r+1 at the centre to
     * 1 at distance r, and pixels past an edge repeat the edge pixel. A mutable input is blurred
     * in place; an immutable one is copied first. A radius below 1 returns null.
     */
    public static Bitmap gaussBlur(Bitmap pBitmap, int pRadius) {

        Bitmap lBitmap;

        if (pBitmap.isMutable()) {
            lBitmap = pBitmap;
        } else {
            lBitmap = pBitmap.copy(pBitmap.getConfig(), true);
        }

        if (pRadius < 1) {
            return (null);
        }

        int lWidth = lBitmap.getWidth();
        int lHeight = lBitmap.getHeight();

        int[] lPixels = new int[lWidth * lHeight];

        lBitmap.getPixels(lPixels, 0, lWidth, 0, 0, lWidth, lHeight);

        int widthMinusOne = lWidth - 1;
        int heightMinusOne = lHeight - 1;
        // Window width in pixels, e.g. radius 2 covers 5 pixels.
        int tableSize = pRadius + pRadius + 1;

        int[] redPixels = new int[lWidth * lHeight];
        int[] greenPixels = new int[lWidth * lHeight];
        int[] bluePixels = new int[lWidth * lHeight];

        int currentPixelValue;
        // 水平与垂直两遍共用的边界索引表
        int[] xPixels = new int[Math.max(lWidth, lHeight)];
        // Lookup table that divides a weighted sum by the total weight (r+1)^2. A channel sum is
        // at most 255 times that total, so 256 * (r+1)^2 entries cover every sum. E.g. radius 1
        // has weights 1, 2, 1 with a total of 4, and a sum of 510 maps to 127.
        int[] dv = new int[256 * ((pRadius + 1) * (pRadius + 1))];

        for (int i = 0; i < dv.length; i++) {
            dv[i] = (i / ((pRadius + 1) * (pRadius + 1)));
        }

        int currentPixIndex = 0;
        int currentYIndex = 0;
        // Ring buffer of the 2r+1 RGB triples currently in the window; stackPointer marks the
        // centre, and slot stackPointer - r (mod size) holds the oldest entry.
        int[][] stack = new int[tableSize][3];
        int stackPointer;
        int[] sir;
        int radiusPlusOne = pRadius + 1;
        int stackStart;

        int rbs;

        int zSumIn;
        int gsumIn;
        int bsumIn;

        int zSumOut;
        int gsumOut;
        int bsumOut;

        int rsum;
        int gsum;
        int bsum;
        int y;

        int yp;
        int yi;

        for (y = 0; y < lHeight; y++) {
            rsum = 0;
            gsum = 0;
            bsum = 0;
            zSumIn = 0;
            gsumIn = 0;
            bsumIn = 0;
            zSumOut = 0;
            gsumOut = 0;
            bsumOut = 0;

            // Primes the window for this row with columns -r..r, indexes clamped into 0..width-1
            // and each weighted by r+1-|i|. The sums are split into Out (centre and left half) and
            // In (right half), which lets each step slide the weights in constant time.
            for (int i = -pRadius; i <= pRadius; i++) {
                // currentPixIndex holds the row's first index here, because it advances by exactly
                // one per pixel of the previous row.
                currentPixelValue = lPixels[currentPixIndex + Math.min(widthMinusOne, Math.max(i, 0))];
                sir = stack[i + pRadius];
                sir[0] = (currentPixelValue & 0xff0000) >> 16;
                sir[1] = (currentPixelValue & 0x00ff00) >> 8;
                sir[2] = (currentPixelValue & 0x0000ff);
                rbs = radiusPlusOne - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    zSumIn += sir[0];
                    gsumIn += sir[1];
                    bsumIn += sir[2];
                } else {
                    zSumOut += sir[0];
                    gsumOut += sir[1];
                    bsumOut += sir[2];
                }
            }

            stackPointer = pRadius;

            // Sliding step. Subtracting the Out sums lowers every left-side weight by one, and the
            // oldest entry leaves the Out sums. The pixel entering on the right joins the In sums,
            // and adding the In sums raises every right-side weight by one. Finally the new centre
            // entry moves from In to Out.
            for (int x = 0; x < lWidth; x++) {

                redPixels[currentPixIndex] = dv[rsum];
                greenPixels[currentPixIndex] = dv[gsum];
                bluePixels[currentPixIndex] = dv[bsum];

                rsum -= zSumOut;
                gsum -= gsumOut;
                bsum -= bsumOut;

                stackStart = stackPointer - pRadius + tableSize;
                sir = stack[stackStart % tableSize];

                zSumOut -= sir[0];
                gsumOut -= sir[1];
                bsumOut -= sir[2];

                // The entering column, x + r + 1 capped at the last column, is the same for every
                // row, so it is computed during row 0 and reused.
                if (y == 0) {
                    xPixels[x] = Math.min(x + pRadius + 1, widthMinusOne);
                }

                // The entering pixel takes the slot just vacated by the oldest entry, so the ring
                // keeps exactly 2r+1 entries.
                currentPixelValue = lPixels[currentYIndex + xPixels[x]];

                sir[0] = (currentPixelValue & 0xff0000) >> 16;
                sir[1] = (currentPixelValue & 0x00ff00) >> 8;
                sir[2] = (currentPixelValue & 0x0000ff);

                zSumIn += sir[0];
                gsumIn += sir[1];
                bsumIn += sir[2];

                rsum += zSumIn;
                gsum += gsumIn;
                bsum += bsumIn;

                stackPointer = (stackPointer + 1) % tableSize;

                sir = stack[(stackPointer) % tableSize];

                zSumOut += sir[0];
                gsumOut += sir[1];
                bsumOut += sir[2];

                zSumIn -= sir[0];
                gsumIn -= sir[1];
                bsumIn -= sir[2];

                currentPixIndex++;
            }
            currentYIndex += lWidth;
        }

        // Vertical pass over the horizontal results, column by column, with the same sliding
        // scheme; it writes into lPixels, whose colour data the horizontal pass no longer needs.
        for (int x = 0; x < lWidth; x++) {

            zSumIn = gsumIn = bsumIn = zSumOut = gsumOut = bsumOut = 0;
            // yp starts r rows above the top, and max(0, yp) clamps those rows to row 0.
            yp = -pRadius * lWidth;

            rsum = 0;
            gsum = 0;
            bsum = 0;

            for (int i = -pRadius; i <= pRadius; i++) {
                yi = Math.max(0, yp) + x;

                sir = stack[i + pRadius];

                sir[0] = redPixels[yi];
                sir[1] = greenPixels[yi];
                sir[2] = bluePixels[yi];

                rbs = radiusPlusOne - Math.abs(i);

                rsum += redPixels[yi] * rbs;
                gsum += greenPixels[yi] * rbs;
                bsum += bluePixels[yi] * rbs;

                if (i > 0) {
                    zSumIn += sir[0];
                    gsumIn += sir[1];
                    bsumIn += sir[2];
                } else {
                    zSumOut += sir[0];
                    gsumOut += sir[1];
                    bsumOut += sir[2];
                }

                // Stops advancing once i reaches the last row index, so window rows past the
                // bottom repeat the last row.
                if (i < heightMinusOne) {
                    yp += lWidth;
                }
            }

            stackPointer = pRadius;
            for (y = 0; y < lHeight; y++) {

                // Keeps the original alpha bits and replaces only the colour channels with the
                // divided sums.
                lPixels[x + y * lWidth] =
                        (lPixels[x + y * lWidth] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                rsum -= zSumOut;
                gsum -= gsumOut;
                bsum -= bsumOut;

                stackStart = stackPointer - pRadius + tableSize;
                sir = stack[stackStart % tableSize];

                zSumOut -= sir[0];
                gsumOut -= sir[1];
                bsumOut -= sir[2];

                // In this pass the entries are row offsets: (y + r + 1), capped at the last row,
                // times the width. They are computed in column 0 and reused for every later
                // column.
                if (x == 0) {
                    xPixels[y] = Math.min(y + radiusPlusOne, heightMinusOne) * lWidth;
                }
                currentPixIndex = x + xPixels[y];

                sir[0] = redPixels[currentPixIndex];
                sir[1] = greenPixels[currentPixIndex];
                sir[2] = bluePixels[currentPixIndex];

                zSumIn += sir[0];
                gsumIn += sir[1];
                bsumIn += sir[2];

                rsum += zSumIn;
                gsum += gsumIn;
                bsum += bsumIn;

                stackPointer = (stackPointer + 1) % tableSize;
                sir = stack[stackPointer];

                zSumOut += sir[0];
                gsumOut += sir[1];
                bsumOut += sir[2];

                zSumIn -= sir[0];
                gsumIn -= sir[1];
                bsumIn -= sir[2];
            }
        }
        // Writes the blurred pixels into lBitmap, which is the input itself when the input was
        // mutable.
        lBitmap.setPixels(lPixels, 0, lWidth, 0, 0, lWidth, lHeight);
        return lBitmap;
    }

    /**
     * Composites the bitmap over a solid colour in a new ARGB_8888 bitmap of the same size, so
     * transparent and partly transparent areas show the colour; the input is left unchanged.
     */
    public static Bitmap fillBackgroundColor(Bitmap pBitmap, int pColor) {
        Bitmap lBitmap = Bitmap.createBitmap(pBitmap.getWidth(), pBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas lCanvas = new Canvas(lBitmap);
        lCanvas.drawColor(pColor);
        lCanvas.drawBitmap(pBitmap, 0, 0, null);
        return lBitmap;
    }

    /**
     * Two-pass decode from a file descriptor, sized by calculateInSampleSize.
     */
    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor pDescriptor, int pReqWidth, int pReqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(pDescriptor, null, lOptions);

        // Calculate inSampleSize
        lOptions.inSampleSize = calculateInSampleSize(lOptions, pReqWidth, pReqHeight);

        // Decode bitmap with inSampleSize set
        lOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(pDescriptor, null, lOptions);
    }

    /**
     * Same two-pass decode, from a file path.
     */
    public static Bitmap decodeSampledBitmapFromFile(String pFilePath, int pReqWidth, int pReqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFilePath, lOptions);

        // Calculate inSampleSize
        lOptions.inSampleSize = calculateInSampleSize(lOptions, pReqWidth, pReqHeight);

        // Decode bitmap with inSampleSize set
        lOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pFilePath, lOptions);
    }

    /**
     * Same two-pass decode, from a resource; unlike loadBitmapFromResource, density scaling stays
     * enabled here.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources pRes, int pResId, int pReqWidth, int pReqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(pRes, pResId, lOptions);

        // Calculate inSampleSize
        lOptions.inSampleSize = calculateInSampleSize(lOptions, pReqWidth, pReqHeight);

        // Decode bitmap with inSampleSize set
        lOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(pRes, pResId, lOptions);

    }

    /**
     * Picks a sample size only when either side exceeds its request, otherwise 1. The ratio of the
     * shorter side to its requested size is rounded to the nearest integer. E.g. 4000x3000 with
     * 1000x1000 requested is landscape, so round(3000 / 1000) gives 3. Rounding can give 0:
     * 4000x1000 with 3000x3000 requested yields round(0.33) = 0, which the decoder treats like 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options pOptions, int pReqWidth, int pReqHeight) {
        // Raw height and width of image
        final int lHeight = pOptions.outHeight;
        final int lWidth = pOptions.outWidth;
        int lInSampleSize = 1;

        if (lHeight > pReqHeight || lWidth > pReqWidth) {
            // The shorter side drives the ratio, so the longer side may stay above its request,
            // e.g. 4000 / 3 leaves about 1333 against a request of 1000.
            if (lWidth > lHeight) {
                lInSampleSize = Math.round((float) lHeight / (float) pReqHeight);
            } else {
                lInSampleSize = Math.round((float) lWidth / (float) pReqWidth);
            }
        }
        return lInSampleSize;
    }

}
