/*
 * Lists the user's welfare coupons in a pull-to-refresh list with a hint header, fetching pages
 * over HTTP and opening each coupon's url in a web page screen. A refresh asks for page 1 and
 * replaces the rows, while load-more asks for the next page and appends. The indexPage field is
 * the paging state shared by both paths and the response callback. The inner adapter keeps its own
 * copy of the rows, and each row's button starts CardLoadUrlActivity with that coupon's url.
 */
package com.telralin.UI.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.suggest.MineWelfaretBean;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.DensityUtil;
import com.telralin.util.LogTag;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 我的福利
 */
public class MyWelfareActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    private Context mContext;

    private AQuery aq;
    private XListView xlistView;
    private InnerAdapter mInnerAdapter;
    /**
     * Last page that returned at least one item; load-more asks for indexPage + 1, and only a
     * non-empty answer moves it forward, so an empty page is asked for again on the next pull.
     */
    private int indexPage;

    /**
     * Rebuilt on each response; the adapter copies the items into its own list, so replacing this
     * reference never changes what is on screen.
     */
    private List<MineWelfaretBean> welfarelist = new ArrayList<MineWelfaretBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_welfare);
        setTopCenterTitle("我的福利");
        findViewById(R.id.top_back).setOnClickListener(this);

        mContext = this;
        aq = new AQuery(mContext);

        // 10dp converted to pixels, used as the top and bottom padding of the hint header.
        int dp = DensityUtil.dip2px(this, 10);
        TextView headview = new TextView(this);
        headview.setText("您在下单时选择使用的福利券进行核销即可");
        headview.setTextColor(0xff919191);
        headview.setTextSize(12);
        headview.setPadding(0, dp, 0, dp);

        mInnerAdapter = new InnerAdapter();
        xlistView = (XListView) findViewById(R.id.listview);
        xlistView.setAdapter(mInnerAdapter);
        xlistView.addHeaderView(headview);
        xlistView.setPullLoadEnable(true);
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(this);

        // The loading dialog is shown before the first fetch, which onRefresh starts at page 1.
        AnimationLoadingDialog.createLoadingDialog(this, null).show();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reset before the request, so paging is back at page 1 even if this refresh fails.
        indexPage = 1;
        // 1: refresh, replaces the list
        load(indexPage, 1);
    }

    @Override
    public void onLoadMore() {
        // 2: load more, appends to the list
        load(indexPage + 1, 2);
    }

    private void load(final int page, final int refreshtype) {
        // The URL is built from the base code, the fixed arguments 1 and 20, and the requested
        // page.
        String url = ApiClient.getMinePorketPageInfoUrl(getBaseCode(), 1, page, 20);
        LogTag.log(url);
        commenthttputil.init(this).sendhttpget(url, new commenthttputil.CommentCallBack() {

            public void onsuess(JSONObject json) {
                // A null body or a null "result" key leaves the list untouched; only the pull
                // state is finished below.
                if (null != json) {
                    if (!json.isNull("result")) {
                        JSONArray array = json.optJSONArray("result");
                        welfarelist = new ArrayList<MineWelfaretBean>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // An item whose bean constructor throws ForumException is skipped,
                                // so one bad entry does not lose the rest of the page.
                                try {
                                    MineWelfaretBean bean = new MineWelfaretBean(array.optJSONObject(i));
                                    welfarelist.add(bean);
                                } catch (ForumException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Example: indexPage is 2 and load-more asks for page 3; five items
                            // are appended and indexPage becomes 3, while zero items change
                            // nothing and indexPage stays 2. A refresh that gets zero items still
                            // replaces the rows and shows an empty list.
                            if (welfarelist != null && welfarelist.size() > 0) {
                                indexPage = page;
                                mInnerAdapter.setdata(welfarelist, refreshtype);
                            } else if (refreshtype == 1) {
                                mInnerAdapter.setdata(welfarelist, refreshtype);
                            }
                        }
                    }
                }

                // Every callback path, success or failure, ends with this same UIHelper.onLoad
                // call on the list.
                UIHelper.onLoad(3, 0, xlistView, mContext);
            }

            public void onrefreshsuess(JSONObject json, int refresh) {
                UIHelper.onLoad(3, 0, xlistView, mContext);
            };

            public void onnetworkfail() {
                UIHelper.onLoad(3, 0, xlistView, mContext);
            };

            public void onfail(int errCode, String errmsg) {
                UIHelper.onLoad(3, 0, xlistView, mContext);
            };
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                UIHelper.onLoad(3, 0, xlistView, mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0x00001010 is handled: an OK result reloads from page 1, a cancel
        // closes this screen, and any other result code is ignored.
        if (requestCode == 0x00001010) {
            if (resultCode == RESULT_OK) {
                onRefresh();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private class InnerAdapter extends BaseAdapter {
        private LayoutInflater mInflater = getLayoutInflater();
        private List<MineWelfaretBean> datalist = new ArrayList<MineWelfaretBean>();

        /**
         * A refresh value of 1 replaces the rows and any other value appends; either way the list
         * is redrawn.
         */
        public void setdata(List<MineWelfaretBean> list, int refresh) {
            if (refresh == 1) {
                datalist.clear();
                datalist.addAll(list);
            } else {
                datalist.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datalist.size() > 0 ? datalist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MineWelfaretBean info = datalist.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_my_welfare_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            View btn = convertView.findViewById(R.id.use);

            // The listener is bound again on every call, so a recycled row opens the url of the
            // bean now at its position, reached through the final info.
            name.setText(info.title);
            time.setText("有效期至：" + info.endtime);
            btn.setTag(null);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, CardLoadUrlActivity.class);
                    intent.putExtra("url", info.url);
                    mContext.startActivity(intent);
                }
            });

            return convertView;
        }
    }

}
