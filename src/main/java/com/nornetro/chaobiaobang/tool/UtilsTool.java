/*
 * Static helpers for the app's screens: reading the version code, checking typed meter readings,
 * rounding to two decimals, hiding the soft keyboard, asking for storage permission and turning a
 * photo into base64 text. No state is kept beyond the two constants used by the permission
 * request.
 */
package com.nornetro.chaobiaobang.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 公共工具方法
 */
public class UtilsTool {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, but only the write permission is checked before
     * asking.
     */
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 当前应用的版本号（文本） */
    public static String getVersionCode(Context context) {
        try {
            // Concatenating with "" turns the int into text; an unknown package gives "" instead
            // of throwing.
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 录入中的读数：数字，最多一个小数点，如 "12"、"12."、"12.5" */
    public static boolean isInputValue(String value) {
        // Accepts "12." so a value can be checked while it is still being typed; rejects "", ".5",
        // "-1" and null.
        return value != null && value.matches("\\d+(\\.\\d*)?");
    }

    /** 完整的小数或整数，可带负号，如 "12"、"-3.5" */
    public static boolean isDoubleOrFloat(String value) {
        // Stricter than isInputValue: "12." fails because a dot must be followed by digits, while
        // a leading minus is allowed.
        return value != null && value.matches("-?\\d+(\\.\\d+)?");
    }

    /** 四舍五入保留两位小数 */
    public static double formatDouble2(double value) {
        // valueOf goes through Double.toString, so 2.675 becomes 2.68 under HALF_UP, not the 2.67
        // that the raw binary value would give.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 没有存储权限时申请 */
    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later, in the activity's onRequestPermissionsResult, with request
            // code 1.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /** 图片转为 JPEG 的 base64 文本 */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 drops any alpha channel; NO_WRAP keeps the base64 text on a single
        // line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
