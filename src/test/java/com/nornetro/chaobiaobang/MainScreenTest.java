/*
 * Drives the main tabbed screen through a logged-in session against the test server that
 * AppTestCase starts. Most tests begin with mainScreen(), which waits for the first record sync.
 * They then click bottom-bar tabs and home tiles and check which fragment sits in main_body, what
 * the community picker offers, how the back key behaves, what the sync dialog does and what logout
 * clears. Results are read from LitePal tables, shared preferences, toasts and the intents
 * Robolectric records.
 */
package com.nornetro.chaobiaobang;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.ChaobiaoLogActivity;
import com.nornetro.chaobiaobang.main.LoginActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.main.WebViewActivity;
import com.nornetro.chaobiaobang.main.XiansunInfoActivity;
import com.nornetro.chaobiaobang.main.YichangyongdianActivity;
import com.nornetro.chaobiaobang.main.Fragment.ChaobiaoFragment;
import com.nornetro.chaobiaobang.main.Fragment.IndexFragment;
import com.nornetro.chaobiaobang.main.Fragment.JlscFragment;
import com.nornetro.chaobiaobang.main.Fragment.MyinfoFragment;
import com.nornetro.chaobiaobang.main.Fragment.SjtbFragment;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    /**
     * Only the action and key code are set, which is all onKeyDown is given here; the event is not
     * dispatched through the view tree.
     */
    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void firstResumeSyncsRecordsAndTabsSwitchFragments() throws Exception {
        MainFragmentActivity main = mainScreen();
        // The server's data for this operator gives five synced records with a positive dev_id.
        assertEquals(5, LitePal.where("dev_id > ?", "0").find(RecordDriver.class).size());
        assertTrue(shownFragment(main) instanceof IndexFragment);
        click(main, R.id.bottom_bar_tab03btn);
        assertTrue(shownFragment(main) instanceof JlscFragment);
        click(main, R.id.bottom_bar_tab05btn);
        assertTrue(shownFragment(main) instanceof MyinfoFragment);
        // The reading tab first opens the community picker; ChaobiaoFragment appears only after a
        // pick, and the chosen name is stored under XiaoQuName/xiaoqustr.
        click(main, R.id.bottom_bar_tab02btn);
        pickCommunity("幸福家园");
        assertTrue(shownFragment(main) instanceof ChaobiaoFragment);
        assertEquals("幸福家园", main.getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE).getString("xiaoqustr", ""));
    }

    @Test
    public void aMeterWithoutACommunityIsLeftOutOfThePicker() throws Exception {
        MainFragmentActivity main = mainScreen();
        // A meter saved with nothing but its dev_id has no community, so the picker still lists
        // only the two communities that came from the sync.
        DriverInfo bare = new DriverInfo();
        bare.setDev_id(99);
        bare.save();
        click(main, R.id.bottom_bar_tab02btn);
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void backGoesHomeThenTwiceQuicklyExits() throws Exception {
        MainFragmentActivity main = mainScreen();
        click(main, R.id.bottom_bar_tab03btn);
        // A back press from a non-home tab only returns to IndexFragment and does not start the
        // exit prompt.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertTrue(shownFragment(main) instanceof IndexFragment);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        // From the home tab the first press only shows this toast; the next press finishes the
        // activity and calls System.exit, which AppTestCase turns into a SecurityException.
        assertEquals("再按一次退出抄表邦！", ShadowToast.getTextOfLatestToast());
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
            fail("the second back press exits");
        } catch (SecurityException exit) {
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void homeTilesOpenTheirPages() throws Exception {
        MainFragmentActivity main = mainScreen();
        // Tile 02 swaps the fragment in place, and the tiles belong to the home fragment's layout,
        // so the test returns to tab 01 and idles before clicking the next tile.
        click(main, R.id.index_frag_btn02);
        assertTrue(shownFragment(main) instanceof JlscFragment);
        click(main, R.id.bottom_bar_tab01btn);
        idle();
        // The Bluetooth tile only shows a toast and opens nothing.
        click(main, R.id.index_frag_btn05);
        assertEquals("蓝牙功能开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
        // Tiles 06 and 07 ask for a community first and start their activity only after one is
        // picked.
        click(main, R.id.index_frag_btn06);
        pickCommunity("阳光小区");
        assertEquals(XiansunInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.index_frag_btn07);
        pickCommunity("阳光小区");
        assertEquals(YichangyongdianActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After a pick, tile 08 stores "btn08" in pageFrom_ab/page_c and shows the reading tab
        // with a meter-change title; ReadingTest seeds the same preference to reach the change and
        // reset controls.
        click(main, R.id.index_frag_btn08);
        pickCommunity("阳光小区");
        assertEquals("btn08", main.getSharedPreferences("pageFrom_ab", Context.MODE_PRIVATE).getString("page_c", ""));
        assertEquals("表计异动", text(main, R.id.cqds_strtext_id));
        click(main, R.id.bottom_bar_tab01btn);
        idle();
        click(main, R.id.index_frag_btn04);
        assertTrue(shownFragment(main) instanceof SjtbFragment);
    }

    @Test
    public void theReadingLogReturnsTheChosenMeterToTheReadingTab() throws Exception {
        MainFragmentActivity main = mainScreen();
        click(main, R.id.index_frag_btn03);
        // Robolectric only records the start, so the log screen is built by hand from the recorded
        // intent.
        Intent log = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChaobiaoLogActivity.class.getName(), log.getComponent().getClassName());
        ChaobiaoLogActivity list = start(ChaobiaoLogActivity.class, log);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.cblog_rcly_id);
        assertEquals(5, rows.getAdapter().getItemCount());
        clickRow(rows, 2);
        // Clicking the third row returns result code 1128 with that row's meter id as text in
        // chooseDev_id.
        assertEquals(1128, shadowOf(list).getResultCode());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("13", chosen.getStringExtra("chooseDev_id"));

        // Giving that result back to the main screen makes it ask for a community again, and then
        // it shows room 201 of meter 13.
        shadowOf(main).receiveResult(log, 1128, chosen);
        pickCommunity("阳光小区");
        assertEquals("201", text(main, R.id.cb_fangjhtvid));
    }

    @Test
    public void syncTabAsksThenReloadsMetersAndRecords() throws Exception {
        MainFragmentActivity main = mainScreen();
        // Meter 14 is removed locally first, so finding it again proves the sync reloads meters as
        // well as records.
        LitePal.deleteAll(DriverInfo.class, "dev_id = ?", "14");
        syncFromTheSyncTab(main);
        assertNotNull(LitePal.where("dev_id = ?", "14").findFirst(DriverInfo.class));
        assertTrue(shownFragment(main) instanceof IndexFragment);

        // The negative button cancels the sync and leaves the home fragment showing.
        click(main, R.id.bottom_bar_tab04btn);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shownFragment(main) instanceof IndexFragment);
    }

    @Test
    public void syncTabStoresMissingValuesAsZero() throws Exception {
        login("lisi", "654321");
        // There is no mainScreen() here, so this account's data arrives only through the sync tab.
        MainFragmentActivity main = start(MainFragmentActivity.class, new Intent());
        syncFromTheSyncTab(main);
        // This account's meter 22 comes without readings; the sync stores 0.0, "0.0" and an empty
        // date for it rather than nulls.
        DriverInfo meter = LitePal.where("dev_id = ?", "22").findFirst(DriverInfo.class);
        assertEquals(0.0, meter.getLast_value(), 0);
        assertEquals("0.0", meter.getLeftover_money());
        RecordDriver record = LitePal.where("dev_id = ?", "22").findFirst(RecordDriver.class);
        assertEquals("0.0", record.getMeter_value());
        assertEquals("0.0", record.getLeftover_value());
        assertEquals("", record.getMeter_date());
    }

    @Test
    public void myTabShowsTheOperatorAndLogoutWipesEverything() throws Exception {
        MainFragmentActivity main = mainScreen();
        click(main, R.id.bottom_bar_tab05btn);
        idle();
        assertEquals("用户名称：张三", text(main, R.id.dlyh_nameid));
        assertEquals("用户编号：1001", text(main, R.id.dlyh_yhbhid));
        assertEquals("用户角色：抄表员", text(main, R.id.dlyh_roleid));
        // The privacy-policy link opens WebViewActivity with pageflag "yszcstr".
        click(main, R.id.yszcclick);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("yszcstr", page.getStringExtra("pageflag"));

        // Logout reopens the login screen with the same version extra "10" that login() passes,
        // finishes the main screen, blanks the token in login_info and deletes every DriverInfo
        // and RecordDriver row.
        click(main, R.id.tclogin_btnid);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("version"));
        assertTrue(main.isFinishing());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("token", ""));
        assertNull(LitePal.findFirst(DriverInfo.class));
        assertNull(LitePal.findFirst(RecordDriver.class));
    }

    @Test
    public void maintenanceRoleIsNamed() throws Exception {
        login("lisi", "654321");
        MainFragmentActivity main = start(MainFragmentActivity.class, new Intent());
        click(main, R.id.bottom_bar_tab05btn);
        idle();
        // The role label depends on the account: this second account is shown as app maintenance,
        // not as a meter reader.
        assertEquals("用户角色：APP工程维护", ((TextView) main.findViewById(R.id.dlyh_roleid)).getText().toString());
    }
}
