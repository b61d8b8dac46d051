/*
 * Fills the inspection card in the layout chosen by the parent from the remaining days, and routes
 * the card's clicks. When no days remain, the card shows a prompt and a switch; turning the switch
 * on logs an event and, through the parent's SwitchListener, opens the inspection date screen.
 * Within ninety days, it shows an apply button that opens the item's web page, the end time, the
 * edit button and the animated progress bar. Beyond ninety days, it shows the day count and the
 * edit button. The edit button always leads to editTime, which starts the date screen for a result
 * on the fragment.
 */
package com.norbemex.app.ui.car;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.car.maintain.InspectionDateSetActivity;
import com.norbemex.app.utils.UmengEventUtils;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;

public class InspectionCardViewCreator extends
        InsuranceOrInspectionCardViewCreator {

    public InspectionCardViewCreator(BaseFragment fragment, AQuery AQuery) {
        super(fragment, AQuery);
    }

    @Override
    protected void bindData2View(InsuranceOrInspectionViewHolder holder,
            InsuranceOrInspectionCardViewType viewType,
            MainCarCardItemBean data) {

        // The title is set for every view type, before the switch on type.
        holder.tvTitle.setText(R.string.main_car_inspection);
        switch (viewType) {
            case INSU_OR_INSP_NO:
                holder.tvNoPrompt.setText(R.string.auto_inspection_end_prompt);
                // The no-days layout keeps the image hidden for inspection.
                holder.ivImg.setVisibility(View.GONE);
                holder.msSwitch.setOnSwitchListener(new SwitchListener(data) {

                    @Override
                    protected void onSwitchOn() {
                        UmengEventUtils.onEvent(getContext(),
                                "321_HOME_INSPECTION_SWITCH");
                    }
                });
                break;
            case INSU_OR_INSP_THREE_MONTH:
                bindData2CommonView(holder, data);
                // The image stays hidden, so the apply button takes its place and the bottom
                // divider is anchored below the button.
                holder.ivImg.setVisibility(View.GONE);
                holder.btnApply.setVisibility(View.VISIBLE);
                holder.btnApply.setOnClickListener(new OnViewClickListener(data));
                // The cast relies on the divider's parent being a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.solidBottom.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, holder.btnApply.getId());
                holder.solidBottom.setLayoutParams(layoutParams);
                holder.tvAction.setText(getBaseActivity().getString(
                        R.string.register_car_day_format, data.getEnd_time()));
                // Sets the day label and animates the bar from zero to the elapsed share of ninety
                // days.
                bindData2SeekBar(holder, data);
                break;
            case INSU_OR_INSP_THREE_MONTH_LATER:
                bindData2CommonView(holder, data);
                holder.tvThreeMonthsLaterPrompt
                        .setText(R.string.inspection_end_prompt);
                // Html.fromHtml lets the format string carry markup around the day count.
                holder.tvThreeMonthsLaterDays.setText(Html.fromHtml(getContext().getString(R.string.inspection_end_day_format, data.getNeed_day())));
                holder.tvAction.setText(getBaseActivity().getString(
                        R.string.register_car_day_format, data.getEnd_time()));
                break;
            default:
                break;
        }
    }

    /**
     * Turns back on the action text and edit button that resetViewStatus hid, and gives the edit
     * button a click listener holding this item.
     */
    private void bindData2CommonView(
            InsuranceOrInspectionViewHolder holder,
            MainCarCardItemBean data) {
        holder.tvAction.setVisibility(View.VISIBLE);
        holder.ibtnEdit.setVisibility(View.VISIBLE);
        holder.ibtnEdit.setOnClickListener(new OnViewClickListener(data));
    }

    @Override
    protected void editTime(MainCarCardItemBean data) {
        // Starts the inspection date screen for a result on the fragment, so the result is
        // delivered to the fragment; the current car and this item's end time are passed in.
        InspectionDateSetActivity.startActivityForResult(getBaseFragment(), UserSet.getCurrentCar(),data.getEnd_time(),InspectionDateSetActivity.class, 6);
    }

    /**
     * One listener type serves both the apply and edit buttons, told apart by view id, and each
     * instance keeps the item it was bound with.
     */
    private class OnViewClickListener implements View.OnClickListener {

        private MainCarCardItemBean mData;

        OnViewClickListener(MainCarCardItemBean data) {
            mData = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_list_item_main_car_insurance_three_month_apply:
                    UmengEventUtils.onEvent(getContext(), "321_HOME_INSPECTION_SIGN");
                    // Opens the URL carried by the item itself.
                    WebCommonActivity.openWeb(getBaseActivity(),mData.getUrl());
                    break;
                case R.id.ibtn_list_item_main_car_card_edit:
                    editTime(mData);
                    break;
            }
        }
    }
}
