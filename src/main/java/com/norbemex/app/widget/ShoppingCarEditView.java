/*
 * Plus and minus counter for a cart item, starting at 1, that inflates its own layout into itself.
 * Each click changes mNumber, updates the number text and notifies the OnNumberChangeListener.
 * Minus never goes below 1 and plus has no upper limit. setNumber sets any value silently.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;

/**
 * 说明：加减号控制按钮
 */
public class ShoppingCarEditView extends RelativeLayout implements OnClickListener {
	/**
	 * initialize never writes this value into the TextView, so until the first click or setNumber
	 * the layout's own text is shown.
	 */
	private int mNumber = 1;
	private TextView tvNumber, tvTitle;
	private OnNumberChangeListener mListener;

	public ShoppingCarEditView(Context context) {
		super(context);
		initialize();
	}

	public ShoppingCarEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public ShoppingCarEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public void initialize() {
		setBackgroundResource(R.drawable.bg_add_number_4_edit_shopping_car);
		View.inflate(getContext(), R.layout.view_add_number_with_background, this);

		// In the layout editor no listeners are set and tvNumber and tvTitle stay null.
		if (isInEditMode())
			return;

		findViewById(R.id.ibtn_add_number_add).setOnClickListener(this);
		findViewById(R.id.ibtn_add_number_minus).setOnClickListener(this);

		tvNumber = (TextView) findViewById(R.id.tv_add_number_num);
		tvTitle = (TextView) findViewById(R.id.tv_add_number_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_add_number_add:
			// Plus has no upper bound.
			++mNumber;
			tvNumber.setText(String.valueOf(mNumber));
			
			if (mListener != null)
				mListener.onChanged(mNumber);
			break;

		case R.id.ibtn_add_number_minus:
			--mNumber;
			// Example: at 1, minus gives 0, which is reset to 1, and the listener is still called
			// with 1.
			if (mNumber <= 0)
				mNumber = 1;
			tvNumber.setText(String.valueOf(mNumber));
			
			if (mListener != null)
				mListener.onChanged(mNumber);
			
			break;
		}
	}

	public void setTitle(CharSequence s) {
		// A null or empty title leaves the current text unchanged.
		if (!TextUtils.isEmpty(s)) {
			tvTitle.setText(s);
		}
	}
	
	public int getNumber() {
		return mNumber;
	}

	/**
	 * 说明：如果是初始化之前调用，只设置数字，不刷新TextView
	 * 
	 * @param num
	 */
	public void setNumber(int num) {
		// The value is neither clamped nor reported to the listener; after setNumber(0), one minus
		// gives -1, which is reset to 1.
		mNumber = num;
		if (tvNumber != null) {
			tvNumber.setText(String.valueOf(mNumber));
		}
	}
	
	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		mListener = listener;
	}
}
