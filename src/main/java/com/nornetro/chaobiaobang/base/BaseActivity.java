/*
 * Base activity that tints the status bar white with dark icons before each subclass's own setup
 * runs. It also offers static helpers to colour the status bar of any activity and to read the
 * platform status bar height, plus an instance check for whether a service class is currently
 * running.
 */
package com.nornetro.chaobiaobang.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nornetro.chaobiaobang.R;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the superclass setup, so every subclass gets the white status bar without
		// calling this itself.
		setWindowStatusBarColor(this, R.color.white);
		super.onCreate(savedInstanceState);
	}
	
	
	
	@TargetApi(21)
	public static void setWindowStatusBarColor(Activity activity, int colorResId) {
		try {
			// Below API 21 the method does nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				// The translucent flag is cleared and the system bar background flag added because
				// the window must draw its own bar background for the colour to show.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(colorResId));
				// The light flag turns status bar icons dark for the light background, and layout
				// fullscreen lets content extend under the bar.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	public static int getStatusBarHeight(Context ctx) {
		int statusBarHeight = 0;
		try {
			// If the dimension is not found, the lookup fails and the caught exception leaves the
			// result at 0.
			int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBarHeight = ctx.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	// 是否运行service
	public boolean isServiceRunning(String serviceName) { 
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and a match needs the fully qualified
        // class name.
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
        {    
            if (serviceName.equals(service.service.getClassName())) 
            {
                return true;
            }
        }
        return false;    
    }
}
