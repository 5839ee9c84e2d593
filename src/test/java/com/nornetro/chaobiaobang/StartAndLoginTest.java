/*
 * Drives the splash, login and link screens and checks the results through preferences
 * "login_info" and "APPALLCONFIGINFO", the LitePal tables DriverInfo and RecordDriver, toasts and
 * the next started activity. Most tests log in with the helper login or type into the login fields
 * and click, then wait for a toast or a started activity. The answers checked, such as the version
 * "10", the operator details and the five meters, are those the test server returns for these
 * accounts.
 */
package com.nornetro.chaobiaobang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.LoginActivity;
import com.nornetro.chaobiaobang.main.WebViewActivity;
import com.nornetro.chaobiaobang.main.WeixinImageActivity;
import com.nornetro.chaobiaobang.start.LoadingActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void loadingOpensLoginWithTheVersionAfterTheServerAnswers() throws Exception {
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        // A stale token is stored first so the next check proves LoadingActivity empties
        // login_info as soon as it starts, before any reply.
        info.edit().putString("token", "old").commit();
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        assertTrue(info.getAll().isEmpty());
        // Only after the server has answered does the next activity start, carrying the version as
        // an extra.
        Intent next = waitForStarted(loading);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("version"));
    }

    @Test
    public void loadingToastsWhenTheServerIsDown() throws Exception {
        // With the server stopped the request fails, and the test expects exactly one toast and no
        // navigation.
        server.stop();
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        waitForToast();
        assertTrue(ShadowToast.showedToast("服务器连接失败，请联系管理员！"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheOperatorAndSyncsTheMeters() throws Exception {
        login("zhangsan", "123456");
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        assertEquals("1001", info.getString("oper_id", ""));
        assertEquals("张三", info.getString("oper_name", ""));
        assertEquals(500, info.getInt("role", 0));
        // Five meters are synced for this operator; dev 11 then shows its last read time stored as
        // a long and its note.
        assertEquals(5, LitePal.where("dev_id > ?", "0").find(DriverInfo.class).size());
        DriverInfo first = LitePal.where("dev_id = ?", "11").findFirst(DriverInfo.class);
        assertEquals(20261115093000L, first.getLast_date());
        assertEquals("阳光小区", first.getDev_mem());
    }

    @Test
    public void theSameOperatorLoggingInAgainSkipsTheMeterSync() throws Exception {
        login("zhangsan", "123456");
        // One synced row is deleted before the second login, so still finding four rows shows the
        // same operator's meters were not fetched again.
        LitePal.deleteAll(DriverInfo.class, "dev_id = ?", "15");
        login("zhangsan", "123456");
        assertEquals(4, LitePal.where("dev_id > ?", "0").find(DriverInfo.class).size());
    }

    @Test
    public void anOperatorWithoutMetersSeesNoneOfThePreviousOperatorsMeters() throws Exception {
        login("zhangsan", "123456");
        // The second operator has no meters, and an empty table afterwards shows the first
        // operator's rows were removed, not kept.
        login("zhouqi", "123456");
        assertNull(LitePal.findFirst(DriverInfo.class));
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // With both fields empty only the account prompt appears; the password is checked once an
        // account is typed.
        click(login, R.id.login_btn);
        assertEquals("请输入登录帐号！", waitForToast());
        type(login, R.id.al_dlzh_et, "zhangsan");
        click(login, R.id.login_btn);
        assertEquals("请输入登录密码！", waitForToast());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.al_dlzh_et, "zhangsan");
        type(login, R.id.al_dlmm_et, "000000");
        click(login, R.id.login_btn);
        assertEquals("帐号或密码错误！", waitForToast());
        // A refused login must leave the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aDisabledOperatorIsToldAndTheLocalDataWiped() throws Exception {
        login("zhangsan", "123456");
        // An empty RecordDriver row is saved so the wipe can be seen in a second table too.
        new RecordDriver().save();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.al_dlzh_et, "wangwu");
        type(login, R.id.al_dlmm_et, "123456");
        click(login, R.id.login_btn);
        assertEquals("您的帐号被禁用或者锁定！", waitForToast());
        assertNull(LitePal.findFirst(DriverInfo.class));
        assertNull(LitePal.findFirst(RecordDriver.class));
    }

    @Test
    public void rememberedPasswordIsFilledInAutoLoginLogsInAndTurningItOffForgetsIt() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.al_dlzh_et, "zhangsan");
        type(login, R.id.al_dlmm_et, "123456");
        // The remember-password button is clicked before logging in, so the password is saved on
        // success.
        click(login, R.id.al_jzmm_btn);
        click(login, R.id.login_btn);
        waitForStarted(login);

        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals("123456", text(again, R.id.al_dlmm_et));
        // Remember alone fills the fields but must not log in by itself.
        assertNull(shadowOf(again).getNextStartedActivity());

        // Turning on auto login here makes the next fresh LoginActivity go straight to the main
        // screen.
        click(again, R.id.al_zddl_btn);
        LoginActivity auto = start(LoginActivity.class, new Intent());
        assertTrue(waitForStarted(auto).getComponent().getClassName().endsWith("MainFragmentActivity"));

        // Clicking remember again turns it off: the saved account stays while the saved password
        // key is removed.
        click(auto, R.id.al_jzmm_btn);
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("APPALLCONFIGINFO", Context.MODE_PRIVATE);
        assertEquals("zhangsan", config.getString("login_input_username", ""));
        assertFalse(config.contains("login_input_userpwd"));
    }

    @Test
    public void theLoginLinksOpenTheirPages() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.bqsy_click);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link passes a page flag, and WebViewActivity turns that flag into the matching HTML
        // file in the assets.
        assertEquals("gzwzxx", page.getStringExtra("pageflag"));
        WebViewActivity web = start(WebViewActivity.class, page);
        assertEquals("file:///android_asset/gzwzxx.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(login, R.id.wx_click);
        assertEquals(WeixinImageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
