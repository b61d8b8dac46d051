/*
 * Shows one car's brand, type and plate, or a centred add button when no car is given, and
 * animates the plate as a page scrolls. The car is passed in by newInstance and read back in
 * onCreate. onCreateView sizes the plate view, picks the no-car or normal layout, binds the text,
 * and waits for the first layout before measuring. The host calls animateCarNum with each scroll
 * position, and onScrollStop between gestures, to shrink the plate and slide it toward the centre
 * of a 48dp bar. The add and type controls open login, add or edit screens.
 */
package com.norbemex.app.ui.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.utils.LocalTextUtils;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;

/**
 * 我的爱车
 */
public class MainCarInfoFragment extends Fragment implements View.OnClickListener{

	/**
	 * Smallest scale the plate reaches when fully collapsed; scaling always runs between this
	 * value and 1.
	 */
	private static final float MAX_SCALE = 0.6f;
	private AutoBean mAuto;
	private int mScreenWidth = 0;
	private int mActionBarHeight = 0;
	private TextView tvCarBrandAndType, tvCarNum;
	private View ibtnNoCarAdd, ibtnAdd;
	private int mCarBottom;
	/**
	 * The plate's margins and size as laid out, before any animation. They are captured once after
	 * layout and kept across state restore. Because they are static, every instance of this
	 * fragment shares them. A value above zero stops them from being measured again.
	 */
	private static int mCarNumOrcLeftMargin, mCarNumOrcTopMargin,
			mCarNumOrcHeight, mCarNumOrcWidth;
	/**
	 * Scroll position from the previous animateCarNum call; its difference from the new position
	 * sets the scroll direction and the size of each step.
	 */
	private int mLastY = 0;
	private ScrollState mLastScrollState;
	/**
	 * Each flag is set when its property reaches its limit in the current direction, so that
	 * property stops changing; all are cleared when the direction flips or onScrollStop runs.
	 */
	private boolean isLeftMarginArrivedAtTheBorder = false;
	private boolean isTopMarginArrivedAtTheBorder = false;
	private boolean isScaleArrivedAtTheBorder = false;
	
	public MainCarInfoFragment() {
		// The collapsed bar is taken as 48dp high; this value and the screen width set the centred
		// target margins in animateCarNum.
		mScreenWidth = DeviceUtils.getScreenWidth();
		mActionBarHeight = (int) DeviceUtils.dipToPx(48);
	}

	public static MainCarInfoFragment newInstance(AutoBean auto) {
		MainCarInfoFragment fragment = new MainCarInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("INTENT_EXTRA_DATA", auto);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be present, so the fragment should be built through newInstance; a
		// null car selects the no-car layout.
		mAuto = (AutoBean) getArguments().getSerializable(
				"INTENT_EXTRA_DATA");
		// Restoring the measured geometry makes calculateMargin and calculateWidthHeight keep it
		// instead of reading a layout that may already be animated.
		if (null != savedInstanceState) {
			mCarNumOrcLeftMargin = savedInstanceState
					.getInt("mCarNumOrcLeftMargin");
			mCarNumOrcTopMargin = savedInstanceState
					.getInt("mCarNumOrcTopMargin");
			mCarNumOrcHeight = savedInstanceState.getInt("mCarNumOrcHeight");
			mCarNumOrcWidth = savedInstanceState.getInt("mCarNumOrcWidth");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCarNumOrcLeftMargin", mCarNumOrcLeftMargin);
		outState.putInt("mCarNumOrcTopMargin", mCarNumOrcTopMargin);
		outState.putInt("mCarNumOrcHeight", mCarNumOrcHeight);
		outState.putInt("mCarNumOrcWidth", mCarNumOrcWidth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_car_info,
				container, false);
		tvCarBrandAndType = (TextView) view
				.findViewById(R.id.tv_main_car_info_type);
		tvCarNum = (TextView) view.findViewById(R.id.tv_main_car_info_num);

		// 车牌长度
		int[] wh = LocalTextUtils.getTextWidthHeight(tvCarNum.getContext(),
				"闽MMMMMMM", 30);
		// Fixes the plate view to the measured size of a sample plate at text size 30, so its size
		// does not depend on the actual plate text.
		tvCarNum.getLayoutParams().width = wh[0];
		tvCarNum.getLayoutParams().height = wh[1];

		tvCarBrandAndType.setOnClickListener(this);

		ibtnNoCarAdd = view.findViewById(R.id.tv_main_car_info_add_center);
		ibtnNoCarAdd.setOnClickListener(this);

		ibtnAdd = view.findViewById(R.id.ibtn_main_car_info_add);
		ibtnAdd.setOnClickListener(this);

		if (null == mAuto) {
			showNoCarView();
		} else {
			showNormalView();
		}
		// Measuring is deferred because sizes and margins are only known after layout has run.
		calculate();
		bindData2View();
		return view;
	}

	private void calculate() {
		tvCarNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener removes itself at once, so the original geometry is read only
					// on the first layout pass.
					tvCarNum.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					calculateMargin();
					calculateWidthHeight();
				}
			});
	}

	/**
	 * Records the unscaled size and puts the pivot at the centre, so scaling shrinks the plate
	 * around its middle; it does nothing when both values are already positive.
	 */
	private void calculateWidthHeight() {
		if (mCarNumOrcHeight > 0 && mCarNumOrcWidth > 0) {
			return;
		}
		mCarNumOrcHeight = tvCarNum.getHeight();
		mCarNumOrcWidth = tvCarNum.getWidth();
		tvCarNum.setPivotX(mCarNumOrcWidth / 2);
		tvCarNum.setPivotY(mCarNumOrcHeight / 2);
	}

	private void calculateMargin() {
		if (mCarNumOrcLeftMargin > 0 && mCarNumOrcTopMargin > 0) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvCarNum
				.getLayoutParams();
		mCarNumOrcLeftMargin = lp.leftMargin;
		mCarNumOrcTopMargin = lp.topMargin;
	}

	private void showNoCarView() {
		tvCarBrandAndType.setVisibility(View.GONE);
		tvCarNum.setVisibility(View.GONE);
		ibtnNoCarAdd.setVisibility(View.VISIBLE);
		ibtnAdd.setVisibility(View.GONE);
	}

	private void showNormalView() {
		tvCarBrandAndType.setVisibility(View.VISIBLE);
		tvCarNum.setVisibility(View.VISIBLE);
		ibtnNoCarAdd.setVisibility(View.GONE);
		ibtnAdd.setVisibility(View.VISIBLE);
	}

	private void bindData2View() {
		if (null == mAuto) { // 未添加车辆
			return;
		}
		String brand = mAuto.getBrand();
		String type = mAuto.getType();
		tvCarBrandAndType.setVisibility(View.VISIBLE);
		// Brand and type are joined with a separator when both exist; otherwise whichever exists
		// is shown, and the line is hidden when neither does.
		if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(type)) {
			tvCarBrandAndType.setText(brand + " | " + type);
		} else if (!TextUtils.isEmpty(brand)) {
			tvCarBrandAndType.setText(brand);
		} else if (!TextUtils.isEmpty(type)) {
			tvCarBrandAndType.setText(type);
		} else {
			tvCarBrandAndType.setVisibility(View.GONE);
		}
		tvCarNum.setText(mAuto.getPlate_numbers());
	}

	/**
	 * Caches the bottom of the type line once it reads above zero, since it reads 0 before layout.
	 */
	int getCarTypeBottom() {
		if (mCarBottom <= 0) {
			mCarBottom = tvCarBrandAndType.getBottom();
		}
		return mCarBottom;
	}

	void setCarVisible(boolean visible) {
		if (null != mAuto) {
			// With a car, the add button and type line are toggled; without one, only the centred
			// add button is. INVISIBLE keeps their space in the layout.
			ibtnAdd.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			tvCarBrandAndType.setVisibility(visible ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			ibtnNoCarAdd.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	void setCarAlpha(float alpha) {
		// Clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0.
		alpha = alpha > 1 ? 1 : (alpha < 0 ? 0 : alpha);
		tvCarBrandAndType.setAlpha(alpha);
		ibtnNoCarAdd.setAlpha(alpha);
		ibtnAdd.setAlpha(alpha);
	}

	void onScrollStop() {
		mLastScrollState = null;
		isLeftMarginArrivedAtTheBorder = false;
		isTopMarginArrivedAtTheBorder = false;
		isScaleArrivedAtTheBorder = false;
	}

	/**
	 * 动画控制车牌号移动位置、大小
	 * 
	 * @param y
	 *            : RecyclerView Y坐标
	 * @param headerViewHeight
	 *            :获取headerView的高度
	 */
	void animateCarNum(int y, int headerViewHeight) {
		if (tvCarNum == null)
			return;
		ScrollState scrollState = null;
		// A decreasing y counts as DOWN; an equal or increasing y counts as UP.
		if (mLastY > y) {
			scrollState = ScrollState.DOWN;
		} else {
			scrollState = ScrollState.UP;
		}
		if (null == mLastScrollState) {
			mLastScrollState = scrollState;
		}
		if (scrollState == ScrollState.UP) {// 重力居中
			tvCarNum.setGravity(Gravity.CENTER);
		} else {
			tvCarNum.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		if (mLastScrollState != scrollState) {
			isLeftMarginArrivedAtTheBorder = false;
			isTopMarginArrivedAtTheBorder = false;
			isScaleArrivedAtTheBorder = false;
			mLastScrollState = scrollState;
		}
		// The animation runs while y lies between headerViewHeight minus the type line's bottom
		// and headerViewHeight minus the bar height. Below this range the plate is reset, and
		// above it the plate is fully collapsed.
		int carTypeBottom = headerViewHeight - getCarTypeBottom();
		int animateTop = headerViewHeight - mActionBarHeight;
		if (mCarNumOrcHeight <= 0 || mCarNumOrcWidth <= 0) {
			calculateWidthHeight();
		}
		// These targets centre the plate in the bar. For example, with a 144px bar and a 60px-high
		// plate the top margin is 42. With a 1080px screen and a 400px-wide plate the left margin
		// is 340.
		int minMarginTop = (mActionBarHeight - mCarNumOrcHeight) / 2;
		int maxMarginLeft = (mScreenWidth - mCarNumOrcWidth) / 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvCarNum
				.getLayoutParams();
		if (y >= carTypeBottom && y <= animateTop) {// 不能在这些值后执行操作
			float scale = tvCarNum.getScaleX();
			if (scale >= MAX_SCALE && scale <= 1) {
				if ((scrollState == ScrollState.UP && scale == MAX_SCALE)
						|| (scrollState == ScrollState.DOWN && scale == 1)) {
					// 移动到极限值时不再变化大小
					isScaleArrivedAtTheBorder = true;
				}
				if (!isScaleArrivedAtTheBorder) {
					// Scale falls by 1 for every 300px scrolled, so going from y 100 to 130 takes
					// the scale from 1.0 to 0.9. A step may pass the limit; the next call clamps
					// it back.
					scale = scale - (float) (y - mLastY) / 3 / 100;
					tvCarNum.setScaleX(scale);
					tvCarNum.setScaleY(scale);
				}
			} else if (scale < MAX_SCALE) {
				tvCarNum.setScaleX(MAX_SCALE);
				tvCarNum.setScaleY(MAX_SCALE);
			} else if (scale > 1) {
				tvCarNum.setScaleX(1);
				tvCarNum.setScaleY(1);
			}
			if (lp.topMargin >= minMarginTop && lp.topMargin <= mCarNumOrcTopMargin) {
				if ((scrollState == ScrollState.UP && lp.topMargin == minMarginTop)
						|| (scrollState == ScrollState.DOWN && lp.topMargin == mCarNumOrcTopMargin)) {
					// 移动到极限值时不再移动
					isTopMarginArrivedAtTheBorder = true;
				}
				if (!isTopMarginArrivedAtTheBorder) {
					// The top margin follows the scroll one to one, so scrolling up 10px lifts the
					// plate 10px.
					lp.topMargin = lp.topMargin + (mLastY - y);
				}
			} else if (lp.topMargin < minMarginTop) {
				lp.topMargin = minMarginTop;
			} else if (lp.topMargin > mCarNumOrcTopMargin) {
				lp.topMargin = mCarNumOrcTopMargin;
			}

			if (lp.leftMargin >= mCarNumOrcLeftMargin
					&& lp.leftMargin <= maxMarginLeft) {
				if ((scrollState == ScrollState.DOWN && lp.leftMargin == mCarNumOrcLeftMargin)
						|| (scrollState == ScrollState.UP && lp.leftMargin == maxMarginLeft)) {
					// 移动到极限值时不再移动
					isLeftMarginArrivedAtTheBorder = true;
				}
				if (!isLeftMarginArrivedAtTheBorder) {
					// The left margin moves twice the scroll distance, so scrolling up 10px shifts
					// the plate 20px to the right, toward the centre.
					lp.leftMargin = lp.leftMargin + (y - mLastY) * 2;
				}
			} else if (lp.leftMargin > maxMarginLeft) {
				lp.leftMargin = maxMarginLeft;
			} else if (lp.leftMargin < mCarNumOrcLeftMargin) {
				lp.leftMargin = mCarNumOrcLeftMargin;
			}
			// mLastY follows y only inside the range. Outside it, mLastY is pinned to the nearest
			// edge, so the next step is measured from there.
			mLastY = y;
		} else if (y > animateTop) {
			lp.topMargin = minMarginTop;
			lp.leftMargin = maxMarginLeft;
			if (tvCarNum.getScaleX() != MAX_SCALE) {
				tvCarNum.setScaleX(MAX_SCALE);
				tvCarNum.setScaleY(MAX_SCALE);
			}
			tvCarNum.setGravity(Gravity.CENTER);
			mLastY = animateTop;
		} else if (y < carTypeBottom) {
			lp.topMargin = mCarNumOrcTopMargin;
			lp.leftMargin = mCarNumOrcLeftMargin;
			if (tvCarNum.getScaleX() != 1) {
				tvCarNum.setScaleX(1);
				tvCarNum.setScaleY(1);
			}
			tvCarNum.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mLastY = carTypeBottom;
		}
		// Setting the params again makes the margin changes take effect.
		tvCarNum.setLayoutParams(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_main_car_info_add:
		case R.id.tv_main_car_info_add_center:
			// Adding a car needs a logged-in user; otherwise the login screen opens first.
			if (!UserSet.isLogin()){
				LoginActivity.startActivityForResult(getActivity());
			} else {
				AddEditCarActivity.addCar(getActivity());
			}
			break;
		case R.id.tv_main_car_info_type:
			AddEditCarActivity.editCar(getActivity(), mAuto);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a successful result with request code 9 is handled: it replaces the car with the
		// one returned and rebinds the text.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 9: // 添加车辆
			mAuto = (AutoBean) intent.getSerializableExtra("INTENT_EXTRA_DATA");
			bindData2View();
			break;
		default:
			break;
		}
	}

}
