/*
 * Fills the insurance variant of the car card, picking fields by view type: three months left, no
 * insurance, or further out. bindData2View sets the shared title and then one of three layouts.
 * OnViewClickListener routes clicks by view id. The edit button opens the date-setting screen
 * through editTime, and either insurance image logs an analytics event before opening a web page.
 */
package com.norbemex.app.ui.car;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.car.maintain.InsuranceDateSetActivity;
import com.norbemex.app.utils.UmengEventUtils;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;

public class InsuranceCardViewCeator extends InsuranceOrInspectionCardViewCreator {
	public InsuranceCardViewCeator(BaseFragment baseFragment, AQuery aQuery) {
    	super(baseFragment, aQuery);
    }
	@Override
	protected void bindData2View(InsuranceOrInspectionViewHolder holder,
    		InsuranceOrInspectionCardViewType viewType, final MainCarCardItemBean iData) {
		
		
		// The title is set for every view type, including ones the switch ignores.
		holder.tvTitle.setText(R.string.main_car_insurance);
		
		
        switch (viewType) {
        case INSU_OR_INSP_THREE_MONTH:
        	// The three-month layout shows the edit button and the action text, then adds the
        	// image.
        	bindData2CommonView(holder, iData);
        	
        	holder.ivImg.setVisibility(View.VISIBLE);
        	holder.ivImg.setOnClickListener(new OnViewClickListener(iData));
        	getAQuery().id(holder.ivImg).image(iData.getImg());
        	
        	holder.btnApply.setVisibility(View.GONE);
        	// With the apply button hidden, the bottom divider is anchored below the image so the
        	// layout keeps its order.
        	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.solidBottom.getLayoutParams();
        	layoutParams.addRule(RelativeLayout.BELOW, holder.ivImg.getId());
			holder.solidBottom.setLayoutParams(layoutParams);
			
        	holder.tvAction.setText(getBaseActivity().getString(R.string.last_insurance_day_format,iData.getEnd_time()));
        	bindData2SeekBar(holder, iData);
        	
        	break;
        // The no-insurance layout shows the image and switch but neither the edit button nor the
        // action text.
        case INSU_OR_INSP_NO:
			holder.tvNoPrompt.setText(R.string.auto_insurance_end_prompt);
			
			holder.ivImg.setVisibility(View.VISIBLE);
			holder.ivImg.setOnClickListener(new OnViewClickListener(iData));
			getAQuery().id(holder.ivImg).image(iData.getImg());
			
        	// Turning the switch on only logs an analytics event here.
        	holder.msSwitch.setOnSwitchListener(new SwitchListener(iData) {
				@Override
				protected void onSwitchOn() {
					UmengEventUtils.onEvent(getContext(),
							"321_HOME_INSURANCE_SWITCH");
				}
        	});
			break;
		// The layout beyond three months shows the renewal prompt and days remaining but sets no
		// image or click on it.
		case INSU_OR_INSP_THREE_MONTH_LATER:
			bindData2CommonView(holder, iData);
        	holder.tvThreeMonthsLaterPrompt.setText(R.string.renewal_insurance_prompt);
        	holder.tvThreeMonthsLaterDays.setText(Html.fromHtml(getContext().getString(
					R.string.insurance_end_day_format, iData.getNeed_day())));
        	
        	holder.tvAction.setText(getBaseActivity().getString(R.string.last_insurance_day_format,iData.getEnd_time()));
			break;
		default:
			break;
        }
	}

	private void bindData2CommonView(InsuranceOrInspectionViewHolder holder,
			final MainCarCardItemBean iData) {
		holder.tvAction.setVisibility(View.VISIBLE);
		
    	holder.ibtnEdit.setVisibility(View.VISIBLE);
    	holder.ibtnEdit.setOnClickListener(new OnViewClickListener(iData));
    	
	}
	
	/**
	 * One class serves the edit button and both insurance image ids, chosen by the clicked view's
	 * id.
	 */
	private class OnViewClickListener implements View.OnClickListener {
		private MainCarCardItemBean mData;
		OnViewClickListener(MainCarCardItemBean iData) {
			mData = iData;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_list_item_main_car_card_edit:
				editTime(mData);
				break;
			case R.id.iv_list_item_main_car_insurance_img:
			case R.id.iv_list_item_main_car_insurance_three_month_img:
				UmengEventUtils.onEvent(getContext(), "321_HOME_INSURANCE_AD");
				WebCommonActivity.openWeb(getBaseActivity(),
						"http://www.sample-vendor.example/insurance/activities", false);
			default:
				break;
			}
			
		}
	}

	@Override
	protected void editTime(MainCarCardItemBean iData) {
		// Starts from the base fragment with the current car, the stored end date and request code
		// 7.
		InsuranceDateSetActivity.startActivityForResult(getBaseFragment(), UserSet.getCurrentCar(),
				iData.getEnd_time(),
				InsuranceDateSetActivity.class,
				7);
	}
}
