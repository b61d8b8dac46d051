package com.norbemex.app.widget;

import android.content.Intent;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;

/**
 * Car certification: asks for a photo of the driving licence, taken with the camera or picked
 * from the album. The host forwards onActivityResult; the picked file comes to the
 * OnImagePickerListener.
 */
public class AuthCarPopupWindow extends SimplePopupWindow {

    private ImagePickerManager mManager;

    public AuthCarPopupWindow(BaseActivity activity) {
        super(activity);
        mManager = new ImagePickerManager(activity);
        setTitle("请上传行驶证照片，审核通过后即完成车辆认证");
        setItems(activity.getResources().getStringArray(R.array.take_picture));
        // Item clicks go straight to the manager.
        setOnItemClickListener(mManager.getOnItemClickListener());
    }

    public void setOnImagePickerListener(ImagePickerManager.OnImagePickerListener l) {
        mManager.setOnImagePickerListener(l);
    }

    /**
     * The host activity has to call this from its own onActivityResult, or the picked photo never
     * reaches the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        // The window is dismissed before the manager is released.
        super.destroy();
        mManager.destroy();
    }
}
