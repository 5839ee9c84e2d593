package com.nornetro.chaobiaobang.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位开关
 */
public class GPSTool {

    /** GPS 或网络定位任一打开即为打开 */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when GPS or network location is on; LocationInfoService then prefers GPS if both
        // are.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** 打开系统的定位设置 */
    public static void openGPS(Activity activity) {
        // Only opens the screen and returns at once, so the caller has to check isOPen again when
        // the user comes back.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
