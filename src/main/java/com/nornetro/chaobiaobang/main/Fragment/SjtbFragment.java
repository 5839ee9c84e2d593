/*
 * Replaces the local device and meter-reading tables with the server's copies after the user
 * confirms. onAttach shows a confirmation dialog; on confirm it reads token and oper_id from
 * login_info into fields and posts message 111 to a handler, which calls syncDeviceInfo. A
 * successful device sync chains into syncRecordLogInfo. Every end path (cancel, server error code,
 * bad JSON, request failure, or full success) reports back through setInitStatus(0) on the host.
 * One LoadingDialog is shared by both requests and is also dismissed in onStop.
 */
package com.nornetro.chaobiaobang.main.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.dialog.LoadingDialog;
import com.nornetro.chaobiaobang.dialog.ShowDialog;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class SjtbFragment extends Fragment {

    /**
     * Host activity, set in onAttach; the cast requires a MainFragmentActivity host, otherwise it
     * throws ClassCastException.
     */
    private MainFragmentActivity mainActivity;
    /**
     * Created lazily by the first sync method that needs it and reused afterwards, so when
     * syncDeviceInfo runs first its message stays on screen during the record sync too.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Copied from login_info in the confirmation's positive callback and sent by both sync
     * methods, so they must be set before syncDeviceInfo runs.
     */
    private String lToken, lOperid;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sjtb, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainFragmentActivity) context;

        // Built without a Looper argument, so it binds to the thread running onAttach. positive()
        // posts message 111 rather than calling syncDeviceInfo directly, so the sync starts on a
        // later loop pass after the dialog callback has returned; any other what value is ignored.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                if( msg.what == 111 ){
                    //开始同步数据
                    syncDeviceInfo();
                }
            }
        };

        // The confirmation is shown from onAttach, before the layout is inflated, so the user is
        // asked again each time the fragment is attached.
        ShowDialog sd = new ShowDialog();
        sd.show(context, "同步数据会清除原有设备信息、抄表记录，新增加水、电表后必须" +
                "同步数据才能抄表。\n确定要同步数据吗？", new ShowDialog.OnBottomClickListener() {
            @Override
            public void positive() {

                //向服务器发送请求，同步设备参数
                Log.d("---SjtbFragment---", "----开始同步数据-----");

                //读取token和用户ID
                SharedPreferences lsharedPreferences = mainActivity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
                // Absent keys leave lToken and lOperid as empty strings, and the sync is still
                // started with them.
                if ( null != lsharedPreferences){

                    lToken = lsharedPreferences.getString("token","");
                    lOperid = lsharedPreferences.getString("oper_id", "");

                    handler.sendEmptyMessage(111);
                }
            }

            @Override
            public void negative() {

                // Cancelling sends no request and leaves both tables untouched; the host is still
                // notified with setInitStatus(0), as on every other exit.
                Log.d("---SjtbFragment---", "----取消了同步数据操作-----");

                //返回用户所在的页面
                mainActivity.setInitStatus(0);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("---SjtbFragment---", "----onStop-----");

        // Keeps the loading dialog from staying up after the fragment stops; the callbacks below
        // also null-check and dismiss it when a request finishes.
        if ( null != mLoadingDialog){
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 同步用户的设备信息
     */
    public void syncDeviceInfo() {

        //封装请求参数：token和用户ID
        Map<String, Object> params = new HashMap<>();
        // Both values come from the fields filled in positive(); a call before that sends null for
        // each.
        params.put("token", lToken);
        params.put("oper_id", lOperid);

        Log.d("SjtbFragment--", "---开始同步设备信息---用户ID：" + lOperid);

        //显示对话框
        if (null == mLoadingDialog) {
            // Only the first call creates the dialog; later calls reuse it, and show() is called
            // here whether or not it is already visible.
            mLoadingDialog = LoadingDialog.showDialog(mainActivity, "正在同步数据，请稍后...");
        }
        mLoadingDialog.show();

        // execute() starts the request; getResult receives the response text, which is parsed as a
        // JSON object below, and onError receives a failure description.
        WebRequest.init(mainActivity).setMETHOD_NAME("syncDevice").setQueryParamsMap(params)
                .setPostExecuteListener(new WebRequest.PostExecuteListener() {
                    @Override
                    public void getResult(String result) {

                        try {
                            //将JSON字符串转化成JSON对象并获取数据
                            JSONObject resultJsonObj = new JSONObject(result);
                            int code = resultJsonObj.getInt("code");

                            // Only code 200 counts as success; any other code takes the message
                            // branch and stops the chain without touching the database.
                            if (code == 200) {
                                // data is turned back into text and parsed as an array; if data is
                                // missing or not an array, the JSONException goes to the catch
                                // block.
                                String mdata = resultJsonObj.get("data").toString();

                                //获取的参数对象进行转换
                                JSONArray dataArr = new JSONArray(mdata);

                                //非0保存数据,0不保存
                                if( dataArr.length() > 0){
                                    //清除所有的设备信息
                                    LitePal.deleteAll(DriverInfo.class);
                                }

                                // An empty array skips both the delete above and this loop, so
                                // existing DriverInfo rows are kept; a non-empty array replaces
                                // all of them.
                                for (int index = 0; index < dataArr.length(); index++) {

                                    JSONObject dataObj = dataArr.getJSONObject(index);

                                    // The opt getters do not throw on missing keys: absent ints
                                    // become 0, absent strings become empty, and optDouble falls
                                    // back to 0.0.
                                    int dev_id = dataObj.optInt("dev_id");
                                    String dev_num = dataObj.optString("dev_num");
                                    int dev_type = dataObj.optInt("dev_type");
                                    String dev_addr = dataObj.optString("dev_addr");
                                    String building = dataObj.optString("building");
                                    String unit_num = dataObj.optString("unit_num");
                                    String room_num = dataObj.optString("room_num");
                                    String dev_name = dataObj.optString("dev_name");
                                    String dev_mem = dataObj.optString("dev_mem");
                                    Double last_value = dataObj.optDouble("last_value", 0.0);
                                    String last_date = dataObj.optString("last_date");
                                    int orderid = dataObj.optInt("dev_order");

                                    // Negative amounts are clamped to zero below, so a
                                    // leftover_money of -3.5 is stored as "0.0", while 12.5 is
                                    // stored as "12.5" through string concatenation.
                                    Double mLeftoverMoney = dataObj.optDouble("leftover_money", 0.0);
                                    Double mLeftoverValue = dataObj.optDouble("leftover_value", 0.0);

                                    //剩余金额、剩余水量为空处理
                                    if (null == mLeftoverMoney || mLeftoverMoney <= 0) {
                                        mLeftoverMoney = 0.0;
                                    }

                                    if (null == mLeftoverValue || mLeftoverValue <= 0) {
                                        mLeftoverValue = 0.0;
                                    }

                                    if (last_value <= 0) {
                                        last_value = 0.0;
                                    }

                                    // last_date becomes a long by removing hyphens, spaces, colons
                                    // and the year, month and day characters and parsing the
                                    // remaining digits; a value of 10 characters or fewer keeps 0.
                                    long mlast_date = 0;
                                    if (null != last_date && last_date.length() > 10) {
                                        mlast_date = Long.valueOf(last_date.replace("-", "").replace(" ", "") .replace("年", "").replace("月", "").replace("日","").replace(":",""));
                                    }

                                    //将数据保存在本地数据库中
                                    DriverInfo lDriverInfo = new DriverInfo();
                                    lDriverInfo.setDev_id(dev_id);
                                    lDriverInfo.setDev_num(dev_num == null ? "" : dev_num);
                                    lDriverInfo.setDev_type(dev_type);
                                    lDriverInfo.setDev_addr(dev_addr == null ? "" : dev_addr);
                                    lDriverInfo.setBuilding(building == null ? "" : building);
                                    lDriverInfo.setUnit_num(unit_num == null ? "" : unit_num);
                                    lDriverInfo.setRoom_num(room_num == null ? "" : room_num);
                                    lDriverInfo.setDev_name(dev_name == null ? "" : dev_name);
                                    lDriverInfo.setDev_mem(dev_mem == null ? "" : dev_mem);
                                    lDriverInfo.setLeftover_money("" + mLeftoverMoney);
                                    lDriverInfo.setLeftover_value("" + mLeftoverValue);
                                    lDriverInfo.setLast_value(last_value);
                                    lDriverInfo.setLast_date(mlast_date);
                                    lDriverInfo.setDev_order(orderid);

                                    // Each array element becomes one saved row. A JSONException
                                    // partway through leaves the rows saved so far in place, after
                                    // the earlier delete has already removed the old ones.
                                    lDriverInfo.save();
                                }

                                // The dialog is dismissed before the record sync starts;
                                // syncRecordLogInfo shows it again because it calls show() only
                                // when isShowing() is false.
                                if( null != mLoadingDialog){
                                    mLoadingDialog.dismiss();
                                }
                                Log.d("---数据同步完成---", "--------");
                                Toast.makeText(mainActivity, "设备信息同步完成，开始同步抄表记录！", Toast.LENGTH_SHORT).show();

                                //开始同步抄表记录
                                syncRecordLogInfo();

                            } else {
                                // getString throws JSONException when message is absent, which
                                // sends control to the catch block and its generic toast instead;
                                // an empty message gets the default text.
                                String mMessage = resultJsonObj.getString("message");
                                if (mMessage == null || mMessage.length() == 0) {
                                    mMessage = "数据同步失败！";
                                }
                                Toast.makeText(mainActivity, mMessage, Toast.LENGTH_SHORT).show();

                                mainActivity.setInitStatus(0);

                            }

                        } catch (JSONException e) {
                            // Malformed JSON, a missing code or data key, or a non-object array
                            // element all end here; the record sync is not started.
                            e.printStackTrace();
                            Toast.makeText(mainActivity, "数据同步错误，请联系管理员！", Toast.LENGTH_SHORT).show();

                            mainActivity.setInitStatus(0);

                        }

                    }

                    @Override
                    public void onError(String ex) {
                        // A failed request leaves both tables unchanged, because nothing is
                        // deleted until a 200 response with data arrives.
                        Log.d("----同步设备参数接口响应失败----", ex);
                        Toast.makeText(mainActivity, "数据同步错误，请联系管理员！", Toast.LENGTH_SHORT).show();

                        mainActivity.setInitStatus(0);

                    }
                }).execute();

    }

    /**
     * 同步已经抄表记录数据
     */
    public void syncRecordLogInfo() {

        //封装请求参数：token和用户ID
        Map<String, Object> params = new HashMap<>();
        // Sends the same token and operator ID as the device sync.
        params.put("token", lToken);
        params.put("oper_id", lOperid);

        Log.d("LoginActivity--", "---开始同步抄表记录信息---用户ID：" + lOperid);

        //显示对话框位置
        if (null == mLoadingDialog) {
            // Reached only when no dialog exists yet, for example if this method is called
            // directly; the dialog then shows an empty message.
            mLoadingDialog = LoadingDialog.showDialog(mainActivity, "");
        }
        // Avoids calling show() on a dialog that syncDeviceInfo or an earlier call left visible.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        WebRequest.init(mainActivity).setMETHOD_NAME("syncRecord").setQueryParamsMap(params)
                .setPostExecuteListener(new WebRequest.PostExecuteListener() {
                    @Override
                    public void getResult(String result) {

                        try {
                            // 将JSON字符串转化成JSON对象并获取数据
                            JSONObject resultJsonObj = new JSONObject(result);
                            // A missing code key throws JSONException and ends in the catch block,
                            // which dismisses the dialog.
                            int code = resultJsonObj.getInt("code");

                            if (code == 200) {
                                String mdata = resultJsonObj.get("data").toString();

                                //获取的参数对象进行转换
                                JSONArray dataArr = new JSONArray(mdata);

                                //判断返回的数据是否为空
                                if ( dataArr.length() > 0) {

                                    //清除所有的抄表记录
                                    LitePal.deleteAll(RecordDriver.class);

                                }

                                // Same replace rule as the device table: an empty array keeps the
                                // existing RecordDriver rows, and a non-empty one replaces all of
                                // them.
                                for (int index = 0; index < dataArr.length(); index++) {

                                    JSONObject dataObj = dataArr.getJSONObject(index);

                                    int dev_id = dataObj.optInt("dev_id");
                                    Double mReadValue = dataObj.optDouble("meter_value", 0.0);
                                    String mReadDate = dataObj.optString("meter_date");
                                    Double mLeftoverMoney = dataObj.optDouble("leftover_money", 0.0);
                                    Double mLeftoverValue = dataObj.optDouble("leftover_value", 0.0);

                                    //剩余金额、剩余水量为空处理
                                    if (null == mLeftoverMoney || mLeftoverMoney <= 0) {
                                        mLeftoverMoney = 0.0;
                                    }

                                    if (null == mLeftoverValue || mLeftoverValue <= 0) {
                                        mLeftoverValue = 0.0;
                                    }

                                    //抄表为空数据处理
                                    if (null == mReadValue || mReadValue <= 0) {
                                        // A reading of zero or less, including a missing
                                        // meter_value through optDouble's 0.0 fallback, is stored
                                        // as value 0.0 with an empty date, so the row keeps only
                                        // the device ID and remaining amounts.
                                        mReadValue = 0.0;
                                        mReadDate = "";
                                    }

                                    //将数据保存在本地数据库中
                                    RecordDriver lRecordDriver = new RecordDriver();
                                    lRecordDriver.setDev_id(dev_id);
                                    // Fields not read from the response are stored with fixed
                                    // values: type 0 and empty room number, file path, file name
                                    // and version.
                                    lRecordDriver.setDev_type(0);
                                    lRecordDriver.setRoom_num("");
                                    lRecordDriver.setFile_path("");
                                    lRecordDriver.setFile_name("");
                                    lRecordDriver.setMeter_date(mReadDate);
                                    lRecordDriver.setMeter_value("" + mReadValue);
                                    lRecordDriver.setLeftover_money("" + mLeftoverMoney);
                                    lRecordDriver.setLeftover_value("" + mLeftoverValue);
                                    // Every synced row gets upload_flg 1, record_order -1 and
                                    // tongbu_flag "2", whatever the server sent.
                                    lRecordDriver.setUpload_flg(1);
                                    lRecordDriver.setVer("");
                                    lRecordDriver.setRecord_order(-1L);
                                    lRecordDriver.settongbu_flag("2");

                                    lRecordDriver.save();

                                }

                                Log.d("----抄表记录信息----", "----同步完成----");
                                Toast.makeText(mainActivity, "所有数据同步完成！", Toast.LENGTH_SHORT).show();
                                if ( null != mLoadingDialog){
                                    mLoadingDialog.dismiss();
                                }
                                mainActivity.setInitStatus(0);

                            } else {

                                // On failure the dialog is dismissed before message is read, so it
                                // closes even if getString then throws.
                                if ( null != mLoadingDialog){
                                    mLoadingDialog.dismiss();
                                }

                                String mMessage = resultJsonObj.getString("message");
                                if (null == mMessage || mMessage.length() == 0) {
                                    mMessage = "抄表记录同步失败！";
                                }
                                Toast.makeText(mainActivity, mMessage, Toast.LENGTH_SHORT).show();

                                mainActivity.setInitStatus(0);

                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                            if ( null != mLoadingDialog){
                                mLoadingDialog.dismiss();
                            }

                            Toast.makeText(mainActivity, "抄表记录同步失败，请联系管理员！", Toast.LENGTH_SHORT).show();

                            mainActivity.setInitStatus(0);
                        }

                    }

                    @Override
                    public void onError(String ex) {
                        Log.d("----抄表记录同步接口响应失败----", ex);

                        if ( null != mLoadingDialog){
                            mLoadingDialog.dismiss();
                        }
                        Toast.makeText(mainActivity, "抄表记录同步失败，请联系管理员！", Toast.LENGTH_SHORT).show();

                        mainActivity.setInitStatus(0);
                    }
                }).execute();
    }

}
