/*
 * Loads the user's contacts from the server, shows them in a list, and returns the tapped one to
 * the caller. The tapped contact goes back under the "iteminfo" extra with RESULT_OK. The add
 * button opens AddContactsActivity, and any RESULT_OK from it triggers a fresh load. The datalist
 * field is shared between the load callback and the item click.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.home.VisitListViewAdapter;
import com.telralin.Bean.maintenance.MaintenanceVisitContactInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.exception.ForumException;
import com.telralin.httputil.commenthttputil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintenanceVIsitContactListActivity extends BaseActivity{
	
	private Context mContext;
	private TextView addtv;
	private ListView mListView;
	/**
	 * Holds only the most recently parsed entry; it is scratch space for the parsing loop.
	 */
	private MaintenanceVisitContactInfo contactInfo;
	private List<MaintenanceVisitContactInfo> datalist = new ArrayList<MaintenanceVisitContactInfo>();
	private VisitListViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_visit_contact_list);
		initview();
		initdata();
	}

	private void initview() {
		setTopCenterTitle("联系方式");
		this.findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MaintenanceVIsitContactListActivity.this.finish();
			}
		});
		addtv = (TextView) findViewById(R.id.visit_contact_add_tv);
		addtv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AddContactsActivity.class);
				// Request code 0 is never checked; onActivityResult reacts to the result code
				// alone.
				startActivityForResult(intent, 0);
			}
		});
		mListView = (ListView) findViewById(R.id.visit_contact_list_lv);
		adapter = new VisitListViewAdapter(mContext);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The cast throws ClassCastException unless MaintenanceVisitContactInfo implements
				// Serializable.
				intent.putExtra("iteminfo", (Serializable)datalist.get(position));
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
	}

	private void initdata() {
		final String url = ApiClient.getcontancturl(getBaseCode());
		commenthttputil.init(mContext).sendhttpget(url,new commenthttputil.CommentCallBack() {
			
			@Override
			public void onsuess(JSONObject json) {
				// datalist is replaced at once, even if the response has no "result", and the
				// adapter always gets it, so the rows shown are the ones a tap indexes.
				datalist = new ArrayList<MaintenanceVisitContactInfo>();
				// isNull is true both for a missing key and for a JSON null, so either case leaves
				// an empty list. Entries that throw ForumException are skipped, so 5 entries with
				// one bad entry give 4 rows.
				if(json != null && !json.isNull("result")){
					JSONArray array = json.optJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						try {
							contactInfo = new MaintenanceVisitContactInfo(array.optJSONObject(i));
							datalist.add(contactInfo);
						} catch (ForumException e) {
							e.printStackTrace();
						}
					}
				}
				adapter.setdata(datalist);
			}
			
			@Override
			public void onrefreshsuess(JSONObject json, int refreshtotal) {
				
			}
			
			// Both failure callbacks leave the current list and adapter as they are.
			@Override
			public void onnetworkfail() {
				
			}
			
			@Override
			public void onfail(int errorcode, String errormsg) {
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list, whichever request produced it.
		if(resultCode == RESULT_OK){
			initdata();
		}
	}
	
}
