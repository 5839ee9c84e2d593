/*
 * Keeps LocationInfoService running. Once started, a timer checks every second whether that
 * service is running and starts it again if it has stopped. Two broadcast actions let other code
 * stop this helper. The receiver forwards each action to the handler as message 3 or 4, so
 * stopSelf runs through the handler rather than inside onReceive. Message 4 also clears the
 * working flag, so the timer no longer restarts the info service while the helper shuts down.
 */
package com.nornetro.chaobiaobang.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nornetro.chaobiaobang.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * 描 述 ：定位辅助服务，用来保活止局信息上传服务，使得即使在定位服务被关闭后也不会被杀手结束生命 <br/>   
 */

public class LocationHelperService extends Service {
    /**
     * Cleared only by message 4. While false, each timer tick skips the restart check.
     */
    boolean working = true;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("KILL_LOCATION_HELPER_SERVICE")){
                Log.i("LocationHelperService", "尝试关闭自己，测试是否能够自动恢复...");
                handler.sendEmptyMessage(3);
            }else if(intent.getAction().equals("KILL_ALL_LOCATION_SERVICE")){
                Log.i("LocationHelperService", "尝试关闭所有服务，包括自己...");
                handler.sendEmptyMessage(4);
            }
        }
    };

    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 3){
                stopSelf();
            }else if(msg.what == 4){
                working = false;
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created only on the first onStartCommand, so repeated start requests never schedule the same
     * TimerTask twice; a Timer rejects a task that is already scheduled.
     */
    private Timer timer = null;
    private  TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if(working){
                // 判断定位信息服务是否在工作，停止了就重新启动
                MainActivity.getCurProcessName(getApplicationContext()).replace(":LocationHelperService",".LocationInfoService");
                // The running service is looked up by its full class name. When it is not found, a
                // plain startService launches LocationInfoService again.
                if (!MainActivity.isServiceWorked(getApplicationContext(), "com.nornetro.chaobiaobang.service.LocationInfoService")) {
                    Log.i("LocationHelperService","发现LocationService<"+"com.nornetro.chaobiaobang.service.LocationInfoService"+">已停止工作...");
                    Intent it = new Intent(LocationHelperService.this, LocationInfoService.class);
                    LocationHelperService.this.startService(it);
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
            // 立即启动任务，之后每1秒运行一次
            timer.schedule(task, 0, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("LocationHelperService", "LocationHelperService已创建...");
        IntentFilter iff= new IntentFilter();
        iff.addAction("KILL_LOCATION_HELPER_SERVICE");
        iff.addAction("KILL_ALL_LOCATION_SERVICE");
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as this service instance.
        registerReceiver(receiver,iff);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the once-a-second check before the receiver is removed. Resetting the
        // field to null lets a later onStartCommand build a new timer.
        timer.cancel();
        timer = null;
        unregisterReceiver(receiver);
        Log.i("LocationHelperService", "LocationHelperService已停止...");
    }
}
