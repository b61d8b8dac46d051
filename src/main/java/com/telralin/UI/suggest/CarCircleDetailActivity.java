/*
 * Shows one car-circle thread and its replies in an XListView whose header holds the author, the
 * text and the first photo. onRefresh and onLoadMore both go through load, which fetches 20
 * replies a page and rewrites the header from the same reply; indexpage keeps the server's page
 * number for the next load-more. fromuserid and itemTitle hold the reply target: load resets them
 * to the author on a refresh, and a tapped reply row sets them to that reply's user. The submit
 * button sends them through sendreply, which refreshes the list when the server returns a new id.
 */
package com.telralin.UI.suggest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.telralin.Adapter.suggest.DetailCommentAdapter;
import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.Bean.suggest.CarcircleCommentBean;
import com.telralin.Bean.suggest.CarcircleDetailBean;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.NetUtil;
import com.telralin.widget.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Car-circle thread detail: the thread handed in as "fourmid" with its replies, page by page
 * (ApiClient.getcommentinfo), and a reply to the author or to a tapped reply as
 * MechanicDetailActivity sends it; the thread's photos open full screen.
 */
public class CarCircleDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private AQuery mAquery;
	private int mId;// 帖子ID
	private int indexpage;// 当前显示到第几页
	private ImageView mIcon, mPhoto;
	private TextView mName, mMessage;
	private EditText mEdittext;
	private XListView mListView;
	private DetailCommentAdapter mAdapter;
	private ArrayList<String> mPhotos = new ArrayList<String>();
	private int fromuserid;// 回复的人的ID
	private String itemTitle = "回复了楼主";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAquery = new AQuery(this);
		// 0 when the extra is missing; the id goes into both the comment-list URL and the reply
		// URL.
		mId = getIntent().getIntExtra("fourmid", 0);
		setContentView(R.layout.activity_mechanic_detail);
		setTopCenterTitle("帖子详情");
		mAquery.id(R.id.top_back).clicked(this);
		mAquery.id(R.id.submit).clicked(this);
		mEdittext = (EditText) findViewById(R.id.comment);

		View headview = View.inflate(this, R.layout.activity_carcircle_detail_headview, null);
		mIcon = (ImageView) headview.findViewById(R.id.user_icon);
		mName = (TextView) headview.findViewById(R.id.user_name);
		mMessage = (TextView) headview.findViewById(R.id.content);
		mPhoto = (ImageView) headview.findViewById(R.id.carcircle_detail_photo_iv);
		mPhoto.setOnClickListener(this);
		mAdapter = new DetailCommentAdapter(this);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.addHeaderView(headview);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView's header and the thread come first
				if (position >= 2) {
					// Position 2 maps to the first reply, so a tap on position 5 picks the fourth.
					CarcircleCommentBean b = mAdapter.getItem(position - 2);
					itemTitle = "回复" + b.getUsername();
					fromuserid = b.getUserid();
					mEdittext.setHint(itemTitle);
					// The field is emptied, so the next submit starts from fresh text aimed at the
					// new target.
					mEdittext.setText("");
				}
			}
		});
		// This dialog is stopped in load's callback, or at once when there is no network.
		AnimationLoadingDialog.createLoadingDialog(this, null).show();
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			onBackPressed();
		} else if (v.getId() == R.id.submit) {
			String content = mEdittext.getText().toString();
			if (TextUtils.isEmpty(content)) {
				toast("评论不能为空");
			} else {
				// Every reply from this screen passes "0" as fromid.
				sendreply(itemTitle, fromuserid, "0", content);
			}
		} else if (v.getId() == R.id.carcircle_detail_photo_iv) {
			Intent intent = new Intent(this, CarcircleShowPhotoActivity.class);
			intent.putStringArrayListExtra("photo", mPhotos);
			startActivity(intent);
		}
	}

	private void sendreply(String title, int fromuserid, String fromid, String content) {
		String url = ApiClient.replycarcircle(title, content, mId, fromuserid + "", fromid, null, null, getBaseCode());
		commenthttputil.init(this).sendhttpget(url, new commenthttputil.CommentCallBack() {

			@Override
			public void onsuess(JSONObject json) {
				// A reply counts as sent only when info carries a positive id; onRefresh then
				// reloads page 1, which also points the reply target back at the thread author.
				if (json != null && json.optInt("id") > 0) {
					onRefresh();
				} else {
					toast("发送回复失败");
				}
				// The field is emptied whether or not the send succeeded.
				mEdittext.setText("");
			}

			@Override
			public void onrefreshsuess(JSONObject json, int refresh) {
			}

			@Override
			public void onfail(int errCode, String errMessage) {
				toast(errMessage);
			}

			@Override
			public void onnetworkfail() {
			}
		});
	}

	@Override
	public void onRefresh() {
		// Type 1 makes the adapter replace its list with page 1.
		load(1, 1);
	}

	@Override
	public void onLoadMore() {
		// indexpage is the page the server last reported, so after page 3 load-more asks for page
		// 4.
		load(indexpage + 1, 2);
	}

	/** refreshtype as DetailCommentAdapter takes it: 2 appends the page, else it replaces the list. */
	private void load(final int page, final int refreshtype) {
		String url = ApiClient.getcommentinfo(page, 20, mId, "", 0, getBaseCode());
		// With no network only the loading dialog is stopped and no request is made.
		if (!NetUtil.checkNet(this, true)) {
			AnimationLoadingDialog.stopdialog();
			return;
		}
		mAquery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				AnimationLoadingDialog.stopdialog();
				// Both list indicators are stopped before the errCode check, so a failed or empty
				// reply still ends the spinners.
				mListView.stopLoadMore();
				mListView.stopRefresh();
				if (object == null || object.optInt("errCode") != 1000) {
					return;
				}
				try {
					CarcircleDetailBean bean = new CarcircleDetailBean(object);
					CarCircleSubThreadDetailInfo info = bean.threadinfo;
					// The page number comes from the reply, not from the page that was requested.
					indexpage = info.getPage();
					setTopCenterTitle(info.getSubject());
					mAquery.id(mIcon).image(info.getAvatar(), true, false, 64, R.drawable.avatar);
					mName.setText(info.getUsername());
					mMessage.setText(info.getMessage());
					// Load-more (type 2) keeps a reply target the user chose by tapping; any other
					// type resets it to the thread author.
					if (refreshtype != 2) {
						fromuserid = info.getUserid();
						itemTitle = "回复了楼主";
						mEdittext.setHint(itemTitle);
					}
					// mPhotos is rebuilt from each reply. The same list is handed to
					// CarcircleShowPhotoActivity, and only its first photo is shown in the header.
					mPhotos.clear();
					if (info.getImagelist() != null) {
						mPhotos.addAll(info.getImagelist());
					}
					if (mPhotos.isEmpty()) {
						mPhoto.setVisibility(View.GONE);
					} else {
						mPhoto.setVisibility(View.VISIBLE);
						mAquery.id(mPhoto).image(mPhotos.get(0), true, false, 0, R.drawable.pic_default_medium);
					}
					if (bean.commentbeans != null) {
						mAdapter.setdata(bean.commentbeans, refreshtype, indexpage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
