/*
 * Runs a login screen where the user enters a mobile number and a code sent to it, with an
 * agreement box that must be ticked. Tapping the code button validates the number and requests a
 * code. Only a success reply starts a 60-second countdown that locks the button. Login sends one
 * GET request. A successful login is a chain of callbacks: save the user data, load the user info,
 * then the default car. Only after that does the screen return RESULT_OK and broadcast type -1
 * with the car. Back returns RESULT_CANCELED and broadcasts type 0 on the same action. The static
 * starters do nothing while this screen is already the top activity.
 */
package com.telralin.UI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.Constant;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.BroadcastReceiverHelper;
import com.norbemex.library.utils.KeyboardUtils;
import com.telralin.Bean.CommentResult;
import com.telralin.Bean.LoginResult;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.NetUtils;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.CustomProgressDialog;

import org.json.JSONObject;

/**
 * 用户登陆界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String LOGIN_SUCCESS_BROAD = com.norbemex.app.Constant.BROADCAST_ACTION_LOGIN;
    /**
     * getVerify returns before sending any request while this is true. The progress dialog's back
     * key and TimeCount.onFinish set it to false.
     */
    private boolean mIsRunning   = false;
    /**
     * Read from the launching intent's "tp" extra in initView, and 0 when the extra is absent.
     */
    private int tp = 0;
    private String mobile;
    private String verifycode;
    private EditText logineditid, editTextcode;
    /**
     * Countdown for the code button. A new one is built on each valid code request in onClick, and
     * only verifycallback starts it after the server reports success, so it is null before the
     * first request.
     */
    private TimeCount time;
    private Button register_btn;
    private Button login_btn;
    private Button pass_code_button;
    private AQuery aq;
    private CustomProgressDialog customProgressDialog;
    private CheckBox cbPact;//用户协议
    protected final String TAG = "LoginActivity";

    /**
     * The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * an activity from it. Nothing starts when LoginActivity is already on top.
     */
    public static void startActivityByNewTask() {
        Context context = PPApplication.getInstance();
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (isStart()) {
            context.startActivity(intent);
        }
    }

    public static void startActivityForResult(Activity act) {
        Intent intent = new Intent(act, LoginActivity.class);
        // Both overloads use the same request code, so callers' onActivityResult must match on
        // Constant.REQUEST_CODE_LOGIN.
        if (isStart())
            act.startActivityForResult(intent, Constant.REQUEST_CODE_LOGIN);
    }

    /**
     * The fragment starts the intent, so the result goes to the fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void startActivityForResult(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        if (isStart())
            fragment.startActivityForResult(intent, Constant.REQUEST_CODE_LOGIN);
    }

    /**
     * True unless LoginActivity is already the top activity, which keeps each starter from
     * stacking a second login screen over the first.
     */
    private static boolean isStart() {
        return !AppUtils.isTopActivity(LoginActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        getTitleBar().setTitle("登录");
        getTitleBar().setDisplayHomeAsUp(true);
        aq = new AQuery(this);
        logineditid = (EditText) findViewById(R.id.login_edit_id);
        // Focus and keyboard start on the mobile field, and touching outside the container hides
        // the keyboard again.
        logineditid.requestFocus();
        KeyboardUtils.showKeyboard(logineditid, this);
        KeyboardUtils.hideKeyboardWhenTouchOutside(findViewById(R.id.ll_login_container));
        cbPact = (CheckBox) generateFindViewById(R.id.cb_login_pact);
        findViewById(R.id.login_button_login).setOnClickListener(this);
        TextView tvAgreement = (TextView) findViewById(R.id.tv_login_user_agreement);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            tp = intent.getIntExtra("tp", 0);
        }
        customProgressDialog = UIHelper.customProgressDialog(this, "登录中...");
        // Returning false leaves the back key unconsumed, so the dialog still handles back itself
        // after mIsRunning is cleared.
        customProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 按下的如果是BACK
                    mIsRunning = false;
                }
                return false;
            }
        });
        pass_code_button = (Button) findViewById(R.id.login_btn_getcode);
        editTextcode = (EditText) findViewById(R.id.login_et_code);
        pass_code_button.setOnClickListener(this);
        // TimeCount later replaces this label with the countdown and then the resend text.
        pass_code_button.setText("获取密码");
    }

    /**
     * Handles the code request. Only result 0 counts as success and starts the countdown, and any
     * other value just reports failure. A null body or a parse error only hides the progress
     * dialog.
     */
    CommonHttpUtils.CommonCallback verifycallback = new CommonHttpUtils.CommonCallback() {
        @Override
        public void onsuess(JSONObject json) {
            hideProgress();
            if (json != null) {
                try {
                    CommentResult result = new CommentResult(json);
                    if (result.result == 0) {
                        UIHelper.ToastMessage(LoginActivity.this, "获取验证码成功");
                        toast("获取验证码成功");
                        // Starts the TimeCount that onClick built just before getVerify. On a
                        // resend from the countdown's own listener, this restarts the same timer.
                        time.start();
                    } else {
                        UIHelper.ToastMessage(LoginActivity.this, "获取验证码失败");
                        toast("获取验证码失败");
                    }

                } catch (ForumException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onrefreshsuess(JSONObject jsonObject, CommonHttpUtils.RefreshType type) {
            hideProgress();
        }

        @Override
        public void onfail(int code, String msg) {
            hideProgress();
            UIHelper.ToastMessage(LoginActivity.this, msg);
            toast(msg);
        }

        @Override
        public void onnetworkfail() {
            hideProgress();
            UIHelper.ToastMessage(LoginActivity.this,
                    R.string.socket_exception_error);
        }
    };
    /**
     * On success the progress dialog stays up through saving, user info loading and car loading.
     * It is hidden only inside the car listener, so the caller is answered after the car lookup
     * completes.
     */
    CommonHttpUtils.CommonCallback loginCallback = new CommonHttpUtils.CommonCallback() {
        @Override
        public void onsuess(final JSONObject json) {
            // Marks the user as logged in before parsing. If LoginResult throws, result stays null
            // and the detailed config is skipped, yet loading the user info still goes ahead.
            UserSet.setUserConfig(true);
            LoginResult result = null;
            try {
                result = new LoginResult(json);
            } catch (ForumException e) {
                e.printStackTrace();
            }
            if (result != null) {
                UserSet.setUserConfig(0, true, result,
                        LoginActivity.this.applicationCtx, LoginActivity.this);
            }

            MainCarHelper.loadUserInfo(new MainCarHelper.LoadListener() {

                @Override
                public void onFinish() {
                    onEvent("login_success");
                    PPApplication.createDatabase();

                    MainCarHelper.getDefaultCar(new MainCarHelper.LoadCarListener() {
                        // Holds the car from onCarLoaded, or null after onNoCar, until
                        // onLoadFinish puts it in the broadcast.
                        private AutoBean mCar;

                        @Override
                        public void onCarLoaded(AutoBean car) {
                            hideProgress();
                            mCar = car;
                        }

                        @Override
                        public void onNoCar() {
                            super.onNoCar();
                            hideProgress();
                            mCar = null;
                        }

                        @Override
                        public void onLoadFinish() {
                            super.onLoadFinish();
                            hideProgress();
                            // The caller gets RESULT_OK with isLogin true and the raw response
                            // JSON as a string under params.
                            Intent data = new Intent();
                            data.putExtra("isLogin", true);
                            data.putExtra("params", json.toString());
                            (LoginActivity.this).setResult(Activity.RESULT_OK, data);
                            finish();
                            Intent intent = new Intent();
                            // Type -1 in the "com.norbemex.action.login" broadcast marks a completed
                            // login. onBackPressed sends 0 on the same action for a cancel.
                            intent.putExtra("INTNET_EXTRA_TYPE", -1);
                            if (mCar != null) {
                                intent.putExtra("INTENT_EXTRA_DATA", mCar);
                            }
                            BroadcastReceiverHelper.sendBroadcastReceiver(
                                    PPApplication.getInstance(),
                                    "com.norbemex.action.login", intent);
                        }
                    });
                }
            });
        }

        @Override
        public void onfail(int code, String msg) {
            hideProgress();
            UIHelper.ToastMessage(LoginActivity.this, msg);
            toast(msg);
        }

        @Override
        public void onrefreshsuess(JSONObject jsonObject, CommonHttpUtils.RefreshType type) {
            hideProgress();
        }

        // Unlike the code callback, a network failure here hides the dialog without showing a
        // message.
        @Override
        public void onnetworkfail() {
            hideProgress();
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_button_login:
                // The agreement box is checked before either field.
                if (!cbPact.isChecked()) {
                    ToastUtil.showToast("您未同意用户协议~");
                    return;
                }
                mobile = logineditid.getText().toString();
                verifycode = editTextcode.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    UIHelper.ToastMessage(this,
                            R.string.pass_login_username_empty);
                } else if (!StringUtils.checkCellphone(mobile)
                        && mobile.length() != 11) {
                    UIHelper.ToastMessage(this,
                            R.string.pass_register_mobile_error);
                } else if (StringUtils.isEmpty(verifycode)) {
                    UIHelper.ToastMessage(this,
                            R.string.pass_register_code_empty);
                } else {
                    // The keyboard is hidden before login shows the progress dialog and sends the
                    // request.
                    hideImm();
                    login();
                }
                break;
            case R.id.login_btn_getcode:
                mobile = logineditid.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    UIHelper.ToastMessage(this,
                            R.string.pass_login_username_empty);
                } else if (!StringUtils.checkCellphone(mobile)
                        && mobile.length() != 11) {
                    UIHelper.ToastMessage(this,
                            R.string.pass_register_mobile_error);
                } else {
                    // 60000 ms total with 1000 ms ticks shows a count of about 59 down to 1
                    // seconds. The timer starts only once the server confirms the code was sent.
                    time = new TimeCount(60000, 1000);
                    getVerify(mobile);
                }
                break;
            case R.id.tv_login_user_agreement:
                intent = new Intent(LoginActivity.this, WebCommonActivity.class);
                intent.putExtra("url", PPApplication.userpaceurl);
                startActivity(intent);
                break;
        }
    }

    private void login() {
        // The push user and channel ids from the application go with the mobile and code into one
        // GET URL built by ApiClient.
        String pushuserid = PPApplication.getInstance().getPushuserid();
        String pushchanelid = PPApplication.getInstance().getPushchanelid();
        String loginUrl = ApiClient.getloginUrl(getBaseCode(), mobile,
                verifycode, pushuserid, pushchanelid);
        showProgress();
        CommonHttpUtils.getInstance().sendhttpgetforlogin(this, loginUrl,
                loginCallback);
    }

    private void hideImm() {
        UIHelper.hideSoftInputMode(logineditid, this, true);
    }

    @Override
    public void onBackPressed() {
        // The result intent carries params as the string "false" with RESULT_CANCELED. The
        // broadcast of type 0 on the login action tells listeners the screen closed without a
        // login.
        super.onBackPressed();
        hideImm();
        Intent intent = new Intent();
        intent.putExtra("params", "false");
        (LoginActivity.this).setResult(Activity.RESULT_CANCELED, intent);
        finish();
        overridePendingTransition(R.anim.default_anim_stay, R.anim.center_scale_out);

        intent = new Intent();
        intent.putExtra("INTNET_EXTRA_TYPE", 0);
        BroadcastReceiverHelper.sendBroadcastReceiver(this,
                "com.norbemex.action.login", intent);
    }

    private void getVerify(String account) {
        // Returns without showing progress when there is no network or when mIsRunning is true.
        if (!NetUtils.checkNet(this, true))
            return;
        if (mIsRunning)
            return;
        // Uses whichever view holds focus, so the keyboard hides whether the mobile or the code
        // field is active.
        if (getCurrentFocus() != null) {
            UIHelper.hideSoftInputMode(getCurrentFocus().getWindowToken(), this);
        }
        String getverycodeUrl = ApiClient.getverycodeUrl(getBaseCode(), account);
        showProgress();
        CommonHttpUtils.getInstance().sendhttpgetforlogin(this, getverycodeUrl,
                verifycallback);
    }

    /**
     * Drives the code button during the wait. Each tick shows the remaining seconds and removes
     * the click listener. At one second left, it restores the resend text and a listener, then
     * cancels itself.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,指定间隔时间
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached only if the timer ends without a tick at one second. It sets the activity
            // back as the listener, so onClick's full validation applies again.
            mIsRunning = false;
            pass_code_button.setText("重新获取");
            pass_code_button.setOnClickListener(LoginActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 时间将所有时间转化为秒
            long seconds = millisUntilFinished / 1000;
            // The division floors, so 1999 ms gives 1 and 59500 ms gives 59. This branch fires on
            // the tick with between one and two seconds left.
            if (seconds == 1) {
                pass_code_button.setText("重新获取");
                // This resend listener checks only that the mobile is non-empty, not its format.
                // It calls getVerify without building a new TimeCount.
                findViewById(R.id.login_btn_getcode).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mobile = logineditid.getText().toString();
                                if (!StringUtils.isEmpty(mobile)) {
                                    getVerify(mobile);
                                } else {
                                    UIHelper.ToastMessage(LoginActivity.this,
                                            R.string.pass_login_username_empty);
                                }
                            }
                        });
                // Cancelling stops further ticks, and CountDownTimer does not call onFinish after
                // cancel.
                time.cancel();
            } else {
                // Clearing the listener makes taps do nothing while the countdown runs.
                findViewById(R.id.login_btn_getcode).setOnClickListener(null);
                pass_code_button.setText(seconds + "秒后重发");
            }
        }
    }
}
