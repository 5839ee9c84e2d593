/*
 * Initializes LitePal and xUtils when the process starts, before any activity or service runs, and
 * holds the wake lock that LocationInfoService sets.
 */
package com.nornetro.chaobiaobang.main;

import android.app.Application;
import android.os.PowerManager;

import org.litepal.LitePal;
import org.xutils.x;

/**
 * 应用入口：初始化 LitePal（抄表数据库）和 xUtils（位置上送数据库），并持有位置上送服务的唤醒锁
 */
public class ApplicationData extends Application {

    /**
     * Assigned in LocationInfoService.onCreate and set back to null in its onDestroy.
     */
    public static PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        x.Ext.init(this);
    }
}
