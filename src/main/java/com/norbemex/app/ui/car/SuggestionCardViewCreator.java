/*
 * Builds the single-layout suggestion card on the car home list, showing a full-height list of
 * suggestions. The suggestion list comes from setSuggestions rather than the card bean, so it
 * should be set before binding. Each bind creates a SuggestionAdapter over that list, and tapping
 * a row logs an event and opens the row's URL through PPCarScheme. The adapter reuses row views
 * through a tag-held ViewHolder and loads each row image with the creator's AQuery.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.bean.MainCarSuggestionBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.PPCarScheme;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.FullHeightListView;

import java.util.List;

public class SuggestionCardViewCreator extends BaseCardItemViewCreator<SuggestionVIewType, SuggestionCardViewCreator.SuggestionViewHolder> {

    /**
     * The list shown on every bind; the card bean passed to bindData2View is not used for it.
     */
    private List<MainCarSuggestionBean> mSuggestions;

    public SuggestionCardViewCreator(BaseFragment baseFragment, AQuery aq) {
        super(baseFragment, aq);
    }


    /**
     * The list is stored as given and read on the next bind, so a change shows only after the card
     * is bound again.
     */
    public void setSuggestions(List<MainCarSuggestionBean> suggestions) {
        this.mSuggestions = suggestions;
    }

    @Override
    protected SuggestionViewHolder getViewHolder() {
        return new SuggestionViewHolder();
    }

    @Override
    protected SuggestionVIewType getItemViewType(MainCarCardItemBean bean) {
        // The card has one layout, so every bean maps to SUGGESTION.
        return SuggestionVIewType.SUGGESTION;
    }

    @Override
    protected void findView(View view, SuggestionViewHolder holder, SuggestionVIewType itemType) {
        holder.listView = (FullHeightListView) view.findViewById(R.id.fhlv_list_item_main_car_card_suggestion);
    }

    @Override
    protected void bindData2View(SuggestionViewHolder holder, SuggestionVIewType itemType, MainCarCardItemBean bean) {
        // Only the title of the inherited common views is set here.
        holder.tvTitle.setText(R.string.main_car_suggestion);


        // A new adapter is made on every bind, and the click listener reads from this same adapter
        // so positions line up with mSuggestions.
        final SuggestionAdapter adapter = new SuggestionAdapter(getContext());
        holder.listView.setAdapter(adapter);
        adapter.setData(mSuggestions);


        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on the adapter holding the MainCarSuggestionBean list given to
                // setData.
                MainCarSuggestionBean suggestionBean = (MainCarSuggestionBean) adapter.getItem(position);
                UmengEventUtils.onEvent(getContext(), "321_HOME_PROMOTION_AREA", suggestionBean.getTitle());
                // The suggestion's URL is passed to PPCarScheme.startScheme, which decides what
                // opens.
                PPCarScheme.startScheme(getBaseActivity(), suggestionBean.getUrl());
            }
        });
    }

    @Override
    protected int getLayoutResource(SuggestionVIewType viewType) {
        return R.layout.list_item_main_car_card_suggestion;
    }


    protected class SuggestionViewHolder extends CommonViewHolder {
        FullHeightListView listView;
    }


    /**
     * Row adapter for the suggestion list, inflating one row layout and filling title, content and
     * image.
     */
    private class SuggestionAdapter extends BaseAdapter<MainCarSuggestionBean> {

        public SuggestionAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row to reuse, so a row is inflated and its views are
            // cached in a tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_main_car_card_suggestion_item, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_list_item_main_car_suggestion);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_suggestion_content);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_main_car_suggestion_title);
                convertView.setTag(holder);
            } else {
                // A reused row already carries the ViewHolder set in the branch above.
                holder = (ViewHolder) convertView.getTag();
            }
            MainCarSuggestionBean suggestionBean = (MainCarSuggestionBean) getItem(position);
            holder.tvTitle.setText(suggestionBean.getTitle());
            holder.tvContent.setText(suggestionBean.getContent());

            // The image is loaded through the creator's AQuery from the suggestion's img value, so
            // recycled rows get the current row's image.
            SuggestionCardViewCreator.this.getAQuery().id(holder.imageView).image(suggestionBean.getImg());

            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            TextView tvContent;
            TextView tvTitle;
        }
    }
}
