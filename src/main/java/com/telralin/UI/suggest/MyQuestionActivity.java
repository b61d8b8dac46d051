/*
 * Lists the user's own questions page by page and opens the one that is tapped. onCreate builds
 * the list, shows a loading dialog and calls onRefresh; onRefresh loads page 1 and onLoadMore
 * loads indexPage + 1, both through loadData. Each successful response parses the "result" array
 * into QuestionBean rows, which replace the list for page 1 and are appended for later pages. A
 * tap sends the question id as the "fourmid" extra, to MechanicDetailActivity when isNewThread is
 * true and to CarCircleDetailActivity otherwise.
 */
package com.telralin.UI.suggest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.suggest.QuestionBean;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.DateUtil;
import com.telralin.util.Log;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private AQuery mAquery;

    private InnerAdapter mAdapter;

    /**
     * Set only in the success callback, to the page that was requested, so a failed load-more asks
     * for the same page again.
     */
    private int indexPage;// 当前显示到第几页

    private XListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAquery = new AQuery(this);
        setContentView(R.layout.activity_my_question);
        setTopCenterTitle("我的问题");
        setTopTitle(R.string.back);
        mAquery.id(R.id.top_back).clicked(this);
        mAdapter = new InnerAdapter();
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a header row, so position 1 is adapter row 0.
                if (position >= 1) {
                    QuestionBean bean = mAdapter.getItem(position - 1);
                    if (bean.isNewThread()) {
                        Intent intent = new Intent(getBaseContext(), MechanicDetailActivity.class);
                        intent.putExtra("fourmid", bean.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getBaseContext(), CarCircleDetailActivity.class);
                        intent.putExtra("fourmid", bean.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        // The first response closes the dialog, whether it succeeds, fails or hits a network
        // failure.
        AnimationLoadingDialog.createLoadingDialog(this, null).show();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        indexPage = 1;
        loadData(indexPage);
    }

    @Override
    public void onLoadMore() {
        loadData(indexPage + 1);
    }

    private void loadData(final int page) {
        String url = ApiClient.getMyQuestionUrl(getBaseCode(), page);
        Log.d(url);
        commenthttputil.init(this).sendhttpget(url, new commenthttputil.CommentCallBack() {
            @Override
            public void onsuess(JSONObject json) {
                // indexPage is set before the array is checked, so a page with no rows still
                // advances it, and the next load-more asks for the page after that.
                indexPage = page;
                Log.d(json.toString());
                // The dialog and both pull indicators are stopped before parsing starts.
                AnimationLoadingDialog.stopdialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                JSONArray array = json.optJSONArray("result");
                // A missing or empty result array leaves the shown rows unchanged, even when page
                // 1 was requested.
                if (array != null) {
                    int size = array.length();
                    if (size != 0) {
                        List<QuestionBean> list = new ArrayList<>(size);
                        for (int i = 0; i < size; i++) {
                            list.add(new QuestionBean(array.optJSONObject(i)));
                        }

                        // The null check lets the first non-empty response start the list even
                        // when it is not page 1.
                        if (page == 1 || mAdapter.mData == null) {
                            mAdapter.mData = list;
                        } else {
                            // Appending goes onto the rows already in mData.
                            mAdapter.mData.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onrefreshsuess(JSONObject json, int refresh_type) {

            }

            // On failure the dialog is closed and the pull indicators are stopped.
            @Override
            public void onfail(int errcode, String msg) {
                AnimationLoadingDialog.stopdialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onnetworkfail() {
                // On a network failure the cleanup is the same as in onfail.
                AnimationLoadingDialog.stopdialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    private class InnerAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        List<QuestionBean> mData;

        public InnerAdapter() {
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public QuestionBean getItem(int position) {
            // Returns null while mData is null, but getView only asks for a row when getCount is
            // above 0.
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_my_question_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            TextView time = (TextView) convertView.findViewById(R.id.time);

            QuestionBean bean = getItem(position);

            // A null or empty auto name hides the title; otherwise the title is made visible
            // again, because a recycled view may have been hidden.
            if (TextUtils.isEmpty(bean.getAuto_name())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(bean.getAuto_name());
            }
            content.setText(bean.getSubject());

            // An answer value of 1 shows 已回复 in green with the answered icon, and any other value
            // shows 待回复 in orange. Each branch sets the text, colour and icon, so a recycled view
            // carries nothing over.
            if (bean.getAnswer() == 1) {
                status.setText("已回复");
                status.setTextColor(0xFF68CB23);
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_answer, 0, 0, 0);
            } else {
                status.setText("待回复");
                status.setTextColor(0xFFFD9B1A);
                status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question_noanswer, 0, 0, 0);
            }
            // create_time is in seconds; the 1000L factor turns it into milliseconds using long
            // arithmetic, and the date is formatted against nowTime.
            time.setText(DateUtil.formatDate(bean.getCreate_time() * 1000L, nowTime));
            return convertView;
        }

        /**
         * Taken once for each notifyDataSetChanged, so all rows in one refresh use the same
         * reference time.
         */
        private long nowTime;

        @Override
        public void notifyDataSetChanged() {
            nowTime = System.currentTimeMillis();
            super.notifyDataSetChanged();
        }
    }
}
