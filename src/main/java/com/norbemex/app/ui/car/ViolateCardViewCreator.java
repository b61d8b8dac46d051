/*
 * Builds the home screen's violation card in one of three layouts, chosen per card bean: no car
 * number, a car with violations, or a car with none. getItemViewType picks the type,
 * getLayoutResource maps it to a layout, findView fills only that layout's holder fields, and
 * bindData2View sets the title, texts, colours and click listeners. Each click listener keeps the
 * bean it was bound with; a VIN query or a refresh request applies the returned ViolateBean to
 * that bean and then calls updateCardView. Two fields are shared by every card this creator binds:
 * VIN, the last text typed in a VIN box, and mAnimator, the single refresh spin.
 */
package com.norbemex.app.ui.car;

import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.bean.ViolateBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.library.utils.KeyboardUtils;
import com.telralin.common.UserSet;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;

/**
 * 主页违章卡片的创建
 * @see BaseCardItemViewCreator
 */
public class ViolateCardViewCreator extends BaseCardItemViewCreator<ViolateViewType,ViolateCardViewCreator.ViolateViewHolder> {

    /**
     * Written by the VIN box's text watcher and read by the query click. It stays null until
     * something is typed, and the query treats null the same as empty.
     */
    private  String VIN;
    /**
     * Replaced on each refresh tap and ended in the refresh request's onFinish, so at most one
     * spin is tracked at a time.
     */
    private ValueAnimator mAnimator;

    public ViolateCardViewCreator(BaseFragment fragment, AQuery aQuery) {
        super(fragment, aQuery);
    }

    @Override
    protected ViolateViewType getItemViewType(MainCarCardItemBean bean) {

        // Order matters: an empty car number wins over the count, so empty car number with num 3
        // gives VIOLATE_NO_CAR. A car number with num 0 or below gives VIOLATE_NO.
        if (StringUtils.isEmpty(bean.getCarnum())) {
            return ViolateViewType.VIOLATE_NO_CAR;
        }else if (bean.getNum()>0){
            return ViolateViewType.VIOLATE;
        }else {
            return ViolateViewType.VIOLATE_NO;
        }
    }

    /**
     * Rotates v from 0 to 360 degrees every 500 ms and restarts from 0 without end, until
     * mAnimator.end() is called.
     */
    private void refreshingAnimation(final View v) {
         // Ending the old animator before the field is reassigned keeps an earlier spin from
         // running on with nothing left to stop it.
         if (mAnimator != null) {
             mAnimator.end();
         }
         mAnimator = ValueAnimator.ofInt(0, 360);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v.setRotation(value);
            }
        });
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.start();
    }


    /**
     * 更新违章卡片
     */
    private void updateViolateView(MainCarCardItemBean cardBean, ViolateBean bean) {
        // cardBean is the object the listener captured at bind time, so the response is applied to
        // the card that was clicked before the redraw.
        bean.change2MainCarCardItemBean(cardBean);
        updateCardView();
    }

    @Override
    protected int getLayoutResource(ViolateViewType type) {
        // The view ids that findView looks up for a type must exist in the layout returned here
        // for that type.
        switch (type){
            case VIOLATE_NO_CAR:
                return R.layout.list_item_main_car_card_violate_no_car;
            case VIOLATE_NO:
                return R.layout.list_item_main_car_card_violate_no;
            case VIOLATE:
                return R.layout.list_item_main_car_card_violate;
            default:
                return 0;
        }
    }

    @Override
    protected ViolateViewHolder getViewHolder() {
        return new ViolateViewHolder();
    }

    @Override
    protected void findView(View convertView, ViolateViewHolder holder, ViolateViewType type) {
        // Holder fields that belong to other types stay null, so bindData2View may only touch the
        // fields for the same type.
        switch (type){
            case VIOLATE_NO_CAR:
                holder.etInputVIN = (EditText) convertView.findViewById(R.id.et_list_item_main_car_violate_no_car);
                holder.ibtnSeeViolate = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check);
                break;
            case VIOLATE_NO:
                holder.ibtnRefresh = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_main_car_violate_no_refresh);
                break;
            case VIOLATE:
                holder.tvViolateNum = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_violate_num);
                holder.tvCost = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_violate_cost);
                holder.tvCredit = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_violate_credit);
                holder.ibtnRefresh = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_main_car_violate_refresh);
                break;
        }
    }

    @Override
    protected void bindData2View(ViolateViewHolder holder, ViolateViewType type,MainCarCardItemBean bean) {
        // tvTitle comes from the common holder and is set for every type before the per-type work.
        holder.tvTitle.setText(R.string.main_car_violate);
        switch (type){
            case VIOLATE_NO_CAR:
                // 查询按钮
                holder.ibtnSeeViolate.setOnClickListener(new OnViolateClickListener(bean));
                // VIN输入
                holder.etInputVIN.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        VIN =  s.toString();
                    }
                });
                // With no current car the box can't take focus, so a tap reaches the click
                // listener, whose et_ id case runs the login/has-car check. With a car, the
                // listener is removed so the user can type.
                if (UserSet.getCurrentCar() == null) {
                    holder.etInputVIN.setFocusable(false);
                    holder.etInputVIN.setOnClickListener(new OnViolateClickListener(bean));
                } else {
                    holder.etInputVIN.setFocusable(true);
                    holder.etInputVIN.setFocusableInTouchMode(true);
                    holder.etInputVIN.setOnClickListener(null);
                }
                // The visible-password variation shows the typed characters unmasked.
                holder.etInputVIN.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case VIOLATE_NO:
                // 刷新
                holder.ibtnRefresh.setOnClickListener(new OnViolateClickListener(bean));
                break;
            case VIOLATE:
                // 刷新
                holder.ibtnRefresh.setOnClickListener(new OnViolateClickListener(bean));
                // 违章信息
                int num = bean.getNum();
                // Violation count, cost and credit are shown in orange when num is above zero and
                // in black otherwise.
                if (num>0){
                    holder.tvViolateNum.setTextColor(getBaseActivity().getResources().getColor(R.color.color_ff9900_text_orange));
                    holder.tvCost.setTextColor(getBaseActivity().getResources().getColor(R.color.color_ff9900_text_orange));
                    holder.tvCredit.setTextColor(getBaseActivity().getResources().getColor(R.color.color_ff9900_text_orange));
                }else {
                    holder.tvViolateNum.setTextColor(getBaseActivity().getResources().getColor(R.color.title_000000));
                    holder.tvCost.setTextColor(getBaseActivity().getResources().getColor(R.color.title_000000));
                    holder.tvCredit.setTextColor(getBaseActivity().getResources().getColor(R.color.title_000000));
                }

                holder.tvViolateNum.setText(String.valueOf(num));
                // The casts drop fractions: a cost of 200.5 shows as "200元" and a credit of 3.0 as
                // "3分".
                holder.tvCost.setText((int) bean.getCost() + "元");
                holder.tvCredit.setText((int)bean.getCredit()+"分");
                break;
        }
    }

    @Override
    protected int getViewTypeCount() {
        // Matches the three ViolateViewType constants, one per layout.
        return 3;
    }

    /**
     * Holds the view references for all three layouts; each bind fills only the subset for its
     * type.
     */
    protected class ViolateViewHolder extends BaseCardItemViewCreator.CommonViewHolder{
        ImageButton ibtnSeeViolate,ibtnRefresh;
        EditText etInputVIN;
        TextView tvViolateNum,tvCost,tvCredit,tvNoViolate;
    }

    /**
     * Dispatches on the clicked view's id, so one class serves the query button, the VIN box and
     * both refresh buttons. mBean is the card that a response updates.
     */
    private class OnViolateClickListener implements View.OnClickListener{

        private MainCarCardItemBean mBean ;

        protected OnViolateClickListener(MainCarCardItemBean bean){
            mBean = bean;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.ibtn_list_item_main_car_violate_no_car_check:
                    UmengEventUtils.onEvent(getContext(), "321_HOME_VIOLATION_BUTTON");
                    // The keyboard is hidden before any check, so it closes even when the query
                    // stops early.
                    KeyboardUtils.hideKeyboard(getBaseActivity());// 隐藏键盘
                    // Stops when the check fails. The check also comes before
                    // UserSet.getCurrentCar() is read for the request.
                    if (!MainCarHelper.isLoginHasCar(getBaseActivity())){
                        return;
                    }
                    // A null or empty VIN shows an error toast, and no request is sent.
                    if(TextUtils.isEmpty(VIN)){
                        ToastUtil.showToast(R.string.error_input_VIN);
                        return;
                    }
                    getBaseFragment().showProgress("正在查询...");
                    HomeAPI.setViolate(UserSet.getCurrentCar().getId(), VIN, new ObjectHttpCallback<ViolateBean>() {

                        @Override
                        protected void onSuccess(ViolateBean violateBean) {
                            super.onSuccess(violateBean);
                            // When isFinish() returns true the response is dropped and the card is
                            // left unchanged.
                            if (isFinish()) {
                                return;
                            }
                            updateViolateView(mBean,violateBean);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            if (isFinish()) {
                                return;
                            }
                            // The progress dialog is hidden in onFinish, so it goes away whether
                            // the query succeeds or fails, as long as the fragment is still there.
                            if (getBaseFragment() != null) {
                                getBaseFragment().hideProgress();
                            }
                        }
                    });
                    break;
                case R.id.et_list_item_main_car_violate_no_car:
                    // The result is ignored; tapping the box only triggers the check.
                    MainCarHelper.isLoginHasCar(getBaseActivity());
                    break;
                // Both refresh buttons, on the with-violations layout and the no-violations
                // layout, take the same path.
                case R.id.ibtn_list_item_main_car_violate_refresh:
                case R.id.ibtn_list_item_main_car_violate_no_refresh:
                    if (!MainCarHelper.isLoginHasCar(getBaseActivity())){
                        return;
                    }
                    // The spin starts before the request is sent and is ended in its onFinish.
                    refreshingAnimation(v);
                    HomeAPI.getViolate(UserSet.getCurrentCar().getId(), new ObjectHttpCallback<ViolateBean>() {

                        @Override
                        protected void onSuccess(ViolateBean violateBean) {
                            super.onSuccess(violateBean);
                            if (isFinish()) {
                                return;
                            }
                            updateViolateView(mBean,violateBean);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            // Stops the spin on success or failure, also once the screen has
                            // finished.
                            mAnimator.end();
                        }
                    });
                    break;
            }
        }
    }

}
