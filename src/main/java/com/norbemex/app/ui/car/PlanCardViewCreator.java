/*
 * Builds and binds the maintenance-plan card on the car home list, choosing between two layouts by
 * whether the card bean has any plan items. The overridden hooks supply the view type, layout,
 * holder, view lookup and data binding for that choice. Without items, a numeric mileage field and
 * a done button are shown; typed text is kept in mMileage and sent through HomeAPI.updateMileage
 * when done is pressed. With items, a grid lists the plan entries, and buttons add them to the
 * shopping cart, open the handbook or edit mileage. One OnViewClickListener class handles every
 * click by view id, and each successful mileage update posts DataType.EDIT_CAR through the
 * Dispatcher.
 */
package com.norbemex.app.ui.car;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.bean.MainCarCardItemPlanBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.car.maintain.MaintainHandbookActivity;
import com.norbemex.app.ui.car.maintain.ServiceIntroduceActivity;
import com.norbemex.app.utils.UmengEventUtils;
import com.telralin.common.UserSet;
import com.telralin.widget.FullHeightGridView;
import com.telralin.widget.InputMileageDialog;

import org.json.JSONObject;

public class PlanCardViewCreator extends BaseCardItemViewCreator<PlanViewType, PlanCardViewCreator.PlanViewHolder> {
    /**
     * Holds the latest text typed into the mileage field; the done button sends it.
     */
    private String mMileage;

    public PlanCardViewCreator(BaseFragment baseFragment, AQuery aq) {
        super(baseFragment, aq);
    }

    @Override
    protected PlanViewType getItemViewType(MainCarCardItemBean bean) {
        // A null or zero-size item list selects PLAN_NO_CAR; for example, a bean whose getItems()
        // returns an empty list gets the mileage-entry layout, never the grid.
        return (bean.getItems() == null || bean.getItems().size() == 0) ? PlanViewType.PLAN_NO_CAR : PlanViewType.PLAN;
    }

    @Override
    protected int getLayoutResource(PlanViewType viewType) {
        switch (viewType) {
            case PLAN_NO_CAR:
                // The no-car plan card reuses the violation no-car layout, which is why findView
                // looks up violate ids for this case.
                return R.layout.list_item_main_car_card_violate_no_car;
            case PLAN:
                return R.layout.list_item_main_car_card_plan;
            default:
                return 0;
        }
    }

    @Override
    protected PlanViewHolder getViewHolder() {
        return new PlanViewHolder();
    }

    @Override
    protected void findView(View view, PlanViewHolder holder, PlanViewType itemType) {
        // Only the fields for the chosen type are filled and the rest stay null, so bindData2View
        // must touch only the fields of the same type.
        switch (itemType) {
            case PLAN_NO_CAR:
                holder.tvPlanTitle = (TextView) view.findViewById(R.id.tv_list_item_main_car_violate_title);
                holder.etMileage = (EditText) view.findViewById(R.id.et_list_item_main_car_violate_no_car);
                holder.ibtnDone = (ImageButton) view.findViewById(R.id.ibtn_list_item_main_car_violate_no_car_check);
                break;
            case PLAN:
                holder.fhgvPlan = (FullHeightGridView) view.findViewById(R.id.fhgv_list_item_main_car_card_plan);
                holder.btnAddShoppingCar = (Button) view.findViewById(R.id.btn_list_item_main_car_add_shoppingcar);
                holder.btnSeePlan = (Button) view.findViewById(R.id.btn_list_item_main_car_see_plan);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindData2View(PlanViewHolder mHolder, PlanViewType itemType, final MainCarCardItemBean bean) {
        // tvTitle, tvAction and ibtnEdit are inherited from CommonViewHolder rather than looked up
        // in findView.
        mHolder.tvTitle.setText(R.string.main_car_plan);
        mHolder.tvAction.setVisibility(View.VISIBLE);
        switch (itemType) {
            case PLAN_NO_CAR:
                mHolder.tvPlanTitle.setText(R.string.input_mileage_prompt);
                mHolder.etMileage.setHint(R.string.input_mileage);
                mHolder.ibtnDone.setImageResource(R.drawable.btn_plan);


                // addTextChangedListener adds rather than replaces, so each bind of the same field
                // attaches one more watcher, and every one of them writes the same mMileage.
                mHolder.etMileage.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the raw text is stored here; parsing to a number waits until the
                        // done button is pressed.
                        mMileage = s.toString();
                    }
                });
                // The number input class gives a digit keyboard but does not bound the value, so
                // the done handler still guards the parse.
                mHolder.etMileage.setInputType(InputType.TYPE_CLASS_NUMBER);


                // 没有车时禁用EditText的焦点
                if (UserSet.getCurrentCar() == null) {
                    // With no current car the field cannot take focus, so a tap fires the click
                    // listener below, which calls MainCarHelper.isLoginHasCar, instead of opening
                    // the keyboard.
                    mHolder.etMileage.setFocusable(false);
                    mHolder.etMileage.setOnClickListener(new OnViewClickListener(bean));
                } else {
                    // Both focus flags are restored and the click listener is cleared, since the
                    // same view may have been bound earlier while no car was set.
                    mHolder.etMileage.setFocusable(true);
                    mHolder.etMileage.setFocusableInTouchMode(true);
                    mHolder.etMileage.setOnClickListener(null);
                }
                // Each listener gets its own OnViewClickListener holding this bean; the handler
                // picks its action from the clicked view's id, not from which listener instance it
                // is.
                mHolder.ibtnDone.setOnClickListener(new OnViewClickListener(bean));


                // 查看保养手册
                mHolder.tvAction.setText(R.string.see_plan);
                mHolder.tvAction.setTextColor(getContext().getResources().getColor(R.color.title_000000));
                mHolder.tvAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_indicate_more, 0);
                mHolder.tvAction.setOnClickListener(new OnViewClickListener(bean));
                break;
            case PLAN:
                mHolder.btnAddShoppingCar.setOnClickListener(new OnViewClickListener(bean));
                mHolder.btnSeePlan.setOnClickListener(new OnViewClickListener(bean));


                // A fresh adapter is made on every bind and fed this bean's items, and the item
                // click listener reads from the same adapter, so a clicked position maps onto that
                // list.
                final PlanAdapter adapter = new PlanAdapter(getContext(), getAQuery());
                mHolder.fhgvPlan.setAdapter(adapter);
                adapter.setData(bean.getItems());


                mHolder.fhgvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The cast relies on the adapter holding the MainCarCardItemPlanBean items
                        // passed to setData.
                        MainCarCardItemPlanBean planBean = (MainCarCardItemPlanBean) adapter.getItem(position);
                        UmengEventUtils.onEvent(getContext(), "321_HOME_PLAN_ITEM_BUTTON", planBean.getTitle());
                        ServiceIntroduceActivity.startActivity(getBaseActivity(),
                                planBean.getTitle(), planBean.getPro_id(), planBean.getUrl());
                    }
                });
                // The edit button is made visible only in the PLAN case; its click opens the
                // mileage dialog in the listener below.
                mHolder.ibtnEdit.setVisibility(View.VISIBLE);
                mHolder.ibtnEdit.setOnClickListener(new OnViewClickListener(bean));
                // UserSet.getCurrentCar() is dereferenced without a null check, so this layout
                // needs a current car whenever the bean has items.
                mHolder.tvAction.setText(getBaseActivity().getString(R.string.current_mileage_format, UserSet.getCurrentCar().getMileage()));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getViewTypeCount() {
        // Matches the two PlanViewType constants.
        return 2;
    }


    /**
     * Extra views for both layouts; findView fills only those belonging to the bound type.
     */
    protected class PlanViewHolder extends CommonViewHolder {
        TextView tvPlanTitle;
        FullHeightGridView fhgvPlan;
        Button btnAddShoppingCar;
        Button btnSeePlan;
        ImageButton ibtnDone;
        EditText etMileage;
    }


    /**
     * Shared click handler; the bean is kept so the cart action can collect its items' project
     * ids.
     */
    private class OnViewClickListener implements View.OnClickListener {
        private MainCarCardItemBean mBean;


        OnViewClickListener(MainCarCardItemBean bean) {
            mBean = bean;
        }

        @Override
        public void onClick(View v) {
            // Any view id not listed falls to the default and does nothing.
            switch (v.getId()) {
                case R.id.btn_list_item_main_car_add_shoppingcar:
                    UmengEventUtils.onEvent(getContext(), "321_HOME_PLAN_SHOPCART_BUTTON");
                    // Sends the current car's id with the project ids that
                    // MainCarCardItemPlanBean.getProjectIds collects from this bean's items.
                    MainCarHelper.addShoppingCar(UserSet.getCurrentCar().getId(),
                            MainCarCardItemPlanBean.getProjectIds(mBean.getItems()));
                    break;
                case R.id.btn_list_item_main_car_see_plan:
                    UmengEventUtils.onEvent(getContext(), "321_HOME_PLAN_DETAIL_BOTTOM_BUTTON");
                    // 查看保养手册
                    MaintainHandbookActivity.startActivity(getContext());
                    break;
                case R.id.et_list_item_main_car_violate_no_car: {
                    // The context is cast to Activity, so this creator must be used with an
                    // Activity context.
                    MainCarHelper.isLoginHasCar((Activity) getContext());
                    break;
                }
                case R.id.ibtn_list_item_main_car_card_edit: {
                    UmengEventUtils.onEvent(getContext(), "321_HOME_PLAN_EDIT_BUTTON");
                    // The dialog opens prefilled with the current car's stored mileage and day
                    // value, and the confirm callback receives the edited pair.
                    InputMileageDialog dialog = new InputMileageDialog(getContext());
                    long mileage = UserSet.getCurrentCar().getMileage();
                    int timeAfterBuy = UserSet.getCurrentCar().getDay();
                    dialog.setMileage(mileage);
                    dialog.setDay(timeAfterBuy);
                    dialog.setConformListener(new InputMileageDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(int mileage, int timeAfterBuy) {
                            // The progress indicator is shown before the request and hidden in
                            // onFinish.
                            getBaseFragment().showProgress();
                            HomeAPI.updateMileage(UserSet.getCurrentCar().getId(), mileage,
                                    timeAfterBuy, new SimpleHttpCallback() {
                                        @Override
                                        protected void onSuccess(JSONObject data) {
                                            super.onSuccess(data);
                                            // Other parts of the app react to EDIT_CAR through the
                                            // Dispatcher, so the card itself is not rebound here.
                                            Dispatcher.getDefault().post(DataType.EDIT_CAR);
                                        }

                                        @Override
                                        protected void onFinish() {
                                            super.onFinish();
                                            // When isFinish() returns true the fragment's progress
                                            // is left untouched.
                                            if (PlanCardViewCreator.this.isFinish()) {
                                                return;
                                            }
                                            PlanCardViewCreator.this.getBaseFragment().hideProgress();
                                        }
                                    });
                        }
                    });
                    dialog.show();
                    break;
                }
                case R.id.ibtn_list_item_main_car_violate_no_car_check: {
                    UmengEventUtils.onEvent(getContext(), "321_HOME_PLAN_SUBMIT_BUTTON");
                    // The && short-circuits, so isLoginHasCar always runs first, and the request
                    // goes out only when it returns true and mMileage is neither null nor empty.
                    if (MainCarHelper.isLoginHasCar((Activity) getContext()) && !TextUtils.isEmpty(mMileage)) {
                        int mileage;
                        try {
                            // For example "12000" parses to 12000, while "9999999999" exceeds the
                            // int range, throws, and the break skips the request.
                            mileage = Integer.parseInt(mMileage);
                        } catch (NumberFormatException e) {
                            break;
                        }
                        // The car's stored day value is sent unchanged, so this path updates only
                        // the mileage, and unlike the dialog path it shows no progress indicator.
                        HomeAPI.updateMileage(UserSet.getCurrentCar().getId(), mileage,
                                UserSet.getCurrentCar().getDay(), new SimpleHttpCallback() {
                                    @Override
                                    protected void onSuccess(JSONObject data) {
                                        super.onSuccess(data);
                                        Dispatcher.getDefault().post(DataType.EDIT_CAR);
                                    }
                                });
                    }
                    break;
                }
                case R.id.tv_list_item_main_car_card_action:
                    UmengEventUtils.onEvent(getContext(), "321_HOME_PLAN_DETAIL_TOP_BUTTON");
                    // The top action opens the same handbook as the bottom see-plan button but
                    // logs a different event name.
                    MaintainHandbookActivity.startActivity(getContext());
                    break;
                default:
                    break;
            }
        }
    }
}
