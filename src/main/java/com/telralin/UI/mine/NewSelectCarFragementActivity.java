/*
 * Loads the car brand list from the server and shows it in a pull-to-refresh list, sorted by the
 * pinyin comparator, with a letter header over the first row of each letter and a side letter bar
 * that jumps to that letter. Tapping a brand opens CardTypeActivity for a result, then shows a
 * translucent overlay and greys the tapped row until back or an overlay tap resets them. When a
 * model comes back, its extras are repackaged into this activity's own RESULT_OK result. An OK
 * from the add-other-type screen instead finishes with RESULT_CANCELED. carkeylist is the sorted
 * list that both the adapter copy and item clicks index into.
 */
package com.telralin.UI.mine;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.KeyValue;
import com.telralin.Bean.mine.NewSelectCarInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.CharacterParser;
import com.telralin.util.LogTag;
import com.telralin.util.PinyinComparator;
import com.telralin.util.StringUtils;
import com.telralin.widget.SideBar;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NewSelectCarFragementActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
	 
	private AQuery aq;
	private Context mContext;
	/**
	 * Translucent overlay shown while a brand is being picked; onBackPressed and a tap on it hide
	 * it again and repaint the visible rows white.
	 */
	private View sidgerview;
	private SideBar sideBar;
	
	private ImageView backiv;
	private TextView righttv;
	
	
	private NewSelectCarAdapter mAdapter;
	private XListView mXListView;
	private MyFragment mFragment ;//侧滑的碎片
	
	/**
	 * Sorted brand list; item clicks map list position p to index p-1 here, so position 1 is the
	 * first brand.
	 */
	private List<KeyValue> carkeylist = new ArrayList<KeyValue>();

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	
	/**
	 * Last clicked list position; only read for logging.
	 */
	private int currentitemposition;
	private View footview;
	
	/**
	 * Equals 64, which keeps it apart from request code 0 used for brand picks in
	 * onActivityResult.
	 */
	public static int  REQUEST_ADD_OTHER_CAR = 1<<6;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.activity_new_selectcar);  
        mContext = this;
        aq = new AQuery(mContext);
        // initview runs right after the request is started; the callbacks below read mXListView,
        // mAdapter and pinyinComparator, which initview assigns.
        initdata();
        initview();
        
    } 


	private void initdata() {  
		String url = ApiClient.getCarListUrl(getBaseCode());
		// Any loading dialog still showing is stopped first, so a pull-to-refresh does not stack a
		// second one.
		AnimationLoadingDialog.stopdialog();
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();
		commenthttputil.init(mContext).sendhttpget(url, new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				// Each outcome of the request (success, refresh, network failure, error) makes
				// this same UIHelper.onLoad call on the list.
				UIHelper.onLoad(3, 0, mXListView, mContext);
				if (json!=null) {
					try {
						NewSelectCarInfo mInfo = new NewSelectCarInfo(json);
						// Data is replaced only when the response holds at least one brand; an
						// empty or unparsable response keeps the list already shown.
						if (mInfo!=null  &&  mInfo.keyValues!=null  &&  mInfo.keyValues.size()>0) {
							carkeylist.clear();
							carkeylist.addAll(mInfo.keyValues);
							// Sorting keeps rows with the same letter together, which the header
							// logic and getPositionForSection rely on when they look for the first
							// row of a letter.
							Collections.sort(carkeylist,pinyinComparator);
							mAdapter.setdata(carkeylist);
							
						}
					} catch (ForumException e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onrefreshsuess(JSONObject json,int refresh) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}
			
			@Override
			public void onnetworkfail() {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}
			
			@Override
			public void onfail(int errCode, String errmsg) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}
		});
		
	}

	private void initview() {  
		//汉字转拼音
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		//顶部按钮
		backiv = (ImageView) findViewById(R.id.selectcar_top_back);
		backiv.setOnClickListener(this);
		
		righttv = (TextView) findViewById(R.id.selectcar_new_cartype);
		righttv.setOnClickListener(this);
		sidgerview = findViewById(R.id.fragment_sidr_transparent);
		sidgerview.setVisibility(View.GONE);
		sidgerview.setOnClickListener(this);
		
		findViewById(R.id.selectcar_top_back).setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.selectcar_list);
		mAdapter = new NewSelectCarAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		
		mXListView.setOnItemClickListener(this);
		mXListView.setPullRefreshEnable(true);
		// Pull-to-load is off, so the empty onLoadMore is never needed; pull-to-refresh calls
		// onRefresh, which reruns initdata.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if (!StringUtils.isEmpty(s)) {
					//该字母首次出现的位置
					int position = mAdapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						mXListView.setSelection(position);
					}
				}
			}
		});
		
	} 


	/**
	 * Builds a footer row whose tap opens NewMoreSelectCarFragementActivity.
	 */
	private void initfootview() {
		//底部增加一个 更多
		footview = this.getLayoutInflater().inflate(R.layout.activity_new_selelct_car_footview, null);
		footview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,NewMoreSelectCarFragementActivity.class);
				mContext.startActivity(intent);
			}
		});
		
	}
	
	
	/**
	 * 侧滑选择
	 */
	@Override  
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
	        switch (parent.getId()) {  
	            case R.id.selectcar_list:   //侧滑Fragment显示
	            	// MyFragment only runs in the newer (FragmentActivity) screens; CardTypeActivity is
	            	// its old-screen form and returns the chosen model to onActivityResult.
	            	Intent intent = new Intent(mContext, CardTypeActivity.class);
    	            // Position is shifted back by one to index carkeylist; string concatenation
    	            // turns a null key into the text "null".
    	            intent.putExtra("brand_id", ""+ carkeylist.get(position-1).getKey());
    	            intent.putExtra("brand_value",carkeylist.get(position-1).getValue());
    	            // Request code 0, so the returned model goes through the else branch of
    	            // onActivityResult.
    	            startActivityForResult(intent, 0);
    	            
    	            sidgerview.setVisibility(View.VISIBLE);
    	            // Drawable alpha runs from 0 to 255, so 100 leaves the overlay about 39%
    	            // opaque.
    	            sidgerview.getBackground().setAlpha(100);
    	            if (currentitemposition>0) {
    	            	LogTag.log("点击项目的位置"+ currentitemposition+" "+mXListView.getChildCount()+" "+currentitemposition%mXListView.getChildCount());
					}
    	            currentitemposition = position;
					// Greys the tapped row; back or an overlay tap sets the visible rows to white
					// again.
					view.setBackgroundColor(getResources().getColor(R.color.common_background_grey));
					break;  
	            default:  
	                break;  
	        }  
	    }
	
	  @Override
	    public void onBackPressed() {
	    	// The default back handling runs before the overlay check, and only then are the
	    	// overlay and row colours reset.
	    	super.onBackPressed();
	    	if (sidgerview.getVisibility() == View.VISIBLE) {
				sidgerview.setVisibility(View.GONE);
				LogTag.log("返回--点击项目的位置"+ currentitemposition+" "+mXListView.getChildCount()+" "+currentitemposition%mXListView.getChildCount());
				// getChildCount counts only the row views currently attached, so only those are
				// repainted.
				for (int i =0; i < mXListView.getChildCount();i++) {
					View v = mXListView.getChildAt(i);
					v.setBackgroundColor(getResources().getColor(R.color.white));
				}
				return;
			}
	    }

	@Override  
	    public void onClick(View v) {  
		if(v.getId() == R.id.selectcar_new_cartype){
			Intent intent = new Intent(mContext, AddOtherCarTypeActivity.class);
			startActivityForResult(intent, REQUEST_ADD_OTHER_CAR);
		}else if(v.getId() == R.id.selectcar_top_back){
			finish();
		}
		
		// Checked separately from the chain above; the overlay id matches neither button.
		if(v.getId() == R.id.fragment_sidr_transparent) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			
				fm.popBackStack();
                sidgerview.setVisibility(View.GONE);
                for (int i =0; i < mXListView.getChildCount();i++) {
					View view = mXListView.getChildAt(i);
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}
                return;	
		}
	    } 
	 
	
	@Override
	public void onRefresh() {
		initdata();
	}
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; any other result leaves this screen open.
		switch(resultCode){
		case RESULT_OK:
			Intent intent;
			// An OK from the add-other-type screen finishes with RESULT_CANCELED, so no car data
			// goes back to the caller.
			if (requestCode == REQUEST_ADD_OTHER_CAR) {
				intent = new Intent(this, AddCarActivity.class);
				this.setResult(RESULT_CANCELED, intent);
			}else {
				// The brand_name extra is held in brand_value and written back out under
				// brand_name; keys are otherwise forwarded unchanged.
				Bundle b = data.getExtras();
				String str = b.getString("value");
				String key = b.getString("key");
				String brand_id = b.getString("brand_id");
				String brand_value = b.getString("brand_name");
				String id = b.getString("id");
				// model_id arrives from CardTypeActivity as a String and is forwarded as it is.
				String model_id = b.getString("model_id");
				String model_value = b.getString("model_value");
				
				intent = new Intent(this, AddCarActivity.class);
				intent.putExtra("value", str);
				intent.putExtra("key", key);
				intent.putExtra("id", id);
				intent.putExtra("brand_id", brand_id);
				intent.putExtra("brand_name", brand_value);
				intent.putExtra("model_id", model_id);
				intent.putExtra("model_value", model_value);
				this.setResult(RESULT_OK, intent);
			}
			// setResult comes before finish so the caller receives the intent built above.
			finish();
			break;
		}
	}
	
	

	/*************************************
	 * 
	 * 显示品牌数据的adapter
	 *************************************/
	class NewSelectCarAdapter extends BaseAdapter{
		
		//品牌集合
		private List<KeyValue> carlist = new ArrayList<KeyValue>();; 
		
		public NewSelectCarAdapter(Context context) {
		}
		
		/**
		 * 带清理的方法，刷新数据
		 */
		public void setdata (List<KeyValue> list) {
			carlist.clear();
			carlist.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The ternary still returns the size, which is 0 for an empty list.
			return carlist.size()>0 ? carlist.size():0;
		}

		@Override
		public KeyValue getItem(int position) {
			// Null only when the list is empty; any other out-of-range position throws.
			return carlist.size()>0? carlist.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to onItemClick tells rows apart in no way.
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			// Each call inflates a fresh row and fills a new holder, without using convertview.
			NewSelectCarHolder holder  = new NewSelectCarHolder();
			//1.加载视图
			
			View view = NewSelectCarFragementActivity.this.getLayoutInflater().inflate(R.layout.activity_new_select_car_item, null);
			
			//2.初始化视图
			holder.caricon = (ImageView) view.findViewById(R.id.new_select_car_icon);
			holder.carname = (TextView) view.findViewById(R.id.new_select_car_name);
			holder.tvLetter = (TextView) view.findViewById(R.id.new_catalog);
			view.setTag(holder);
			
			//3.设置值
			KeyValue carkey = carlist.get(position);
			
			if (carkey !=null) {
				if (!StringUtils.isEmpty(carkey.getKey())) {
					// The logo URL is built by appending the brand key; AQuery's two true flags
					// turn on memory and file caching.
					aq.id(holder.caricon).image("http://logos.example/auto?logo&id="+carkey.getKey(),true, true);
				}
				
				holder.carname.setText(carkey.getValue());
			}
			
			
			//根据position 获取分类的首字母的Char ascii的 值
	        int section = getSectionForPosition(position);
			
			//如果当前位置等于该分类首字母第一次出现的位置，则显示头部
			if (position == getPositionForSection(section)) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(carlist.get(position).getLetter());
			}else {
				holder.tvLetter.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * 根据position 获取分类的首字母的Char ascii的 值
		 * @param position
		 * @return
		 */
		public int getSectionForPosition(int position){
			// Returns the raw code of the first character without changing its case; an empty
			// letter throws StringIndexOutOfBoundsException.
			return carlist.get(position).getLetter().charAt(0);
		}
		
		/**
		 * 根据分类的首字母的首字母值 获得第一次出现 position
		 * @param section
		 * @return
		 */
		public int getPositionForSection(int section){
			// Scans from the top and returns the first match, or -1; stored letters are uppercased
			// first, so "b" matches section 66 ('B').
			for (int i = 0; i < getCount(); i++) {
				String sortStr = carlist.get(i).getLetter();
				char firstChar = sortStr.toUpperCase().charAt(0);
			
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		
	}
	
	
	/**
	 * 列表项容器
	 */
	class NewSelectCarHolder{
		ImageView caricon;
		TextView carname;
		TextView tvLetter;		
	}
}
