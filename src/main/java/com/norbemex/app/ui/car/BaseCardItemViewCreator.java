/*
 * Builds and recycles the views for one kind of card in a list adapter. On first use, getView
 * inflates the layout for the item's view type. It then fills a holder with the three widgets
 * every card layout shares, lets the subclass add its own widgets through findView, and stores the
 * holder as the view's tag. A recycled view reuses the holder from its tag. Every bind first
 * resets the shared action text and edit button to hidden and listener-free, then calls
 * bindData2View. A subclass therefore only turns on what its card shows. The context and activity
 * are read from the fragment on each call rather than cached.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.BaseFragment;

/**
 * T is the view type that picks the layout, and H is the holder type created for it.
 */
public abstract class BaseCardItemViewCreator<T extends CardItemViewTypeInterface, H extends BaseCardItemViewCreator.CommonViewHolder> {

    /**
     * Holds widgets that every card layout must contain, because getView looks up their ids before
     * any subclass lookup.
     */
    protected static class CommonViewHolder {

        TextView tvTitle;

        TextView tvAction;

        ImageButton ibtnEdit;

    }

    private LayoutInflater mInflater;

    private BaseFragment mFragment;

    private AQuery mAQuery;

    /**
     * The fragment is assigned before the inflater because getContext reads mFragment to obtain
     * the activity.
     */
    public BaseCardItemViewCreator(BaseFragment fragment, AQuery AQuery) {
        mFragment = fragment;
        mInflater = LayoutInflater.from(getContext());
        mAQuery = AQuery;
    }

    protected LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    /**
     * Returns null when there is no fragment or when the fragment is not attached to an activity.
     */
    protected Context getContext() {
        Context cxt = null;
        if (null != mFragment) {
            cxt = mFragment.getActivity();
        }
        return cxt;
    }

    /**
     * Returns null when the hosting activity is not a BaseActivity.
     */
    protected BaseActivity getBaseActivity() {

        BaseActivity baseActivity = null;
        FragmentActivity fragmentActivity = mFragment.getActivity();
        if (fragmentActivity instanceof BaseActivity) {
            baseActivity = (BaseActivity) fragmentActivity;
        }
        return baseActivity;
    }

    protected BaseFragment getBaseFragment() {
        return mFragment;
    }

    protected AQuery getAQuery() {
        return mAQuery;
    }

    /**
     * Posts HOME_UPDATE_CARD_VIEW with no payload on the default dispatcher, so that whoever
     * listens can rebuild the cards.
     */
    protected void updateCardView() {
        Dispatcher.getDefault().post(DataType.HOME_UPDATE_CARD_VIEW);
    }

    protected View getView(View convertView, ViewGroup parent,
            MainCarCardItemBean data) {

        T viewType = getItemViewType(data);
        H holder;
        View view;

        // A null convertView means a new row: inflate with attachToRoot false so the parent
        // supplies layout params without the view being added to it.
        if (null == convertView) {
            holder = getViewHolder();
            view = mInflater.inflate(getLayoutResource(viewType), parent,
                    false);
            holder.ibtnEdit = (ImageButton) view
                    .findViewById(R.id.ibtn_list_item_main_car_card_edit);
            holder.tvAction = (TextView) view
                    .findViewById(R.id.tv_list_item_main_car_card_action);
            holder.tvTitle = (TextView) view
                    .findViewById(R.id.tv_list_item_main_car_card_title);
            findView(view, holder, viewType);
            // Keeping the holder in the tag lets recycled rows skip every findViewById call.
            view.setTag(holder);
        } else {
            //noinspection unchecked
            holder = (H) convertView.getTag();
            view = convertView;
        }

        // Binding runs on both paths because a recycled row still shows the previous item's state.
        bindData2CommonView(holder, data, viewType);

        return view;
    }

    private void bindData2CommonView(H holder, MainCarCardItemBean data, T viewType) {
        // The reset comes first so that visibility and listeners left by an earlier item never
        // carry over.
        resetViewStatus(holder);
        bindData2View(holder, viewType, data);
    }

    protected abstract void bindData2View(H holder, T viewType,
            MainCarCardItemBean data);

    protected abstract void findView(View view, H holder, T viewType);

    protected abstract H getViewHolder();

    /**
     * Default is null, and getLayoutResource receives that null; creators with several layouts
     * override this.
     */
    protected T getItemViewType(MainCarCardItemBean data) {
        return null;
    }

    protected abstract int getLayoutResource(T viewType);

    /**
     * Default of one layout; creators with more layouts override this to match their count.
     */
    protected int getViewTypeCount() {
        return 1;
    }

    /**
     * Restores the shared widgets to hidden, default colour, no drawables and no click listeners.
     */
    private void resetViewStatus(CommonViewHolder holder) {
        holder.tvAction.setVisibility(View.GONE);
        holder.tvAction.setTextColor(getContext().getResources().getColor(
                R.color.title_000000));
        holder.tvAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.tvAction.setOnClickListener(null);
        holder.ibtnEdit.setVisibility(View.GONE);
        holder.ibtnEdit.setOnClickListener(null);
    }

    /**
     * True when there is no BaseActivity, the activity is finishing, or the fragment is missing or
     * detached.
     */
    protected boolean isFinish() {
        return getBaseActivity() == null || getBaseActivity().isFinishing()
                || getBaseFragment() == null || getBaseFragment().isDetached();
    }
}
