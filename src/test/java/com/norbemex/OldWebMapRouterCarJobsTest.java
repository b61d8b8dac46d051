/*
 * Drives the older web containers, the map and navigation screens, the link router with its
 * notifications, and the older car screens. Each is opened as its callers open it, then checked
 * for what it loads, starts or records in the shared state. Web and router checks read what a
 * WebView loaded, or which intent a screen started, through Robolectric shadows. The car tests
 * seed cars, click through add, default, delete and edit, and compare the state's records. Private
 * helpers pick a row in the newest dialog, tap the middle of a view and find a view's first child
 * of a given type; region and dial checks reuse the insurance test class's helpers.
 */
package com.norbemex;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mapapi.map.MapView;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.standin.State;
import com.obdanex.cityDB.LocationMapActivity;
import com.telralin.UI.CardLoadUrlActivity;
import com.telralin.UI.HtmlOpenActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.Visit.AddServiceProjectMainActivity;
import com.telralin.UI.Visit.ClamisServiceActivity;
import com.telralin.UI.Visit.MaintenanceVisitMainActivity;
import com.telralin.UI.Visit.RoadRescueActivity;
import com.telralin.UI.WebViewCustomActivity;
import com.telralin.UI.WebviewPulltorefreshActivity;
import com.telralin.UI.home.MaintenanceActivity;
import com.telralin.UI.home.UpLoadDrivingPermit;
import com.telralin.UI.mine.AddCarActivity;
import com.telralin.UI.mine.CarModelActivity;
import com.telralin.UI.mine.CardTypeActivity;
import com.telralin.UI.mine.MineCarMainActivity;
import com.telralin.UI.mine.MineInfoActivity;
import com.telralin.UI.mine.NewMoreSelectCarFragementActivity;
import com.telralin.UI.mine.NewSelectCarFragmentActivity;
import com.telralin.UI.mine.SelecCarActivity;
import com.telralin.UI.suggest.CarCircleDetailActivity;
import com.telralin.baiduutil.BaseMapActivity;
import com.telralin.common.Session;
import com.telralin.photoselect.ServiceCenterReplyActivity;
import com.telralin.util.NotificationUtil;
import com.telralin.util.UrlParse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Old web containers, old map and navigation, old router and notifications, old car screens: the older screens, started with the extras their callers give them.
 */
@Config(qualifiers = "h800dp")
public class OldWebMapRouterCarJobsTest extends JobTest {

    /**
     * The same login number as the insurance tests.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void oldWebContainersLoadTheirPageWithTheKeyAndBridge() throws Exception {
        String token = login(PHONE);
        // as the claim service opens the claim's progress
        String url = "http://www.autoapp.example/maintenance/user/insurance?claim";
        CardLoadUrlActivity page = open(CardLoadUrlActivity.class, new Intent().putExtra("url", url));
        WebView web = page.findViewById(R.id.plazawebview);
        // Loading is asynchronous, so the test waits for any URL before checking it.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The claim URL already has a query, so the key is appended with "&key="; the decoded URL
        // must contain the login token.
        assertTrue(loaded, loaded.startsWith(url + "&key=") && Uri.decode(loaded).contains(token));
        // The page registers bridge objects under openapk and getshare; openapk is an
        // HtmlOpenActivity whose refresh call loads a javascript: URL with an empty argument.
        HtmlOpenActivity bridge = (HtmlOpenActivity) shadowOf(web).getJavascriptInterface("openapk");
        assertTrue(shadowOf(web).getJavascriptInterface("getshare") != null);
        bridge.reflashcantuan();
        idleUntil(() -> "javascript:reflashcantuan(\"\")".equals(shadowOf(web).getLastLoadedUrl()));

        // a welfare link of the page opens in the custom container, with the key
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.autocare.example/fuli/item");
        Intent toCustom = next(page, WebViewCustomActivity.class);
        String welfare = toCustom.getStringExtra("url");
        assertTrue(welfare, welfare.startsWith("http://www.autocare.example/fuli/item?key=") && Uri.decode(welfare).contains(token));
        WebViewCustomActivity custom = open(WebViewCustomActivity.class, toCustom);
        WebView customWeb = custom.findViewById(R.id.plazawebview);
        // The custom container loads exactly the URL it was given, key included.
        idleUntil(() -> welfare.equals(shadowOf(customWeb).getLastLoadedUrl()));
        assertTrue(shadowOf(customWeb).getJavascriptInterface("openapk") instanceof HtmlOpenActivity);
        // A tel: link is not loaded but becomes a dial intent for the same number.
        shadowOf(customWeb).getWebViewClient().shouldOverrideUrlLoading(customWeb, "tel:4000000000");
        Intent dial = shadowOf(custom).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void mapsShowTheLocationTheTappedPointAndTheShopWhoseNavigationFallsBackAsTheHostAnswers() throws Exception {
        login(PHONE);
        // nothing in the program opens the location map; it takes no extras
        LocationMapActivity located = open(LocationMapActivity.class, new Intent());
        MapView map = located.findViewById(R.id.mapview_base);
        // The map's centre stays at latitude 0 until a location fix arrives, so the wait ends once
        // it moves.
        idleUntil(() -> map.getMap().getMapStatus().target.latitude != 0);
        tap(map);
        // The tap leads to a toast ending with the located address and to exactly one overlay on
        // the map.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("!!!点击的地图地址!!!"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(
                System.getProperty("norbemex.location.address", "北京市东城区东长安街")));
        assertEquals(1, map.getOverlays().size());

        // the shop map takes the shop's point; the first fix is kept for the maps that follow
        Intent shop = new Intent().putExtra("lat", 24.48).putExtra("lng", 118.09)
                .putExtra("shopname", "悦途思明店").putExtra("address", "厦门市思明区湖滨南路1号");
        // The shop intent carries latitude, longitude, name and address; this first screen is
        // opened only to put a fix into the session for the next one.
        BaseMapActivity first = open(BaseMapActivity.class, shop);
        idleUntil(() -> Session.get(first).getLatitude() != 0);
        BaseMapActivity shopMap = open(BaseMapActivity.class, shop);
        MapView shopView = shopMap.findViewById(R.id.mapview_base);
        // The shop popup is the map view's first direct ImageView child.
        View popup = child(shopView, ImageView.class);
        popup.performClick();
        chooseInDialog("百度地图");
        Intent web = shadowOf(shopMap).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The map-app choice starts a VIEW intent whose destination joins the shop's coordinates
        // with a fixed name.
        assertEquals("latlng:24.48,118.09|name:到这里结束", web.getData().getQueryParameter("destination"));
        popup.performClick();
        chooseInDialog("其他");
        // The other choice fails with a retry toast, and afterwards the simulate button starts no
        // activity.
        assertEquals("导航初始化失败，请重试!", ShadowToast.getTextOfLatestToast());
        shopMap.findViewById(R.id.simulate_btn).performClick(); // now ready: the engine asks for its data, nothing opens
        assertNull(shadowOf(shopMap).getNextStartedActivity());
    }

    @Test
    public void theOldRouterOpensEachLinksScreenAndItsNotificationOpensTheOldMainScreen() throws Exception {
        login(PHONE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds the link, the expected screen, the extra key and the expected value; a
        // null key skips the extra check, as for the claims and road screens.
        Object[][] links = {
                {"norbemex://maintenance/service/12", MaintenanceVisitMainActivity.class, "serviceprojectid", "12"},
                {"norbemex://maintenance/serviceList/2", AddServiceProjectMainActivity.class, "auto_id", "7"},
                {"norbemex://maintenance/serviceList/3", WebviewPulltorefreshActivity.class, "url", UrlParse.HOME_CHEJUJIANKANG_URL},
                {"norbemex://insurance/home", WebviewPulltorefreshActivity.class, "url", "http://www.carcare.example/insurance/info"},
                {"norbemex://maintenance/claims", ClamisServiceActivity.class, null, null},
                {"norbemex://maintenance/road", RoadRescueActivity.class, null, null},
                {"http://m.carservice.example/news/1", WebviewPulltorefreshActivity.class, "url", "http://m.carservice.example/news/1"}};
        for (Object[] link : links) {
            // The "7" passed here comes back as the auto_id extra of the serviceList/2 row; next
            // checks that each link starts exactly its screen.
            UrlParse.parseUrl((String) link[0], "7", "3", host, null);
            Intent opened = next(host, (Class<?>) link[1]);
            if (link[2] != null) {
                assertEquals(link[0].toString(), link[3], opened.getStringExtra((String) link[2]));
            }
        }
        // Group links pass the trailing number, 42 here, as fourmid and need no ids.
        UrlParse.parseUrl("norbemex://group/detail/42", null, null, host, null);
        assertEquals(42, next(host, CarCircleDetailActivity.class).getIntExtra("fourmid", 0));
        Object[][] missions = {
                {"norbemex://mine/getuserinfo", MineInfoActivity.class}, {"norbemex://mine/isupdate", UpLoadDrivingPermit.class},
                {"norbemex://mine/login", LoginActivity.class}, {"norbemex://maintenance/tenancelist", MaintenanceActivity.class},
                {"norbemex://group_post", ServiceCenterReplyActivity.class}, {"norbemex://shart/shareins", CardLoadUrlActivity.class}};
        for (Object[] mission : missions) {
            // Mission links only need to start the right screen; their extras are not checked.
            UrlParse.parsemissionUrl((String) mission[0], host, null);
            next(host, (Class<?>) mission[1]);
        }
        UrlParse.parsemissionUrl("norbemex://share/shareapp", host, null);
        // The share link shows a choice list; its first item records a share whose text contains
        // the expected title between bars.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1).contains("|悦行车,车主必备神器!|"));
        // dotel asks first and dials only after the positive button and an idle of the main
        // looper.
        UrlParse.dotel("tel:4000000000", host);
        assertEquals("是否拨打电话4000000000?", OldInsuranceHelpJobsTest.dialMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:4000000000", shadowOf(host).getNextStartedActivity().getDataString());

        // the older push receiver's notification opens the older main screen; the receiver itself
        // is not registered (BaiduPushReceiver does its part)
        Context app = RuntimeEnvironment.getApplication();
        // The 1 and 3 passed here come back as the notification's id and as the type extra of its
        // content intent.
        NotificationUtil.get(app).showPushMsg("您的车险报价已出", "new mesage", "您的车险报价已出", 1, 3);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(com.telralin.UI.MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(3, opens.getIntExtra("extra.notification.type", 0));
        // getReceiverInfo throws NameNotFoundException for an unregistered receiver, so reaching
        // the throw means the older receiver is declared.
        try {
            app.getPackageManager().getReceiverInfo(new android.content.ComponentName(app,
                    com.telralin.Receiver.PushMessageReceiver.class), 0);
            throw new AssertionError("the older push receiver is registered");
        } catch (PackageManager.NameNotFoundException expected) {
            // only BaiduPushReceiver takes the push broadcasts
        }
    }

    @Test
    public void theCarArchiveAddsSetsDefaultDeletesAndEditsCarsTheCurrentListShows() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        State.Car first = state.addCar(token, "闽D11111", 111);
        // the older MY tab's car row opens it without extras
        MineCarMainActivity archive = open(MineCarMainActivity.class, new Intent());
        // The archive lists the seeded car before its add button is used.
        waitFor(archive, "闽D11111");
        archive.findViewById(R.id.top_right).performClick();
        Intent toAdd = next(archive, AddCarActivity.class);
        AddCarActivity add = open(AddCarActivity.class, toAdd);
        add.findViewById(R.id.addcar_lin_type).performClick();
        Intent toBrands = next(add, NewSelectCarFragmentActivity.class);
        // Brand, series and style come back as the picker's result, and the form shows brand and
        // series joined.
        shadowOf(add).receiveResult(toBrands, Activity.RESULT_OK, new Intent().putExtra("brand_id", 3).putExtra("brand", "本田")
                .putExtra("type_id", 31).putExtra("type", "思域").putExtra("style_id", 311).putExtra("style", "2016款 1.5T 自动劲动版"));
        assertTrue(shows(add, "本田思域"));
        add.findViewById(R.id.addcar_select_carnum_tv).performClick();
        OldInsuranceHelpJobsTest.chooseRegion("闽");
        ((EditText) add.findViewById(R.id.addcar_tv_carnum)).setText("d22222");
        ((EditText) add.findViewById(R.id.addcar_mileage_et)).setText("8000");
        click(add, "添加");
        idleUntil(add::isFinishing);
        // The new car is the user's second, after the seeded one.
        State.Car added = user.cars.get(1);
        assertEquals("闽D22222 本田 思域 311 8000", added.plate_numbers + " " + added.brand + " " + added.type + " "
                + added.carStyleId + " " + added.mileage);
        CarJobsTest.giveBack(add, archive, toAdd);
        waitFor(archive, "闽D22222");

        // The modify link next to the new plate makes that car the default; the first car's row
        // then shows its other-car group, whose delete link removes it.
        CarJobsTest.near(archive, "闽D22222", R.id.mine_car_other_car_modify_tv).performClick();
        idleUntil(() -> added.isdefault == 1);
        idleUntil(() -> "已设为默认车辆".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> CarJobsTest.near(archive, "闽D11111", R.id.mine_car_item_other_car_ll).getVisibility() == View.VISIBLE);
        CarJobsTest.near(archive, "闽D11111", R.id.mine_car_other_car_delete_tv).performClick();
        idleUntil(() -> !shows(archive, "闽D11111"));
        // The deleted car is gone from the state as well as from the list.
        assertNull(user.car(first.id));

        CarJobsTest.near(archive, "闽D22222", R.id.mine_car_item_detail_rl).performClick();
        Intent toEdit = next(archive, AddCarActivity.class);
        AddCarActivity edit = open(AddCarActivity.class, toEdit);
        // The edit form splits the stored plate into the region label and the rest, and keeps the
        // mileage.
        assertEquals("闽 D22222 8000", ((TextView) edit.findViewById(R.id.addcar_select_carnum_tv)).getText() + " "
                + ((EditText) edit.findViewById(R.id.addcar_tv_carnum)).getText() + " "
                + ((EditText) edit.findViewById(R.id.addcar_mileage_et)).getText());
        ((EditText) edit.findViewById(R.id.addcar_mileage_et)).setText("9500");
        click(edit, "添加");
        idleUntil(() -> added.mileage == 9500);
        // the home page's maintenance then adds a car of its own, which leaves the edited one alone
        AddCarActivity another = open(AddCarActivity.class, new Intent().putExtra("resourcefrom", 9));
        another.findViewById(R.id.addcar_lin_type).performClick();
        shadowOf(another).receiveResult(next(another, NewSelectCarFragmentActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("brand_id", 1).putExtra("brand", "大众").putExtra("type_id", 12).putExtra("type", "帕萨特")
                .putExtra("style_id", 121).putExtra("style", "2016款 1.8TSI 自动尊荣版"));
        another.findViewById(R.id.addcar_select_carnum_tv).performClick();
        OldInsuranceHelpJobsTest.chooseRegion("闽");
        ((EditText) another.findViewById(R.id.addcar_tv_carnum)).setText("d33333");
        ((EditText) another.findViewById(R.id.addcar_mileage_et)).setText("100");
        click(another, "添加");
        idleUntil(another::isFinishing);
        assertEquals("闽D22222 9500 闽D33333 100", added.plate_numbers + " " + added.mileage + " "
                + user.cars.get(1).plate_numbers + " " + user.cars.get(1).mileage);

        // The current car list opens from the archive and must show the same car.
        MyCarsActivity.startActivity(archive);
        MyCarsActivity cars = follow(archive, MyCarsActivity.class);
        waitFor(cars, "闽D22222");

        // with no default car in the list each car can go, and the last delete empties the list
        for (State.Car car : user.cars) car.isdefault = 0;
        // The archive is reopened so it reads the cleared default flags.
        MineCarMainActivity again = open(MineCarMainActivity.class, new Intent());
        waitFor(again, "闽D33333");
        for (String plate : new String[]{"闽D22222", "闽D33333"}) {
            CarJobsTest.near(again, plate, R.id.mine_car_other_car_delete_tv).performClick();
            // Each delete is awaited before the next plate is looked up, so no row is searched
            // while the list refreshes.
            idleUntil(() -> !shows(again, plate));
        }
    }

    @Test
    public void theOlderBrandPickersSearchBrandsAndChooseASeriesModel() throws Exception {
        login(PHONE);
        // nothing opens the older brand lists any more: their caller uses the current picker
        SelecCarActivity brands = open(SelecCarActivity.class, new Intent());
        waitFor(brands, "本田");
        ((EditText) brands.findViewById(R.id.filter_edit)).setText("丰");
        idleUntil(() -> !shows(brands, "本田"));
        assertTrue(shows(brands, "丰田"));

        NewMoreSelectCarFragementActivity more = open(NewMoreSelectCarFragementActivity.class, new Intent());
        waitFor(more, "本田");
        CarJobsTest.clickRow(more, "本田");
        Intent toSeries = next(more, CardTypeActivity.class);
        CardTypeActivity series = open(CardTypeActivity.class, toSeries);
        waitFor(series, "思域");
        CarJobsTest.clickRow(series, "思域");
        Intent toModels = next(series, CarModelActivity.class);
        CarModelActivity models = open(CarModelActivity.class, toModels);
        waitFor(models, "2016款 1.5T 自动劲动版");
        CarJobsTest.clickRow(models, "2016款 1.5T 自动劲动版");
        CarJobsTest.giveBack(models, series, toModels);
        CarJobsTest.giveBack(series, more, toSeries);
        // The model and series results are handed back in turn, so the brand list's result carries
        // names and ids from all three levels: brand 3, series 31, model 311.
        Intent picked = shadowOf(more).getResultIntent();
        assertEquals("本田 3 思域 31 2016款 1.5T 自动劲动版 311", picked.getStringExtra("brand_name") + " "
                + picked.getStringExtra("brand_id") + " " + picked.getStringExtra("value") + " " + picked.getStringExtra("id")
                + " " + picked.getStringExtra("model_value") + " " + picked.getStringExtra("model_id"));
    }

    @Test
    public void theDrivingPermitPhotoIsSentAsAFileAndGoesUnderReview() throws Exception {
        String token = login(PHONE);
        State.Car car = state.addCar(token, "闽D12345", 111);
        // The car starts at status 2; a successful upload sets it to 0, and the screen then shows
        // the under-review text.
        car.cert_status = 2;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card
        // as the older MY tab's permit row and the router's mine/isupdate open it
        UpLoadDrivingPermit permit = open(UpLoadDrivingPermit.class, new Intent());
        waitFor(permit, "请上传行驶证照片");
        // Sending before any photo is chosen is refused with a toast.
        permit.findViewById(R.id.upload_drivingpermit_send_btn).performClick();
        assertEquals("请选择行驶证", ShadowToast.getTextOfLatestToast());
        permit.findViewById(R.id.upload_drivingpermit_rl).performClick();
        chooseInDialog("拍照");
        Intent camera = shadowOf(permit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is expected to write to the EXTRA_OUTPUT path, so the test creates its
        // directory and writes an 8×6 PNG there before returning RESULT_OK with no data.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(permit).receiveResult(camera, Activity.RESULT_OK, null);
        permit.findViewById(R.id.upload_drivingpermit_send_btn).performClick();
        idleUntil(permit::isFinishing);
        assertEquals("上传成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // The uploaded bytes reach the car as its permit.
        assertTrue(car.permit.length > 0);
        assertEquals(0, car.cert_status);
        waitFor(open(UpLoadDrivingPermit.class, new Intent()), "行驶证审核中");
    }

    @Test
    public void theOlderCarFormWantsATypeAndRefusesAPlateTwice() throws Exception {
        String token = login(PHONE);
        state.addCar(token, "闽D11111", 111);
        // as the car archive's add button opens it
        AddCarActivity add = open(AddCarActivity.class, new Intent().putExtra("resourcefrom", 6));
        add.findViewById(R.id.addcar_select_carnum_tv).performClick();
        OldInsuranceHelpJobsTest.chooseRegion("闽");
        ((EditText) add.findViewById(R.id.addcar_tv_carnum)).setText("d11111");
        ((EditText) add.findViewById(R.id.addcar_mileage_et)).setText("100");
        click(add, "添加");
        assertEquals(add.getString(R.string.car_type_empty), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.addcar_lin_type).performClick();
        shadowOf(add).receiveResult(next(add, NewSelectCarFragmentActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("brand_id", 1).putExtra("brand", "大众").putExtra("type_id", 12).putExtra("type", "帕萨特")
                .putExtra("style_id", 121).putExtra("style", "2016款 1.8TSI 自动尊荣版"));
        click(add, "添加");
        idleUntil(() -> "您已经添加过车牌号为：闽D11111的车辆了~".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open, and the user still has one car.
        assertFalse(add.isFinishing());
        assertEquals(1, state.user(token).cars.size());
    }

    /** Chooses the row of the list dialog the screen just showed. */
    private static void chooseInDialog(String text) {
        // Idling first lets the dialog the click queued appear before the newest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        CarJobsTest.clickRowIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** A tap in the middle of the map. */
    private static void tap(View view) {
        // Both events share the start time; the up event comes 50 ms later at the same centre
        // point, with no meta state.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the map queued in response to the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first child of the group of the given type. */
    private static View child(ViewGroup group, Class<? extends View> type) {
        // Only direct children are searched, in order; the first instance of the type wins, and
        // finding none fails the test.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + group);
    }
}
