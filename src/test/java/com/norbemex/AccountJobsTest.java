/*
 * Drives the account screens under Robolectric against a state fixture holding users, cars, codes
 * and messages: SMS login, a wrong code, a token the state dropped, logout, profile and avatar
 * edits, clearing the image cache, and paging through messages. Each test clicks views and dialogs
 * as a user would, waits on the main looper for toasts, text or finished activities, and checks
 * both the screens and the state. The private helpers at the end start the app the way the
 * launcher does, send a push bind broadcast, switch tabs and set the reported running task.
 */
package com.norbemex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.norbemex.app.AppStart;
import com.norbemex.app.enums.MainTab;
import com.norbemex.app.ui.MainActivity;
import com.norbemex.app.ui.images.CropImageActivity;
import com.norbemex.library.utils.StorageUtils;
import com.norbemex.standin.State;
import com.telralin.Bean.MessageBean;
import com.telralin.UI.GuideActivity;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.PPApplication;
import com.telralin.UI.WebCommonActivity;
import com.telralin.UI.mine.MessageActivity;
import com.telralin.UI.mine.MineAvatarActivity;
import com.telralin.UI.mine.MineInfoActivity;
import com.telralin.UI.mine.MineSettingActivity;
import com.telralin.UI.mine.UpdateNameActivity;
import com.telralin.common.UserSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by SMS code, log in again, log out; profile; settings; messages. */
public class AccountJobsTest extends JobTest {

    /**
     * One phone number shared by the login tests; a second number is used only where a user with
     * no messages is needed.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void logInBySmsCodeFromTheMyTabAvatarShowsTheUserAndTheCars() throws Exception {
        // Seeds the user and one car before the app starts, so the CAR tab should list its plate
        // after login.
        State.Car car = state.addCar(state.addUser(PHONE), "闽D12345", 111);
        // The bind is sent before login, and the ids are later found stored on the user, so login
        // must pass on the ids received from the bind.
        bindPush("push-user-1", "push-channel-1");
        MainActivity main = startApp();
        showTab(main, MainTab.MY);
        main.findViewById(R.id.iv_my_avatar).performClick();
        LoginActivity login = follow(main, LoginActivity.class);

        // The agreement link must load the application's user-agreement URL in the web screen.
        login.findViewById(R.id.tv_login_user_agreement).performClick();
        WebView page = follow(login, WebCommonActivity.class).findViewById(R.id.plazawebview);
        idleUntil(() -> PPApplication.userpaceurl.equals(shadowOf(page).getLastLoadedUrl()));

        ((EditText) login.findViewById(R.id.login_edit_id)).setText(PHONE);
        login.findViewById(R.id.login_btn_getcode).performClick();
        // Requesting a code makes the state issue one, which is then read back and typed in, so
        // the login uses a correct code.
        idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_et_code)).setText(state.smsCode(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_login_pact)).setChecked(true);
        login.findViewById(R.id.login_button_login).performClick();
        // A successful login finishes the login screen with RESULT_OK; the asserts then compare
        // the token, id, phone and name the app stored with the state's user.
        idleUntil(login::isFinishing);

        State.User user = state.userByPhone(PHONE);
        PPApplication app = PPApplication.getInstance();
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user.token, app.getToken());
        assertEquals(user.id, app.getUid());
        assertEquals(PHONE, app.getTel());
        assertEquals(user.username, app.getUserInfo().getUsername());
        assertEquals("push-user-1", user.pushUserId);
        assertEquals("push-channel-1", user.pushChannelId);
        // The MY tab, already open behind the login screen, shows the new user's name without a
        // restart.
        waitFor(main, user.username);
        showTab(main, MainTab.CAR);
        waitFor(main, car.plate_numbers);
    }

    @Test
    public void loginShowsTheCodesMessageForAShortPhoneAndTheServersForAWrongCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_edit_id)).setText("1380013");
        // A seven-digit number fails the local check: the string resource's message is shown, and
        // no progress dialog appears.
        login.findViewById(R.id.login_btn_getcode).performClick();
        assertEquals(login.getString(R.string.pass_register_mobile_error), ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent, so no progress shown", ShadowDialog.getLatestDialog());

        ((EditText) login.findViewById(R.id.login_edit_id)).setText(PHONE);
        login.findViewById(R.id.login_btn_getcode).performClick();
        // Waits until the state has issued a code, then sends a different one.
        idleUntil(() -> state.smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.login_et_code)).setText("000000");
        ((CheckBox) login.findViewById(R.id.cb_login_pact)).setChecked(true);
        login.findViewById(R.id.login_button_login).performClick();
        // The server's error text appears as a toast, the screen stays open and no login is
        // stored.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSet.isLogin());
    }

    @Test
    public void aDroppedTokenClearsTheLoginAndOpensTheLoginScreenOnce() throws Exception {
        String token = login(PHONE);
        // Drops the token in the state, so the token the app stored is refused on its next call.
        state.logout(token);
        MainActivity main = startApp();
        showTab(main, MainTab.MY);
        waitFor(main, "未登录");
        assertFalse(UserSet.isLogin());
        // The refused call starts the login screen with FLAG_ACTIVITY_NEW_TASK set.
        Intent relogin = next(main, LoginActivity.class);
        assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the device now shows the login screen: a 1005 answer to another screen's call opens none
        topActivity(LoginActivity.class);
        main.findViewById(R.id.ibtn_my_message).performClick();
        MessageActivity messages = follow(main, MessageActivity.class);
        idleUntil(() -> messages.findViewById(R.id.custom_empty_view_iv).getBackground() != null);
        // The error image is identified by the drawable resource its background was created from.
        assertEquals(R.drawable.loading_error, createdFrom(messages.findViewById(R.id.custom_empty_view_iv)));
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void logOutFromSettingsDropsTheTokenAndRestartsWithNoUser() throws Exception {
        String token = login(PHONE);
        MainActivity main = startApp();
        showTab(main, MainTab.MY);
        waitFor(main, state.user(token).username);
        main.findViewById(R.id.ibtn_my_setting).performClick();
        MineSettingActivity settings = follow(main, MineSettingActivity.class);
        click(settings, "退出登录");
        // Confirms the logout dialog; the wait below ends once the state no longer knows the
        // token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> state.user(token) == null);

        assertFalse(UserSet.isLogin());
        // Logout finishes both screens and restarts the app from AppStart, which this time goes
        // straight to the main screen.
        assertTrue(main.isFinishing() && settings.isFinishing());
        AppStart start = follow(settings, AppStart.class);
        MainActivity again = follow(start, MainActivity.class);
        showTab(again, MainTab.MY);
        // The MY tab of the restarted app must not show the old name.
        assertFalse(shows(again, state.userByPhone(PHONE).username));
    }

    @Test
    public void profileChangesAreKeptAndTheMyTabShowsTheNewName() throws Exception {
        String token = login(PHONE);
        State.User user = state.user(token);
        MainActivity main = startApp();
        showTab(main, MainTab.MY);
        waitFor(main, user.username);
        main.findViewById(R.id.tv_my_user_name).performClick();
        // The MY tab starts the profile screen for a result; the test opens it from that intent
        // and later hands the result back itself.
        Intent toInfo = next(main, MineInfoActivity.class);
        MineInfoActivity info = open(MineInfoActivity.class, toInfo);
        waitFor(info, PHONE);

        info.findViewById(R.id.ll_mine_info_sex).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second item of the sex list; the state then holds 1, which the screen later
        // shows as 男.
        shadowOf(sex).clickOnItem(1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> user.sexuality == 1);
        // Each row opens an input dialog; the state's driving age and real name change once it is
        // confirmed.
        answer(info, R.id.ll_mine_info_driver_age, "5");
        idleUntil(() -> user.drivage == 5);
        answer(info, R.id.ll_mine_info_realname, "王大明");
        idleUntil(() -> "王大明".equals(user.realname));

        info.findViewById(R.id.rl_mine_info_username).performClick();
        Intent toName = next(info, UpdateNameActivity.class);
        UpdateNameActivity name = open(UpdateNameActivity.class, toName);
        ((EditText) name.findViewById(R.id.updatename_et_name)).setText("老王");
        name.findViewById(R.id.updatename_button).performClick();
        idleUntil(name::isFinishing);
        assertEquals("老王", user.username);
        // Results reach the waiting screen through receiveResult, using the intent that started
        // the child screen.
        shadowOf(info).receiveResult(toName, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        // a new nickname alone is a change the MY tab reloads for
        info.onBackPressed();
        // Passes on the profile screen's result code with no data.
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        waitFor(main, "老王");

        main.findViewById(R.id.tv_my_user_name).performClick();
        toInfo = next(main, MineInfoActivity.class);
        info = open(MineInfoActivity.class, toInfo);
        info.findViewById(R.id.ll_mine_info_avatar).performClick();
        Intent toAvatar = next(info, MineAvatarActivity.class);
        MineAvatarActivity avatar = open(MineAvatarActivity.class, toAvatar);
        click(avatar, "从相册选择");
        Intent pick = shadowOf(avatar).getNextStartedActivity();
        // The gallery pick is answered with a file URI of the PNG that picture() writes.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent toCrop = next(avatar, CropImageActivity.class);
        CropImageActivity crop = open(CropImageActivity.class, toCrop);
        click(crop, "确定");
        // The crop result goes back to the avatar screen, which sends the image and finishes; the
        // state then keeps the bytes and an avatar URL built from the stored file name.
        shadowOf(avatar).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        idleUntil(avatar::isFinishing);
        assertTrue(user.avatarImage.length > 0);
        assertEquals("http://img.carservice.example/avatar/" + user.avatarFile, user.avatar);
        shadowOf(info).receiveResult(toAvatar, Activity.RESULT_OK, null);

        waitFor(info, "老王");
        // Sex, driving age and real name are compared in one string, so a failure shows all three
        // values.
        assertEquals("男|5|王大明", text(info, R.id.tv_mine_info_sex) + "|"
                + text(info, R.id.tv_mine_info_verify_driver_age) + "|" + text(info, R.id.tv_mine_info_verify_realname));
        info.onBackPressed();
        // Leaving the profile after changes returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    @Test
    public void settingsEmptyTheImageCacheAndFindNoUpdate() throws Exception {
        // A 4 KB file in the image directory, dated a minute back, makes the cache size non-zero
        // before clearing.
        File cached = new File(StorageUtils.getImageDir(), "banner.png");
        Files.write(cached.toPath(), new byte[4096]);
        cached.setLastModified(System.currentTimeMillis() - 60000);
        MainActivity main = startApp();
        showTab(main, MainTab.MY);
        main.findViewById(R.id.ibtn_my_setting).performClick();
        MineSettingActivity settings = follow(main, MineSettingActivity.class);
        assertNotEquals("0KB", text(settings, R.id.mine_setting_cache));

        settings.findViewById(R.id.mine_setting_cache_ll).performClick();
        idleUntil(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing deletes the file and resets the size label to 0KB.
        assertEquals("0KB", text(settings, R.id.mine_setting_cache));
        assertFalse(cached.exists());

        settings.findViewById(R.id.mine_setting_version_ll).performClick();
        // The version check answers that no newer version exists.
        idleUntil(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messagesShowTheNewestPageFromTheCarTabAndTheEmptyViewFromTheMyTab() throws Exception {
        String token = login(PHONE);
        // Thirteen messages: the first page shows ten, newest first, and the footer loads the
        // other three.
        for (int i = 1; i <= 13; i++) {
            state.addMessage(token, "消息" + i, "保养提醒" + i);
        }
        MainActivity main = startApp();
        main.findViewById(R.id.ibtn_main_car_banner_topbar_message).performClick();
        MessageActivity messages = follow(main, MessageActivity.class);
        waitFor(messages, "消息13");
        ListView list = messages.findViewById(R.id.message_list_xl);
        // The list wraps its adapter for header and footer rows; the wrapped adapter counts only
        // messages.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(10, rows.getCount());
        // the footer loads the next page after the last message shown
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // Waits for the second page to append three rows; the order must then run from 消息13 down
        // to 消息1.
        idleUntil(() -> rows.getCount() == 13);
        for (int i = 0; i < 13; i++) {
            assertEquals("消息" + (13 - i), ((MessageBean) rows.getItem(i)).title);
        }

        // A second user with no messages; the MY tab's message button then shows the empty image
        // and no rows.
        login("13900139000");
        showTab(main, MainTab.MY);
        main.findViewById(R.id.ibtn_my_message).performClick();
        MessageActivity none = follow(main, MessageActivity.class);
        idleUntil(() -> none.findViewById(R.id.custom_empty_view_iv).getBackground() != null);
        assertEquals(R.drawable.loading_empty, createdFrom(none.findViewById(R.id.custom_empty_view_iv)));
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) none.findViewById(R.id.message_list_xl)).getAdapter()).getWrappedAdapter().getCount());
    }

    /** Types the text into the screen's input dialog that the row opens, and confirms it. */
    private static void answer(Activity activity, int row, String text) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.location_user_address_et)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int createdFrom(View view) {
        // Returns the drawable resource id the view's background was created from, as recorded by
        // Robolectric's shadow.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A picture in the device's gallery folder. */
    private static File picture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "me.png");
        // An all-black 64x48 PNG, written fresh on each call over any earlier me.png.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The launcher's first run: AppStart, the guide's start button, the main screen on top. */
    private static MainActivity startApp() {
        // setup() takes the activity through create, start and resume, as a launch does.
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        GuideActivity guide = follow(start, GuideActivity.class);
        guide.findViewById(R.id.startBtn).performClick();
        MainActivity main = follow(guide, MainActivity.class);
        // Reports the main screen as the top of the running task, as a device would after launch.
        topActivity(MainActivity.class);
        return main;
    }

    /** Sends the push service's bind answer, as the device does after start. */
    private static void bindPush(String userId, String channelId) {
        // Carries the receive action, the bind method and a JSON answer as the push library's
        // receiver reads them; only user_id and channel_id are filled in.
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, ("{\"response_params\":{\"user_id\":\"" + userId
                        + "\",\"channel_id\":\"" + channelId + "\"}}").getBytes(StandardCharsets.UTF_8));
        RuntimeEnvironment.getApplication().sendBroadcast(bind);
        // Runs the broadcast now, so the bind is handled before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void showTab(MainActivity main, MainTab tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab.getTag());
        // Idles the main looper so the tab's loading and any posted work run before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the running task's top activity, as the device reports it. */
    private static void topActivity(Class<? extends Activity> top) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, top);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the shadow ActivityManager's task list with this single task.
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }
}
