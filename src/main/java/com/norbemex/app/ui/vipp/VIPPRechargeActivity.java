/*
 * Fetches the recharge tiers from CardAPI and shows them, fully expanded, in an ExpandableListView
 * through RechargeAdapter. The screen can be opened plainly or for a result. When a screen it
 * started with request code 20 returns RESULT_OK, it passes RESULT_OK on to its own caller and
 * closes.
 */
package com.norbemex.app.ui.vipp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.norbemex.R;
import com.norbemex.app.api.CardAPI;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.norbemex.app.ui.BaseActivity;

import java.util.List;

public class VIPPRechargeActivity extends BaseActivity {
    private ExpandableListView elvRecharge;
    private RechargeAdapter mAdapter;
    public static final void startActivity(Context context){
        context.startActivity(new Intent(context,VIPPRechargeActivity.class));
    }
    /**
     * Opens this screen for a result under request code 20, the same code onActivityResult checks.
     */
    public static final void recharge(Activity context){
        context.startActivityForResult(new Intent(context,VIPPRechargeActivity.class),20);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipp_recharge);
        getTitleBar().setTitle("充值");
        getTitleBar().setDisplayHomeAsUp(true);
        elvRecharge = (ExpandableListView) findViewById(R.id.elv_vipp_recharge);
        // A ColorDrawable of value 0 is fully transparent, which hides the divider lines between
        // rows.
        elvRecharge.setDivider( new ColorDrawable( 0 ));
        loadData();
    }

    private void loadData(){
        showProgress();
        CardAPI.cardRecharge(new ObjectHttpCallback<PrivilegeRechargeLevelBean>("result") {
            @Override
            protected void onSuccess(List<PrivilegeRechargeLevelBean> response) {
                super.onSuccess(response);
                // The reply can arrive after the user has left the screen, so a finishing activity
                // gets no adapter.
                if(isFinishing())
                    return;
                // A null or empty reply leaves the list without an adapter, so nothing is shown.
                if(response != null && response.size() > 0){
                    mAdapter = new RechargeAdapter(VIPPRechargeActivity.this,response);
                    elvRecharge.setAdapter(mAdapter);
                    expandListView();
                }else

                    return;
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }
    private void expandListView() {
        // Expands every group so all descriptions are visible without tapping; with three tiers it
        // expands groups 2, 1 and then 0.
        for (int i = mAdapter.getGroupCount() - 1; i >= 0; i--) {
            elvRecharge.expandGroup(i);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == RESULT_OK && requestCode == 20 ) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
