/*
 * Shows one line-loss record per device for the area name stored in preferences, and opens
 * XiansunItemActivity for a tapped device. 500 ms after each onStart, initXiansunData checks the
 * local LitePal table. If its first row has a positive dev_id, the list is rebuilt from the
 * database at once. Otherwise a getLineLoss request is sent with the saved token, operator id and
 * area name, and its rows replace the table before the list is rebuilt. refushPageData reads the
 * table through a grouped SQL query into recData, which the adapter and its click handler share.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.dialog.LoadingDialog;
import com.nornetro.chaobiaobang.driverdb.XiansunInfo;
import com.nornetro.chaobiaobang.main.AdapterAll.XiansunInfoAdapter;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class XiansunInfoActivity extends BaseActivity {
    /**
     * Placeholder that holds the "暂无线损记录" text; refushPageData shows either it or the
     * RecyclerView, never both.
     */
    private LinearLayout xx_zwxxfxl_layoutid;
    private TextView xx_zwxxfx_tvid;

    private RecyclerView xx_xxfxRcly_id;
    /**
     * Rebuilt on each refresh; the click handler indexes it by adapter position, so it must stay
     * the same list that was given to the adapter.
     */
    private List<XiansunInfo> recData;
    /**
     * Sent to the server as area_name; it is an empty string when nothing is stored under
     * "xiaoqustr".
     */
    private String xiaoquname;
    /**
     * Both fall back to an empty string when the login preferences lack the key, and both are
     * posted with every getLineLoss request.
     */
    private String lToken;
    private String lOperid;

    private LoadingDialog mLoadingDialog;
    /**
     * Created on the main thread, so the posted loads run there and may touch views directly.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiansun_info);
        SharedPreferences pre = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        if(pre!=null){
            lToken=pre.getString("token","");
            lOperid=pre.getString("oper_id","");
        }
        xiaoquname = "";
        SharedPreferences data = getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE);
        xiaoquname=data.getString("xiaoqustr","");
        xx_zwxxfxl_layoutid = (LinearLayout) findViewById(R.id.xx_zwxxfx_layoutid);
        xx_zwxxfx_tvid = (TextView) findViewById(R.id.xx_zwxxfx_tvid);
        //Rcl
        xx_xxfxRcly_id = (RecyclerView) findViewById(R.id.xx_xxfxRcly_id);
        xx_xxfxRcly_id.setLayoutManager(new LinearLayoutManager(this));
        xx_xxfxRcly_id.addItemDecoration(new Chaobladecoration());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The load is posted 500 ms after every onStart, so returning to this screen runs the
        // local check again and rebuilds the list. onStop drops a load not yet run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initXiansunData();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    //————————————————————————————————-                 Rcl条目适配器及其相关邦定事件代码：               ————————————————————————————————
    //条目间距
    class Chaobladecoration extends RecyclerView.ItemDecoration {
        /**
         * Puts the jlsc_line dimension as space under every item and sets no other offset, which
         * makes the gap between rows.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.jlsc_line));
        }
    }
    //更新数据源，刷新页面条目
    private void refushPageData() {
        //分组SQL查询条目，每一条是最新一条
         String sql="select * from (select * from XiansunInfo order by data_date asc limit 10000) as temp_table Group by temp_table.dev_id";
        Cursor cursor =LitePal.findBySQL(sql);
        // Without a cursor the method returns before touching recData or the views, so the
        // previous list stays on screen.
        if(cursor==null){
            Log.d("||---Cursor----","-没有获取游标-");
            return;
        }
        //查询操作，需要先清空旧数据
        if(recData!=null&&recData.size()>0){
            recData.clear();
            recData=null;
        }
        //查询数据条目，重新构建新数据
        recData=new ArrayList<>();
        // Only the seven columns read here are copied into each XiansunInfo, and getColumnIndex
        // looks each one up by name on every row.
        while(cursor.moveToNext()){
            int dev_id =cursor.getInt(cursor.getColumnIndex("dev_id"));
            int warn_flag =cursor.getInt(cursor.getColumnIndex("warn_flag"));
            double check_value =cursor.getDouble(cursor.getColumnIndex("check_value"));
            double energy_value =cursor.getDouble(cursor.getColumnIndex("energy_value"));
            double line_loss =cursor.getDouble(cursor.getColumnIndex("line_loss"));
            String data_date = cursor.getString(cursor.getColumnIndex("data_date"));
            String region = cursor.getString(cursor.getColumnIndex("region"));
            XiansunInfo xiansunInfo =new XiansunInfo();
            xiansunInfo.setDev_id(dev_id);
            xiansunInfo.setWarn_flag(warn_flag);
            xiansunInfo.setCheck_value(check_value);
            xiansunInfo.setEnergy_value(energy_value);
            xiansunInfo.setLine_loss(line_loss);
            xiansunInfo.setData_date(data_date);
            xiansunInfo.setRegion(region);
            recData.add(xiansunInfo);
        }
        cursor.close();

        // recData is never null at this point, so the branch depends only on whether the query
        // produced any rows.
        if(recData!=null&&recData.size()>0){
            xx_zwxxfxl_layoutid.setVisibility(View.GONE);
            xx_xxfxRcly_id.setVisibility(View.VISIBLE);
            xx_xxfxRcly_id.setAdapter(new XiansunInfoAdapter(this, recData, new XiansunInfoAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Rows whose dev_id is 0 or below open nothing, and that includes records
                    // saved from items with no dev_id.
                    XiansunInfo xiansunInfo = recData.get(position);
                    if(xiansunInfo!=null&&xiansunInfo.getDev_id()>0){
                        Log.d("---点击了---","表ID--"+xiansunInfo.getDev_id()+"---名称--"+xiansunInfo.getRegion());
                        Intent intent = new Intent();
                        intent.setClass(XiansunInfoActivity.this,XiansunItemActivity.class);
                        // The id travels as a string because XiansunItemActivity passes it
                        // straight into a LitePal query as the argument.
                        intent.putExtra("xiansunDev_id",""+xiansunInfo.getDev_id());
                        XiansunInfoActivity.this.startActivity(intent);
                    }
                }
            }));
        }else{
            xx_zwxxfxl_layoutid.setVisibility(View.VISIBLE);
            xx_xxfxRcly_id.setVisibility(View.GONE);
            xx_zwxxfx_tvid.setText("暂无线损记录");
        }

    }

    //————————————————————————————————-                 WEB请求代码：               ————————————————————————————————
    //————————————————————————————————-                 线损分析记录数据查询                 ————————————————————————————————
    public void initXiansunData(){
        //Web POST 数据值
        Map<String,Object> postData=new HashMap<>();
        postData.put("token",lToken);
        postData.put("oper_id",lOperid);
        postData.put("area_name",xiaoquname);//小区名称
        Log.d("LoginActivity--", "---开始查询线损分析记录信息---用户ID："+lOperid);
        //判断是否已经查询过，有则直接加载数据
        XiansunInfo xiansunInfo=LitePal.findFirst(XiansunInfo.class);
        if(xiansunInfo!=null&&xiansunInfo.getDev_id()>0){
            Log.d("----","---存在线损分析数据，无需再查---");
            refushPageData();
        }else {

            // The dialog is created once and reused, and every result path below dismisses it.
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.showDialog(this, "");
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            WebRequest.init(XiansunInfoActivity.this)
                    .setMETHOD_NAME("getLineLoss")
                    .setQueryParamsMap(postData)
                    .setPostExecuteListener(new WebRequest.PostExecuteListener() {
                        @Override
                        public void getResult(String result) {
                            Log.d("----线损分析记录响应结果----", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // Only code 200 saves data; any other code shows the server's
                                // message, or a default text when that message is empty.
                                if (code == 200) {//成功，数据存在
                                    String datastr = jsonObject.get("data").toString();
                                    JSONArray jsonArray = new JSONArray(datastr);
                                    //删除数据
                                    if (jsonArray.length() > 0) {
                                        LitePal.deleteAll(XiansunInfo.class);
                                    }
                                    //循环解析JSONArray数据，保存到本地数据库
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        int dev_id = item.optInt("dev_id");
                                        // A missing or non-numeric field reads as 0, as optInt does.
                                        Double check_value = item.optDouble("check_value", 0.00);
                                        Double energy_value = item.optDouble("energy_value", 0.00);
                                        Double line_loss = item.optDouble("line_loss", 0.00);
                                        String data_date = item.optString("data_date");
                                        String region = item.optString("region");
                                        int warn_flag = item.optInt("warn_flag");
                                       // Negative values are stored as 0; for example, a line_loss
                                       // of -3.5 is saved as 0.0.
                                       if(check_value<=0){
                                           check_value=0.00;
                                       }
                                        if(energy_value<=0){
                                            energy_value=0.00;
                                        }
                                        if(line_loss<=0){
                                            line_loss=0.00;
                                        }
                                        XiansunInfo xiansunInfo=new XiansunInfo();
                                        xiansunInfo.setDev_id(dev_id);
                                        xiansunInfo.setCheck_value(check_value);
                                        xiansunInfo.setEnergy_value(energy_value);
                                        xiansunInfo.setLine_loss(line_loss);
                                        xiansunInfo.setData_date(data_date);
                                        xiansunInfo.setRegion(region);
                                        xiansunInfo.setWarn_flag(warn_flag);
                                        // Each item is saved on its own as soon as it is parsed.
                                        xiansunInfo.save();
                                    }
                                    Log.d("----线损分析记录----", "----查询完成----");
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                    // The list is rebuilt from the database, not from the parsed
                                    // items, so it passes through the same grouping as a local
                                    // load.
                                    refushPageData();
                                } else {
                                    if (mLoadingDialog != null) {
                                        mLoadingDialog.dismiss();
                                    }
                                    // getString throws when the key is absent, which sends control
                                    // to the catch block and its generic message.
                                    String message = jsonObject.getString("message");
                                    if (message == null || message.length() == 0) {
                                        message = "线损分析查询失败！";
                                    }
                                    Toast.makeText(XiansunInfoActivity.this, message, Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                                String message = "线损分析查询失败，请联系管理员！";
                                Toast.makeText(XiansunInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String data) {
                            // A transport failure only logs and hides the dialog; the list and
                            // placeholder are left as they are.
                            Log.d("----线损分析查询接口响应失败----", data);
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }).execute();
        }
    }
    //————————————————————————————————-                 页面生命周期方法                 ————————————————————————————————
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        // Hides a dialog left open by a request that is still in flight when the screen stops.
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }
}
