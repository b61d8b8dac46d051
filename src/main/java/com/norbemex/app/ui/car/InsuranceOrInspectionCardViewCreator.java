/*
 * Shared base for the insurance and inspection cards. It picks one of three layouts from need_day
 * (zero or less, one to ninety, above ninety) and looks up only that layout's widgets. It also
 * drives a ninety-day progress bar whose pop label slides with the thumb. At construction it
 * measures the bar and the label's starting x from drawable sizes and the screen width; findView
 * and the animation reuse these values. Subclasses supply the titles and text, and override
 * editTime, which the switch listener and edit buttons call.
 */
package com.norbemex.app.ui.car;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.widget.NotSeekBar;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.widget.MySlipSwitch;

public abstract class InsuranceOrInspectionCardViewCreator
        extends
        BaseCardItemViewCreator<InsuranceOrInspectionCardViewType, InsuranceOrInspectionCardViewCreator.InsuranceOrInspectionViewHolder> {

    /**
     * Serves both as the boundary between the two dated layouts and as the full length of the
     * progress bar.
     */
    private static final int NINETY_DAYS = 90;

    /**
     * Only the fields belonging to the inflated layout are looked up; the others stay null for
     * that row.
     */
    protected class InsuranceOrInspectionViewHolder extends
            CommonViewHolder {

        ImageView ivImg;

        TextView tvNoPrompt;

        TextView tvThreeMonthsLaterPrompt;

        TextView tvThreeMonthsLaterDays;

        NotSeekBar seekBar;

        MySlipSwitch msSwitch;

        Button btnApply;

        TextView tvPop;

        View solidBottom;

    }

    /**
     * Ignores switch-off events; on switch-on it runs the subclass hook, flips the switch back
     * off, then calls editTime with the item captured at bind time.
     */
    protected abstract class SwitchListener implements MySlipSwitch.OnSwitchListener {

        private MainCarCardItemBean mData;

        SwitchListener(MainCarCardItemBean data) {
            mData = data;
        }


        @Override
        public void onSwitched(MySlipSwitch mySlipSwitch, boolean isSwitchOn) {
            if (isSwitchOn) {
                onSwitchOn();
                mySlipSwitch.setSwitchState(false);
                editTime(mData);
            }
        }

        protected abstract void onSwitchOn();
    }


    public InsuranceOrInspectionCardViewCreator(BaseFragment fragment, AQuery AQuery) {
        super(fragment, AQuery);
        // calculate reads resources through getContext, so the fragment must already be attached
        // when a creator is built.
        calculate();
    }

    private int mOrcSeekBarWidth;

    private int mOrcSeekBarHeight;

    private int mOrcPopX;

    /**
     * Measures the bar from its background drawable and places it centred on screen. Example with
     * screen 1080, bar 800, 10dp = 30, pop 120, point 20, fit(1) = 3: seekbarX = 140 and the pop x
     * = 140 - 30 - 60 + 20 - 3 = 67.
     */
    private void calculate() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_pb_bg);
        mOrcSeekBarWidth = drawable.getIntrinsicWidth();
        mOrcSeekBarHeight = drawable.getIntrinsicHeight();

        int seekbarX = (DeviceUtils.getScreenWidth() - mOrcSeekBarWidth) / 2;
        int span = (int)DeviceUtils.dipToPx(10);
        int popWidth = getContext().getResources().getDrawable(R.drawable.bg_pb_pop).getIntrinsicWidth();
        int pointWidth1 = getContext().getResources().getDrawable(R.drawable.ic_pb_point).getIntrinsicWidth();
        mOrcPopX = seekbarX - span - popWidth / 2 + pointWidth1 - DeviceUtils.getFitWidth(1);
    }

    /**
     * Example: need_day 0 gives the no-days layout, 45 and 90 give the within-ninety-days layout,
     * and 91 gives the later layout.
     */
    @Override
    protected InsuranceOrInspectionCardViewType getItemViewType(
            MainCarCardItemBean data) {
        if (data.getNeed_day() <= 0) {
            return InsuranceOrInspectionCardViewType.INSU_OR_INSP_NO;
        } else if (data.getNeed_day() > NINETY_DAYS) {
            return InsuranceOrInspectionCardViewType.INSU_OR_INSP_THREE_MONTH_LATER;
        } else {
            return InsuranceOrInspectionCardViewType.INSU_OR_INSP_THREE_MONTH;
        }
    }

    @Override
    protected InsuranceOrInspectionViewHolder getViewHolder() {
        return new InsuranceOrInspectionViewHolder();
    }

    /**
     * Three, one for each view type this class distinguishes.
     */
    @Override
    protected int getViewTypeCount() {
        return 3;
    }

    @Override
    protected int getLayoutResource(InsuranceOrInspectionCardViewType viewType) {
        // Stays 0 if no case matches.
        int layoutResourceType = 0;
        switch (viewType) {
            case INSU_OR_INSP_NO:
                layoutResourceType = R.layout.list_item_main_car_card_insurance_no;
                break;
            case INSU_OR_INSP_THREE_MONTH:
                layoutResourceType = R.layout.list_item_main_car_card_insurance_three_month;
                break;
            case INSU_OR_INSP_THREE_MONTH_LATER:
                layoutResourceType = R.layout.list_item_main_car_card_insurance_three_months_later;
                break;
        }
        return layoutResourceType;
    }

    /**
     * Each case looks up only the widgets present in that view type's layout.
     */
    @Override
    protected void findView(View view, InsuranceOrInspectionViewHolder holder,
            InsuranceOrInspectionCardViewType viewType) {
        switch (viewType) {
            case INSU_OR_INSP_NO:
                holder.ivImg = (ImageView) view
                        .findViewById(R.id.iv_list_item_main_car_insurance_img);
                holder.msSwitch = (MySlipSwitch) view
                        .findViewById(R.id.mss_list_item_main_car_insurance);
                holder.tvNoPrompt = (TextView) view
                        .findViewById(R.id.tv_list_item_main_car_insurance_prompt);
                break;
            case INSU_OR_INSP_THREE_MONTH:
                holder.ivImg = (ImageView) view
                        .findViewById(R.id.iv_list_item_main_car_insurance_three_month_img);
                // The image starts hidden; subclasses decide on every bind whether to show it.
                holder.ivImg.setVisibility(View.GONE);
                holder.seekBar = (NotSeekBar) view
                        .findViewById(R.id.sb_list_item_main_car_insurance_three_month);
                holder.btnApply = (Button) view
                        .findViewById(R.id.btn_list_item_main_car_insurance_three_month_apply);
                holder.solidBottom = view
                        .findViewById(R.id.solid_list_item_main_car_insurance_three_month_bottom);
                holder.tvPop = (TextView) view.findViewById(
                        R.id.tv_list_item_main_car_insurance_three_month_90_day_pop);
                Drawable popDrawable = getContext().getResources().getDrawable(R.drawable.bg_pb_pop);
                // The label is made 2 fitted pixels taller than its background, and the bar is
                // sized to the drawable so its width equals mOrcSeekBarWidth, which the pop
                // movement uses.
                holder.tvPop.getLayoutParams().height = popDrawable.getIntrinsicHeight() + DeviceUtils.getFitHeight(2);
                holder.seekBar.getLayoutParams().height = mOrcSeekBarHeight;
                holder.seekBar.getLayoutParams().width = mOrcSeekBarWidth;
                // Raises the label above its siblings so it draws over the bar.
                holder.tvPop.bringToFront();
                break;
            case INSU_OR_INSP_THREE_MONTH_LATER:
                holder.tvThreeMonthsLaterDays = (TextView) view
                        .findViewById(R.id.tv_list_item_main_car_insurance_three_months_later);
                holder.tvThreeMonthsLaterPrompt = (TextView) view
                        .findViewById(R.id.tv_list_item_main_car_insurance_three_months_prompt);
                break;
            default:
                break;
        }
    }

    protected void bindData2SeekBar(InsuranceOrInspectionViewHolder holder, MainCarCardItemBean data){
        int realLeft = data.getNeed_day();
        // Thumb offset by days: 2 to 88 use fit(6), 1 and 89 use fit(4), and every other value
        // uses 0.
        if (realLeft  < 89 && realLeft > 1) {
            holder.seekBar.setThumbOffset(DeviceUtils.getFitWidth(6));
        } else if (realLeft == 89 || realLeft == 1){
            holder.seekBar.setThumbOffset(DeviceUtils.getFitWidth(4));
        } else {
            holder.seekBar.setThumbOffset(0);
        }
        int total = NINETY_DAYS;
        int left = realLeft;

        // Integer share of ninety days already passed: need_day 30 gives 6000 / 90 = 66, 90 gives
        // 0, and 1 gives 98.
        int percentDone = (total - left) * 100 / total;

        holder.tvPop.setText(getBaseActivity().getString(R.string.day_left_format, realLeft));
        animateSeekBarPop(percentDone, holder);
    }

    /**
     * Animates linearly from 0 to progress over 300 ms, and each frame moves the label along with
     * the bar. Example: with bar 800 and progress 66, the label sits 528 px right of mOrcPopX.
     */
    private void animateSeekBarPop(int progress, InsuranceOrInspectionViewHolder holder) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int progress = (int) valueAnimator.getAnimatedValue();
                holder.seekBar.setProgress(progress);
                int displacement = (int) (mOrcSeekBarWidth * progress / 100f);
                holder.tvPop.setX(displacement + mOrcPopX);
            }
        });

        valueAnimator.start();
    }

    /**
     * Does nothing by default; subclasses override it to open their date screen.
     */
    protected void editTime(MainCarCardItemBean data){

    }
}
