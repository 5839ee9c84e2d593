package com.nornetro.chaobiaobang;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.nornetro.chaobiaobang.main.ApplicationData;
import com.nornetro.chaobiaobang.main.MainActivity;
import com.nornetro.chaobiaobang.main.PositionDataInfoActivity;
import com.nornetro.chaobiaobang.main.RequstDataInfoActivity;
import com.nornetro.chaobiaobang.main.UpperGiveSetingActivity;
import com.nornetro.chaobiaobang.service.LocationHelperService;
import com.nornetro.chaobiaobang.service.LocationInfoService;
import com.nornetro.chaobiaobang.tool.PositionInfoEntity;
import com.nornetro.chaobiaobang.tool.RequstInfoEntity;
import com.nornetro.chaobiaobang.tool.XUtilsDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class PositionTest extends AppTestCase {

    private Application app;
    /**
     * Holds every controller made by run() so destroyServices can tear it down even when an
     * assertion fails first.
     */
    private final java.util.List<ServiceController<?>> services = new java.util.ArrayList<>();

    @After
    public void destroyServices() {
        for (ServiceController<?> s : services) s.destroy();
    }

    private <T extends android.app.Service> ServiceController<T> run(Class<T> type, Intent intent) {
        // create() followed by startCommand(0, 1) is the sequence of a first start: no flags,
        // start id 1.
        ServiceController<T> s = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(s);
        return s;
    }

    @Before
    public void grantLocation() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Intent link(String host) {
        // collectInterval 5 and uploadInterval 3 end up as position_time and data_time in
        // seting_info; the 3-second upload interval is why the tests advance the clock by 3
        // seconds.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("chaobiaobang://" + host
                + "?workOrder=WO-7&collectInterval=5&uploadInterval=3&tripMode=walking&targetLocation=39.9,116.4&routeInterval=60"));
    }

    private static Location at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** order.start as the link opens it, then the service Android would start from it. */
    private ServiceController<LocationInfoService> startedByLink() {
        MainActivity main = start(MainActivity.class, link("order.start"));
        // MainActivity only asks Android to start the service; Robolectric records the intent, and
        // the service is then run from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationInfoService.class.getName(), started.getComponent().getClassName());
        assertEquals("WO-7", started.getStringExtra("workOrder"));
        assertEquals("您已开启地理位置上送服务，请尽快到达现场", text(main, R.id.tv_permission));
        // Cleared so that a later getNextStartedService returns only what the service itself
        // starts, such as the helper.
        shadowOf(app).clearStartedServices();
        return run(LocationInfoService.class, started);
    }

    @Test
    public void orderStartKeepsPositionsAndSendsThemToTheServer() throws Exception {
        login("zhangsan", "123456");
        ServiceController<LocationInfoService> service = startedByLink();
        SharedPreferences seting = app.getSharedPreferences("seting_info", Context.MODE_PRIVATE);
        assertEquals(5, seting.getInt("position_time", 0));
        assertEquals(3, seting.getInt("data_time", 0));
        // The wake lock is held while the service runs; destroying the service releases it and
        // leaves the field null.
        assertTrue(ApplicationData.wakeLock.isHeld());
        assertEquals(LocationHelperService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The fix goes to listeners registered with the shadow LocationManager; idle() runs the
        // resulting main-thread work before the positions screen reads it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(39.915, 116.404));
        idle();
        PositionDataInfoActivity positions = start(PositionDataInfoActivity.class, new Intent());
        LinearLayout rows = (LinearLayout) positions.findViewById(R.id.ll_part);
        // One fix gives exactly one row, showing the work order and the latitude 39.915.
        assertEquals(1, rows.getChildCount());
        assertEquals("workOrder=WO-7", text(rows.getChildAt(0), R.id.tv_workOrder));
        assertEquals("经度:39.915", text(rows.getChildAt(0), R.id.tv_lat));

        // Three seconds is the upload interval from the link; the wait then covers the network
        // round trip until a request row is logged.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> XUtilsDb.selectRequst(WhereBuilder.b()) != null && !XUtilsDb.selectRequst(WhereBuilder.b()).isEmpty());
        assertEquals("39.915", server.positions.get("WO-7").getJSONObject(0).getString("lat"));
        // After the server accepts the send, the table of pending positions is empty.
        assertTrue(XUtilsDb.selectValue(WhereBuilder.b()).isEmpty());
        RequstDataInfoActivity requests = start(RequstDataInfoActivity.class, new Intent());
        LinearLayout sent = (LinearLayout) requests.findViewById(R.id.ll_part);
        assertEquals("WO-7", text(sent.getChildAt(0), R.id.tv_reserve1));
        assertTrue(text(sent.getChildAt(0), R.id.tv_reserve2).contains("已接收1条位置"));

        // A broadcast whose action is MainActivity's class name makes the running service post a
        // notification.
        app.sendBroadcast(new Intent("com.nornetro.chaobiaobang.main.MainActivity"));
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The list is emptied first so destroyServices does not destroy this service a second
        // time; destroying it also removes its notification channels.
        services.clear();
        service.destroy();
        assertNull(ApplicationData.wakeLock);
        assertTrue(shadowOf(nm).getNotificationChannels().isEmpty());
    }

    @Test
    public void aSendWithoutALoginIsKeptWithTheServersAnswer() throws Exception {
        // Nobody is logged in here, so the server refuses the send with code 102.
        startedByLink();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(31.23, 121.47));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> XUtilsDb.selectRequst(WhereBuilder.b()) != null && !XUtilsDb.selectRequst(WhereBuilder.b()).isEmpty());
        RequstInfoEntity answer = XUtilsDb.selectRequst(WhereBuilder.b()).get(0);
        assertTrue(answer.getReserve4().contains("\"code\":102"));
        // A refused send keeps its position in the pending table while the server's answer is
        // logged in reserve4.
        assertEquals(1, XUtilsDb.selectValue(WhereBuilder.b()).size());
    }

    @Test
    public void orderStopStopsTheService() throws Exception {
        // order.stop only stops LocationInfoService and starts no service.
        start(MainActivity.class, link("order.stop"));
        assertEquals(LocationInfoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void twoBackPressesStopBothServices() throws Exception {
        ServiceController<LocationInfoService> service = startedByLink();
        // The helper is started with a null intent, as the system may do when it restarts a
        // service.
        ServiceController<LocationHelperService> helper = run(LocationHelperService.class, null);
        MainActivity main = start(MainActivity.class, new Intent());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only warns; the toast text includes its padding spaces.
        assertEquals("    再按一次返回键退出位置上送系统！    ", ShadowToast.getTextOfLatestToast());
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second back press exits");
        } catch (SecurityException exit) {
            // The second press calls System.exit, which becomes a SecurityException; idling then
            // runs any work that was already posted, so both services can be seen stopping
            // themselves.
            idle();
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(helper.get()).isStoppedBySelf());
    }

    @Test
    public void theHelperRestartsTheStoppedService() throws Exception {
        android.app.ActivityManager.RunningAppProcessInfo self = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // The process list is set to hold only this app's own process before the helper starts.
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(self));
        ServiceController<LocationHelperService> helper = run(LocationHelperService.class, null);
        final Intent[] restarted = new Intent[1];
        // waitUntil advances the clock by up to 400 × 50 ms, giving the helper's timed check time
        // to start LocationInfoService again.
        waitUntil(() -> (restarted[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(LocationInfoService.class.getName(), restarted[0].getComponent().getClassName());
    }

    @Test
    public void settingsSaveBothIntervalsAndStopAtZero() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tv_seting);
        assertEquals(UpperGiveSetingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Seeding position_time at 1 means two presses of minus try 1 → 0 → −1; the display stays
        // at 0.
        app.getSharedPreferences("seting_info", Context.MODE_PRIVATE).edit().putInt("position_time", 1).commit();
        UpperGiveSetingActivity seting = start(UpperGiveSetingActivity.class, new Intent());
        // With no data_time stored, the page shows 10 seconds; one press of plus makes 11.
        assertEquals("10（秒）", text(seting, R.id.data_time));
        click(seting, R.id.position_reduce);
        click(seting, R.id.position_reduce);
        assertEquals("0（秒）", text(seting, R.id.position_time));
        click(seting, R.id.data_add);
        click(seting, R.id.button_tj);
        assertEquals("    提交成功    ", ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = app.getSharedPreferences("seting_info", Context.MODE_PRIVATE);
        assertEquals(0, saved.getInt("position_time", -1));
        assertEquals(11, saved.getInt("data_time", -1));
        // Submitting only saves the values and shows a toast; the settings page stays open.
        assertFalse(seting.isFinishing());
    }
}
