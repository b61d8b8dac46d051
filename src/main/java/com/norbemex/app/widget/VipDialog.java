/*
 * Shows a promotion dialog with an image and a close button, and dismisses it after either is
 * tapped. Tapping the image routes the user according to login state and the number of saved cars.
 */
package com.norbemex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;

import java.util.List;

public class VipDialog extends Dialog implements View.OnClickListener {

    public VipDialog(Context context) {
        super(context, R.style.Dialog_Transparent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_layout);
        findViewById(R.id.iv_vip_dialog).setOnClickListener(this);
        findViewById(R.id.btn_vip_dialog_close).setOnClickListener(this);

        //初始化LayoutParams
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stores 85% of the screen width in the window attributes' width; for example, a
        // 1080px-wide screen gives 918.
        lp.width = (int) (dm.widthPixels * 0.85);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_vip_dialog:
                // When not logged in, opens login. When logged in, no cars opens the add screen,
                // exactly one opens edit for that car, and more than one opens the car list.
                if (!UserSet.isLogin()) {
                    LoginActivity.startActivityForResult(getOwnerActivity());
                } else {
                    List<AutoBean> cars = UserSet.getCars();
                    if (cars == null || cars.size() == 0) {
                        AddEditCarActivity.addCar(getOwnerActivity());
                    } else if (cars.size() == 1) {
                        AutoBean car = cars.get(0);
                        AddEditCarActivity.editCar(getOwnerActivity(),car);
                    } else if (cars.size() > 1) {
                        MyCarsActivity.startActivity(getContext());
                    }
                }
                break;
            // Close needs no action of its own; the dismiss below handles it.
            case R.id.btn_vip_dialog_close:

                break;
        }
        // Every click path ends here, so the dialog closes after any navigation has been started.
        if (isShowing()) {
            dismiss();
        }
    }
}
