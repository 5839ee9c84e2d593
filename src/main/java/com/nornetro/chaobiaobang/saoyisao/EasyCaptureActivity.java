/*
 * Replaces the library's default scan screen with its own layout, then styles the toolbar with an
 * immersive status bar, sets the title text and turns on beep and vibration through the capture
 * helper. Clicks on the toolbar's back icon go to the normal back action.
 */
package com.nornetro.chaobiaobang.saoyisao;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.king.zxing.CaptureActivity;

/**
 * 自定义扫码界面
 */
public class EasyCaptureActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //这里就初始化了沉浸式状态栏样式，注意一个toolbar的更改，如果图片被状态栏遮挡就会显示黑色一片
        StatusBarUtils.immersiveStatusBar(EasyCaptureActivity.this,
                (Toolbar) findViewById(R.id.toolbar), 0.2f);

        //toolbar的title获取对象更换了，这里需要更改下默认的
        ((TextView) findViewById(R.id.tvTitle)).setText("条码扫描");
        //对CaptureActivity的方法设置，例如设置响声，设置震动
        getCaptureHelper().playBeep(true)
                .vibrate(true);
    }

        //CaptureActivity默认布局有toolbar，这里处理其返回按钮
        public void onClick (View v){

            // Only the ivLeft view triggers an action; a click from any other view id falls
            // through to default and does nothing.
            switch (v.getId()) {
                case R.id.ivLeft:
                    // 返回事件
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }

        @Override
    public int getLayoutId() {
        return R.layout.easy_capture_activity;
    }
}
