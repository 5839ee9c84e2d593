/*
 * Records the device location for a work order in the background and sends it to a server.
 * onStartCommand picks the work order and the two intervals, then restarts location updates and a
 * repeating upload task on the main-thread handler. Each fix is written into both a pending table
 * and a history table; uploadPositions sends the pending rows for the current work order, deletes
 * them only after a 200 reply and logs every reply. A partial wake lock is held from onCreate to
 * onDestroy, and a broadcast can stop the service or refresh its notification.
 */
package com.nornetro.chaobiaobang.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.main.ApplicationData;
import com.nornetro.chaobiaobang.tool.DataTool;
import com.nornetro.chaobiaobang.tool.NotificationTool;
import com.nornetro.chaobiaobang.tool.PositionInfoEntity;
import com.nornetro.chaobiaobang.tool.PositionInfoEntity1;
import com.nornetro.chaobiaobang.tool.RequstInfoEntity;
import com.nornetro.chaobiaobang.tool.WebRequest;
import com.nornetro.chaobiaobang.tool.XUtilsDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 位置上送服务：每 position_time 秒取一次位置存入本地，每 data_time 秒把待上送的位置发给服务器
 */
public class LocationInfoService extends Service implements LocationListener {

    /**
     * Used only when the start intent, DataTool and saved settings all give no work order.
     */
    private String workOrder = "-111";
    private LocationManager locationManager;
    private NotificationTool notificationTool = new NotificationTool();
    private Handler handler = new Handler();
    /**
     * Upload period in milliseconds, set in onStartCommand and read by uploadTask each time it
     * reschedules itself.
     */
    private long uploadMillis;

    /**
     * Receives the two actions registered in onCreate: the kill action stops the service, and the
     * other one shows a notification naming the current work order.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("KILL_ALL_LOCATION_SERVICE".equals(intent.getAction())) {
                stopSelf();
            } else {
                notificationTool.notifi(LocationInfoService.this, "位置上送", "正在上送工单 " + workOrder + " 的位置",
                        "", "位置上送服务运行中", R.mipmap.ic_launcher, R.mipmap.ic_launcher);
            }
        }
    };

    /**
     * Reposts itself after every run, so uploads repeat every uploadMillis until onDestroy removes
     * it; the delay is read on each run, so a new data_time applies from the next cycle.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadPositions();
            handler.postDelayed(this, uploadMillis);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial lock keeps the CPU running with the screen off so fixes and uploads
        // continue; it is released in onDestroy.
        ApplicationData.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "chaobiaobang:location");
        ApplicationData.wakeLock.acquire();
        // Registered for two actions, one named after MainActivity and the kill action.
        IntentFilter filter = new IntentFilter("com.nornetro.chaobiaobang.main.MainActivity");
        filter.addAction("KILL_ALL_LOCATION_SERVICE");
        registerReceiver(receiver, filter);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences seting = getSharedPreferences("seting_info", Context.MODE_PRIVATE);
        // After the system restarts a sticky service the intent can be null, so it is checked
        // before reading the extra.
        String order = intent == null ? null : intent.getStringExtra("workOrder");
        if (order == null && DataTool.getUser() != null) {
            order = DataTool.getUser().getWorkOrder();
        }
        // Work order priority: intent extra, then DataTool, then saved "workOrder", then "-111".
        workOrder = order != null ? order : seting.getString("workOrder", "-111");
        // Seconds between location requests, default 10.
        int position_time = seting.getInt("position_time", 10);
        // data_time is in seconds with a floor of 1: the default 10 gives 10000 ms, and 0 or a
        // negative value gives 1000 ms.
        uploadMillis = Math.max(1, seting.getInt("data_time", 10)) * 1000L;

        // Starts LocationHelperService alongside this one on every start command.
        startService(new Intent(this, LocationHelperService.class));
        try {
            // Removing this listener first keeps repeated start commands from registering it
            // twice.
            locationManager.removeUpdates(this);
            // GPS when it is enabled, otherwise the network provider; the choice is made once per
            // start command and does not follow later toggles.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // A minimum distance of 0 makes updates depend only on time: position_time 10 asks for
            // one update about every 10000 ms.
            locationManager.requestLocationUpdates(provider, position_time * 1000L, 0, this);
        } catch (SecurityException e) {
            // Without location permission no fixes arrive, but the upload loop below still starts
            // and finds nothing new to send.
            Log.d("LocationInfoService", "没有定位权限：" + e);
        }
        // Removing any queued run first keeps repeated starts to a single upload loop; the first
        // upload comes one full interval after the start.
        handler.removeCallbacks(uploadTask);
        handler.postDelayed(uploadTask, uploadMillis);
        // Asks the system to recreate the service after it is killed, in which case onStartCommand
        // gets a null intent.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Time is taken from the device clock when the fix is received, not from the Location
        // itself.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The address column holds only "latitude,longitude" text.
        String address = location.getLatitude() + "," + location.getLongitude();
        PositionInfoEntity waiting = new PositionInfoEntity();
        PositionInfoEntity1 history = new PositionInfoEntity1();
        // PositionInfoEntity1 extends PositionInfoEntity, so one loop fills both objects with the
        // same values.
        for (PositionInfoEntity p : new PositionInfoEntity[]{waiting, history}) {
            p.setLat("" + location.getLatitude());
            p.setLog("" + location.getLongitude());
            p.setLocaTime(time);
            p.setAddress(address);
            p.setWorkOrder(workOrder);
        }
        // The pending copy is deleted after a successful upload; the history copy is kept.
        XUtilsDb.addValue(waiting);
        XUtilsDb.addValue1(history);
    }

    /** 把本工单待上送的位置一次发给服务器，成功后删除已发送的位置；每次发送记一条请求记录 */
    private void uploadPositions() {
        // Only rows for the current work order are sent; rows saved under another order stay until
        // that order is current again.
        final List<PositionInfoEntity> waiting = XUtilsDb.selectValue(WhereBuilder.b("workOrder", "=", workOrder));
        if (waiting == null || waiting.isEmpty()) {
            return;
        }
        final JSONArray positions = new JSONArray();
        // Ids are collected alongside the JSON entries so only the rows actually sent get deleted,
        // even if new fixes are stored while the request runs.
        final List<Integer> ids = new ArrayList<>();
        try {
            for (int i = 0; i < waiting.size(); i++) {
                PositionInfoEntity p = waiting.get(i);
                ids.add(p.getId());
                positions.put(new JSONObject().put("lat", p.getLat()).put("log", p.getLog())
                        .put("locaTime", p.getLocaTime()).put("address", p.getAddress()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences login = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        // token and oper_id come from login_info and default to empty strings.
        params.put("token", login.getString("token", ""));
        params.put("oper_id", login.getString("oper_id", ""));
        params.put("workOrder", workOrder);
        params.put("positions", positions.toString());
        // The address of the first row returned is stored in the request log for this upload.
        final String address = waiting.get(0).getAddress();
        WebRequest.init(this).setMETHOD_NAME("uploadPosition").setQueryParamsMap(params)
                .setPostExecuteListener(new WebRequest.PostExecuteListener() {
                    @Override
                    public void getResult(String result) {
                        try {
                            // Rows are deleted only when code is 200; any other code or a non-JSON
                            // reply leaves them to be sent again next cycle.
                            if (new JSONObject(result).getInt("code") == 200) {
                                WhereBuilder sent = WhereBuilder.b("id", "in", ids);
                                XUtilsDb.deleteValue(sent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply is logged whatever code came back, including after a parse
                        // failure.
                        saveRequst(address, result);
                    }

                    @Override
                    public void onError(String error) {
                        // Failed requests are logged as well, and their rows stay pending.
                        saveRequst(address, error);
                    }
                }).execute();
    }

    /**
     * Log row layout: reserve1 time, reserve2 address, reserve3 work order, reserve4 the server
     * reply or error text.
     */
    private void saveRequst(String address, String answer) {
        RequstInfoEntity requst = new RequstInfoEntity();
        requst.setReserve1(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        requst.setReserve2(address);
        requst.setReserve3(workOrder);
        requst.setReserve4(answer);
        XUtilsDb.addRequst(requst);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates and the upload loop stop here, so no new fixes are stored and no
        // further uploads are scheduled.
        locationManager.removeUpdates(this);
        handler.removeCallbacks(uploadTask);
        unregisterReceiver(receiver);
        // isHeld is checked because releasing a lock that is not held throws.
        if (ApplicationData.wakeLock != null && ApplicationData.wakeLock.isHeld()) {
            ApplicationData.wakeLock.release();
        }
        ApplicationData.wakeLock = null;
        // Removes the notification channel that the receiver's notifications use.
        notificationTool.deleteNotificationChannel();
    }
}
