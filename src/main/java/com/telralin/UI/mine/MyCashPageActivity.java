/*
 * Shows a wallet summary screen: four amounts passed in as string extras are written into text
 * views, and each of four rows opens a further screen when tapped. onCreate must read the extras
 * before initview runs, because initview copies those fields into the views. One onClick,
 * registered on the back button and the four rows, dispatches on the clicked view's id.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.Visit.MyCouponListActivity;
import com.telralin.UI.WebViewCommentActivity;
import com.telralin.UI.welfare.MyWelfareActivity;

/**
 * 我的钱包
 */
public class MyCashPageActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mybalancerl,mydjqrl,myjifenrl,mywelfarerl;
	private TextView mybalancetv,mydjqtv,myjifentv,mywelfaretv;
	/**
	 * Read from the "balance", "porknum", "credit" and "fuli" extras and shown as given, with no
	 * parsing or formatting.
	 */
	private String balancenum,porknum,creditnum,fulinum;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cash_main);
		
		balancenum = getIntent().getStringExtra("balance");
		porknum = getIntent().getStringExtra("porknum");
		creditnum = getIntent().getStringExtra("credit");
		fulinum = getIntent().getStringExtra("fuli");
		mContext = MyCashPageActivity.this;
		initview();
	}
	
	private void initview() {
		setTopCenterTitle("我的钱包");
		findViewById(R.id.top_back).setOnClickListener(this);
		mybalancerl = (RelativeLayout) findViewById(R.id.my_cash_rl);
		myjifenrl = (RelativeLayout) findViewById(R.id.my_jifen_rl);
		mydjqrl = (RelativeLayout) findViewById(R.id.my_djq_rl);
		mywelfarerl = (RelativeLayout) findViewById(R.id.my_welfare_rl);
		
		mybalancetv = (TextView) findViewById(R.id.my_cash_balance_num_tv);
		myjifentv = (TextView) findViewById(R.id.my_jifen_num_tv);
		mydjqtv = (TextView) findViewById(R.id.my_djq_num_tv);
		mywelfaretv = (TextView) findViewById(R.id.my_welfare_num_tv);
		
		mybalancetv.setText(balancenum);
		// The "porknum" extra fills the coupon row's count, and the "credit" extra fills the
		// points row.
		mydjqtv.setText(porknum);
		myjifentv.setText(creditnum);
		mywelfaretv.setText(fulinum);
		
		mybalancerl.setOnClickListener(this);
		myjifenrl.setOnClickListener(this);
		mydjqrl.setOnClickListener(this);
		mywelfarerl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared one branch at a time, so a view whose id matches no branch is ignored.
		if (v.getId()==R.id.my_cash_rl) {
			Intent intent = new Intent(mContext, MineBanlanceCashActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.top_back){//返回
        	finish();
        }else if(v.getId() == R.id.my_jifen_rl){//会员积分
        	Intent intent = new Intent(mContext, WebViewCommentActivity.class);
    		// The points row opens a web view, not a native screen, with a fixed address passed
    		// under the "url" key.
    		intent.putExtra("url", "http://www.insurer.example/fuli/quest");
    		startActivity(intent);
        }else if(v.getId() == R.id.my_djq_rl){//优惠券
        	Intent intent = new Intent(mContext, MyCouponListActivity.class);
    		startActivity(intent);
        }else if(v.getId() == R.id.my_welfare_rl){//员工福利
        	// Here this and mContext are the same activity, so either serves as the Intent's
        	// context.
        	Intent intent = new Intent(this, MyWelfareActivity.class);
        	startActivity(intent);
        }
	}

}
