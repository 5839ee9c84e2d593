/*
 * Shows the signed-in user's name, ID and role, opens two web pages, and logs the user out.
 * onAttach keeps the host activity, which every click handler uses as its context. onViewCreated
 * finds the views, binds three click handlers and then calls initData, which fills the user fields
 * from the login_info preferences. Logout wipes two preference files and two local tables, then
 * starts the login screen and finishes the host.
 */
package com.nornetro.chaobiaobang.main.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.LoginActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.main.WebViewActivity;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import org.litepal.LitePal;

public class MyinfoFragment extends Fragment {

    private MainFragmentActivity mainActivity;
    private Button tclogin_btnid;
    private TextView fwxyclick, yszcclick;
    private TextView dqbbh_roleid, dlyh_nameid, dlyh_yhbhid, dlyh_roleid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_myinfo, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("MyinfoFragment", "---onAttach方法执行了--开始初始化数据---");

        // The cast requires the fragment to be attached to a MainFragmentActivity; any other host
        // throws ClassCastException here, before any view exists.
        mainActivity = (MainFragmentActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("MyinfoFragment", "---onViewCreated方法执行了-----");

        // 用户登陆部分信息的初始化
        dlyh_nameid = view.findViewById(R.id.dlyh_nameid);
        dlyh_yhbhid = view.findViewById(R.id.dlyh_yhbhid);
        dlyh_roleid = view.findViewById(R.id.dlyh_roleid);

        //----当前版本号-------
        dqbbh_roleid = view.findViewById(R.id.dqbbh_roleid);

        //服务协议按钮的事件绑定
        fwxyclick = view.findViewById(R.id.fwxyclick);
        // The two link handlers both open WebViewActivity and differ only in the pageflag extra,
        // "fwxystr" or "yszcstr", and the request code, 11 or 12.
        fwxyclick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //实例化意图对象
                Intent intent = new Intent();
                intent.setClass(mainActivity, WebViewActivity.class);
                intent.putExtra("pageflag", "fwxystr");
                startActivityForResult(intent, 11);
            }
        });

        //隐私政策按钮的事件绑定
        yszcclick = view.findViewById(R.id.yszcclick);
        yszcclick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //实例化意图对象
                Intent intent = new Intent();
                intent.setClass(mainActivity, WebViewActivity.class);
                intent.putExtra("pageflag", "yszcstr");
                startActivityForResult(intent, 12);
            }
        });

        // APP退出重新登陆按钮
        tclogin_btnid = view.findViewById(R.id.tclogin_btnid);
        tclogin_btnid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both preference files are cleared with commit(), which writes synchronously, so
                // the stored login and config are gone before the login screen is started below.
                Log.d("---我的界面---", "-----点击了退出登录-----");

                //清空存储的登陆信息
                mainActivity.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().clear().commit();
                //清空存储的配置信息
                mainActivity.getSharedPreferences("APPALLCONFIGINFO", Context.MODE_PRIVATE).edit().clear().commit();

                //清空设备信息和抄表记录信息
                LitePal.deleteAll(DriverInfo.class);
                // Deleting every DriverInfo and RecordDriver row leaves the next user with no
                // devices or readings until the sync screen fills the tables again.
                LitePal.deleteAll(RecordDriver.class);

                // The version code is passed to LoginActivity as the "version" extra.
                String mVersion = UtilsTool.getVersionCode(mainActivity);

                //实例化意图对象，然后切换到登陆界面
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                intent.putExtra("version", mVersion);

                startActivity(intent);
                // Finishing the host removes the main screen, so the login screen is left as the
                // only one open from this flow.
                mainActivity.finish();

            }
        });

        // 初始化数据
        initData();
    }

    /**
     * Runs at the end of onViewCreated, after the three user TextViews are found, since it sets
     * their text. Missing keys show as empty strings and role 0.
     */
    private void initData() {

        //读取用户名称和用户ID
        SharedPreferences mLogininfo = mainActivity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        //检验数据是否为空
        if (null != mLogininfo){
            String mOperid = mLogininfo.getString("oper_id", "");
            String mOpername = mLogininfo.getString("oper_name", "");
            int iRole = mLogininfo.getInt("role", 0);
            String strRole = "";
            // Only role 510 gets the first label; any other value, including the default 0 when no
            // role is stored, gets the second.
            if(iRole == 510 ){
                strRole = "APP工程维护";
            }else {
                strRole = "抄表员";
            }

            dlyh_nameid.setText("用户名称：" + mOpername);
            dlyh_yhbhid.setText("用户编号：" + mOperid);
            dlyh_roleid.setText("用户角色：" + strRole);
        }
    }
}
