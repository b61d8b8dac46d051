/*
 * Collects a total mileage and an optional daily mileage in a dialog sized to 80% of the screen
 * width. Callers chain setMileage, setDay and setConformListener before show(). onCreate copies
 * any positive preset values into the two fields, and show() then raises the keyboard on the total
 * field. On confirm, onClick checks the text, dismisses the dialog and passes both numbers as ints
 * to OnConfirmListener. The close button only dismisses.
 */
package com.telralin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.norbemex.R;
import com.norbemex.library.utils.KeyboardUtils;
import com.norbemex.library.utils.RegexUtils;
import com.telralin.util.ToastUtil;

/**
 * 输入总里程，日行驶里程数的对话框
 */

public class InputMileageDialog extends Dialog implements View.OnClickListener {
  private OnConfirmListener mListener;
  /**
   * Preset values. Only values above zero are written into the fields in onCreate, so zero leaves
   * a field empty.
   */
  private long mMileage = 0;
  private int mDay = 0;
  private EditText etSum, etDay;
  private Button btnConfirm;

  public InputMileageDialog(Context context) {
    super(context, R.style.Dialog_AlertDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.input_mileage_dialog_layout);
    etSum = findViewById(R.id.et_input_mileage_dialog_sum);
    etDay = findViewById(R.id.et_input_mileage_dialog_day);
    btnConfirm = findViewById(R.id.btn_input_mileage_dialog_confirm);
    btnConfirm.setOnClickListener(this);
    findViewById(R.id.ibtn_input_mileage_dialog_close).setOnClickListener(this);
    if (mMileage > 0) {
      etSum.setText(String.valueOf(mMileage));
    }
    if (mDay > 0) {
      etDay.setText(String.valueOf(mDay));
    }
    DisplayMetrics d = getContext().getResources().getDisplayMetrics();
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    // Example: on a 1080-pixel-wide screen the dialog is (int)(1080 * 0.80) = 864 pixels wide, and
    // its height follows the content.
    layoutParams.width = (int) (d.widthPixels * 0.80);
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
  }

  @Override
  public void show() {
    super.show();
    // Runs after super.show(), so etSum, which is assigned in onCreate during the first show,
    // already exists.
    KeyboardUtils.showKeyboard(etSum, true);
  }

  /**
   * Each setter returns this so calls can be chained after construction.
   */
  public InputMileageDialog setConformListener(OnConfirmListener mListener) {
    this.mListener = mListener;
    return this;
  }

  public InputMileageDialog setMileage(long mileage) {
    this.mMileage = mileage;
    return this;
  }

  public InputMileageDialog setDay(int day) {
    this.mDay = day;
    return this;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_input_mileage_dialog_confirm:
        String sum = etSum.getText().toString();
        if (TextUtils.isEmpty(sum)) {
          ToastUtil.showToast("请填写总里程数~");
          return;
        }
        if (!RegexUtils.isNumber(sum)) {
          ToastUtil.showToast("总里程数格式不正确~");
          return;
        }
        // An empty daily field is treated as "0", so onConfirm receives 0 instead of showing a
        // prompt. A non-empty field must still pass RegexUtils.isNumber.
        String day = etDay.getText().toString();
        if (TextUtils.isEmpty(day)) {
          day = "0";
        } else if (!RegexUtils.isNumber(day)) {
          ToastUtil.showToast("日行驶里程数格式不正确~");
          return;
        }
        // Dismisses before calling back, so the listener runs with the dialog already closed.
        dismiss();
        if (mListener != null) {
          mListener.onConfirm(Integer.valueOf(sum), Integer.valueOf(day));
        }
        break;
      case R.id.ibtn_input_mileage_dialog_close:
        if (isShowing()) {
          dismiss();
        }
        break;
    }
  }

  public interface OnConfirmListener {
    void onConfirm(int currentMilage, int avgMilage);
  }
}
