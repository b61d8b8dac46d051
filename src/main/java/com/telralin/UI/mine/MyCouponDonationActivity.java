/*
 * Lists the coupons passed in by the caller that have status 0 and for_plate 0, lets the user pick
 * one, and shares that coupon's share URL to WeChat, WeChat Moments, QQ or QZone. The list has a
 * header holding a rules link, so each list position is one higher than the matching adapter
 * position; the item listener converts between the two. The adapter's checked position is the
 * state the share buttons read.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.sdk.umeng.share.MobShareSDK;
import com.telralin.Adapter.mine.MyCouponAdapter;
import com.telralin.Bean.ShoppingCartCouponDetail;
import com.telralin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponDonationActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private TextView tipstv;
	private ListView mListView;
	private List<ShoppingCartCouponDetail> mDetails;
	private MyCouponAdapter mAdapter;

	/**
	 * The list travels as a Serializable extra under "INTENT_EXTRA_DATA", and initData reads it
	 * back under the same key, so the two keys must stay equal.
	 */
	public static void startActivity(Context context, ArrayList<ShoppingCartCouponDetail> details) {
		Intent intent = new Intent(context, MyCouponDonationActivity.class);
		intent.putExtra("INTENT_EXTRA_DATA", details);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_preferential_donation_view);
		initview();
		initData(savedInstanceState);
	}

	private void initview() {
		getTitleBar().setTitle("我的优惠");
		getTitleBar().setDisplayHomeAsUp(true);
		
		
		mListView = (ListView) findViewById(R.id.mine_preferential_donation_list_view);
		View view = LayoutInflater.from(mContext).inflate(R.layout.header_preferential_donation_view, null);
		tipstv = (TextView) view.findViewById(R.id.preferential_donation_rule_tips_tv);
		tipstv.setOnClickListener(this);
		// The header is added before the setAdapter call below, as ListView requires on older
		// Android versions.
		mListView.addHeaderView(view);
		
		// A value of 0 makes the scrolling cache color hint transparent.
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				// Subtracting 1 turns the list position into an adapter position by removing the
				// header row; a tap on the header itself passes -1.
				mAdapter.setCheckedPosition(location - 1);
				mAdapter.notifyDataSetChanged();
			}
		});
		
		mDetails = new ArrayList<ShoppingCartCouponDetail>();
		mAdapter = new MyCouponAdapter(this, mDetails, MyCouponAdapter.MyCouponPageType.DONATION);
		
		findViewById(R.id.share_weixin).setOnClickListener(this);
		
		findViewById(R.id.share_friend).setOnClickListener(this);
		
		findViewById(R.id.share_qq).setOnClickListener(this);
		
		findViewById(R.id.share_qzone).setOnClickListener(this);

		mListView.setAdapter(mAdapter);
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private void initData(Bundle savedInstanceState) {
		// mDetails is the list the adapter was built with, so filling it and then calling
		// notifyDataSetChanged is enough to show the rows.
		List<ShoppingCartCouponDetail> details = (List<ShoppingCartCouponDetail>) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
		for (ShoppingCartCouponDetail tmpDetail : details) {
			if (tmpDetail.status == 0 && tmpDetail.for_plate == 0) {
				mDetails.add(tmpDetail);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.preferential_donation_rule_tips_tv:
			// The rules link shows a dialog with the donation rule text and a single button that
			// has no listener.
			onEvent("313_COUPONS_RESEND_RULE");
			AlertDialog alert = new AlertDialog(this);
			alert.setMessage(R.string.donation_rule);
			alert.setPositiveButton(R.string.i_know, null);
			alert.show();
			break;

		case R.id.share_weixin:
			onEvent("313_COUPONS_RESEND_TYPE", "微信");
			
			share(Wechat.NAME);
			break;

		case R.id.share_friend:
			onEvent("313_COUPONS_RESEND_TYPE", "朋友圈");
			
			share(WechatMoments.NAME);
			break;
			
		case R.id.share_qq:
			onEvent("313_COUPONS_RESEND_TYPE", "手机QQ");
			
			share(QQ.NAME);
			break;
			
		case R.id.share_qzone:
			onEvent("313_COUPONS_RESEND_TYPE", "QQ空间");
			
			share(QZone.NAME);
			break;

		default:
			break;
		}
	}
	/**
	 * platName is one of the ShareSDK platform names passed from onClick. A negative check
	 * position counts as no selection and only shows a prompt. Otherwise the adapter item at that
	 * position supplies share_info.share_url, while the title and content come from fixed string
	 * resources.
	 */
	private void share(String platName){
		int checkPosition = mAdapter.getCheckPosition();
		if (checkPosition < 0) {
			ToastUtil.showToast(R.string.choice_nation_prompt);
		}else {
			ShoppingCartCouponDetail detail = (ShoppingCartCouponDetail) mAdapter.getItem(checkPosition);
			new MobShareSDK(this)
			.setTitle(getString(R.string.donation_title))
			.setContent(getString(R.string.donation_content))
			.setShareUrl(detail.share_info.share_url)
			.share(platName);
		}
	}
}
