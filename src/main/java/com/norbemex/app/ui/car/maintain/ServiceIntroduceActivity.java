/*
 * Shows a service project's introduction page in a WebView and, unless the launcher turns them
 * off, offers add-to-cart and reserve buttons plus a title-bar cart icon with a count badge. The
 * car that these actions use comes from the launch car id, or from the current car when that id is
 * not positive, and it is replaced after a login or an added car. The cart count is fetched on
 * each resume and again whenever a shopping-cart red-dot event arrives, but only while a car is
 * known and the buttons are shown.
 */
package com.norbemex.app.ui.car.maintain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.enums.RedType;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.utils.ViewUtils;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;

import java.util.List;

import org.json.JSONObject;

public class ServiceIntroduceActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Project id from the launch intent, -1 when it is missing; it is the id added to the cart and
     * ordered.
     */
    private int mProjectId;
    /**
     * Car used for cart actions; it stays null when a positive launch car id matches none of the
     * user's cars.
     */
    private AutoBean mCar;

    private WebView webView;

    /**
     * 购物车按钮Badge
     */
    private BadgeView bvShoppingCar;

    /**
     * true:显示购物车以及预约按钮，否则都不显示
     */
    private boolean isShowShoppingCarBtn = true;

    /**
     * Car id 0 falls back to the current car in onCreate, and the cart buttons are shown.
     */
    public static void startActivity(Context context, String name, int projectId,
                                     String url) {
        startActivity(context, 0, name, projectId, url);
    }

    public static void startActivity(Context context, int carId, String name, int projectId,
                                     String url) {
        startActivity(context, carId, name, projectId, url, true);
    }

    public static void startActivity(Context context, int carId, String name, int projectId,
                                     String url, boolean isShowShoppingCarBtn) {
        Intent intent = new Intent(context, ServiceIntroduceActivity.class);
        intent.putExtra("INTENT_EXTRA_TITLE", name);
        intent.putExtra("INTENT_EXTRA_ID", projectId);
        intent.putExtra("INTENT_EXTRA_URL", url);
        intent.putExtra("INTENT_EXTRA_MODE", isShowShoppingCarBtn);
        intent.putExtra("INTENT_EXTRA_CAR_ID", carId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra keys here must match those written by the last startActivity overload.
        mProjectId = intent.getIntExtra("INTENT_EXTRA_ID", -1);
        String title = intent.getStringExtra("INTENT_EXTRA_TITLE");
        String url = intent.getStringExtra("INTENT_EXTRA_URL");
        isShowShoppingCarBtn = intent.getBooleanExtra("INTENT_EXTRA_MODE", true);
        int carid = intent.getIntExtra("INTENT_EXTRA_CAR_ID", 0);
        // A positive id is looked up in the user's car list; the loop does not stop at a match, so
        // the last entry with that id is kept.
        if (carid > 0) {
            List<AutoBean> carList = UserSet.getCars();
            if (null != carList && carList.size() > 0) {
                for (AutoBean car : carList) {
                    if (null == car) {
                        continue;
                    }
                    if (car.getId() == carid) {
                        mCar = car;
                    }
                }
            }
        } else {
            mCar = UserSet.getCurrentCar();
        }

        addToDispatcher();

        setContentView(R.layout.activity_service_introduce);

        setFinishOnLoginCancel(false);


        getTitleBar().setTitle("服务介绍");
        getTitleBar().setDisplayHomeAsUp(true);

        View btnReserve = findViewById(R.id.btn_service_introduce_reserver);
        View ibtnAddShoppingCar = findViewById(R.id.ibtn_service_introduce_add_shopping_car);

        // When hidden, the buttons get no click listener and the title bar gets no cart icon, and
        // getShoppingCarCount skips the request, so no badge appears either.
        if (isShowShoppingCarBtn) {
            ibtnAddShoppingCar.setVisibility(View.VISIBLE);
            ibtnAddShoppingCar.setOnClickListener(this);

            btnReserve.setVisibility(View.VISIBLE);
            btnReserve.setOnClickListener(this);

            getTitleBar().setDisplayMenuAsIcon(R.drawable.btn_shopping_car_nor);
        } else {
            ibtnAddShoppingCar.setVisibility(View.GONE);
            btnReserve.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_service_introduce_title)).setText(title);
        webView = (WebView) findViewById(R.id.wv_service_introduce);
        ViewUtils.initWebView(webView, url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_service_introduce_add_shopping_car) {
            onEvent("321_SERVICE_INTRO_SHOPCART");
            if (MainCarHelper.isLoginHasCar(this)) {
                // The login check can pass while mCar is still null, for example when the launch
                // car id matched no car, and then nothing is added.
                if (null == mCar) {
                    return;
                }
                MainCarHelper.addShoppingCar(mCar.getId(), mProjectId);
            }
        } else if (id == R.id.btn_service_introduce_reserver) {
            onEvent("321_SERVICE_INTRO_PREORDER");
            // With no car, 0 is passed as the car id.
            ShoppingCarActivity.startActivity(this, null != mCar ? mCar.getId() : 0,
                    ShoppingCarActivity.ShoppingCarMode.PROJECT_ORDER, new int[]{mProjectId});
        }
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        ShoppingCarActivity.startActivity(this, null != mCar ? mCar.getId() : 0);
    }

    /**
     * After a login, the car it reports becomes the car used by this screen, through the same path
     * as a newly added car.
     */
    @Override
    protected void onLogin(AutoBean car) {
        super.onLogin(car);
        onAddCarSuccess(car);
    }

    @Override
    protected void onAddCarSuccess(AutoBean car) {
        super.onAddCarSuccess(car);
        mCar = car;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getShoppingCarCount();
    }

    @Override
    protected void onReceiveData(DataType type, Object object) {
        super.onReceiveData(type, object);
        // Only shopping-cart red-dot events trigger a refresh; other data types and red-dot kinds
        // are ignored.
        if (type == DataType.RED_DOT) {
            RedType redType = (RedType) object;
            if (redType == RedType.SHOPPING_CAR) {
                getShoppingCarCount();
            }
        }
    }

    /**
     * 获取购物车数量
     */
    private void getShoppingCarCount() {
        if (null == mCar || !isShowShoppingCarBtn) {
            return;
        }
        UserAPI.getShoppingCarCount(mCar.getId(), new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The response can arrive after the screen has begun to close; the badge is not
                // touched then.
                if (isFinishing()) {
                    return;
                }

                // A missing count field reads as 0.
                int count = response.optInt("count");
                // The badge is created on the first successful response and reused after that.
                if (null == bvShoppingCar) {
                    bvShoppingCar = ViewUtils.getBadgeView(ServiceIntroduceActivity.this, getTitleBar().getRightButton());
                }
                bvShoppingCar.setBadgeCount(count);
            }
        });
    }
}
