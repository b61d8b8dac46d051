/*
 * Shows the user's current exclusive mechanic, their contact address and a list of mechanics to
 * pick from, and sends the user's choice to the server. One of three static starters launches it
 * with a mode. In CHOICE_THE_ONE mode onCreate submits the given id at once; in the other modes it
 * loads the page. Each page load stores the server bean in mData, switches between the two header
 * holders, sets the prompts and fills the adapter. A successful choice reloads the page, and
 * onBackPressed then decides from the mode, mData and isChanged whether to return the current
 * mechanic as a result.
 */
package com.norbemex.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.VippAPI;
import com.norbemex.app.bean.AddressBean;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ExclusiveMechanicBean;
import com.norbemex.app.bean.ExclusiveMechanicPageBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.BaseAdapter;
import com.telralin.UI.WebCommonActivity;
import com.telralin.util.ToastUtil;
import com.telralin.widget.FullHeightListView;

import java.io.Serializable;

import org.json.JSONObject;

public class MyExclusiveMechanicActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tvStep;
	private FullHeightListView fhlvExclusiveMechanic;
	private MechanicAdapter mAdapter;
	private Button btnSave;
	private TextView tvContactAddress;
	private TextView tvContactMobile;
	private TextView tvContactName;
	private TextView tvChoosePrompt;
	/**
	 * Sent with every page request. It stays 0 until the server returns a contact or the user
	 * picks an address; bindData2View replaces it with the id of the returned contact.
	 */
	private int mContactId = 0;
	private ExcMecMode mMode;
	private ExclusiveMechanicPageBean mData;
	/**
	 * Set only in CHOICE_THE_ONE mode; onBackPressed compares it with the server's current
	 * mechanic.
	 */
	private int mChoiceTheOneId;
	/**
	 * Becomes true after any successful choose call; in CHANGE_MEC mode a result is returned on
	 * back only when this is set.
	 */
	private boolean isChanged = false;
	/**
	 * Both holders are nulled in onDestroy, and loadData's success callback checks them so that a
	 * late response does not touch released views.
	 */
	private ViewHolderNoPrivilege mNoView;
	private ViewHolderHavePrivilege mHaveView;
	
	/**
	 * onActivityResult compares the request code against this value before it reads an AddressBean
	 * from the result.
	 */
	private static final int REQUEST_CODE_SELECT_ADDRESS = 1;
	public static final String INTENT_EXTRA_MODE = "INTENT_EXTRA_MODE";
	public static final String INTENT_EXTRA_ID = "INTENT_EXTRA_ID";
	/**
	 * The same key carries the ExclusiveMechanicBean result this screen returns and the
	 * AddressBean read back from the address picker.
	 */
	public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
	private AQuery mAQuery;
	
	/**
	 * 根据ID选择汽车管家
	 */
	public static final void choiceTheOne(Activity activity, int mMecId)
	{
		// Uses request code 3, and the caller gets the chosen ExclusiveMechanicBean under
		// INTENT_EXTRA_DATA. The result is set only when back is pressed after the server's
		// current mechanic matches mMecId.
		final Intent intent = new Intent(activity, MyExclusiveMechanicActivity.class);
		intent.putExtra(INTENT_EXTRA_ID, mMecId);
		intent.putExtra(INTENT_EXTRA_MODE, ExcMecMode.CHOICE_THE_ONE);
		//结果为ExclusiveMechanicBean实例
		activity.startActivityForResult(intent, 3);
	}
	
	/**
	 * 启动界面
	 */
	public static final void startActivity(final Context context)
	{
		final Intent intent = new Intent(context, MyExclusiveMechanicActivity.class);
		intent.putExtra(INTENT_EXTRA_MODE, ExcMecMode.NORMAL);
		context.startActivity(intent);
	}
	
	/**
	 * 更换管家
	 */
	public static final void choiceMechanic(final Fragment fragment)
	{
		final Intent intent = new Intent(fragment.getActivity(), MyExclusiveMechanicActivity.class);
		intent.putExtra(INTENT_EXTRA_MODE, ExcMecMode.CHANGE_MEC);
		fragment.startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle(R.string.exclusive_mechanic);
		getTitleBar().setDisplayHomeAsUp(true);
		View view;
		// The layout must be set before initView, because the holder constructors look up their
		// views through the activity's findViewById.
		setContentView(view = View.inflate(this, R.layout.activity_exclusive_mechanic, null));
		mMode = (ExcMecMode) getIntent().getSerializableExtra(INTENT_EXTRA_MODE);
		initView(view);
		// This mode skips the first plain load, because choose reloads the page after a successful
		// request.
		if (mMode == ExcMecMode.CHOICE_THE_ONE)
		{
			mChoiceTheOneId = getIntent().getIntExtra(INTENT_EXTRA_ID, 0);
			choose(mChoiceTheOneId);
		}
		else
		{
			loadData();
		}
	}
	
	private void initView(final View view)
	{
		mAQuery = new AQuery(this);
		// Each holder constructor runs findContainer and then initView, so the views are bound
		// here.
		mNoView = new ViewHolderNoPrivilege(this);
		mHaveView = new ViewHolderHavePrivilege(this, mAQuery);
		tvStep = (TextView) findViewById(R.id.tv_exclusive_mechanic_step);
		tvContactAddress = (TextView) findViewById(R.id.tv_exclusive_mechanic_address);
		tvContactMobile = (TextView) findViewById(R.id.tv_exclusive_mechanic_mobile);
		tvContactName = (TextView) findViewById(R.id.tv_exclusive_mechanic_contact_name);
		tvChoosePrompt = (TextView) findViewById(R.id.tv_exclusive_mechanic_choose_prompt);
		fhlvExclusiveMechanic = (FullHeightListView) findViewById(R.id.fhlv_exclusive_mechanic);
		fhlvExclusiveMechanic.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap on a row only opens the mechanic's web page; a row is selected only
				// through its check icon listener in MechanicAdapter.
				final ExclusiveMechanicBean item = (ExclusiveMechanicBean) parent.getAdapter().getItem(position);
				WebCommonActivity.openWeb(MyExclusiveMechanicActivity.this, item.getUrl());
			}
		});
		fhlvExclusiveMechanic.setAdapter(mAdapter = new MechanicAdapter(this, mAQuery));
		findViewById(R.id.rl_exclusive_mechanic_address).setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.btn_exclusive_mechanic_save);
		btnSave.setOnClickListener(this);
	}
	
	private void loadData()
	{
		showProgress();
		VippAPI.getExclusiveMechanic(mContactId, new ObjectHttpCallback<ExclusiveMechanicPageBean>()
		{
			@Override
			protected void onSuccess(ExclusiveMechanicPageBean bean)
			{
				super.onSuccess(bean);
				// The guard drops responses that arrive after finish or onDestroy; a null bean
				// leaves the previous data and views unchanged.
				if (isFinishing() || mNoView == null || mHaveView == null)
				{
					return;
				}
				if (bean == null)
				{
					return;
				}
				mData = bean;
				// This runs before bindData2View, so the header that bindData2View fills is
				// already the visible one.
				onStateChanged();
				onAddressChanged();
				bindData2View();
				if (bean.getCurr_mechanic() != null)
				{
					// The selection is set before setData, so the check mark for the server's
					// current mechanic is in place when the rows are drawn.
					mAdapter.setMyChoiceMec(bean.getCurr_mechanic());
				}
				if (mData.getMechanics() != null)
				{
					btnSave.setVisibility(View.VISIBLE);
					mAdapter.setData(mData.getMechanics());
				}
				else
				{
					btnSave.setVisibility(View.GONE);
				}
			}
			
			@Override
			protected void onFinish()
			{
				super.onFinish();
				hideProgress();
			}
		});
	}
	
	/**
	 * Puts the bean under INTENT_EXTRA_DATA with RESULT_OK and closes the screen, so the caller
	 * sees the result only through this path.
	 */
	private void setResult(ExclusiveMechanicBean bean)
	{
		final Intent data = new Intent();
		data.putExtra(INTENT_EXTRA_DATA, bean);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// No page has loaded yet, so there is nothing to return and back behaves normally.
		if (mData == null)
		{
			super.onBackPressed();
			return;
		}
		ExclusiveMechanicBean curr_mechanic = mData.getCurr_mechanic();
		switch (mMode)
		{
			case CHOICE_THE_ONE:
			{
				// Example: the screen was opened with id 12 and the reload after choose returns a
				// current mechanic with id 12, so that mechanic is returned. Any other id, or no
				// current mechanic, falls through to a plain back with no result.
				if (curr_mechanic != null && curr_mechanic.getMec_id() == mChoiceTheOneId)
				{
					setResult(curr_mechanic);
					return;
				}
				break;
			}
			case CHANGE_MEC:
			{
				// NORMAL mode and unchanged CHANGE_MEC sessions fall through to the default back
				// behaviour.
				if (isChanged && curr_mechanic != null)
				{
					setResult(curr_mechanic);
					return;
				}
				break;
			}
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onLogin(AutoBean bean)
	{
		super.onLogin(bean);
		// Reloads after login so the page reflects the account that just signed in.
		loadData();
	}
	
	private void bindData2View()
	{
		if (mData == null)
		{
			return;
		}
		// The have-privilege holder ignores a null current mechanic.
		mHaveView.bindData2View(mData.getCurr_mechanic());
		AddressBean contact = mData.getContact();
		if (contact != null)
		{
			tvContactAddress.setVisibility(View.VISIBLE);
			tvContactMobile.setVisibility(View.VISIBLE);
			tvContactAddress.setText(contact.getAddress());
			tvContactMobile.setText(contact.getMobile());
			tvContactName.setText(contact.getRealname());
			// A null contact leaves the address views and mContactId as they were, so the next
			// load still uses the previous id.
			mContactId = contact.getId();
		}
	}
	
	private void onStateChanged()
	{
		if (mData == null)
		{
			return;
		}
		mNoView.toggle(mData);
		mHaveView.toggle(mData);
		// The same condition that shows the have-privilege header also selects the change prompt
		// here, so the prompt and the visible header always agree.
		if (mData.isVipp() && mData.getCurr_mechanic() != null)
		{
			tvStep.setText(R.string.exclusive_mechanic_change_prompt);
		}
		else
		{
			tvStep.setText(R.string.exclusive_mechanic_set_step);
		}
	}
	
	private void onAddressChanged()
	{
		if (mData != null && mData.getContact() != null)
		{
			tvChoosePrompt.setText(R.string.exclusive_mechanic_list);
		}
		else
		{
			tvChoosePrompt.setText(R.string.exclusive_mechanic_list_no_address);
		}
	}
	
	/**
	 * Shows progress, posts the mechanic id and, on success, reloads the page so that mData holds
	 * the server's new current mechanic.
	 */
	private void choose(int id)
	{
		showProgress();
		VippAPI.chooseMechanic(id, new SimpleHttpCallback()
		{
			@Override
			protected void onSuccess(JSONObject json)
			{
				super.onSuccess(json);
				ToastUtil.showToast("成功选择汽车管家！");
				// The flag is set before the isFinishing check, so the choice is recorded even
				// when the reload is skipped.
				isChanged = true;
				if (isFinishing())
				{
					return;
				}
				loadData();
			}
			
			@Override
			protected void onFinish()
			{
				super.onFinish();
				hideProgress();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 保存设置
			case R.id.btn_exclusive_mechanic_save:
			{
				// Non-VIPP users get a dialog that leads to recharge, and no choose request is
				// sent.
				if (!mData.isVipp())
				{
					final AlertDialog dialog = new AlertDialog(this);
					dialog.setTitle(R.string.exclusive_mechanic_no_privilege);
					dialog.setPositiveButton(getString(R.string.recharge_open_privilege), new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							VIPPRechargeActivity.startActivity(MyExclusiveMechanicActivity.this);
						}
					});
					dialog.show();
					return;
				}
				// This is either the server's current mechanic set in loadData or the row whose
				// check icon was tapped last.
				final ExclusiveMechanicBean mec = mAdapter.getMyChoiceMec();
				if (mec == null)
				{
					ToastUtil.showToast("请选择您的汽车管家~");
					return;
				}
				// The request is sent even when the selected mechanic is already the current one.
				choose(mec.getMec_id());
				break;
			}
		// 选择地址
			case R.id.rl_exclusive_mechanic_address:
			{
				// Opens the address picker with the current contact id so that it can mark the
				// current address.
				MyAddressActivity.choiceAddress(this, mContactId);
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_ADDRESS)
		{
			final AddressBean bean = (AddressBean) data.getSerializableExtra(INTENT_EXTRA_DATA);
			// The picked address replaces the contact id, and the reload fetches the page for that
			// address.
			mContactId = bean.getId();
			loadData();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// After release the holders are nulled, and pending loadData callbacks then return early.
		if (mNoView != null)
		{
			mNoView.destroy();
			mNoView = null;
		}
		if (mHaveView != null)
		{
			mHaveView.destroy();
			mHaveView = null;
		}
	}
	
	/**
	 * Passed through Intent extras with putExtra and read back with getSerializableExtra in
	 * onCreate.
	 */
	private enum ExcMecMode implements Serializable
	{
		CHOICE_THE_ONE, CHANGE_MEC, NORMAL
	}
	
	private static class MechanicAdapter extends BaseAdapter<ExclusiveMechanicBean>
	{
		/**
		 * Holds a single selection shared by all rows; only the row whose mec_id matches shows as
		 * checked.
		 */
		private ExclusiveMechanicBean mMyChoiceMec;
		private AQuery mAQuery;
		
		public MechanicAdapter(Context context, AQuery aq)
		{
			super(context);
			mAQuery = aq;
		}
		
		/**
		 * This does not refresh the list; the rows update on the next redraw.
		 */
		public void setMyChoiceMec(ExclusiveMechanicBean bean)
		{
			mMyChoiceMec = bean;
		}
		
		public ExclusiveMechanicBean getMyChoiceMec()
		{
			return mMyChoiceMec;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			View view;
			// Rows are recycled. A new row inflates its views and caches them in a ViewHolder tag,
			// and a reused row reads them back from the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.list_item_exclusive_mechanic, parent, false);
				holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_list_item_exclusive_mechanic_avatar);
				holder.tvArea = (TextView) view.findViewById(R.id.tv_list_item_exclusive_mechanic_area);
				holder.tvName = (TextView) view.findViewById(R.id.tv_list_item_exclusive_mechanic_name);
				holder.tvGood = (TextView) view.findViewById(R.id.tv_list_item_exclusive_mechanic_good);
				holder.tvCompaint = (TextView) view.findViewById(R.id.tv_list_item_exclusive_mechanic_compaint);
				holder.tvSelect = (TextView) view.findViewById(R.id.tv_list_item_exclusive_mechanic_select);
				holder.ivCheck = (ImageView) view.findViewById(R.id.iv_list_item_exclusive_mechanic_select);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			final ExclusiveMechanicBean data = getItem(position);
			mAQuery.id(holder.ivAvatar).image(data.getMec_avatar());
			holder.tvArea.setText(getContext().getString(R.string.exclusive_mechanic_service_sum_format_list, data.getMec_service_num()));
			holder.tvGood.setText(getContext().getString(R.string.exclusive_mechanic_good_format, data.getGood()));
			holder.tvCompaint.setText(getContext().getString(R.string.exclusive_mechanic_compaint_foramt, data.getPing_num()));
			holder.tvName.setText(data.getMec_name());
			holder.tvSelect.setText(getContext().getString(R.string.exclusive_mechanic_select_format, data.getSelect()));
			
			// Rows are matched by mec_id rather than by object, so the current mechanic from the
			// server still matches its entry in the list.
			if (mMyChoiceMec != null && mMyChoiceMec.getMec_id() == data.getMec_id())
			{
				holder.ivCheck.setImageResource(R.drawable.ic_checkbox_checked);
			}
			else
			{
				holder.ivCheck.setImageResource(R.drawable.ic_checkbox_unchecked);
			}
			// A new listener is set on every bind, so a recycled row's icon always refers to the
			// position it now shows.
			holder.ivCheck.setOnClickListener(new OnViewClickListener(position));
			return view;
		}
		
		private class ViewHolder
		{
			public ImageView ivAvatar;
			public TextView tvArea;
			public TextView tvGood;
			public TextView tvCompaint;
			public TextView tvName;
			public TextView tvSelect;
			public ImageView ivCheck;
		}
		
		private class OnViewClickListener implements View.OnClickListener
		{
			private int position;
			
			OnViewClickListener(final int position)
			{
				this.position = position;
			}
			
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.iv_list_item_exclusive_mechanic_select:
					{
						ExclusiveMechanicBean data = getItem(position);
						// Replaces the single selection and redraws all rows, so the previously
						// checked row is cleared.
						mMyChoiceMec = data;
						notifyDataSetChanged();
						break;
					}
				}
			}
			
		}
	}
	
	/**
	 * 上半部分头像区域的视图绑定本地类
	 */
	private static abstract class ViewHolder
	{
		/**
		 * Each subclass's initView assigns this from its own layout id.
		 */
		public ImageView ivAvatar;
		private View container;
		private Activity mActivity;
		
		View getContainer()
		{
			return container;
		}
		
		Activity getActivity()
		{
			return mActivity;
		}
		
		/**
		 * findContainer and initView run inside this super constructor, before any subclass field
		 * initializers. A subclass field given an initializer would overwrite the value initView
		 * set.
		 */
		ViewHolder(Activity act)
		{
			mActivity = act;
			container = findContainer();
			initView();
		}
		
		abstract void bindData2View(ExclusiveMechanicBean bean);
		
		abstract View findContainer();
		
		abstract void initView();
		
		abstract void toggle(ExclusiveMechanicPageBean bean);
		
		/**
		 * Drops the view and activity references; subclasses extend this to clear their own
		 * fields.
		 */
		void destroy()
		{
			container = null;
			ivAvatar = null;
			mActivity = null;
		}
	}
	
	/**
	 * 未办理特权卡时用的本地类
	 */
	private static final class ViewHolderNoPrivilege extends ViewHolder
	{
		private Button btnAction;
		
		ViewHolderNoPrivilege(Activity act)
		{
			super(act);
		}
		
		@Override
		void initView()
		{
			btnAction = (Button) getActivity().findViewById(R.id.btn_exclusive_mechanic_get);
			ivAvatar = (ImageView) getActivity().findViewById(R.id.iv_exclusive_mechanic_avatar);
		}
		
		@Override
		void bindData2View(final ExclusiveMechanicBean bean)
		{
			// do nothing
		}
		
		@Override
		View findContainer()
		{
			return getActivity().findViewById(R.id.rl_exclusive_mechanic_header_no);
		}
		
		@Override
		void toggle(final ExclusiveMechanicPageBean bean)
		{
			// This header is shown whenever the have-privilege header is hidden, that is, when the
			// user is not VIPP or has no current mechanic.
			if (bean == null)
			{
				return;
			}
			ExclusiveMechanicBean curr_mechanic = bean.getCurr_mechanic();
			if (bean.isVipp() && curr_mechanic != null)
			{
				getContainer().setVisibility(View.GONE);
			}
			else
			{
				getContainer().setVisibility(View.VISIBLE);
				// Only non-VIPP users see the action button, which opens recharge. A VIPP user
				// with no mechanic sees the header without it.
				if (!bean.isVipp())
				{
					btnAction.setVisibility(View.VISIBLE);
					btnAction.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							VIPPRechargeActivity.startActivity(getActivity());
						}
					});
				}
				else
				{
					btnAction.setVisibility(View.GONE);
				}
			}
		}
		
	}

	/**
	 * 办理了特权时用的本地类
	 */
	private static final class ViewHolderHavePrivilege extends ViewHolder 
	{
		private ImageButton btnAction;
		private TextView tvName;
		private TextView tvServiceAddress;
		private TextView tvServiceCount;
		private TextView tvGood;
		private TextView tvComplainCount;
		private AQuery mAQuery;
		
		ViewHolderHavePrivilege(Activity act, AQuery aq)
		{
			super(act);
			mAQuery = aq;
		}
		
		@Override
		void initView()
		{
			btnAction = (ImageButton) getActivity().findViewById(R.id.ibtn_exclusive_mechanic_tel_have);
			ivAvatar = (ImageView) getActivity().findViewById(R.id.iv_exclusive_mechanic_avatar_have);
			tvName = (TextView) getActivity().findViewById(R.id.tv_exclusive_mechanic_name_have);
			tvServiceAddress = (TextView) getActivity().findViewById(R.id.tv_exclusive_mechanic_service_range_have);
			tvServiceCount = (TextView) getActivity().findViewById(R.id.tv_exclusive_mechanic_service_count_have);
			tvGood = (TextView) getActivity().findViewById(R.id.tv_exclusive_mechanic_complain_have);
			tvComplainCount = (TextView) getActivity().findViewById(R.id.tv_exclusive_mechanic_complain_count_have);
		}
		
		/**
		 * Fills the header from the current mechanic and does nothing for null. The call button is
		 * rebound each time, so it dials the latest mechanic's number after a confirmation.
		 */
		@Override
		void bindData2View(final ExclusiveMechanicBean bean)
		{
			if (bean == null)
			{
				return;
			}
			tvName.setText(bean.getMec_name());
			tvServiceAddress.setText(getActivity().getString(R.string.exclusive_mechanic_service_sum_format, bean.getMec_service_num()));
			mAQuery.id(ivAvatar).image(bean.getMec_avatar());
			tvGood.setText(getActivity().getString(R.string.exclusive_mechanic_good_format, bean.getGood()));
			tvComplainCount.setText(getActivity().getString(R.string.exclusive_mechanic_compaint_foramt, bean.getPing_num()));
			tvServiceCount.setText(getActivity().getString(R.string.exclusive_mechanic_service_count_format, bean.getMec_foryou_order()));
			// 设置拨打电话
			btnAction.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SystemUtils.confirmBeforeCall(getActivity(), bean.getMec_tel());
				}
			});
		}
		
		@Override
		View findContainer()
		{
			return getActivity().findViewById(R.id.rl_exclusive_mechanic_header_have);
		}
		
		@Override
		void toggle(final ExclusiveMechanicPageBean bean)
		{
			if (bean == null)
			{
				return;
			}
			ExclusiveMechanicBean curr_mechanic = bean.getCurr_mechanic();
			// This condition is the opposite of the no-privilege header's, so exactly one of the
			// two headers is visible after both toggles run.
			if (bean.isVipp() && curr_mechanic != null)
			{
				getContainer().setVisibility(View.VISIBLE);
			}
			else 
			{
				getContainer().setVisibility(View.GONE);
			}
			
		}
		
		@Override
		void destroy()
		{
			// The base class clears the avatar, container and activity; this clears the text views
			// and the shared AQuery reference.
			super.destroy();
			tvName = null;
			tvServiceAddress = null;
			tvServiceCount = null;
			tvGood = null;
			tvComplainCount = null;
			mAQuery = null;
		}
	}
}
