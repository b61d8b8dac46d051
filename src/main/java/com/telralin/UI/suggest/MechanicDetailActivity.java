/*
 * Shows one help thread: the question (author avatar, name, message), an optional mechanic answer
 * block, and a paged list of replies, with an edit box for posting a reply. onCreate reads the
 * thread id from the "fourmid" extra, builds the header and list, shows a loading dialog and calls
 * onRefresh, which loads page 1; onLoadMore asks for the page after indexpage. Each load response
 * rewrites the header and either replaces or extends the adapter's rows. A reply goes to itemTitle
 * and fromuserid: a page-1 load points them at the thread author, and tapping a row points them at
 * that row's writer. A successful send calls onRefresh.
 */
package com.telralin.UI.suggest;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.norbemex.R;
import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.Bean.suggest.CarcircleCommentBean;
import com.telralin.Bean.suggest.CarcircleDetailBean;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.DateUtil;
import com.telralin.util.Log;
import com.telralin.util.NetUtil;
import com.telralin.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class MechanicDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private AQuery mAquery;

    private ImageView mIcon, mMechanicIcon;
    private TextView mName, mMessage, MMechanicName;
    /**
     * Shared by every image load here: images stay in the memory cache but are not written to the
     * file cache, and my_portrait is shown when an image can't be loaded.
     */
    private ImageOptions options = new ImageOptions() {
        {
            fileCache = false;
            memCache = true;
            fallback = R.drawable.my_portrait;
        }
    };
    private TextView mMechanicMessage;
    private TextView mMechanicHint;
    /**
     * Set to 1 by onRefresh, then to the page the server reports in each parsed response;
     * onLoadMore requests indexpage + 1.
     */
    private int indexpage;// 当前显示到第几页
    private InnerAdapter mAdapter;
    private XListView mListView;
    private View mMechanicLayout;

    /**
     * Read from the "fourmid" extra, 0 when the extra is absent; sent with every detail request
     * and every reply.
     */
    private int mId;// 帖子ID

    private EditText mEdittext;// 编辑框
    /**
     * Reset to the thread author's id, with the title and hint, by every page-1 load, so after a
     * refresh a reply goes to the author again unless a row is tapped.
     */
    private int fromuserid;// 回复的人的ID
    /**
     * Sent as the reply title and shown as the edit box hint; together with fromuserid it names
     * whom the reply goes to.
     */
    private String itemTitle = "回复了楼主";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAquery = new AQuery(this);
        mId = getIntent().getIntExtra("fourmid", 0);
        setContentView(R.layout.activity_mechanic_detail);
        setTopCenterTitle("内容");
        mAquery.id(R.id.top_back).clicked(this);
        mAquery.id(R.id.submit).clicked(this);
        mEdittext = (EditText) findViewById(R.id.comment);

        View headview = View.inflate(this, R.layout.activity_mechanic_detail_headview, null);
        mIcon = (ImageView) headview.findViewById(R.id.user_icon);
        mMechanicIcon = (ImageView) headview.findViewById(R.id.mechanic_icon);
        mName = (TextView) headview.findViewById(R.id.user_name);
        MMechanicName = (TextView) headview.findViewById(R.id.mechanic_name);
        mMessage = (TextView) headview.findViewById(R.id.content);
        mMechanicMessage = (TextView) headview.findViewById(R.id.mechanic_content);
        mMechanicHint = (TextView) headview.findViewById(R.id.mechanic_hint);
        mMechanicLayout = headview.findViewById(R.id.mechanic_layout);
        mAdapter = new InnerAdapter();
        mListView = (XListView) findViewById(R.id.listview);// 主列表
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListView.addHeaderView(headview);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are header rows, so position 2 is adapter row 0; a tap there
                // aims the reply at that row's writer, sets the hint to "回复" plus the username and
                // clears the box.
                if (position >= 2) {
                    CarcircleCommentBean b = mAdapter.getItem(position - 2);
                    itemTitle = "回复" + b.getUsername();
                    fromuserid = b.getUserid();
                    mEdittext.setHint(itemTitle);
                    mEdittext.setText("");
                }
            }
        });
        // The first load's callback closes this dialog, or load closes it at once when there is no
        // network.
        AnimationLoadingDialog.createLoadingDialog(this, null).show();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.submit:
                submitComment();
                break;
            default:
                break;
        }
    }

    // 提交回复
    private void submitComment() {
        // An empty box only shows a toast; otherwise the text goes to sendreply with the current
        // itemTitle and fromuserid and a fromid of "0".
        String content = mEdittext.getText().toString();
        if (TextUtils.isEmpty(content)) {
            toast("评论不能为空");
        } else {
            String fromid = "0";
            sendreply(itemTitle, fromuserid, fromid, content);
        }
    }

    //发送回复
    private void sendreply(String title, int fromuserid, String fromid, String content) {
        // The URL carries the title, content, thread id, the target user id as a string, fromid,
        // two null arguments and the base code, and is sent as a GET.
        String url = ApiClient.replycarcircle(title, content, mId, fromuserid + "", fromid, null, null, getBaseCode());
        commenthttputil.init(this).sendhttpget(url, new commenthttputil.CommentCallBack() {

            @Override
            public void onsuess(JSONObject json) {
                // Only a positive "id" counts as success; it clears the edit box and reloads from
                // page 1 so the new reply appears.
                if (json != null) {
                    if (json.optInt("id") > 0) {
                        MobclickAgent.onEvent(getBaseContext(), "circle_comment_success");
                        mEdittext.setText("");
                        onRefresh();
                    } else {
                        toast("发送回复失败");
                    }
                }
            }

            @Override
            public void onrefreshsuess(JSONObject json, int refresh_type) {

            }

            // The failure callbacks do nothing, so after a failed send the text stays in the box
            // and no message is shown.
            @Override
            public void onfail(int errcode, String msg) {

            }

            @Override
            public void onnetworkfail() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the rows instead of appending to them.
        indexpage = 1;
        load(indexpage);
    }

    @Override
    public void onLoadMore() {
        // indexpage itself is not changed here; it is updated only when the response is parsed.
        load(indexpage + 1);
    }

    //加载内容
    private void load(final int page) {
        String url = ApiClient.getHelpDetailUrl(getBaseCode(), page, mId);
        Log.d(url);
        // Without a network the request is skipped, and the dialog and the list's refresh and
        // load-more indicators are closed.
        if (NetUtil.checkNet(this, true))
            mAquery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    // Runs for every response, including one where object is null.
                    AnimationLoadingDialog.stopdialog();
                    if (object != null) {
                        Log.d(object.toString());
                    }
                    // Any exception while parsing or binding is printed and swallowed, leaving the
                    // rows as they were; the stopLoadMore and stopRefresh calls after the try
                    // still run.
                    try {
                        CarcircleDetailBean bean = new CarcircleDetailBean(object);
                        CarCircleSubThreadDetailInfo info = bean.threadinfo;

                        indexpage = info.getPage();

                        mAquery.id(mIcon).image(info.getAvatar(), options);
                        mName.setText(info.getUsername());
                        mMessage.setText(info.getMessage());
                        // page is the page that was requested, while indexpage is the page the
                        // server reported. The reply target resets when page 1 was requested, but
                        // the rows are replaced and the mechanic block is filled when the server
                        // reports page 1.
                        if (page == 1) {
                            fromuserid = info.getUserid();
                            itemTitle = "回复了楼主";
                            mEdittext.setHint(itemTitle);
                        }
                        if (indexpage == 1) {
                            // The mechanic block is only ever made visible here, never hidden, so
                            // once it has been shown it stays shown for later loads.
                            if (bean.mechanic != null) {// 技师回复
                                CarcircleCommentBean b = bean.mechanic.getComment();
                                if (b != null) {
                                    mMechanicLayout.setVisibility(View.VISIBLE);
                                    MMechanicName.setText(b.getUsername());
                                    // getNum is put into the help_main_jieda string, and the
                                    // result is parsed as HTML.
                                    mMechanicHint.setText(Html.fromHtml(getString(R.string.help_main_jieda, bean.mechanic.getNum())));
                                    mMechanicMessage.setText(b.getMessage());
                                    mAquery.id(mMechanicIcon).image(bean.mechanic.getAvatars(), options);
                                }
                            }
                            // A page-1 load replaces the list reference with the parsed comments;
                            // later pages add their comments to the end.
                            mAdapter.mData = bean.commentbeans;
                        } else {
                            mAdapter.mData.addAll(bean.commentbeans);
                        }
                        // This call also refreshes the adapter's nowTime.
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mListView.stopLoadMore();
                    mListView.stopRefresh();
                }
            });
        else {
            AnimationLoadingDialog.stopdialog();
            mListView.stopLoadMore();
            mListView.stopRefresh();
        }
    }

    /**
     * Rows come from mData, which only load sets or extends; getCount is 0 while mData is null.
     */
    private class InnerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CarcircleCommentBean> mData;

        public InnerAdapter() {
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public CarcircleCommentBean getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; the click handler works from the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, and its children are looked up again with findViewById on
            // every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_mechanic_detail_item, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView floar = (TextView) convertView.findViewById(R.id.floar);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView message = (TextView) convertView.findViewById(R.id.message);
            TextView reply = (TextView) convertView.findViewById(R.id.reply);
            CarcircleCommentBean bean = getItem(position);
            mAquery.id(icon).image(bean.avatar, options);
            name.setText(bean.username);
            // createtime is in seconds; the 1000L factor turns it into milliseconds using long
            // arithmetic, and nowTime is the reference time for the formatting.
            time.setText(DateUtil.formatChatDate(bean.createtime * 1000L, nowTime));
            message.setText(bean.message);
            reply.setText(bean.title);
            // 楼层号
            int pp = position;
            if (pp == 0) {//第1个
                floar.setText("沙发");
            } else if (pp == 1) {
                floar.setText("板凳");
            } else if (pp == 2) {
                floar.setText("地板");
            } else {
                int floor = pp + 1;
                String s = String.valueOf(floor);
                floar.setText(new StringBuilder(s).append("楼").toString());
            }
            return convertView;
        }

        /**
         * Taken once for each notifyDataSetChanged, so every row bound after one change is
         * formatted against the same current time.
         */
        private long nowTime;

        @Override
        public void notifyDataSetChanged() {
            nowTime = System.currentTimeMillis();
            super.notifyDataSetChanged();
        }
    }

}
