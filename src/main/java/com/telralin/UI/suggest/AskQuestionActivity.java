/*
 * Lets the user write a question to one mechanic, optionally tie it to one of their cars, and post
 * it. onCreate fills the header from the CarCircleMechanic passed in the intent and routes the
 * clickable views to onClick. Tapping the car row opens a car list for a result, and
 * onActivityResult stores the picked car's id in autoid and shows its type and brand. submitAsk
 * then sends the text, mechanic id and autoid together, and on success returns RESULT_OK and
 * closes.
 */
package com.telralin.UI.suggest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.norbemex.R;
import com.telralin.Bean.mine.MineCarInfo;
import com.telralin.Bean.suggest.CarCircleMechanic;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.Visit.MaintenanceVisitCarListActivity;
import com.telralin.api.ApiClient;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the car list; onActivityResult only reacts to results that carry this code.
     */
    private static int CHOICE_CAR_QUEST = 0X12;
    private TextView mCarName;
    private ImageView mCarIcon;
    private TextView mCarHint;
    private EditText mContentView;
    private CarCircleMechanic mMechanic;
    /**
     * Id of the chosen car; it stays at the int default of 0 until onActivityResult sets it from
     * the car list.
     */
    private int autoid;
    private AQuery mAquery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAquery=new AQuery(this);
        Intent intent = getIntent();
        // The caller must put a CarCircleMechanic under "mechanic", because its avatar, name and
        // id are read below and in submitAsk without a null check.
        mMechanic = (CarCircleMechanic) intent.getSerializableExtra("mechanic");

        setContentView(R.layout.activity_ask_question);
        setTopCenterTitle("提问");
        setTopTitle(R.string.back);

        // The avatar is kept in the memory cache only, and my_portrait is shown when the image
        // cannot be loaded.
        ImageOptions options=new ImageOptions();
        options.memCache=true;
        options.fileCache=false;
        options.fallback=R.drawable.my_portrait;
        mAquery
                .id(R.id.mechanic_icon)
                .image(
                        mMechanic.getAvatars(),
                        options);

        mAquery.id(R.id.car_type).clicked(this);
        mAquery.id(R.id.top_back).clicked(this);
        mAquery.id(R.id.ask).clicked(this);
        // The top-right text view gets a label, is made visible and is routed to onMorePressed,
        // which opens the user's own question list.
        mAquery.id(R.id.top_right_tv).text("我的提问").visible().clicked(this);

        mAquery.id(R.id.mechanic_name).text(mMechanic.getName());
        mAquery.id(R.id.mechanic_hint).text(mMechanic.getName());

        mContentView= (EditText) findViewById(R.id.ask_content);
        mCarIcon= (ImageView) findViewById(R.id.car_icon);
        mCarName= (TextView) findViewById(R.id.car_name);
        mCarHint= (TextView) findViewById(R.id.car_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.top_right_tv:
                onMorePressed();
                break;
            case R.id.car_type:
                opencar();
                break;
            case R.id.ask:
                submitAsk();
                break;
        }
    }

    private void opencar() {
        Intent intent=new Intent(this, MaintenanceVisitCarListActivity.class);
        intent.putExtra("fromresource", 2);
        // Passes the current autoid to the car list whenever it is not negative, which includes
        // the starting 0.
        if(autoid >= 0)
            intent.putExtra("auto_id", autoid);
        startActivityForResult(intent, CHOICE_CAR_QUEST);
    }

    private void onMorePressed() {
        Intent intent=new Intent(this, MyQuestionActivity.class);
        startActivity(intent);
    }

    private void submitAsk() {
        String content=mContentView.getText().toString();

        // The length counts characters of the raw text, spaces included. For example, 14
        // characters are refused with a toast and nothing is sent, while 15 go through.
        if(content.length()<15){
            toast("最少15字哟~");
        }else {
            // The car picked into autoid (0 for none) goes with the question.
            Map<String,Object>  param = ApiClient.getSubmitQuestionUrl(getBaseCode(),content,mMechanic.getId(),autoid);
            commenthttputil.init(this).sendhttppost(param, new commenthttputil.CommentCallBack() {
                @Override
                public void onsuess(JSONObject jsonObject) {
                    Log.d(jsonObject.toString());
                    AnimationLoadingDialog.stopdialog();
                    setResult(RESULT_OK);
                    toast("您的问题已提交");
                    onBackPressed();
                }

                @Override
                public void onrefreshsuess(JSONObject jsonObject, int type) {

                }

                @Override
                public void onfail(int errcode, String errmsg) {
                    AnimationLoadingDialog.stopdialog();
                }

                @Override
                public void onnetworkfail() {
                    AnimationLoadingDialog.stopdialog();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the car list is used. data is read without a null check, so
        // the car list must return an intent along with RESULT_OK.
        if(resultCode==RESULT_OK&&requestCode==CHOICE_CAR_QUEST){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                MineCarInfo newautoinfo=(MineCarInfo)bundle.getSerializable("new_auto_info");
                // A result without new_auto_info leaves the previous car and autoid unchanged.
                if(newautoinfo!=null){
                    autoid=newautoinfo.id;
                    mCarName.setText(newautoinfo.type);
                    mCarHint.setText(newautoinfo.brand);
                }
            }
        }
    }
}
