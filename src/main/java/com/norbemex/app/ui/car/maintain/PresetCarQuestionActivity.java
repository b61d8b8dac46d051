/*
 * Walks a tree of preset car problems one level per screen. Each instance receives the path of
 * questions chosen so far, loads the children of the last one (or of the root, id 0), and shows
 * the last question's text as a header. Tapping a row appends it to the path and opens either the
 * result screen for type 2 or another instance of this screen with request code 1. A RESULT_OK
 * coming back closes each screen in turn up the chain, while a cancel drops the row this screen
 * appended. A badge on the title bar's right button shows the unread count for the user's
 * questions.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.CarAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.PresetCarQuestionBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.common.RedKeeper;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class PresetCarQuestionActivity extends BaseActivity implements View.OnClickListener{
	/** 整车问题列表 */
	private ListView lvQuestion;
	private int mPadding=(int)DeviceUtils.dipToPx(10);
	/**
	 * Path of chosen questions; its last element is this screen's parent question.
	 */
	private ArrayList<PresetCarQuestionBean> mCurQuestionList;
	private PresetCarQuestionAdapter mAdapter;
	/** 上一个问题类型 */
	private PresetCarQuestionBean mLastQuestion;
	
	private BadgeView bvMyQuestion;
	
	public static final void startActivity(Activity activity){
		startActivity(activity, null);
	}
	
	/**
	 * A null list adds no extra, so onCreate starts with an empty path.
	 */
	protected static final void startActivity(Activity activity,ArrayList<PresetCarQuestionBean> presetCarQuestionBeans){
		Intent intent = new Intent(activity,PresetCarQuestionActivity.class);
		if(presetCarQuestionBeans!=null){
			intent.putExtra("INTENT_EXTRA_DATA", presetCarQuestionBeans);
		}
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(bvMyQuestion == null){
			bvMyQuestion = ViewUtils.getBadgeView(this , getTitleBar().getRightButton());
			bvMyQuestion.setBadgeMargin(0, DeviceUtils.getFitHeight(6), 0, 0);
		}
		// 获取我的产品咨询未读消息数
		int mQuestionCount = RedKeeper.getInstance().getMyQuestionRedCount();
		// Only touches the badge when the RedKeeper count differs from the one shown.
		if(bvMyQuestion.getBadgeCount() != mQuestionCount){
			bvMyQuestion.setBadgeCount(mQuestionCount);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preset_car_question);
		if(getIntent()!=null){
			mCurQuestionList=(ArrayList<PresetCarQuestionBean>) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
		}
		// Without the extra, the screen starts at the root with an empty path.
		if(mCurQuestionList==null){
			mCurQuestionList=new ArrayList<PresetCarQuestionBean>();
		}
		AutoBean mCurrentAction=UserSet.getCurrentCar();
		if(mCurrentAction!=null){
			getTitleBar().setTitle(mCurrentAction.getPlate_numbers());
		}else{
			getTitleBar().setTitle(R.string.car_check);
		}
		mAdapter=new PresetCarQuestionAdapter(PresetCarQuestionActivity.this);
		lvQuestion = (ListView) findViewById(R.id.lv_car_question);
		lvQuestion.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
		lvQuestion.setDividerHeight(mPadding);
		lvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					int position, long id) {
				//跳转到新的界面
				PresetCarQuestionBean bean=(PresetCarQuestionBean) parent.getAdapter().getItem(position);
				// The adapter here wraps the header and footer, whose positions give null, so taps
				// on them return early.
				if(bean==null){
					return ;
				}
				// contains keeps a question from being added twice when the same row is tapped
				// again after returning.
				if(mCurQuestionList.contains(bean)==false){
					mCurQuestionList.add(bean);
				}
				if(bean.getType()==2){
					//点击到了问题结果界面
					PresetCarQuestionResultActivity.startActivity(PresetCarQuestionActivity.this, mCurQuestionList);
				}else{
					PresetCarQuestionActivity.startActivity(PresetCarQuestionActivity.this, mCurQuestionList);
				}
			}
		});	
		String headerText=getString(R.string.what_question);
		// mLastQuestion must be set before addFootView, which hides the footer entry below the
		// root.
		mLastQuestion=getLastQuestion();
		if(mLastQuestion!=null){
			headerText=mLastQuestion.getContent();
		}
		
		// Header and footer are added before setAdapter, which older platform versions require.
		addFootView();
		addHeaderView(headerText);
		lvQuestion.setAdapter(mAdapter);
		loadData();
		
		getTitleBar().setDisplayMenuAsIcon(R.drawable.btn_shopping_car_nor);
		getTitleBar().setDisplayHomeAsUp(true);
	}
	
	private PresetCarQuestionBean getLastQuestion(){
		if(mCurQuestionList!=null&&mCurQuestionList.size()>0){
			return mCurQuestionList.get(mCurQuestionList.size()-1);
		}
		return null;
	}
	
	@Override
	protected void onRightPressed() {
		super.onRightPressed();
		// 跳转到我的咨询
		MyQuestionActivity.startActivity(PresetCarQuestionActivity.this , false);
	}
	
	private void addFootView(){
		View footView=View.inflate(this, R.layout.view_bottom_preset_car_question, null);
		View viewCheckProblem=footView.findViewById(R.id.fl_preset_car_question);
		viewCheckProblem.setOnClickListener(this);
		if(mLastQuestion!=null){
			viewCheckProblem.setVisibility(View.GONE);
		}
		lvQuestion.addFooterView(footView);
	}
	private void addHeaderView(String content){
		TextView mTvQuestion=new TextView(this);
		mTvQuestion.setTextColor(getResources().getColor(R.color.title_000000));
		mTvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		int heightPadding=(int) DeviceUtils.dipToPx(10);
		int leftPadding=(int) DeviceUtils.dipToPx(15);
		mTvQuestion.setPadding(leftPadding, leftPadding, 0, heightPadding);
		mTvQuestion.setGravity(Gravity.CENTER_VERTICAL);
		mTvQuestion.setText(content);
		lvQuestion.addHeaderView(mTvQuestion);
	}
	private void loadData(){
		showProgress();
		// The root level asks for parent id 0.
		int pid=mLastQuestion==null?0:mLastQuestion.getId();
		CarAPI.getCarProblem(pid, new ObjectHttpCallback<PresetCarQuestionBean>("result") {
			@Override
			protected void onSuccess(List<PresetCarQuestionBean> datas) {
				super.onSuccess(datas);
				if (isFinishing()) return;
				mAdapter.setData(datas);
			}
			@Override
			protected void onFinish() {
				super.onFinish();
				hideProgress();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			// A RESULT_OK from a deeper screen is passed up, so the whole chain closes.
			if(resultCode==Activity.RESULT_OK){
				//关闭这个界面
				setResult(Activity.RESULT_OK);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// 如果取消，又回到此界面 则删除list中的最后一个元素
				if(mCurQuestionList!=null&&mCurQuestionList.size()>0&&getLastQuestion()!=mLastQuestion){
					this.mCurQuestionList.remove(mCurQuestionList.size() - 1);
				}
			}
		}
	}
	/**
	 * 问题上门检查
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_preset_car_question:
			// The footer entry opens the question-adding flow of CarQuestionActivity.
			CarQuestionActivity.addCarQuestion(PresetCarQuestionActivity.this);
			break;
		}		
	}
	private class PresetCarQuestionAdapter extends BaseAdapter<PresetCarQuestionBean>{
		private AQuery mAQuery;
		public PresetCarQuestionAdapter(Context context) {
			super(context);
			mAQuery=new AQuery(context);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(convertView==null){
				mHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.list_item_preset_car_question, parent,false);
				mHolder.tvTitle=(TextView) convertView.findViewById(R.id.tv_list_item_preset_car_question);
				mHolder.ivIcon=(ImageView) convertView.findViewById(R.id.iv_list_item_preset_car_question);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder) convertView.getTag();
			}
			PresetCarQuestionBean config=getItem(position);
			mHolder.tvTitle.setText(config.getTitle());
			// Rows without an icon URL hide the image; the others load it through AQuery.
			if(TextUtils.isEmpty(config.getIcon())){
				mHolder.ivIcon.setVisibility(View.GONE);
			}else{
				mHolder.ivIcon.setVisibility(View.VISIBLE);
				((AQuery)mAQuery.id(mHolder.ivIcon)).image(config.getIcon());
			}
			return convertView;
		}
		
		private class ViewHolder{
			TextView tvTitle;
			ImageView ivIcon;
		}
	}
}
