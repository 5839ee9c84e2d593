/*
 * Entry screen that starts or stops background location upload for a work order. It takes settings
 * from the launching intent and, when launched by a link, from the link's host and query
 * parameters, then stores them in the "seting_info" preferences and through DataTool. A link host
 * of "order.start" starts LocationInfoService and "order.stop" ends the process. A status line
 * shows whether fine location permission is held; onResume, onRequestPermissionsResult and
 * onActivityResult each refresh it and store a "1"/"2" tag that onClick reads. Once permission is
 * held, onPause finishes the activity, and a double back press broadcasts a kill request and
 * exits.
 */
package com.nornetro.chaobiaobang.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.dialog.GlobalDialog;
import com.nornetro.chaobiaobang.dialog.HintDialog;
import com.nornetro.chaobiaobang.interfaces.DownloaCancelListener;
import com.nornetro.chaobiaobang.service.LocationInfoService;
import com.nornetro.chaobiaobang.tool.DataInfo;
import com.nornetro.chaobiaobang.tool.DataTool;
import com.nornetro.chaobiaobang.tool.GPSTool;
import com.nornetro.chaobiaobang.tool.NotificationTool;
import com.nornetro.chaobiaobang.tool.PublicNetworkTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Listens for its own view clicks and for update-download cancel callbacks. The double-back exit
 * state is held in static fields, so every instance shares it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, DownloaCancelListener {
    private LinearLayout llBtBack;
    private TextView btBack, pagetitle;
    private Button btAdd, btHt, bt_add;
    private TextView tvSeting, tv_exit, tv_permission;
    /**
     * Resolved in order: intent extra, then link query parameter, then the stored "workOrder"
     * preference, with "-111" as the last default.
     */
    String workOrder = "";
    /**
     * True for two seconds after the first back press; a second press inside that window exits the
     * app.
     */
    private static Boolean isExit = false;
    private static Boolean hasTask = false;
    private static Timer tExit = new Timer();
    String TAG = "MainActivity.class";
    HintDialog hDialog;
    /**
     * Requested together in one runtime dialog; the callback treats a denial of any entry as a
     * refusal.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 1;
    String host = "";

    /**
     * Defaults stay in place when the link lacks these parameters or they are not integers.
     */
    public int position_time = 5;
    int data_time = 5;
    int routeInterval = 30;
    String targetLocation = "";
    String tripMode = "";

    /**
     * Request code for the app-details settings screen; onActivityResult compares against it.
     */
    private int ID_OPENGPS = 110;

    String updateURl="";
    /**
     * Set by showDialog; the shared dialog's listener acts only when it is 1.
     */
    int hint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // If an existing instance was brought to the front, this new one finishes before any
        // setup, so the link is not handled twice.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        initView();

        // Runtime permission is checked only on versions above LOLLIPOP; older versions skip the
        // request, and onPause treats them as permitted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
            }
        }

        notificationTool = new NotificationTool();
        // Concatenating with "" turns a missing extra into the string "null", which is why the
        // later checks compare against "null".
        workOrder = "" + getIntent().getStringExtra("workOrder");
        Uri uri = getIntent().getData();
        try {
            if (uri != null) {
                Log.e(TAG, "scheme: " + uri.getScheme());
                Log.e(TAG, "host: " + uri.getHost());
                Log.e(TAG, "queryString: " + uri.getQuery());
                Log.e(TAG, "queryParameter: " + uri.getQueryParameter("workOrder"));

                host = "" + uri.getHost();
                workOrder = "" + uri.getQueryParameter("workOrder");
                // Absent parameters become "null" and fail to parse, so the defaults survive. For
                // example, collectInterval=10 sets position_time to 10, while a missing one throws
                // NumberFormatException, which is caught, and it stays 5.
                String collectInterval = "" + uri.getQueryParameter("collectInterval");
                String uploadInterval = "" + uri.getQueryParameter("uploadInterval");

                tripMode = "" + uri.getQueryParameter("tripMode");
                // An empty or missing tripMode falls back to "driving".
                if (tripMode.equals("") || tripMode.equals("null") || tripMode.equals("NULL")) {
                    tripMode = "driving";
                }
                targetLocation = "" + uri.getQueryParameter("targetLocation");

                String routeInterval1 = "" + uri.getQueryParameter("routeInterval");
                try {
                    position_time = Integer.parseInt(collectInterval);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    data_time = Integer.parseInt(uploadInterval);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    routeInterval = Integer.parseInt(routeInterval1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.i("uri====", "" + uri);

            } else {
                Log.e(TAG, "uri: null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int isLoading = getIntent().getIntExtra("isLoading", 0);
        SharedPreferences sharedPreferences = getSharedPreferences("seting_info", Context.MODE_PRIVATE);
        // Settings are persisted only for link launches. Each value is committed synchronously in
        // its own edit before the same values go into a DataInfo handed to DataTool.saveUser.
        if (uri != null) {
            sharedPreferences.edit().putInt("position_time", position_time).commit();
            sharedPreferences.edit().putInt("data_time", data_time).commit();
            sharedPreferences.edit().putInt("routeInterval", routeInterval).commit();
            sharedPreferences.edit().putString("targetLocation", targetLocation).commit();
            sharedPreferences.edit().putString("tripMode", tripMode).commit();
            DataInfo dataInfo = new DataInfo();
            dataInfo.setPosition_time(position_time);
            dataInfo.setData_time(data_time);
            dataInfo.setRouteInterval(routeInterval);
            dataInfo.setTargetLocation(targetLocation);
            dataInfo.setTripMode(tripMode);
            // Re-reads the same query parameter as above, so this workOrder matches the earlier
            // one when the link supplied it.
            workOrder = "" + uri.getQueryParameter("workOrder");
            dataInfo.setWorkOrder(workOrder);
            DataTool.saveUser(dataInfo);
        }

        Log.e("MainActivity=workOrder", workOrder);
        // Without a usable work order, the last stored one is reused, or "-111" if none was
        // stored; a real one is stored for later launches.
        if (workOrder.equals("") || workOrder.equals("null") || workOrder.equals("NULL")) {
            workOrder = getSharedPreferences("seting_info", Context.MODE_PRIVATE).getString("workOrder", "-111");

        } else {
            getSharedPreferences("seting_info", Context.MODE_PRIVATE).edit().putString("workOrder", workOrder).commit();
        }

        // Opens the GPS settings flow whenever GPSTool reports location off, whatever the link
        // host.
        if (!GPSTool.isOPen(this)) {
            GPSTool.openGPS(MainActivity.this);
        }

        // Stop link: the shared wake lock is released and cleared first, then the service is
        // stopped, and finally the process is ended. The release comes first so the lock is not
        // held while the process shuts down.
        if (host.equals("order.stop")) {
            try {
                if (ApplicationData.wakeLock != null) {
                    ApplicationData.wakeLock.release();
                    ApplicationData.wakeLock = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stopService(new Intent(this, LocationInfoService.class));
                finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (host.equals("order.start")) {
            startService(new Intent(this, LocationInfoService.class).putExtra("workOrder", workOrder));
        }

        // A single dialog is reused for all prompts. On confirm with hint 1, it sends a broadcast
        // with this activity's action string and then opens the home screen.
        hDialog = new HintDialog(this, "温馨提示", "请选择新增考勤的类型", new HintDialog.HintDialogListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(boolean isTrue) {
                if (hint == 1) {
                    if (isTrue) {
                        Intent intent = new Intent();
                        intent.setAction("com.nornetro.chaobiaobang.main.MainActivity");
                        sendBroadcast(intent);

                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                    }
                }
            }
        });
    }

    /**
     * Asks the update endpoint for a newer build. The response handler acts only on the
     * "checkUpdates" tag, a JSON code of 200 and updateFlag true; it then shows the update dialog
     * with this activity as the cancel listener.
     */
    private void checkUpdates() {
        publicNetworkTask = new PublicNetworkTask(this, new PublicNetworkTask.GridListener() {
            @Override
            public void response(Object result, String TAG) {
                Log.e("result====", "返回值：" + result);
                Log.e("result====", "TAG：" + TAG);
                try {
                    if (TAG.equals("checkUpdates")) {
                        if (!(result + "").equals("")) {
                            JSONObject jsonObject = new JSONObject(result + "");
                            if (jsonObject.getInt("code") == 200) {
                                if (jsonObject.getBoolean("updateFlag")) {
                                    String downloadUrl = jsonObject.getString("downloadUrl");
                                    // An empty download URL shows a toast instead of the dialog.
                                    if (downloadUrl != null && downloadUrl.length() > 0) {
                                        GlobalDialog.showUpdateNewVersionDialog(MainActivity.this, downloadUrl, "检测应用版本有更新，点击确定下载安装", true, MainActivity.this);
                                    } else {
                                        Toast.makeText(MainActivity.this, "   下载包返回异常   ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Builds a GET query of updateURl followed by "?appVersion=10&systemName=Android"; the
        // "checkUpdates" tag comes back in the response callback.
        publicNetworkTask.start(updateURl + "?", "appVersion=" + 10 + "&systemName=Android",
                "GET", "checkUpdates", "");
    }

    /**
     * btAdd and bt_add both look up R.id.bt_add, and bt_add registers the click listener.
     */
    private void initView() {
        this.llBtBack = (LinearLayout) findViewById(R.id.ll_bt_back);
        this.btBack = (TextView) findViewById(R.id.bt_back);
        this.pagetitle = (TextView) findViewById(R.id.pagetitle);
        this.btAdd = (Button) findViewById(R.id.bt_add);
        this.btHt = (Button) findViewById(R.id.bt_ht);
        this.btHt.setOnClickListener(this);
        this.tvSeting = (TextView) findViewById(R.id.tv_seting);
        this.tvSeting.setOnClickListener(this);
        this.tv_exit = (TextView) findViewById(R.id.tv_exit);
        this.tv_exit.setOnClickListener(this);
        this.bt_add = (Button) findViewById(R.id.bt_add);
        this.bt_add.setOnClickListener(this);
        this.tv_permission = (TextView) findViewById(R.id.tv_permission);
        this.tv_permission.setOnClickListener(this);
    }


    @Override
    protected void onPause() {

        // Once location permission is held (or the version is LOLLIPOP or lower), leaving the
        // foreground finishes the activity. The broadcast is sent only while the service is
        // running. Without permission the activity stays, so the user can come back and tap the
        // status line.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isServiceRunning("com.nornetro.chaobiaobang.service.LocationInfoService")) {
                Intent intent = new Intent();
                intent.setAction("com.nornetro.chaobiaobang.main.MainActivity");
                sendBroadcast(intent);
            }

            Log.e("activity=====", "finish");
            finish();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Tag "1" means denied and makes the status line open settings on tap; tag "2" means
        // granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                tv_permission.setText("位置已禁用，确保位置上送能正常启动，请点击设置权限开启");
                tv_permission.setTag("1");
            } else {
                tv_permission.setText("您已开启地理位置上送服务，请尽快到达现场");
                tv_permission.setTag("2");
                // After the user grants permission in system settings, a start link's service is
                // started here if it is not already running.
                if (host.equals("order.start")) {
                    if (!isServiceRunning("com.nornetro.chaobiaobang.service.LocationInfoService")) {
                        startService(new Intent(this, LocationInfoService.class).putExtra("workOrder", workOrder));
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_add:
                intent = new Intent();
                intent.setClass(this, PositionDataInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_ht:
                // hint 1 makes the dialog's confirm button send the broadcast and go to the home
                // screen.
                showDialog(1, 1, "操作提示", "为保证位置上传功能稳定，请在系统设置中将本应用设置为允许后台运行");
                break;
            case R.id.tv_exit://记录
                intent = new Intent();
                intent.setClass(this, RequstDataInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_permission: {
                // Acts only in the denied state. It opens this package's app-details settings and
                // at once shows the granted text and tag. onActivityResult sets them again
                // whatever the result code.
                if ((v.getTag() + "").equals("1")) {
                    String action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                    Uri data = Uri.parse("package:" + "com.nornetro.chaobiaobang");
                    startActivityForResult(new Intent(action, data), ID_OPENGPS);
                    tv_permission.setText("您已开启地理位置上送服务，请尽快到达现场");
                    tv_permission.setTag("2");
                }
                break;
            }
            case R.id.tv_seting:
                intent = new Intent();
                intent.setClass(this, UpperGiveSetingActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Consumes back-key presses by returning false rather than passing them to super. The first
     * press arms isExit and schedules a task that clears both flags after 2000 ms. A second press
     * in that window broadcasts KILL_ALL_LOCATION_SERVICE, finishes and ends the process.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "    再按一次返回键退出位置上送系统！    ", Toast.LENGTH_SHORT).show();
                if (!hasTask) {
                    tExit.schedule(new TimerTask() {
                        public void run() {
                            isExit = false;
                            hasTask = false;
                        }
                    }, 2000);
                }
            } else {

                //发广播通知关闭定位服务
                Intent intent = new Intent("KILL_ALL_LOCATION_SERVICE");
                sendBroadcast(intent);

                finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());

            }
            // Key-up events for back also reach this return only if their action is ACTION_DOWN;
            // other events go to the default dispatch.
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores h in hint before showing, so the listener knows which prompt was answered; isShow is
     * passed to the dialog's button setting. The dialog cannot be cancelled by touching outside or
     * pressing back.
     */
    public void showDialog(int h, int isShow, String title, String content) {
        hint = h;
        hDialog.setButtonIsShow(isShow);
        hDialog.setTitle(title);
        hDialog.setContent(content);
        hDialog.setCancelable(false);
        hDialog.show();
    }

    NotificationTool notificationTool;
    PublicNetworkTask publicNetworkTask;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Every result is scanned, so one denied permission in the requested array marks the whole
        // request refused.
        if (REQUEST_PERMISSION_CODE == requestCode) {
            boolean isRefuse = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isRefuse = true;
                }
            }
            if (isRefuse) {
                tv_permission.setText("位置已禁用，确保位置上送能正常启动，请点击设置权限开启");
                tv_permission.setTag("1");
            } else {
                tv_permission.setText("您已开启地理位置上送服务，请尽快到达现场");
                tv_permission.setTag("2");
                // Same start-if-not-running step as onResume, for the case where the user grants
                // permission from the runtime dialog.
                if (host.equals("order.start")) {
                    if (!isServiceRunning("com.nornetro.chaobiaobang.service.LocationInfoService")) {
                        startService(new Intent(this, LocationInfoService.class).putExtra("workOrder", workOrder));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the app-details screen sets the granted text and tag, without checking
        // resultCode or the actual permission state.
        if (requestCode == ID_OPENGPS) {
            tv_permission.setText("您已开启地理位置上送服务，请尽快到达现场");
            tv_permission.setTag("2");
        }
    }


    /**
     * Download cancel callback; cancelling has no effect on this screen.
     */
    @Override
    public void cance(boolean cance) {

    }


    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Matches serviceName against each running service's fully qualified class name.
     * Integer.MAX_VALUE asks for every running service rather than a capped list.
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
