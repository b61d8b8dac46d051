/*
 * Shows a cascading region menu in a fragment and returns the chosen city to the caller. onCreate
 * loads provinces from CityDBhelper. showFragmentMenu then keeps only entries with code 350000 and
 * installs the fragment with a listener. When the listener receives city info, it puts
 * provincescity and cityid into the result and finishes.
 */
package com.obdanex.cityDB;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.city.Area;
import com.telralin.UI.city.CityDBhelper;

import java.util.ArrayList;

public class ChoiceCityActivity extends BaseActivity implements View.OnClickListener{

    private CascadingMenuFragment cascadingMenuFragment = null;
    private CascadingMenuPopWindow cascadingMenuPopWindow = null;

    private CityDBhelper dBhelper;
    private Button menuViewFragment;
    private Button menuViewPopWindow;
    /**
     * Filled in onCreate before showFragmentMenu iterates it.
     */
    ArrayList<Area> provinceList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_city);
        findViewById(R.id.top_back).setOnClickListener(this);
        setTopCenterTitle("选择地区");
        dBhelper = new CityDBhelper(this);
        provinceList = dBhelper.getProvince();
        showFragmentMenu();
    }

    /**
     * Works as a toggle: with no fragment it builds one and puts it in the liner container;
     * otherwise it removes the current fragment and clears the field, so consecutive calls
     * alternate.
     */
    public void showFragmentMenu(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (cascadingMenuFragment == null) {
            ArrayList<Area> fujianareas = new ArrayList<Area>();
            for(int i=0;i<provinceList.size();i++){
                Area area = provinceList.get(i);
                // Only provinces whose code equals 350000 reach the menu; if none match, the menu
                // gets an empty list.
                if(area.getCode().equals("350000")){
                    fujianareas.add(area);
                }
            }
            cascadingMenuFragment = CascadingMenuFragment.getInstance();
            cascadingMenuFragment.setMenuItems(fujianareas);
            cascadingMenuFragment.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
            fragmentTransaction.replace(R.id.liner, cascadingMenuFragment);
        } else {
            fragmentTransaction.remove(cascadingMenuFragment);
            cascadingMenuFragment = null;
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() ==R.id.top_back) {
            finish();
        }

    }

    class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			// Clearing the field makes the next showFragmentMenu call build a fresh fragment
			// instead of removing this one.
			cascadingMenuFragment = null;
			Toast.makeText(getApplicationContext(), "" + area.getName(), 1000).show();
			
		}

		@Override
		public void getcityinf(String info,String cityid) {
			Toast.makeText(getApplicationContext(), "" + info, 1000).show();
			Intent intent = new Intent();
			intent.putExtra("provincescity", info);
			intent.putExtra("cityid", cityid);
			setResult(RESULT_OK, intent);
			finish();
		}
    }



}
