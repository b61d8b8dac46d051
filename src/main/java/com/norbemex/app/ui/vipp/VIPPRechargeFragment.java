/*
 * Hosts the recharge-privilege page: an expandable list of all recharge options with a footer,
 * plus a current-recharge block run by VIPPCurRechargeViewContoller. onCreate builds the shared
 * AQuery, and onViewCreated creates the controller and the footer. setAdapter must come after both
 * to bind a PrivilegeRechargeBean to the list and the controller. Activity results trigger a
 * reload through the listener and are then passed on to the controller.
 */
package com.norbemex.app.ui.vipp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.privilege.PrivilegeCurRechargeBean.ValidStatus;
import com.norbemex.app.bean.privilege.PrivilegeRechargeBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.utils.SystemUtils;
import com.telralin.widget.FullHeightExpandableListView;

public class VIPPRechargeFragment extends BaseFragment {

	private FullHeightExpandableListView fhelvRecharge;
	private TextView tvRechargePrompt;

	private AQuery mAQuery;
	private RechargeAdapter mAdapter;
	private VIPPCurRechargeViewContoller mContoller;

	private VIPPRechargeListener mListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAQuery = new AQuery(getActivity());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_vipp_recharge;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mContoller = new VIPPCurRechargeViewContoller(this, mAQuery);
		mContoller.findViewById(view);

		fhelvRecharge = (FullHeightExpandableListView) view
				.findViewById(R.id.fhelv_common);
		fhelvRecharge.setDividerHeight(0);
		// 禁止点击ExpandableListView时的点击特效
		fhelvRecharge.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes every group click, so the groups stay expanded as
				// expandListView left them and cannot be collapsed.
				return true;
			}
		});
		View footView = View.inflate(getActivity(),
				R.layout.view_bottom_vipp_recharge, null);
		tvRechargePrompt = (TextView) footView
				.findViewById(R.id.tv_bottom_vipp_recharge_prompt);
		footView.findViewById(R.id.ibtn_main_car_call_girl)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemUtils.confirmBeforeCall(getActivity(),
								"400-0000-000");
					}
				});

		// The footer is attached here, before setAdapter installs any adapter.
		fhelvRecharge.addFooterView(footView);
	}

	private void expandListView() {
		// A new adapter starts with all groups collapsed, so every group is expanded after each
		// setAdapter to show all options at once.
		for (int i = mAdapter.getGroupCount() - 1; i >= 0; i--) {
			fhelvRecharge.expandGroup(i);
		}
	}

	/**
	 * The prompt shows when there is no usable current recharge (null, INVALID or NO) and hides
	 * when it is VALID. Each call replaces the previous adapter.
	 */
	protected void setAdapter(PrivilegeRechargeBean bean) {
		if (bean.getCur_recharge() == null
				|| bean.getCur_recharge().getValidState() == ValidStatus.INVALID
				|| bean.getCur_recharge().getValidState() == ValidStatus.NO) {
			tvRechargePrompt.setVisibility(View.VISIBLE);
		} else {
			tvRechargePrompt.setVisibility(View.GONE);
		}
		mContoller.bindData(bean.getCur_recharge());
		mAdapter = new RechargeAdapter(this, bean.getAll_recharges());
		fhelvRecharge.setAdapter(mAdapter);
		expandListView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 20 asks the listener to reload the data. Every result, whatever its code, is then
		// forwarded to the controller, which handles its own code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 重新获取优惠数据
			case 20:
				if (mListener != null) {
					mListener.reloadRecharge();
				}
				break;
			default:
				break;
			}
		}
		if (mContoller != null) {
			mContoller.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected VIPPRechargeListener getListener() {
		return mListener;
	}

	protected void setListener(VIPPRechargeListener listener) {
		mListener = listener;
	}

	/**
	 * Implemented by the host to fetch the recharge data again. It is set through setListener and
	 * may be null, which the result handling checks for.
	 */
	protected interface VIPPRechargeListener {
		void reloadRecharge();
	}
}
