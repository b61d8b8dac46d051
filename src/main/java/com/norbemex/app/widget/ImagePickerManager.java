/*
 * Gets one picture from the camera or from the device's image gallery, optionally sends it through
 * CropImageActivity, and reports the path of the final JPEG to an OnImagePickerListener. The
 * constructor fixes two timestamped cache paths: one the camera writes into, and one that receives
 * the cropped or re-encoded result. Pickers are launched with the request codes below, so the
 * hosting activity or fragment must forward its onActivityResult here. Each result then flows into
 * doCropPhoto, which either starts the crop screen (whose own result comes back as
 * PHOTO_WITH_CROP) or re-saves the image and calls the listener directly.
 */
package com.norbemex.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.norbemex.R;
import com.norbemex.app.ui.images.CropImageActivity;
import com.norbemex.library.utils.BitmapUtils;
import com.norbemex.library.utils.StorageUtils;
import com.norbemex.library.utils.TimeUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.UI.PPApplication;
import com.telralin.util.ToastUtil;

import java.io.File;

/**
 * 说明: 从本地相册和拍照获取图片
 */
public class ImagePickerManager {

    /**
     * Request codes that onActivityResult switches on; a host that forwards all its results here
     * must not reuse these values for its own requests.
     */
    private static final int CAMERA_WITH_DATA = 0x64;
    private static final int PHOTO_WITH_CROP = 0x65;
    private static final int PHOTO_WITH_DATA = 0x66;

    private Activity mActivity;
    private Fragment mFragment;
    private boolean mNeedCrop = false;
    /**
     * The first path is only the camera's output file, while the second is where every delivered
     * image ends up, cropped or not.
     */
    private String mNewAvatarOriPath, mNewAvatarClipedPath;

    private OnImagePickerListener mOnImagePickerListener;

    public ImagePickerManager(Activity activity) {
        this(activity, false);
    }

    public ImagePickerManager(Fragment fragment) {
        this(fragment, false);
    }

    public ImagePickerManager(Activity activity, boolean needCrop) {
        mActivity = activity;
        mNeedCrop = needCrop;
        initialize();
    }

    public ImagePickerManager(Fragment fragment, boolean needCrop) {
        // The activity is read from the fragment at construction, so the fragment must already be
        // attached; mFragment is set afterwards so that later launches go through the fragment.
        this(fragment.getActivity(), needCrop);
        mFragment = fragment;
    }

    public void setOnImagePickerListener(OnImagePickerListener l) {
        mOnImagePickerListener = l;
    }

    public void setNeedCrop(boolean b) {
        mNeedCrop = b;
    }

    /**
     * A null or empty path is ignored and the generated cache path is kept.
     */
    public void setSavePath(String path) {
        if (TextUtils.isEmpty(path))
            return;

        mNewAvatarClipedPath = path;
    }

    private void initialize() {
        // Both paths are generated once per manager, so repeated picks with the same instance
        // overwrite the same two files.
        File f = new File(StorageUtils.getCacheDir(), "cameraPhoto" + TimeUtils.getCurrentTimeStamp() + ".jpg");
        mNewAvatarOriPath = f.getAbsolutePath();


        f = new File(StorageUtils.getCacheDir(), "cliped" + TimeUtils.getCurrentTimeStamp() + ".jpg");
        mNewAvatarClipedPath = f.getAbsolutePath();
    }

    /**
     * Position 0 starts the camera and position 1 the gallery; any other position does nothing, so
     * the item list shown must follow this order.
     */
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        startTakePictureIntent();
                        break;

                    case 1:
                        startAlbumSelectIntent();
                        break;
                }
            }
        };
    }

    public void startTakePictureIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // The "output" extra makes the camera app write into mNewAvatarOriPath, which is why the
        // CAMERA_WITH_DATA branch reads that file and ignores the returned Intent.
        intent.putExtra("output", Uri.fromFile(new File(mNewAvatarOriPath)));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    public void startAlbumSelectIntent() {
        Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_WITH_DATA);
    }

    /**
     * A fragment, when present, launches the request so that the result reaches the fragment's
     * onActivityResult; after destroy both are null and nothing starts.
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else if (mActivity != null) {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling is silent, while any other non-OK code shows a failure toast.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            ToastUtil.showToast(R.string.request_failed);
            return;
        }

        Uri uri;
        String thePath;
        switch (requestCode) {
            case PHOTO_WITH_DATA:
                if (data == null) {
                    return;
                }
                try {
                    // The gallery returns a content URI, which is resolved to a file path through
                    // the MediaStore DATA column; with no cursor the raw URI path is used instead,
                    // and any exception is only logged, so the listener is not called.
                    uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = PPApplication.getInstance().getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        thePath = cursor.getString(column_index);
                        cursor.close();

                        doCropPhoto(thePath);
                    } else {
                        if (uri != null) {
                            System.gc();
                            doCropPhoto(uri.getPath());
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
                break;

            case CAMERA_WITH_DATA:
                doCropPhoto(mNewAvatarOriPath);
                break;

            case PHOTO_WITH_CROP:
                // The crop screen returns its output path under the same "save_path" key that
                // doCropPhoto passes in.
                thePath = data.getStringExtra("save_path");
                if (mOnImagePickerListener != null)
                    mOnImagePickerListener.onPickerComplete(thePath);
                break;
        }
    }

    // 需要裁剪时启动裁剪页面，否则压缩保存后直接回调
    private void doCropPhoto(String thePath) {
        File f = new File(thePath);
        // A missing source file shows a load-error toast and ends the pick.
        if (!f.exists()) {
            ToastUtil.showToast(R.string.error_fail2loadpic);
            return;
        }

        if (mNeedCrop) {

            // With cropping on, the chosen source path is passed to the crop screen directly;
            // mNewAvatarOriPath stays the camera's cache file.
            Intent intent = new Intent(mActivity, CropImageActivity.class);
            intent.putExtra("ori_path", thePath);
            intent.putExtra("save_path", mNewAvatarClipedPath);
            startActivityForResult(intent, PHOTO_WITH_CROP);
        } else if (mOnImagePickerListener != null) {
            // Without cropping, the picture is decoded through BitmapUtils, re-encoded as JPEG
            // into mNewAvatarClipedPath, and that path is what the listener receives. If no
            // listener is set, nothing is decoded or saved.
            Bitmap b = BitmapUtils.loadBitmapFromSDcard(thePath, 1200);
            if (b == null) {
                ToastUtil.showToast(R.string.error_fail2loadpic);
                return;
            }
            BitmapUtils.saveBitmapToSDcard(mNewAvatarClipedPath, b, Bitmap.CompressFormat.JPEG);
            BitmapUtils.release(b);
            mOnImagePickerListener.onPickerComplete(mNewAvatarClipedPath);
        }
    }

    /**
     * Dropping both references stops any further launches from this instance.
     */
    public void destroy() {
        if (mFragment != null)
            mFragment = null;
        if (mActivity != null)
            mActivity = null;
    }

    /**
     * Receives the absolute path of the final image file.
     */
    public interface OnImagePickerListener {
        void onPickerComplete(String path);
    }
}
