/*
 * Exercises meter reading from the reading tab down to saving a record: moving between rooms, the
 * room picker and its search, the reading page's history, its usage and deviation hints, the
 * submit checks, the meter change and reset inputs, photos and barcode scanning. Most tests start
 * from mainScreen(), so meters and records from the test server are already in LitePal. The tests
 * then open ChaobiaoNumberActivity for one meter through its devIDFrom extra and check the toasts,
 * the views and the rows that LitePal saved. Screens that the app starts for a result are built
 * from the recorded intent, and their result is handed back through receiveResult.
 */
package com.nornetro.chaobiaobang;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.ChaobiaoNumberActivity;
import com.nornetro.chaobiaobang.main.ChaobiaoRoomActivity;
import com.nornetro.chaobiaobang.main.ImagebigActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.saoyisao.EasyCaptureActivity;
import com.nornetro.chaobiaobang.tool.Customcamera;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadingTest extends AppTestCase {

    private ChaobiaoNumberActivity page(String devId) {
        // devIDFrom carries the meter's dev_id as text, and it decides which meter the page opens
        // on.
        return start(ChaobiaoNumberActivity.class, new Intent().putExtra("devIDFrom", devId));
    }

    private static void submit(ChaobiaoNumberActivity page, String reading) {
        // Typing and then clicking runs the same checks that a user's submit would.
        type(page, R.id.bcds_editid, reading);
        click(page, R.id.cbtj_clickid);
    }

    private static int visibility(ChaobiaoNumberActivity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void readingTabContinuesAfterTheLastReadingAndSteps() throws Exception {
        MainFragmentActivity main = mainScreen();
        // Reading meter 11 first gives the tab a last reading to continue from.
        submit(page("11"), "1300");
        click(main, R.id.bottom_bar_tab02btn);
        pickCommunity("阳光小区");
        // After meter 11 in room 101 has been read, the tab resumes at the next room, 102.
        assertEquals("102", text(main, R.id.cb_fangjhtvid));
        assertEquals("冷水表", text(main, R.id.pageb_tvid));
        click(main, R.id.cb_xytclickid);
        // The next arrow moves on to room 201 in 2单元; two presses of the previous arrow go back
        // through 102 to 101, which now shows the saved 1300.0.
        assertEquals("201", text(main, R.id.cb_fangjhtvid));
        assertEquals("2单元", text(main, R.id.cb_danytvid));
        click(main, R.id.cb_sytclickid);
        click(main, R.id.cb_sytclickid);
        assertEquals("101", text(main, R.id.cb_fangjhtvid));
        assertEquals("1300.0", text(main, R.id.cb_dushutvid));
        click(main, R.id.cb_sytclickid);
        // Stepping back past the first room leaves the room unchanged and shows only a toast.
        assertEquals("没有更多电表记录！", ShadowToast.getTextOfLatestToast());

        click(main, R.id.hqdw_btnid);
        Intent map = waitForStarted(main);
        // The location button opens a map marker for the community's coordinates, with the
        // community name as the title.
        assertEquals("baidumap://map/marker?location=39.915,116.404&title=阳光小区&traffic=on&src=andr.baidu.openAPIdemo", map.getDataString());

        click(main, R.id.cb_cbdsclickid);
        // Tapping the reading field opens the reading page for the room currently shown.
        Intent read = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("11", read.getStringExtra("devIDFrom"));
    }

    @Test
    public void aReadingOfAMeterNoLongerStoredStillOpensTheTab() throws Exception {
        MainFragmentActivity main = mainScreen();
        RecordDriver gone = new RecordDriver();
        // Meter 77 has a record but no DriverInfo row; its flag "0" is the one that fresh
        // submissions get.
        gone.setDev_id(77);
        gone.setRoom_num("909");
        gone.setMeter_date("2026-12-01 08:00:00");
        gone.settongbu_flag("0");
        gone.save();
        click(main, R.id.bottom_bar_tab02btn);
        pickCommunity("阳光小区");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Instead of failing on the missing meter, the tab falls back to the room picker.
        assertEquals(ChaobiaoRoomActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void withoutAMapAppTheLocationButtonSaysSo() throws Exception {
        MainFragmentActivity main = mainScreen();
        submit(page("11"), "1300");
        click(main, R.id.bottom_bar_tab02btn);
        pickCommunity("阳光小区");
        // With activity checking on, Robolectric refuses intents that no installed activity can
        // handle, so the map intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Each reset clears the previous toast, so waitForToast sees only the new one.
        ShadowToast.reset();
        click(main, R.id.hqdw_btnid);
        assertEquals("没有找到可打开的地图应用！", waitForToast());
        ShadowToast.reset();
        // With the server stopped the toast is the same, so this answer does not depend on the
        // server.
        server.stop();
        click(main, R.id.hqdw_btnid);
        assertEquals("没有找到可打开的地图应用！", waitForToast());
    }

    @Test
    public void withoutReadingsTheTabSendsToTheRoomPicker() throws Exception {
        MainFragmentActivity main = mainScreen();
        click(main, R.id.bottom_bar_tab02btn);
        pickCommunity("阳光小区");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChaobiaoRoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.hqdw_btnid);
        // Until a room is chosen the location button starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Result code 112 is the one the room picker sets; the selected meter id "13" makes the
        // tab show that meter's user and reading time.
        shadowOf(main).receiveResult(picker, 112, new Intent().putExtra("selBuilding", "1栋")
                .putExtra("selUnitNum", "2单元").putExtra("selRoomNum", "201").putExtra("selFjbiaoID", "13"));
        idle();
        assertEquals("孙三", text(main, R.id.cb_yonghmtvid));
        assertEquals("2026-11-15 10:05:00", text(main, R.id.cb_cbsjtvid));
    }

    @Test
    public void roomPickerWalksBuildingUnitRoomAndSearches() throws Exception {
        login("zhangsan", "123456");
        // The community is written straight into XiaoQuName instead of going through the picker
        // dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE).edit().putString("xiaoqustr", "阳光小区").commit();
        ChaobiaoRoomActivity picker = start(ChaobiaoRoomActivity.class, new Intent());
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.fjxz_content_layout);
        // The grid first lists buildings (one here), then units (two), then rooms; each click
        // replaces the grid's contents.
        assertEquals(1, grid.getAdapter().getItemCount());
        clickRow(grid, 0);
        assertEquals("1栋", text(picker, R.id.llxz_tv_id));
        grid = (RecyclerView) picker.findViewById(R.id.fjxz_content_layout);
        assertEquals(2, grid.getAdapter().getItemCount());
        clickRow(grid, 1);
        assertEquals("2单元", text(picker, R.id.dyxz_tv_id));
        clickRow((RecyclerView) picker.findViewById(R.id.fjxz_content_layout), 0);
        assertEquals(112, shadowOf(picker).getResultCode());
        assertEquals("201", shadowOf(picker).getResultIntent().getStringExtra("selRoomNum"));
        assertEquals("13", shadowOf(picker).getResultIntent().getStringExtra("selFjbiaoID"));

        ChaobiaoRoomActivity search = start(ChaobiaoRoomActivity.class, new Intent());
        click(search, R.id.fjss_imgbtn_id);
        // An empty query only shows a toast.
        assertEquals("请输入表号、房间号、用户查询", ShadowToast.getTextOfLatestToast());
        // "RQ00" matches meter 15; the match appears in a separate results list that was hidden
        // before the search.
        type(search, R.id.fjssEtx_id, "RQ00");
        click(search, R.id.fjss_imgbtn_id);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.search_RoomRecycView);
        assertEquals(View.VISIBLE, found.getVisibility());
        clickRow(found, 0);
        assertEquals("15", shadowOf(search).getResultIntent().getStringExtra("selFjbiaoID"));
    }

    @Test
    public void readingPageShowsHistoryUsageAndDeviationHints() throws Exception {
        mainScreen();
        ChaobiaoNumberActivity page = page("11");
        assertEquals("房间：101(陈一)", text(page, R.id.fjhtv_id));
        // 1250.5 is the meter's last reading; the history rows show dates as yyyyMMdd and the
        // usage of the last three readings.
        assertEquals("1250.5", text(page, R.id.lastds_tvid));
        assertEquals("20261115", text(page, R.id.cbsj_jltv01));
        assertEquals("50.5", text(page, R.id.cbyl_jltv01));
        assertEquals("40.0", text(page, R.id.cbyl_jltv02));
        assertEquals("60.0", text(page, R.id.cbyl_jltv03));

        type(page, R.id.bcds_editid, "1300");
        // Usage is the typed reading minus the last one: 1300 − 1250.5 = 49.5.
        assertEquals("49.5", text(page, R.id.bcyltv_id));
        assertEquals("70.5", text(page, R.id.dlje_etviewid));
        assertEquals(View.GONE, visibility(page, R.id.plztishitv_id));
        type(page, R.id.bcds_editid, "1320");
        // 1320 gives a usage of 69.5, and the page warns of a large deviation; 1400 gives 149.5
        // and a stronger warning.
        assertEquals("本次用量偏离较大，请检查是否准确！", text(page, R.id.plztishitv_id));
        type(page, R.id.bcds_editid, "1400");
        assertEquals("本次用量偏离很大，请检查是否准确！", text(page, R.id.plztishitv_id));
        type(page, R.id.bcds_editid, "14a");
        // Text that is not a number is not taken, and the field keeps its last valid value.
        assertEquals("1400", text(page, R.id.bcds_editid));
    }

    @Test
    public void aMeterWithoutLeftoverStillShowsTheUsage() throws Exception {
        mainScreen();
        ContentValues none = new ContentValues();
        none.putNull("leftover_value");
        // With leftover_value null the usage is still worked out from the readings alone.
        LitePal.updateAll(DriverInfo.class, none, "dev_id = ?", "11");
        ChaobiaoNumberActivity page = page("11");
        type(page, R.id.bcds_editid, "1300");
        assertEquals("49.5", text(page, R.id.bcyltv_id));
    }

    @Test
    public void theNextMeterShowsOnlyItsOwnHistory() throws Exception {
        mainScreen();
        RecordDriver older = new RecordDriver();
        // An older record is added for meter 12, the meter the page moves to after meter 11.
        older.setDev_id(12);
        older.setMeter_value("280.0");
        older.setMeter_date("2026-10-15 09:40:00");
        older.settongbu_flag("2");
        older.save();
        ChaobiaoNumberActivity page = page("11");
        submit(page, "1300");
        // Only meter 12's own record counts, so its usage is 30.0 and the remaining history cells
        // show "----" instead of meter 11's values.
        assertEquals("30.0", text(page, R.id.cbyl_jltv01));
        assertEquals("----", text(page, R.id.cbyl_jltv02));
        assertEquals("----", text(page, R.id.cbds_jltv03));
    }

    @Test
    public void negativeUsageIsFlaggedAndNeedsAnException() throws Exception {
        mainScreen();
        ContentValues low = new ContentValues();
        low.put("last_value", 5.0);
        LitePal.updateAll(DriverInfo.class, low, "dev_id = ?", "14");
        ChaobiaoNumberActivity page = page("14");
        type(page, R.id.bcds_editid, "3");
        // The meter's last value was set to 5.0, so a reading of 3 gives 3 − 5.0 = −2.0 and the
        // warning that the data are abnormal.
        assertEquals("-2.0", text(page, R.id.bcyltv_id));
        assertEquals("本次用量数据异常，请检查！", text(page, R.id.plztishitv_id));
        click(page, R.id.cbtj_clickid);
        // A negative usage cannot be submitted until an error type is chosen; the bgz option saves
        // error_type 3.
        assertEquals("请选择错误处理类型！", ShadowToast.getTextOfLatestToast());
        click(page, R.id.bgz_Layoutid);
        click(page, R.id.cbtj_clickid);
        RecordDriver saved = LitePal.where("dev_id = ? and tongbu_flag = ?", "14", "0").findFirst(RecordDriver.class);
        assertEquals(3, saved.getError_type());
        assertEquals("3.0", saved.getMeter_value());
    }

    @Test
    public void submitChecksTheReadingAgainstTheLastOne() throws Exception {
        mainScreen();
        ChaobiaoNumberActivity page = page("11");
        click(page, R.id.cbtj_clickid);
        assertEquals("请填入本次抄表度数！", ShadowToast.getTextOfLatestToast());
        submit(page, "1250.499");
        // 1250.499 is just below the last 1250.5 and is refused, and no record with flag "0" is
        // saved.
        assertEquals("本次抄表度数不能小于上次抄表度数", ShadowToast.getTextOfLatestToast());
        assertTrue(LitePal.where("tongbu_flag = ?", "0").find(RecordDriver.class).isEmpty());
    }

    @Test
    public void submitSavesMovesOnAndAsksWhenTheUnitChanges() throws Exception {
        mainScreen();
        ChaobiaoNumberActivity page = page("11");
        submit(page, "1300");
        assertEquals("  提交成功！ ", ShadowToast.getTextOfLatestToast());
        RecordDriver saved = LitePal.where("dev_id = ? and tongbu_flag = ?", "11", "0").findFirst(RecordDriver.class);
        assertEquals("1300.0", saved.getMeter_value());
        // The saved record keeps the leftover worked out on the page, 70.5, and has upload_flg 0.
        assertEquals("70.5", saved.getLeftover_value());
        assertEquals(0, saved.getUpload_flg());
        DriverInfo meter = LitePal.where("dev_id = ?", "11").findFirst(DriverInfo.class);
        assertEquals(1300.0, meter.getLast_value(), 0);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The meter's last_date now starts with today's yyyyMMdd.
        assertTrue(String.valueOf(meter.getLast_date()).startsWith(today));
        // After a successful submit the page moves on to the next room, 102.
        assertEquals("房间：102(刘二)", text(page, R.id.fjhtv_id));

        submit(page, "320");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Leaving room 102 for 201 crosses into another building, so the page suggests uploading
        // the readings first.
        assertEquals("已切换到新的楼栋，建议您先上传抄表记录！", shadowOf(dialog).getMessage().toString());
        // The negative button skips the upload and just moves on to room 201.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("房间：201(孙三)", text(page, R.id.fjhtv_id));
        submit(page, "90");
        // The positive button starts the upload screen with formJLSC "true".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals("true", upload.getStringExtra("formJLSC"));
    }

    @Test
    public void meterChangeAndResetNeedTheirValues() throws Exception {
        mainScreen();
        // "btn08" is the value that home tile 08 stores; with it the page shows the meter change
        // and reset block instead of the usual one.
        RuntimeEnvironment.getApplication().getSharedPreferences("pageFrom_ab", Context.MODE_PRIVATE).edit().putString("page_c", "btn08").commit();
        ChaobiaoNumberActivity page = page("12");
        assertEquals(View.VISIBLE, visibility(page, R.id.hbql_llview));
        assertEquals(View.GONE, visibility(page, R.id.yhb_ll_01view));

        click(page, R.id.qling_Layoutid);
        submit(page, "0");
        // The reset option requires the reading before the reset, and after that the leftover
        // before the reset.
        assertEquals("请填入清零前读数！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.qllyDushu_id, "330");
        click(page, R.id.cbtj_clickid);
        assertEquals("请填入清零前余量！", ShadowToast.getTextOfLatestToast());

        // The change option also shows the new meter number field and requires it.
        click(page, R.id.yjhb_Layoutid);
        assertEquals(View.VISIBLE, visibility(page, R.id.biaohao_tvll));
        type(page, R.id.qllyDushu_id, "330");
        type(page, R.id.qllyYulang_id, "12");
        click(page, R.id.cbtj_clickid);
        assertEquals("请填入新表表号！", ShadowToast.getTextOfLatestToast());
        type(page, R.id.xzbh_editid, "LS9999");
        click(page, R.id.cbtj_clickid);
        RecordDriver saved = LitePal.where("dev_id = ? and tongbu_flag = ?", "12", "0").findFirst(RecordDriver.class);
        assertEquals(1, saved.getError_type());
        // A meter change saves error_type 1 and joins the new number, the reading before and the
        // leftover into dev_addr, in that order.
        assertEquals("LS9999,330,12", saved.getDev_addr());
    }

    @Test
    public void aPhotoIsTakenShownAndOpenedFullSize() throws Exception {
        mainScreen();
        ChaobiaoNumberActivity page = page("11");
        // takePhoto also checks that the crop name starts with this meter's id, "11_".
        String uri = takePhoto(page);
        assertTrue(uri, uri.contains("chaobiaobang"));
        // Once a photo is taken the thumbnail replaces the placeholder, and tapping it opens the
        // full-size view with the same URI.
        assertEquals(View.VISIBLE, visibility(page, R.id.cbzp_imgid));
        assertEquals(View.GONE, visibility(page, R.id.wpz_imgivid));
        click(page, R.id.cbzp_imgid);
        Intent big = shadowOf(page).getNextStartedActivityForResult().intent;
        ImagebigActivity full = start(ImagebigActivity.class, big);
        assertNotNull(((ImageView) full.findViewById(R.id.ckdt_imgid)).getDrawable());
        assertEquals(uri, big.getStringExtra("cropImgUri"));
    }

    @Test
    public void aScannedBarcodeFillsTheNewMeterNumber() throws Exception {
        mainScreen();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChaobiaoNumberActivity page = page("12");
        click(page, R.id.sys_id_img);
        Intent toScan = shadowOf(page).getNextStartedActivityForResult().intent;
        EasyCaptureActivity scan = start(EasyCaptureActivity.class, toScan);
        assertEquals("条码扫描", text(scan, R.id.tvTitle));

        int w = 400, h = 160;
        byte[] blank = new byte[w * h];
        java.util.Arrays.fill(blank, (byte) 255);
        // An all-white frame holds no code, so the preview callback reports that nothing was
        // decoded.
        assertFalse(scan.getCaptureHelper().onPreviewFrame(blank, w, h));
        BitMatrix code = new MultiFormatWriter().encode("LS2026001", BarcodeFormat.CODE_128, w, h);
        byte[] frame = new byte[w * h];
        for (int y = 0; y < h; y++) {
            // The frame is a row-major luminance buffer, one byte per pixel (index y·w + x), with
            // 0 for a bar and 255 for a space.
            for (int x = 0; x < w; x++) frame[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        assertTrue(scan.getCaptureHelper().onPreviewFrame(frame, w, h));
        // A successful decode finishes the scanner, and its result intent is handed back to the
        // reading page.
        assertTrue(scan.isFinishing());
        shadowOf(page).receiveResult(toScan, android.app.Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("LS2026001", text(page, R.id.xzbh_editid));
    }
}
