/*
 * Shows a list of parts in a panel that slides in from the right edge. The user picks parts either
 * as several items with quantities (SHOPPING_CAR_ORDER) or as exactly one item (COUPON_ORDER).
 * init(type) must be called first: it builds a confirm bar for the order type and a ListView
 * backed by the inner PartsAdapter, and it registers a one-shot layout listener that measures the
 * view and parks it off-screen. setData then stores a serialized clone of the caller's list, so
 * checkbox and quantity edits touch only that copy until OnPartsConfirmListener.onConfirm hands it
 * back with the group and child positions.
 */
package com.telralin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.utils.AnimationUtils;
import com.norbemex.app.widget.OnNumberChangeListener;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.SerializationException;
import com.norbemex.library.utils.SerializationUtils;
import com.telralin.Bean.ShoppingCartPartsBean;
import com.telralin.util.ToastUtil;

import java.util.List;

/**
 * 由{@link #mType}区分各页面单击配件时，展示的详细配件选择布局
 *
 * 主要分为：订单类型、卡券类型，
 * 其中订单类型的配件可以选择多个，卡券类型只能选择一个
 */

public class PartsView extends LinearLayout {
  // 顶部确认栏的高度
  private int mHeight = (int) DeviceUtils.dipToPx(52);
  /**
   * Screen width in pixels, read in calculatePartsViewWidth. Translating by this amount moves the
   * view fully past the right edge.
   */
  private int mScreenWidth;
  // PartsView的宽度
  private int mPartsViewWidth;
  /**
   * Positions passed to setData. They are not used here; they are returned unchanged with
   * onConfirm.
   */
  private int mGroupPosition;
  private int mChildPosition;

  private PartsPageType mType;
  /**
   * Working copy made in setData. The adapter holds this same list, so changes made in the rows
   * write straight into it.
   */
  private List<ShoppingCartPartsBean> mBeans;
  private OnPartsConfirmListener mListener;

  private PartsAdapter mAdapter;
  private TextView tvSelectCount;
  /**
   * The parent view, captured on the first layout and faded together with the slide. It is null
   * until that layout pass has run, so showing or hiding needs layout to have happened.
   */
  private View mPartsContainer;

  public PartsView(Context context) {
    super(context);
  }

  public PartsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PartsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void init(PartsPageType type) {
    mType = type;
    initView();
  }

  public void showPratsView() {
    // Translating by screen width minus own width leaves exactly the view's width on screen at the
    // right. Example: a 1080-pixel screen and an 800-pixel view give an offset of 280.
    AnimationUtils.translationX(this, mScreenWidth - mPartsViewWidth);
    AnimationUtils.fadeIn(mPartsContainer);
  }

  public void hidePartsView() {
    AnimationUtils.translationX(this, mScreenWidth);
    AnimationUtils.fadeOut(mPartsContainer);
  }

  /**
   * Called from the first global layout, so the panel starts moved out and transparent before any
   * show.
   */
  private void initPartsViewAnimation() {
    AnimationUtils.setTranslationX(this, mScreenWidth);
    AnimationUtils.setAlpha(mPartsContainer, 0);
  }

  public int getScreenWidth() {
    return mScreenWidth;
  }

  private void calculatePartsViewWidth() {
    mScreenWidth = DeviceUtils.getScreenWidth();
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed at once so the measuring and bringToFront run only on the first layout, not on
        // every later relayout.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mPartsContainer = (View) getParent();
        // Raises the container above its siblings so the panel draws over the page underneath.
        mPartsContainer.bringToFront();
        // 将PartsView放在屏幕外面，再展示
        mPartsViewWidth = getWidth();
        initPartsViewAnimation();
      }
    });
  }

  public void setOnPartsConfirmListener(OnPartsConfirmListener l) {
    mListener = l;
  }

  private void initView() {
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundColor(getResources().getColor(R.color.transparent));
    // Only the order type gets the top bar with the count and the confirm button. The coupon type
    // confirms as soon as a row is clicked, so tvSelectCount stays null for it.
    switch (mType) {
      case SHOPPING_CAR_ORDER:// 订单类型
        LinearLayout llTop = new LinearLayout(getContext());
        llTop.setOrientation(LinearLayout.HORIZONTAL);
        llTop.setBackgroundColor(getResources().getColor(R.color.main_stroke_e6e6e6));
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
        int childW = (int) DeviceUtils.dipToPx(88);
        // The 88dp left margin matches the list's margin, so the bar and the list line up and the
        // left 88dp of the view stays a transparent strip.
        params.setMargins(childW, 0, 0, 0);
        addView(llTop, params);

        // 文本
        tvSelectCount = new TextView(getContext());
        tvSelectCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvSelectCount.setTextColor(getResources().getColor(R.color.content_8c8c8c));
        tvSelectCount.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        int textW = (int) DeviceUtils.dipToPx(10);
        tvSelectCount.setPadding(textW, 0, 0, 0);
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Weights of 5 and 3 split the bar's width between the count text and the button.
        params.weight = 5;
        llTop.addView(tvSelectCount, params);
        // choice_prompt is formatted with the number of checked parts. It starts at zero and is
        // refreshed on each checkbox change and in setData.
        tvSelectCount.setText(getResources().getString(R.string.choice_prompt, 0));

        // 按钮
        Button button = new Button(getContext());
        button.setText(getResources().getString(R.string.confirm));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setBackgroundResource(R.drawable.btn_fish_solid_selector);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Confirm is refused unless at least one part has a number above zero.
            if (!hasChecked()) {
              ToastUtil.showToast(R.string.select_one_parts_prompt);
              return;
            }
            // Hides the panel before calling back. The listener receives the working copy, not the
            // list that was passed to setData.
            hidePartsView();
            if (mListener != null) {
              mListener.onConfirm(mGroupPosition, mChildPosition, mBeans);
            }
          }
        });
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 3;
        int buttonMargin = (int) DeviceUtils.dipToPx(8);
        params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        llTop.addView(button, params);
        break;
      case COUPON_ORDER:// 卡券类型
        break;
    }

    ListView rvParts = new ListView(getContext());
    rvParts.setBackgroundColor(getResources().getColor(R.color.white));
    rvParts.setDivider(new ColorDrawable(getResources().getColor(R.color.color_e6e6e6_line_gray))); // 设置分割线
    rvParts.setDividerHeight(1);
    rvParts.setCacheColorHint(getResources().getColor(R.color.transparent));
    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    int leftMargin = (int) DeviceUtils.dipToPx(88);
    params.setMargins(leftMargin, 0, 0, 0);
    addView(rvParts, params);

    mAdapter = new PartsAdapter(getContext());
    rvParts.setAdapter(mAdapter);
    // Rows report each checkbox click here. The order type only refreshes the count; the coupon
    // type applies single selection and confirms at once.
    mAdapter.setOnCheckChangeListener(new OnCheckChangeListener() {
      @Override
      public void onChanged(int position, boolean checked) {
        switch (mType) {
          case SHOPPING_CAR_ORDER:
            tvSelectCount.setText(getResources().getString(R.string.choice_prompt,
                mAdapter.getCheckedCount()));
            break;
          case COUPON_ORDER:
            onPartsChecked4CouponType(position);
            break;
        }
      }
    });

    // Clicks that no row takes, such as on the transparent left strip, close the panel without
    // confirming.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        hidePartsView();
      }
    });

    // Registered last, after all children exist, so the first layout measures the finished view.
    calculatePartsViewWidth();
  }

  /**
   * 针对卡券类型的配件列表，单选配件
   * @param position 每个item的位置
   */
  private void onPartsChecked4CouponType(int position) {
    // Walks the list by index so the row at position gets number 1 and every other row gets 0,
    // which clears any earlier pick. Example: with three rows and position 2 clicked, the numbers
    // become 0, 0, 1.
    int i = 0;
    for (ShoppingCartPartsBean bean : mBeans) {
      if (i == position) {
        bean.setNumber(1);
      } else {
        bean.setNumber(0);
      }
      i++;
    }
    hidePartsView();
    if (mListener != null) {
      mListener.onConfirm(mGroupPosition, mChildPosition, mBeans);
    }
  }

  /**
   * Any part with a number above zero counts; an empty list returns false.
   */
  private boolean hasChecked() {
    for (ShoppingCartPartsBean bean : mBeans) {
      if (bean.getNumber() > 0) {
        return true;
      }
    }
    return false;
  }

  public void setData(List<ShoppingCartPartsBean> beans, int groupPosition, int childPosition) {
    mGroupPosition = groupPosition;
    mChildPosition = childPosition;
    try {
      // The clone keeps the caller's beans unchanged while the user edits. If cloning throws, the
      // error is printed and mBeans keeps its earlier value.
      mBeans = SerializationUtils.clone(beans);
    } catch (SerializationException e) {
      e.printStackTrace();
    }
    mAdapter.setData(mBeans);
    // tvSelectCount exists only for the order type, hence the null check.
    if (tvSelectCount != null) {
      tvSelectCount.setText(getResources().getString(R.string.choice_prompt,
          mAdapter.getCheckedCount()));
    }
  }

  /**
   * Adapter over the working list. It writes check state and quantities straight into the beans
   * and reports checkbox clicks through OnCheckChangeListener.
   */
  private class PartsAdapter extends BaseAdapter {
    private OnCheckChangeListener mListener;
    private LayoutInflater mInflater;
    private List<ShoppingCartPartsBean> mData;

    PartsAdapter(Context context) {
      mInflater = LayoutInflater.from(context);
    }

    void setOnCheckChangeListener(OnCheckChangeListener l) {
      mListener = l;
    }

    void setData(List<ShoppingCartPartsBean> data) {
      mData = data;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // A null list shows zero rows.
      return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Rows are recycled, so every check state, visibility and listener below is set again on
      // each bind to drop the state of the previously bound bean.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.list_item_shopping_car_parts, parent, false);
      }
      final CheckBox cbParts = (CheckBox) convertView.findViewById(
          R.id.cb_shopping_car_item_parts);
      TextView tvTitle = (TextView) convertView.findViewById(
          R.id.tv_shopping_cart_main_item_parts);
      final AddNumberView anvParts = (AddNumberView) convertView.findViewById(
          R.id.anv_shopping_car_item_parts);
      final ShoppingCartPartsBean bean = (ShoppingCartPartsBean) getItem(position);
      tvTitle.setText(bean.getTitle());
      // A row is checked exactly when its bean's number is above zero, so the number is the only
      // record of the check state.
      if (bean.getNumber() > 0) {
        cbParts.setChecked(true);
      } else {
        cbParts.setChecked(false);
      }
      switch (mType) {
        case SHOPPING_CAR_ORDER:
          if (bean.getNumber() > 0) {
            anvParts.setVisibility(View.VISIBLE);
            anvParts.setNumber(bean.getNumber());
          } else {
            anvParts.setVisibility(View.GONE);
          }
          // Quantity changes write back into the bean captured for this bind.
          anvParts.setOnNumberChangeListener(new OnNumberChangeListener() {
            @Override
            public void onChanged(int number) {
              bean.setNumber(number);
            }
          });
          break;
        case COUPON_ORDER:
          anvParts.setVisibility(View.GONE);
          break;
      }
      cbParts.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Checking a row sets its number to 1 in both types, and the order type also shows the
          // quantity view starting at 1. Unchecking sets the number to 0 and hides the quantity
          // view.
          if (cbParts.isChecked()) {
            switch (mType) {
              case SHOPPING_CAR_ORDER:
                anvParts.setVisibility(View.VISIBLE);
                anvParts.setNumber(1);
                break;
              case COUPON_ORDER:
                anvParts.setVisibility(View.GONE);
                break;
            }
            bean.setNumber(1);
          } else {
            anvParts.setVisibility(View.GONE);
            bean.setNumber(0);
          }
          if (mListener != null) {
            mListener.onChanged(position, cbParts.isChecked());
          }
        }
      });
      convertView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // A click anywhere on the row is forwarded to the checkbox, which toggles it and runs
          // the handler above.
          cbParts.performClick();
        }
      });
      View solid = convertView.findViewById(R.id.solid_shopping_car_item);
      // setOnClickListener marks the view clickable even with a null listener, so taps on this
      // area are consumed and do not reach the row's toggle.
      solid.setOnClickListener(null);
      return convertView;
    }

    /**
     * Counts beans with a number above zero, for the count text.
     */
    int getCheckedCount() {
      int num = 0;
      for (ShoppingCartPartsBean bean : mData) {
        if (bean.getNumber() > 0) {
          ++num;
        }
      }
      return num;
    }
  }

  /**
   * Receives the positions given to setData and the edited working list.
   */
  public interface OnPartsConfirmListener {
    void onConfirm(int groupPosition, int childPosition, List<ShoppingCartPartsBean> beans);
  }

  /**
   * 配件勾选状态变化的回调
   */
  protected interface OnCheckChangeListener {
    void onChanged(int position, boolean checked);
  }

  public enum PartsPageType {
    SHOPPING_CAR_ORDER,
    COUPON_ORDER
  }
}
