/*
 * Shows the static activity_weixin_image layout; no data is loaded or handled in code.
 */
package com.nornetro.chaobiaobang.main;

import android.os.Bundle;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;

/**
 * 显示微信公众号图片
 */
public class WeixinImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_image);
    }
}
