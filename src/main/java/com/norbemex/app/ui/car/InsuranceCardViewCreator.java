/*
 * Fills the insurance card in one of the three layouts the parent picks from the remaining days.
 * It differs from the inspection card in how it handles the image. When no days remain and within
 * ninety days, the card shows an image loaded from the item through AQuery, and tapping it logs an
 * event and opens a fixed insurance web page. When no days remain, the prompt and switch lead to
 * the insurance date screen through the parent's SwitchListener. Within ninety days, the apply
 * button is hidden and the bottom divider sits below the image. The edit button always calls
 * editTime, which starts the insurance date screen for a result on the fragment.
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

public class InsuranceCardViewCreator extends
        InsuranceOrInspectionCardViewCreator {

    public InsuranceCardViewCreator(BaseFragment fragment, AQuery AQuery) {
        super(fragment, AQuery);
    }

    @Override
    protected void bindData2View(InsuranceOrInspectionViewHolder holder,
            InsuranceOrInspectionCardViewType viewType,
            MainCarCardItemBean data) {

        // The title is set for every view type.
        holder.tvTitle.setText(R.string.main_car_insurance);
        switch (viewType) {
            case INSU_OR_INSP_NO:
                holder.tvNoPrompt.setText(R.string.auto_insurance_end_prompt);
                holder.ivImg.setVisibility(View.VISIBLE);
                // Tapping the image is routed through OnViewClickListener by the image's id.
                holder.ivImg.setOnClickListener(new OnViewClickListener(data));
                // aQuery is declared inside the switch, so the within-ninety-days case below
                // reuses this same variable.
                AQuery aQuery = getAQuery();
                // Loads the item's image URL into the image view through AQuery.
                aQuery.id(holder.ivImg).image(data.getImg());
                holder.msSwitch
                        .setOnSwitchListener(new SwitchListener(data) {

                            @Override
                            protected void onSwitchOn() {
                                UmengEventUtils.onEvent(getContext(),
                                        "321_HOME_INSURANCE_SWITCH");
                            }
                        });
                break;
            case INSU_OR_INSP_THREE_MONTH:
                bindData2CommonView(holder, data);
                // findView hid this image when the row was created, so each bind shows it again.
                holder.ivImg.setVisibility(View.VISIBLE);
                holder.ivImg.setOnClickListener(new OnViewClickListener(data));
                aQuery = getAQuery();
                aQuery.id(holder.ivImg).image(data.getImg());
                // The apply button is hidden for insurance, so the divider is anchored below the
                // image instead.
                holder.btnApply.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.solidBottom.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, holder.ivImg.getId());
                holder.solidBottom.setLayoutParams(layoutParams);
                // The action text shows the last insurance day built from the item's end time.
                holder.tvAction.setText(getBaseActivity().getString(
                        R.string.last_insurance_day_format, data.getEnd_time()));
                // Sets the day label and animates the progress bar.
                bindData2SeekBar(holder, data);
                break;
            case INSU_OR_INSP_THREE_MONTH_LATER:
                bindData2CommonView(holder, data);
                holder.tvThreeMonthsLaterPrompt
                        .setText(R.string.renewal_insurance_prompt);
                // Html.fromHtml lets the format string style the day count.
                holder.tvThreeMonthsLaterDays.setText(Html.fromHtml(getContext().getString(R.string.insurance_end_day_format, data.getNeed_day())));
                holder.tvAction.setText(getBaseActivity().getString(
                        R.string.last_insurance_day_format, data.getEnd_time()));
                break;
            default:
                break;
        }
    }

    /**
     * Turns back on the action text and edit button that the base reset hid, and binds the edit
     * button to this item.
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
        // Starts the insurance date screen for a result on the fragment with the current car and
        // this item's end time.
        InsuranceDateSetActivity.startActivityForResult(getBaseFragment(), UserSet.getCurrentCar(),data.getEnd_time(),InsuranceDateSetActivity.class, 7);
    }

    /**
     * One listener covers the image taps and the edit button; it keeps the item it was bound with
     * for editTime.
     */
    private class OnViewClickListener implements View.OnClickListener {

        private MainCarCardItemBean mData;

        OnViewClickListener(MainCarCardItemBean data) {
            mData = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The image ids of the two layouts differ, so both ids lead to the same ad action.
                case R.id.iv_list_item_main_car_insurance_img:
                case R.id.iv_list_item_main_car_insurance_three_month_img:
                    UmengEventUtils.onEvent(getContext(), "321_HOME_INSURANCE_AD");
                    // Unlike inspection, this opens a fixed page rather than the item's own URL.
                    WebCommonActivity.openWeb(getBaseActivity(),
                            "http://www.carservice.example/insurance/activities", false);
                    break;
                case R.id.ibtn_list_item_main_car_card_edit:
                    editTime(mData);
                    break;
            }

        }
    }
}
