/*
 * Runs the main screen: a five-tab bottom bar swaps fragments into the main_body container, and
 * nowSelBottom records the highlighted tab. setInitStatus is the common entry for switching. Codes
 * 0 to 4 pick a tab, while -1 and -2 open YichangyongdianActivity or XiansunInfoActivity. Tab 1
 * and both negative codes first collect distinct dev_mem values from the local DriverInfo table.
 * When any exist, a picker stores the choice under "XiaoQuName" before navigating. On the first
 * resume, if the local RecordDriver table has no row with a positive dev_id, records are
 * downloaded through the "syncRecord" web method with the credentials read from "login_info". The
 * back key returns to tab 0 first, and two presses within 2000 ms on tab 0 end the process.
 */
package com.nornetro.chaobiaobang.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.dialog.LoadingDialog;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.Fragment.ChaobiaoFragment;
import com.nornetro.chaobiaobang.main.Fragment.IndexFragment;
import com.nornetro.chaobiaobang.main.Fragment.JlscFragment;
import com.nornetro.chaobiaobang.main.Fragment.MyinfoFragment;
import com.nornetro.chaobiaobang.main.Fragment.SjtbFragment;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout main_body;
    private TextView bottom_bar_tab01TV;
    private ImageView bottom_bar_image01TV;
    private RelativeLayout bottom_bar_tab01btn;
    private TextView bottom_bar_tab02TV;
    private ImageView bottom_bar_image02TV;
    private RelativeLayout bottom_bar_tab02btn;
    private TextView bottom_bar_tab03TV;
    private ImageView bottom_bar_image03TV;
    private RelativeLayout bottom_bar_tab03btn;
    private TextView bottom_bar_tab04TV;
    private ImageView bottom_bar_image04TV;
    private RelativeLayout bottom_bar_tab04btn;
    private TextView bottom_bar_tab05TV;
    private ImageView bottom_bar_image05TV;
    private RelativeLayout bottom_bar_tab05btn;
    private LinearLayout main_bottom_bar;

    /**
     * Only read and reset in this class. When it is 1 at onRestart, the activity switches to tab 1
     * unless the one-shot "RoomCS_flag" value says to stay.
     */
    public int isRoomFlag = 0;

    /**
     * Tab index last passed to setInitStatus with a non-negative code. onKeyDown compares it with
     * 0 to choose between going to tab 0 and the exit check. Codes -1 and -2 leave it unchanged.
     */
    private int nowSelBottom;

    //=============================记录定义===============================
    private LoadingDialog mLoadingDialog;
    /**
     * Filled by chooseXiaoqu and read by showList to build the dialog items, so showList is only
     * called right after chooseXiaoqu returned true.
     */
    private List<String> xiaoquInfoData;
    private AlertDialog.Builder builder;
    public RecordDriver nowSelRecord;
    public DriverInfo chooseRecord;

    /**
     * Time in ms of the last back press on tab 0 that showed the exit toast. It starts at 0, so
     * the first press always shows the toast because the elapsed time is far above 2000.
     */
    protected long exitTime;

    private int isTBFlag = 0; //0、刚进入未加载；2，加载完成；

    /**
     * Both come from "login_info" in onCreate and are sent unchanged as the token and oper_id
     * parameters of syncRecord. A missing key yields "".
     */
    private String lToken;
    private String lOperid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_two);

        Log.d("MainFragmentActivity", "-----onCreate----");

        SharedPreferences preferences = getSharedPreferences("login_info", MODE_PRIVATE);
        if (preferences != null) {
            lToken = preferences.getString("token","");
            lOperid =  preferences.getString("oper_id","");
        }

        // Reset for each new instance so that onResume performs its one-time local-record check
        // again.
        isTBFlag = 0;

        initBody();
        initBottomBar();

        // Only the exact extra value "true" opens tab 2 (JlscFragment) directly. A missing extra
        // or any other value opens tab 0.
        String fromFlag = getIntent().getStringExtra("formJLSC");
        if (fromFlag != null && "true".equals(fromFlag)) {
            setInitStatus(2);
        } else {
            setInitStatus(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MainFragmentActivity", "-----onStart----");
    }

    /**
     * 房间管理界面返回，跳转到抄表Fragment
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("MainFragmentActivity", "-----onRestart----" + isRoomFlag);

        String isRoomCS = "";

        // The "RoomCS_flag" file is read and then cleared, so a stored "fjxq_key" value affects
        // only this one restart.
        SharedPreferences sp = getSharedPreferences("RoomCS_flag", Context.MODE_PRIVATE);
        if (sp != null) {
            isRoomCS = sp.getString("fjxq_key", "");
            sp.edit().clear().commit();
        }

        // When the flag is 1 it is reset first. "istrue" keeps tab 0. Any other value, including
        // "", highlights tab 1 and shows ChaobiaoFragment directly, bypassing setInitStatus(1).
        // That path shows no picker and does not clear "xiaoqustr".
        if (isRoomFlag == 1) {
            isRoomFlag = 0;
            if ("istrue".equals(isRoomCS)) {
                Log.d("RoomBack:", "---留在主页，不用跳转---");
                setInitStatus(0);
            } else {
                nowSelBottom = 1;
                clearBottomImageState();
                setSelectedStatus(1);
                getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new ChaobiaoFragment()).commit();
            }
        }
    }

    private void initBody() {
        main_body = (RelativeLayout) findViewById(R.id.main_body);
    }

    /**
     * These lookups must run before any setInitStatus call, because clearBottomImageState and
     * setSelectedStatus dereference these view fields. onCreate calls them in that order.
     */
    private void initBottomBar() {
        bottom_bar_tab01TV = (TextView) findViewById(R.id.bottom_bar_tab01TV);
        bottom_bar_image01TV = (ImageView) findViewById(R.id.bottom_bar_image01TV);
        bottom_bar_tab01btn = (RelativeLayout) findViewById(R.id.bottom_bar_tab01btn);

        bottom_bar_tab02TV = (TextView) findViewById(R.id.bottom_bar_tab02TV);
        bottom_bar_image02TV = (ImageView) findViewById(R.id.bottom_bar_image02TV);
        bottom_bar_tab02btn = (RelativeLayout) findViewById(R.id.bottom_bar_tab02btn);

        bottom_bar_tab03TV = (TextView) findViewById(R.id.bottom_bar_tab03TV);
        bottom_bar_image03TV = (ImageView) findViewById(R.id.bottom_bar_image03TV);
        bottom_bar_tab03btn = (RelativeLayout) findViewById(R.id.bottom_bar_tab03btn);

        bottom_bar_tab04TV = (TextView) findViewById(R.id.bottom_bar_tab04TV);
        bottom_bar_image04TV = (ImageView) findViewById(R.id.bottom_bar_image04TV);
        bottom_bar_tab04btn = (RelativeLayout) findViewById(R.id.bottom_bar_tab04btn);

        bottom_bar_tab05TV = (TextView) findViewById(R.id.bottom_bar_tab05TV);
        bottom_bar_image05TV = (ImageView) findViewById(R.id.bottom_bar_image05TV);
        bottom_bar_tab05btn = (RelativeLayout) findViewById(R.id.bottom_bar_tab05btn);

        main_bottom_bar = (LinearLayout) findViewById(R.id.main_bottom_bar);

        setListener();
    }

    private void setListener() {
        // Every direct child of the bar gets this listener. onClick only reacts to the five tab
        // button ids, and clicks on other children fall through its switch.
        for (int i = 0; i < main_bottom_bar.getChildCount(); i++) {
            main_bottom_bar.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * 设置初始加载界面带<br>
     * @param setNum<br>
     * -1:直接打开异常用电界面                             <br>
     * -2:直接打开线损信息界面                             <br>
     * 0:直接打开主界面                                   <br>
     * 2:直接打开记录上传界面                            <br>
     *
     */
    public void setInitStatus(int setNum) {
        // For -1 and -2, neither the tab highlight nor nowSelBottom changes. "xiaoqustr" is
        // blanked first, so the opened activity reads "" unless the picker stores a chosen name.
        if (setNum == -1) {
            SharedPreferences sp = getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE);
            sp.edit().putString("xiaoqustr","").commit();

            if (chooseXiaoqu()) {
                Log.d("---有小区信息---", "---需要弹框显示----");
                showList(1);
            } else {
                startActivity(new Intent().setClass(this, YichangyongdianActivity.class));
            }
        } else if (setNum == -2) {
            SharedPreferences sp = getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE);
            sp.edit().putString("xiaoqustr","").commit();

            if (chooseXiaoqu()) {
                Log.d("---有小区信息---", "---需要弹框显示----");
                showList(2);
            } else {
                startActivity(new Intent().setClass(this, XiansunInfoActivity.class));
            }
        } else {
            // Any value other than -1 and -2 lands here. For example, setInitStatus(7) clears
            // every highlight, stores 7 and replaces no fragment. A later back press then calls
            // setInitStatus(0), because 7 is not 0.
            nowSelBottom = setNum;

            clearBottomImageState();

            setSelectedStatus(nowSelBottom);
            switch (nowSelBottom) {
                case 0:
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new IndexFragment()).commit();
                    break;
                case 1:

                    // With at least one dev_mem value, the fragment is replaced only after a name
                    // is picked. If the dialog is cancelled, tab 1 stays highlighted while
                    // main_body keeps its previous fragment. With no values, ChaobiaoFragment
                    // opens at once and "xiaoqustr" stays "".
                    SharedPreferences sp = getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE);
                    sp.edit().putString("xiaoqustr","").commit();

                    if (chooseXiaoqu()) {
                        Log.d("---有小区信息---", "---需要弹框显示----");
                        showList(0);
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new ChaobiaoFragment()).commit();
                    }
                    break;
                case 2:
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new JlscFragment()).commit();
                    break;
                case 3:
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new SjtbFragment()).commit();
                    break;
                case 4:
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new MyinfoFragment()).commit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * pflag picks the destination after a choice: 1 opens YichangyongdianActivity, 2 opens
     * XiansunInfoActivity, and any other value puts ChaobiaoFragment into main_body.
     */
    private void showList (final int pflag) {
        // Copied into a final array so the click listener can map the clicked position `which`
        // back to the name shown at that position.
        final String[] items = new String[xiaoquInfoData.size()];
        for (int i = 0; i < xiaoquInfoData.size(); i++) {
            items[i] = xiaoquInfoData.get(i);
        }

        builder  = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("请选择小区")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences sp = getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE);
                        // The chosen name is written before navigating, so the next screen can
                        // read it from "XiaoQuName" when it starts.
                        sp.edit().putString("xiaoqustr",items[which]).commit();

                        if (pflag == 1) {
                            startActivity(new Intent().setClass(MainFragmentActivity.this, YichangyongdianActivity.class));
                        } else if (pflag == 2) {
                            startActivity(new Intent().setClass(MainFragmentActivity.this, XiansunInfoActivity.class));
                        } else {
                            getSupportFragmentManager().beginTransaction().replace(R.id.main_body, new ChaobiaoFragment()).commit();
                        }
                    }
                });
        builder.create().show();
    }

    private boolean chooseXiaoqu() {
        if (xiaoquInfoData == null) {
            xiaoquInfoData = new ArrayList<String>();
        }

        // GROUP BY returns one row per distinct dev_mem value, so repeated values appear once in
        // the picker.
        Cursor cursor = LitePal.findBySQL("select dev_mem from DriverInfo Group by dev_mem");

        if (cursor == null) {
            Log.d("||---Cursor----", "-没有获取游标-");
            // The list is cleared only after this check, so on this path it keeps the previous
            // contents. The false return still means no picker is shown.
            return false;
        }

        xiaoquInfoData.clear();
        while (cursor.moveToNext()) {
            String dev_mem = cursor.getString(cursor.getColumnIndex("dev_mem"));
            // Null, empty and "无" values are dropped. For example, stored values A, A, 无, B give
            // the rows A, 无, B and the list [A, B], so the method returns true.
            if (dev_mem != null && !"".equals(dev_mem) && !"无".equals(dev_mem) && dev_mem.length() > 0 ) {
                Log.d("||---Cursor--查询结果--", "dev_mem小区信息=" + dev_mem);
                xiaoquInfoData.add(dev_mem);
            }
        }
        cursor.close();

        if (xiaoquInfoData != null && xiaoquInfoData.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置选中Tab
     */
    private void setSelectedStatus(int setNum) {
        // Only turns one tab on and never turns others off. Callers run clearBottomImageState
        // first, and an index outside 0 to 4 leaves every tab in its default state.
        switch (setNum) {
            case 0:
                bottom_bar_image01TV.setImageResource(R.drawable.index_sel);
                bottom_bar_tab01TV.setTextColor(Color.parseColor("#0882E4"));
                break;
            case 1:
                bottom_bar_image02TV.setImageResource(R.drawable.cb_sel);
                bottom_bar_tab02TV.setTextColor(Color.parseColor("#0882E4"));
                break;
            case 2:
                bottom_bar_image03TV.setImageResource(R.drawable.jlsc_sel);
                bottom_bar_tab03TV.setTextColor(Color.parseColor("#0882E4"));
                break;
            case 3:
                bottom_bar_image04TV.setImageResource(R.drawable.sjtb_sel);
                bottom_bar_tab04TV.setTextColor(Color.parseColor("#0882E4"));
                break;
            case 4:
                bottom_bar_image05TV.setImageResource(R.drawable.wd_sel);
                bottom_bar_tab05TV.setTextColor(Color.parseColor("#0882E4"));
                break;
            default:
                break;
        }
    }

    /**
     * 清除所有选中状态，设置默认
     */
    private void clearBottomImageState() {
        bottom_bar_tab01TV.setTextColor(Color.parseColor("#404040"));
        bottom_bar_tab02TV.setTextColor(Color.parseColor("#404040"));
        bottom_bar_tab03TV.setTextColor(Color.parseColor("#404040"));
        bottom_bar_tab04TV.setTextColor(Color.parseColor("#404040"));
        bottom_bar_tab05TV.setTextColor(Color.parseColor("#404040"));

        bottom_bar_image01TV.setImageResource(R.drawable.index_item);
        bottom_bar_image02TV.setImageResource(R.drawable.cb_item);
        bottom_bar_image03TV.setImageResource(R.drawable.jlsc_item);
        bottom_bar_image04TV.setImageResource(R.drawable.sjtb_item);
        bottom_bar_image05TV.setImageResource(R.drawable.wd_item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bar_tab01btn:
                setInitStatus(0);
                break;
            case R.id.bottom_bar_tab02btn:
                // The whole "pageFrom_ab" file is emptied on every press of this tab before tab 1
                // is opened, so no value stored there outlives such a press.
                SharedPreferences sp_ab = getSharedPreferences("pageFrom_ab", Context.MODE_PRIVATE);
                if (sp_ab != null) {
                    sp_ab.edit().clear().commit();
                }

                setInitStatus(1);
                break;
            case R.id.bottom_bar_tab03btn:
                setInitStatus(2);

                break;
            case R.id.bottom_bar_tab04btn:
                setInitStatus(3);

                break;
            case R.id.bottom_bar_tab05btn:
                setInitStatus(4);

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key's down event is handled. Returning true consumes it, so the default
        // back handling never finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (nowSelBottom != 0) {
                setInitStatus(0);
            } else {
                // Presses more than 2000 ms apart only show the toast and restart the window. For
                // example, presses at 10000 and 11500 exit (1500 ms apart), while a second press
                // at 12500 (2500 ms) shows the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(MainFragmentActivity.this, "再按一次退出抄表邦！", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // Finishes the activity and then ends the app's own process, so the next
                    // launch starts from a new process.
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 抄表记录同步方法
     */
    public void syncRecordLogInfo(){
        // The token and operator id may be "" when "login_info" lacked them. They are sent as they
        // are.
        Map<String, Object> queryParamsMap = new HashMap<>();
        queryParamsMap.put("token", lToken);
        queryParamsMap.put("oper_id", lOperid);

        Log.d("LoginActivity--","---开始同步抄表记录信息---用户ID：" + lOperid);

        //弹出加载框
        if (this.mLoadingDialog == null) {
            this.mLoadingDialog = LoadingDialog.showDialog(this, "");
        }
        if(!this.mLoadingDialog.isShowing()){
            this.mLoadingDialog.show();
        }

        // The request reports back through the listener: getResult receives the response text and
        // onError an error string. Local rows therefore change only after this method has
        // returned.
        WebRequest.init(this)
                .setMETHOD_NAME("syncRecord")
                .setQueryParamsMap(queryParamsMap)
                .setPostExecuteListener(new WebRequest.PostExecuteListener() {
                    @Override
                    public void getResult(String result) {
                        try{
                            JSONObject obj = new JSONObject(result);
                            // 取得code(错误码)、message(错误信息)、data(返回数据)的数据
                            int code = obj.getInt("code");

                            // The response must carry an integer "code". Only 200 is treated as
                            // success, and then "data" must parse as a JSON array, otherwise the
                            // catch block runs.
                            if (code == 200) {
                                String dataStr = obj.get("data").toString();

                                JSONArray dataInfoList = new JSONArray(dataStr);

                                // Existing rows are deleted only when the array has entries. An
                                // empty array leaves the local table untouched.
                                if (dataInfoList.length() > 0) {
                                    LitePal.deleteAll(RecordDriver.class);
                                }

                                Double meterValue;
                                Double leftoverMoney;
                                Double leftoverValue;
                                int dev_id;
                                String meter_date;
                                for (int i = 0; i < dataInfoList.length(); i++) {
                                    JSONObject data = dataInfoList.getJSONObject(i);
                                    // optInt gives 0 for a missing dev_id and optDouble 0.00 for a
                                    // missing value, so a missing reading counts as no reading.
                                    dev_id = data.optInt("dev_id");
                                    meterValue = data.optDouble("meter_value", 0.00);
                                    meter_date = data.optString("meter_date");
                                    leftoverMoney = data.optDouble("leftover_money", 0.00);
                                    leftoverValue = data.optDouble("leftover_value", 0.00);

                                    // Values at or below zero are stored as 0.0. For example, a
                                    // leftover_money of -3.5 is saved as the string "0.0".
                                    if (leftoverMoney == null || leftoverMoney <= 0) {
                                        leftoverMoney = 0.0;
                                    }

                                    if (leftoverValue == null || leftoverValue <= 0) {
                                        leftoverValue = 0.0;
                                    }

                                    // A reading of 0 or less also blanks the date. A row without a
                                    // reading therefore never carries a meter_date.
                                    if (meterValue <= 0) {
                                        meterValue = 0.0;
                                        meter_date = "";
                                    }

                                    // Fields absent from the response get fixed values: dev_type
                                    // 0, empty strings, upload_flg 1, record_order -1 and
                                    // tongbu_flag "2". The numbers are stored via Double's string
                                    // form, so 12 becomes "12.0".
                                    RecordDriver recordDriver = new RecordDriver();
                                    recordDriver.setDev_id(dev_id);
                                    recordDriver.setDev_type(0);
                                    recordDriver.setRoom_num("");
                                    recordDriver.setFile_path("");
                                    recordDriver.setFile_name("");
                                    recordDriver.setMeter_date(meter_date);
                                    recordDriver.setMeter_value(meterValue + "");
                                    recordDriver.setLeftover_money(leftoverMoney + "");
                                    recordDriver.setLeftover_value(leftoverValue + "");
                                    recordDriver.setUpload_flg(1);
                                    recordDriver.setVer("");
                                    recordDriver.setRecord_order(-1L);
                                    recordDriver.settongbu_flag("2");
                                    recordDriver.save();
                                }

                                Log.d("----抄表记录信息----","----同步完成----");

                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            } else {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }

                                // getString throws JSONException when "message" is absent, and
                                // that case ends in the catch block with the generic failure
                                // toast.
                                String message = obj.getString("message");
                                if (message == null || message.length() == 0){
                                    message = "抄表记录同步失败！";
                                }

                                Toast.makeText(MainFragmentActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            Toast.makeText(MainFragmentActivity.this, "抄表记录同步失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d("----抄表记录同步接口响应失败----",error);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                })
                .execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("MainFragmentActivity", "-----onResume----");

        // 启动后若本地无抄表记录则同步一次
        if (isTBFlag == 0) {
            // The flag is set before the check, so the lookup and any sync happen at most once per
            // activity instance, whether or not the request succeeds.
            isTBFlag = 2;

            RecordDriver one = LitePal.findFirst(RecordDriver.class);
            // Local data counts as present only when the first stored row has a dev_id above 0. A
            // first row whose dev_id is 0 (optInt's result for a missing dev_id) triggers another
            // download.
            if (one != null && one.getDev_id() > 0) {
                Log.d("LoginActivity--", "---抄表记录存在，不需要同步---");
            } else {
                syncRecordLogInfo();
            }
        }
    }

    /**
     * This and the other remaining lifecycle overrides only call through to the superclass and log
     * the callback name.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.d("MainFragmentActivity", "-----onPause----");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.d("MainFragmentActivity", "-----onStop----");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d("MainFragmentActivity", "-----onDestroy----");
    }
}
