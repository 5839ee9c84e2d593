/*
 * Makes the status bar transparent with the content drawn beneath it, then pads a toolbar down so
 * its contents clear the bar.
 */
package com.nornetro.chaobiaobang.saoyisao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.nornetro.chaobiaobang.base.BaseActivity;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtils {

    /**
     * 状态栏透明，内容延伸到状态栏下；toolbar 下移一个状态栏高度，背景按 alpha 半透明
     */
    public static void immersiveStatusBar(Activity activity, Toolbar toolbar, float alpha) {
        // The layout flags and setStatusBarColor need API 21; older versions skip only this block
        // and still get the toolbar padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (toolbar != null) {
            // Adds to the existing top padding, so calling it twice on the same toolbar pads it
            // twice.
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + BaseActivity.getStatusBarHeight(activity),
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            // alpha is expected in 0..1 and scaled to 0..255 over black: 0.5 gives (int) 127.5 =
            // 127, and 0 is fully transparent.
            toolbar.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
        }
    }
}
