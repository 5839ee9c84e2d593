/*
 * Splash screen shown at launch. It makes the status bar transparent, wipes the saved login_info
 * preferences and sends the app's version code to the server. A non-empty reply starts a
 * three-second countdown that opens LoginActivity, passes it the version and closes this screen.
 * An empty reply or a failed request only shows a toast and leaves the user here. The countdown is
 * kept in a field so that both onFinish and onDestroy can cancel it.
 */
package com.nornetro.chaobiaobang.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.main.LoginActivity;
import com.nornetro.chaobiaobang.tool.UtilsTool;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description : 加载页面
 */
public class LoadingActivity extends BaseActivity {

    /*------------------声明全局变量 1.定时器----------------------------*/

    CountDownTimer sj_timer;
    /**
     * Read once in onCreate, then used twice: sent to the server as the query parameter and passed
     * to LoginActivity as the "version" extra.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.initWindows();
            setContentView(R.layout.loading_activity);
            // 从后台被带到前台时直接关闭
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            // commit writes synchronously, so login_info is already empty before the version
            // request goes out. Nothing saved there survives a fresh launch.
            editor.clear().commit();
            version = UtilsTool.getVersionCode(LoadingActivity.this);
            checkVersion(version);
    }

    /**
     * 检查版本
     */
    private void checkVersion(String version) {
        //添加响应参数
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("version", version);
        // Calls the server method named "version" with the version code as its only parameter. The
        // listener decides whether the app moves on.
        WebRequest.init(this).setMETHOD_NAME("version").setQueryParamsMap(param).setPostExecuteListener(new WebRequest.PostExecuteListener() {
            @Override
            public void getResult(String result) {
                Log.d("----版本查询接口响应结果----", result);
                // Any non-null, non-empty body counts as success; the body's content is not
                // inspected.
                if (result != null && !"".equals(result)) {
                    versionOK();
                } else {
                    Toast.makeText(LoadingActivity.this, "服务器无响应，请联系管理员！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.d("----版本查询接口响应失败----", errorMsg);
                Toast.makeText(LoadingActivity.this, "服务器连接失败，请联系管理员！", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    private void versionOK() {
        // The total time and the tick interval are both 3000 ms, so onTick has nothing to do and
        // the screen changes once, three seconds after a good reply.
        sj_timer = new CountDownTimer(3000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {

                // 切换到登录页面
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);//新建启动窗口
                intent.putExtra("version", version);
                startActivity(intent);//启动
                // Clearing the field here means the onDestroy triggered by finish skips a second
                // cancel.
                if (sj_timer != null) {
                    sj_timer.cancel();
                    sj_timer = null;
                }
                finish();
            }
        };
        sj_timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a countdown that is still pending if the screen is destroyed early, for example
        // by back within the three seconds, so LoginActivity is not started afterwards.
        if (sj_timer != null) {
            sj_timer.cancel();
            sj_timer = null;
        }
        Log.d("----加载页面销毁---", "-----LoadingActivity.this.finish()-----");
        this.finish();
    }

    /**
     * Android SDK 版本在 5.0 以上设置沉浸模式
     */
    @SuppressLint("ResourceAsColor")
    public void initWindows() {
        Window window = getWindow();
        // On Lollipop and later the layout extends under a transparent status bar; older versions
        // keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0 以上版本，设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

}
