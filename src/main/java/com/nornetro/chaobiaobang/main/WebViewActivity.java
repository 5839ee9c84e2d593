/*
 * Shows a bundled HTML page in a WebView, choosing the asset file from the pageflag extra.
 */
package com.nornetro.chaobiaobang.main;

import android.os.Bundle;
import android.webkit.WebView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;

/**
 * 显示 assets 中的页面：pageflag 为 gzwzxx（关注我们）、fwxystr（服务协议）、yszcstr（隐私政策）
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/" + getIntent().getStringExtra("pageflag") + ".html");
    }
}
