/*
 * Lets the user describe a car problem in text, attach photos and choose a car, then sends it to
 * the server as a new question or as an edit of an existing one. The two static starters build the
 * launching intent. After the views are bound, initIntent reads that intent, and an "id" above
 * zero switches to edit mode, which prefills the text, car and images. Login, the car-added
 * callback and an OK result under request code 18 all replace mCar and refresh the plate text.
 * Commit checks the input, shows progress and calls the API with the shared callback. That
 * callback shows a prompt whose dismissal returns RESULT_OK and finishes.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.ImagePickerManager;
import com.norbemex.app.widget.ImagePickerWindow;
import com.norbemex.app.widget.PhotoAlbum;
import com.telralin.UI.LoginActivity;
import com.telralin.common.UserSet;
import com.telralin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only by initIntent; onClick uses it to choose editQuestion over addQuestion.
     */
    private boolean isEditMode = false;
    private PhotoAlbum pAlbum;
    /**
     * Last picker window opened by addPhoto, kept so onActivityResult can pass results to it and
     * onDestroy can release it.
     */
    private ImagePickerWindow mWindow;
    private TextView tvNoPhoto;
    private TextView tvCarNum;
    private EditText etInput;
    /**
     * Car the question is about; may stay null in normal mode when there is no current car, and
     * commit refuses a null car or an id of 0 or less.
     */
    private AutoBean mCar;

    /**
     * 添加问题
     *
     * @param activity
     */
    public static void addCarQuestion(Activity activity) {
        addCarQuestion(activity, null);
    }

    /**
     * Opens with request code 1 and no "id" extra, so initIntent reads 0 and uses normal mode;
     * content is added only when non-empty, otherwise the input starts blank.
     */
    public static void addCarQuestion(Activity activity, String content) {
        Intent it = new Intent(activity, CarQuestionActivity.class);
        it.putExtra("INTENT_EXTRA_MODE", false);//普通模式
        if(!TextUtils.isEmpty(content)){
            it.putExtra("INTENT_EXTRA_DATA", content);
        }
        activity.startActivityForResult(it, 1);
    }

    /**
     * 编辑问题
     *
     * @param activity
     * @param id
     * @param imgUrls  图片
     * @param content  车辆问题
     * @param car      车辆
     */
    public static void editCarQuestion(Activity activity, int id, AutoBean car, ArrayList<ImageBean> imgUrls, String content) {
        // Opens with request code 3; edit mode comes from the "id" extra, so an id of 0 or less
        // would open the screen as a new question.
        Intent it = new Intent(activity, CarQuestionActivity.class);
        it.putExtra("car", car);
        it.putExtra("imgUrls", imgUrls);
        it.putExtra("content", content);
        it.putExtra("id", id);
        it.putExtra("INTENT_EXTRA_MODE", false);
        activity.startActivityForResult(it, 3);
    }

    /**
     * Filled only in edit mode from the intent; mId is sent back to editQuestion to name the
     * question being changed.
     */
    private int mId;
    private String mContent;
    private List<ImageBean> mOldImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_question);
        setFinishOnLoginCancel(false);//取消登录时不关闭页面
        // initView must run first, because setListener and initIntent use the view fields it
        // assigns.
        initView();
        setListener();
        initIntent();
    }

    private void initIntent() {
        getTitleBar().setDisplayHomeAsUp(true);
        Intent it = getIntent();
        mId = it.getIntExtra("id", 0);
        // For example, an id of 7 selects edit mode, while the 0 default from addCarQuestion
        // selects normal mode.
        if (mId > 0) {//编辑模式
            isEditMode = true;
            mContent = it.getStringExtra("content");
            etInput.setText(mContent);
            mCar = (AutoBean) it.getSerializableExtra("car");
            setCarText();//显示车牌号
            mOldImageUrls = (ArrayList<ImageBean>) it.getSerializableExtra("imgUrls");
            pAlbum.setImages(mOldImageUrls);
            getTitleBar().setTitle(R.string.edit_question);
        } else {//普通模式
            isEditMode = false;
            String content = it.getStringExtra("INTENT_EXTRA_DATA");
            if(!TextUtils.isEmpty(content)){
                etInput.setText(content);
            }
            // Normal mode falls back to the current car; with none, the plate text keeps its
            // layout default until the user taps it to choose a car.
            mCar = UserSet.getCurrentCar();
            if (mCar != null) {
                setCarText();//显示车牌号
            }
            getTitleBar().setTitle(R.string.commit_question);
        }
        // The right-side menu shows "my question"; onRightPressed handles taps on it.
        getTitleBar().setDisplayMenuAsTitle(R.string.my_question);
    }

    /**
     * Needs mCar non-null; puts the plate number into the format string resource.
     */
    private void setCarText() {
        tvCarNum.setText(getString(R.string.question_car_format, mCar.getPlate_numbers()));
    }

    private void initView() {
        tvCarNum = (TextView) findViewById(R.id.tv_car_question_car_num);
        pAlbum = (PhotoAlbum) findViewById(R.id.igv_car_question);
        etInput = (EditText) findViewById(R.id.et_car_question);
        tvNoPhoto = (TextView) findViewById(R.id.tv_car_question_add);
    }

    private void setListener() {
        tvNoPhoto.setOnClickListener(this);

        tvCarNum.setOnClickListener(this);
        findViewById(R.id.btn_car_question_commit).setOnClickListener(this);

        pAlbum.setOnAlbumItemClickListener(new PhotoAlbum.OnAlbumItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onAddPhoto() {
                addPhoto();
            }

            @Override
            public void onPhotoChanged(int size) {
                // Shows exactly one of the album and the empty-photo placeholder, which also opens
                // the picker when tapped.
                if (size > 0) {//有照片
                    tvNoPhoto.setVisibility(View.GONE);
                    pAlbum.setVisibility(View.VISIBLE);
                } else {
                    tvNoPhoto.setVisibility(View.VISIBLE);
                    pAlbum.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        // Without a login the question list is not opened, and login is started instead.
        if (!UserSet.isLogin()) {
            LoginActivity.startActivityForResult(this);
        } else {
            MyQuestionActivity.startActivity(this, false);
        }
    }

    @Override
    protected void onLogin(AutoBean car) {
        super.onLogin(car);
        // The car passed on login becomes the question's car, through the same path as adding a
        // car.
        onAddCarSuccess(car);
    }


    @Override
    protected void onAddCarSuccess(AutoBean car) {
        mCar = car;
        setCarText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_question_add:
                addPhoto();
                break;
            case R.id.tv_car_question_car_num:
                // Passes the current car's id, or 0 when no car is set.
                MyCarsActivity.choiceCar(this, mCar != null ? mCar.getId() : 0);
                break;
            case R.id.btn_car_question_commit:
                String content = etInput.getText().toString();
                // TextUtils.isEmpty only rejects null or zero-length text, so input of only spaces
                // passes.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请描述车辆问题~");
                    return;
                }
                if (mCar == null || mCar.getId() <= 0) {
                    ToastUtil.showToast("请先选择车辆");
                    return;
                }
                // A further login and car check from the helper; when it fails, nothing is sent
                // and no progress is shown.
                if (!MainCarHelper.isLoginHasCar(this)) return;
                // Progress appears only after every check has passed; the callback's onFinish
                // hides it.
                showProgress();
                List<ImageBean> images = pAlbum.getImages();
                if (!isEditMode) {//上传
                    UserAPI.addQuestion(mCar.getId(), content, images, callback);
                } else {//编辑逻辑
                    // Edit sends mId with the full current album list, both the images it was
                    // opened with and any added since.
                    UserAPI.editQuestion(mId, mCar.getId(), content, images, callback);
                }
                break;
        }
    }

    private void addPhoto() {
        // Kept in mWindow so picker results passed back to this activity can reach the window.
        mWindow = new ImagePickerWindow(this);
        mWindow.setOnImagePickerListener(new ImagePickerManager.OnImagePickerListener() {
            @Override
            public void onPickerComplete(String imagePath) {
                pAlbum.addImage(imagePath);
            }
        });
        mWindow.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, so a cancelled picker or chooser leaves the current state
        // as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (mWindow != null) {
                // Every OK result goes to the picker before the switch, whatever its request code.
                mWindow.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                case 18://更新当前车辆
                    // The chosen car is read from the INTENT_EXTRA_DATA extra and replaces mCar.
                    mCar = (AutoBean) data.getSerializableExtra("INTENT_EXTRA_DATA");
                    setCarText();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the picker and drops the reference when the activity ends.
        if (mWindow != null) {
            mWindow.destroy();
            mWindow = null;
        }
    }

    /**
     * One callback serves both add and edit requests.
     */
    private SimpleHttpCallback callback = new SimpleHttpCallback() {
        @Override
        protected void onSuccess(JSONObject response) {
            super.onSuccess(response);
            // Skips the dialog if the activity is already closing.
            if (CarQuestionActivity.this.isFinishing()) return;
            AlertDialog dialog = new AlertDialog(CarQuestionActivity.this);
            dialog.setMessage(R.string.commit_car_question_prompt);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // RESULT_OK is set only when the dialog closes, so the caller sees success
                    // after the user has seen the prompt.
                    CarQuestionActivity.this.setResult(RESULT_OK);
                    CarQuestionActivity.this.finish();
                }
            });
            dialog.setPositiveButton(R.string.confirm, null);
            dialog.show();
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            // Hides the progress that onClick showed before the request.
            CarQuestionActivity.this.hideProgress();
        }
    };

}
