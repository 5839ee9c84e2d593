package com.nornetro.chaobiaobang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.driverdb.XiansunInfo;
import com.nornetro.chaobiaobang.main.ChaobiaoNumberActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.main.XiansunInfoActivity;
import com.nornetro.chaobiaobang.main.XiansunItemActivity;
import com.nornetro.chaobiaobang.main.YichangyongdianActivity;
import com.nornetro.chaobiaobang.main.AdapterAll.YichangydAdapter;
import com.nornetro.chaobiaobang.main.Fragment.IndexFragment;

import org.json.JSONArray;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadAndReportsTest extends AppTestCase {

    private static void setArea(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE).edit().putString("xiaoqustr", name).commit();
    }

    /** Two pending readings: meter 11 with a photo, meter 12 without. */
    private MainFragmentActivity mainWithPendingReadings() throws Exception {
        MainFragmentActivity main = mainScreen();
        ChaobiaoNumberActivity page = start(ChaobiaoNumberActivity.class, new Intent().putExtra("devIDFrom", "11"));
        // Only this first reading gets a photo, so a single image is waiting to be sent.
        takePhoto(page);
        type(page, R.id.bcds_editid, "1300");
        click(page, R.id.cbtj_clickid);
        // No photo is taken before this second submit on the same page.
        type(page, R.id.bcds_editid, "320");
        click(page, R.id.cbtj_clickid);
        return main;
    }

    @Test
    public void uploadSendsPhotoThenRecordAndMarksThemUploaded() throws Exception {
        MainFragmentActivity main = mainWithPendingReadings();
        // The third bottom tab holds the upload list, jlscRcly_id, which lists every pending
        // reading.
        click(main, R.id.bottom_bar_tab03btn);
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.jlscRcly_id);
        assertEquals(2, list.getAdapter().getItemCount());
        // The uploaded filter must show its empty-state text, since nothing has been sent yet.
        click(main, R.id.layout_ysccheckid);
        assertEquals("暂无已上传的抄表记录", text(main, R.id.zwcbjl_tvid));
        click(main, R.id.layout_wsccheckid);
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.jlscRcly_id)).getAdapter().getItemCount());

        click(main, R.id.ljsc_clickidlay);
        waitUntil(() -> "抄表记录已全部上传！".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload both readings are flagged as uploaded, while tongbu_flag stays "0"
        // because no sync has run yet.
        assertEquals(2, LitePal.where("upload_flg = ? and tongbu_flag = ?", "1", "0").find(RecordDriver.class).size());
        // The server writes one file per accepted uploadImage call. Exactly one file therefore
        // shows that only meter 11's photo was sent.
        assertEquals(1, server.uploadDir().list().length);

        // the server now holds both readings: a sync brings them back
        syncFromTheSyncTab(main);
        // The reading typed as "1300" comes back from the sync stored as "1300.0", so the query
        // has to match that form.
        RecordDriver synced = LitePal.where("dev_id = ? and meter_value = ?", "11", "1300.0").findFirst(RecordDriver.class);
        assertEquals("2", synced.getTongbu_flag());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadGoesOnPastRecordsItCannotSend() throws Exception {
        MainFragmentActivity main = mainScreen();
        ChaobiaoNumberActivity page = start(ChaobiaoNumberActivity.class, new Intent().putExtra("devIDFrom", "11"));
        String photo = takePhoto(page);
        // Replaces the photo's bytes with plain text, leaving a record whose image cannot be read.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(Uri.parse(photo))) {
            out.write("not a picture".getBytes());
        }
        type(page, R.id.bcds_editid, "1300");
        click(page, R.id.cbtj_clickid);
        // This record has no dev_id, so it cannot be tied to any meter on the server.
        RecordDriver noMeter = new RecordDriver();
        noMeter.setMeter_value("5.0");
        noMeter.setMeter_date("2026-12-31 23:59:59");
        noMeter.settongbu_flag("0");
        noMeter.save();
        click(main, R.id.bottom_bar_tab03btn);
        idle();
        click(main, R.id.ljsc_clickidlay);
        waitUntil(() -> "抄表记录已全部上传！".equals(ShadowToast.getTextOfLatestToast()));
        // Only meter 11's row is counted. Despite the unreadable photo and the meter-less record,
        // it must still end up uploaded and the upload must still report full success.
        assertEquals(1, LitePal.where("dev_id = ? and upload_flg = ? and tongbu_flag = ?", "11", "1", "0").find(RecordDriver.class).size());
    }

    @Test
    public void aRecordWithoutAReadingShowsNoneInARecycledRow() throws Exception {
        MainFragmentActivity main = mainScreen();
        RecordDriver read = new RecordDriver();
        read.setMeter_value("1300.0");
        read.setMeter_date("2026-12-02 08:00:00");
        read.settongbu_flag("0");
        read.save();
        RecordDriver unread = new RecordDriver();
        unread.setMeter_date("2026-12-01 08:00:00");
        unread.settongbu_flag("0");
        unread.save();
        click(main, R.id.bottom_bar_tab03btn);
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.jlscRcly_id);
        // A single holder is bound to position 0 and then to position 1. This checks that binding
        // the record with no meter_value clears the text left over from the earlier row, instead
        // of keeping "1300.0".
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("1300.0", text(holder.itemView, R.id.lji_cbds_id));
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.lji_cbds_id));
    }

    @Test
    public void aStaleLoginStopsTheUploadWithTheServersMessage() throws Exception {
        MainFragmentActivity main = mainWithPendingReadings();
        click(main, R.id.bottom_bar_tab03btn);
        idle();
        // A second login for the same operator makes the server issue a new token and drop the one
        // the app holds, so the next upload call is answered as stale.
        login("zhangsan", "123456");
        click(main, R.id.ljsc_clickidlay);
        waitUntil(() -> "登录已失效，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        // After the stale answer the app must fall back to its index fragment, and both readings
        // stay unsent (upload_flg "0").
        assertTrue(shownFragment(main) instanceof IndexFragment);
        assertEquals(2, LitePal.where("upload_flg = ? and tongbu_flag = ?", "0", "0").find(RecordDriver.class).size());
    }

    @Test
    public void tappingARecordOpensItsMeterOnTheReadingTab() throws Exception {
        MainFragmentActivity main = mainWithPendingReadings();
        click(main, R.id.bottom_bar_tab03btn);
        idle();
        View first = row((RecyclerView) main.findViewById(R.id.jlscRcly_id), 0).itemView;
        String room = text(first, R.id.lji_fjh_id);
        first.performClick();
        // Opening the meter asks for its community first, and the reading tab then shows the
        // tapped row's room number.
        pickCommunity("阳光小区");
        assertEquals(room, text(main, R.id.cb_fangjhtvid));
    }

    @Test
    public void lineLossIsStoredListedPerMeterAndOpensItsHistory() throws Exception {
        login("zhangsan", "123456");
        setArea("阳光小区");
        XiansunInfoActivity loss = start(XiansunInfoActivity.class, new Intent());
        // The stored rows and the list adapter both arrive asynchronously, so the wait holds until
        // both are present.
        waitUntil(() -> LitePal.findFirst(XiansunInfo.class) != null
                && ((RecyclerView) loss.findViewById(R.id.xx_xxfxRcly_id)).getAdapter() != null);
        // Two loss rows for meter 11 are stored, and none for meter 14, which the server excludes
        // for this operator and area.
        assertEquals(2, LitePal.where("dev_id = ?", "11").find(XiansunInfo.class).size());
        assertTrue(LitePal.where("dev_id = ?", "14").find(XiansunInfo.class).isEmpty());
        RecyclerView list = (RecyclerView) loss.findViewById(R.id.xx_xxfxRcly_id);
        // The screen groups the loss rows per meter, so meter 11's two rows give one list item.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row(list, 0);
        assertEquals("101", text(first.itemView, R.id.ifo_xx_khbid));
        first.itemView.performClick();
        // The tap must start the history screen with the meter id passed as the "xiansunDev_id"
        // extra.
        Intent history = shadowOf(loss).getNextStartedActivity();
        assertEquals("11", history.getStringExtra("xiansunDev_id"));

        XiansunItemActivity item = start(XiansunItemActivity.class, history);
        // Lets the history screen's delayed loading run before its title and rows are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("考核表名称：101", text(item, R.id.khbmc_tvid));
        assertEquals(2, ((RecyclerView) item.findViewById(R.id.xx_xxfxRcly_id)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheLineLossScreenAtOnceQueriesNothing() {
        // The screen is destroyed before any queued work can run. A second of idling afterwards
        // must then open no dialog, such as a loading dialog.
        launch(XiansunInfoActivity.class, new Intent()).pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void abnormalUsageIsListedWithItsWarningLabels() throws Exception {
        login("zhangsan", "123456");
        setArea("阳光小区");
        YichangyongdianActivity unusual = start(YichangyongdianActivity.class, new Intent());
        waitUntil(() -> ((RecyclerView) unusual.findViewById(R.id.ycyd_Rcly_id)).getAdapter() != null);
        RecyclerView list = (RecyclerView) unusual.findViewById(R.id.ycyd_Rcly_id);
        // Rows arrive in the server's order, each carrying its alarm label, its room number (added
        // by the server) and its reading.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("用量骤增", text(row(list, 0).itemView, R.id.ifo_ycyd_gjlx));
        assertEquals("101", text(row(list, 0).itemView, R.id.ifo_ycyd_yddz));
        assertEquals("1420.25", text(row(list, 0).itemView, R.id.ifo_ycyd_bqsz));
        assertEquals("用量为零", text(row(list, 1).itemView, R.id.ifo_ycyd_gjlx));
        assertEquals("示值下降", text(row(list, 2).itemView, R.id.ifo_ycyd_gjlx));
        assertEquals("2026-11-22", text(row(list, 2).itemView, R.id.ifo_ycyd_tjsj));

        List<Integer> tapped = new ArrayList<>();
        // Swaps in an adapter over one empty JSON object, with a callback that records the tapped
        // position. The click on row 0 must hand exactly 0 to that callback.
        list.setAdapter(new YichangydAdapter(unusual, new JSONArray("[{}]"), tapped::add));
        clickRow(list, 0);
        assertEquals(Collections.singletonList(0), tapped);
    }

    @Test
    public void aReportWithAStaleLoginShowsTheServersMessage() throws Exception {
        login("zhangsan", "123456");
        // Overwrites the saved token with "old". The server's check against the operator's latest
        // login then fails, and the report call gets code 102.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("token", "old").commit();
        start(YichangyongdianActivity.class, new Intent());
        waitUntil(() -> "登录已失效，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
