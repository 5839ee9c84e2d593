/*
 * Stand-in for ZXingLite 1.x's CaptureActivity (com.king.zxing), which no registry serves in a
 * form the app can use: only the members EasyCaptureActivity calls. It shows getLayoutId() and
 * owns a CaptureHelper; the camera is a device and is not rebuilt, so whatever supplies preview
 * frames hands them to getCaptureHelper().onPreviewFrame.
 */
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String KEY_RESULT = "SCAN_RESULT";

    private CaptureHelper mCaptureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mCaptureHelper = new CaptureHelper(this);
    }

    public int getLayoutId() {
        return 0;
    }

    public CaptureHelper getCaptureHelper() {
        return mCaptureHelper;
    }
}
