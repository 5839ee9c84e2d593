/*
 * Home-screen fragment whose eight tiles send the user to meter-reading modes by passing a status
 * code (1, 2, 3, -1 or -2) to the hosting MainFragmentActivity's setInitStatus. onAttach keeps a
 * reference to that host, onViewCreated wires each tile to its click handler, and onActivityResult
 * handles the reply from the record-list screen. Tiles 1 and 8 both select status 1 but leave the
 * SharedPreferences file "pageFrom_ab" in different states, so the shared page can tell which tile
 * opened it.
 */
package com.nornetro.chaobiaobang.main.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.main.ChaobiaoLogActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;

import org.litepal.LitePal;

public class IndexFragment extends Fragment {

    private RelativeLayout index_frag_btn01,index_frag_btn02,index_frag_btn03,index_frag_btn04,index_frag_btn05,
            index_frag_btn06,index_frag_btn07,index_frag_btn08;

    private MainFragmentActivity mainActivity;      // 新建一个对象，用于和MainActivity进行互动

    /**
     * An empty public constructor is needed so the framework can recreate the fragment after a
     * configuration change or process restart.
     */
    public IndexFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast ties this fragment to MainFragmentActivity, so attaching it to any other
        // activity throws ClassCastException.
        mainActivity = (MainFragmentActivity) context;

    }

    //获取控件之类的事件
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //为了获取到相应的控件
        index_frag_btn01 = (RelativeLayout) view.findViewById(R.id.index_frag_btn01);           // 蓝牙抄表
        // Each id must exist in fragment_index, or findViewById returns null and the
        // setOnClickListener call below fails.
        index_frag_btn02 = (RelativeLayout) view.findViewById(R.id.index_frag_btn02);           // 手机抄表
        index_frag_btn03 = (RelativeLayout) view.findViewById(R.id.index_frag_btn03);           // 抄表记录
        index_frag_btn04 = (RelativeLayout) view.findViewById(R.id.index_frag_btn04);           // 定初值
        index_frag_btn05 = (RelativeLayout) view.findViewById(R.id.index_frag_btn05);           // 蓝牙连接
        index_frag_btn06 = (RelativeLayout) view.findViewById(R.id.index_frag_btn06);           // WIFI抄表
        index_frag_btn07 = (RelativeLayout) view.findViewById(R.id.index_frag_btn07);           // 编号+蓝牙
        index_frag_btn08 = (RelativeLayout) view.findViewById(R.id.index_frag_btn08);           // 编号+手机



        index_frag_btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入蓝牙抄表界面前，先清除 pageFrom_ab 中的缓存。
                //蓝牙抄表
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("pageFrom_ab",Context.MODE_PRIVATE);
                if (sharedPreferences != null){
                    // Clearing removes a page_c value left by an earlier tile-8 tap, so the page
                    // opened by status 1 acts as the plain tile-1 mode. commit is synchronous, so
                    // the clear finishes before the status changes.
                    sharedPreferences.edit().clear().commit();
                }
                mainActivity.setInitStatus(1);
            }
        });

        index_frag_btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机抄表
                mainActivity.setInitStatus(2);
            }
        });

        index_frag_btn03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //抄表记录
                Intent intent = new Intent();
                intent.setClass(mainActivity,ChaobiaoLogActivity.class);
                // Calling startActivityForResult on the fragment rather than the activity routes
                // the reply to this fragment's onActivityResult; 128 is the request code checked
                // there.
                startActivityForResult(intent,128);
            }
        });

        index_frag_btn04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定初值
                mainActivity.setInitStatus(3);
            }
        });

        index_frag_btn05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //蓝牙连接
                Toast.makeText(getActivity(),"蓝牙功能开发中，敬请期待！",Toast.LENGTH_SHORT).show();
            }
        });

        index_frag_btn06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //WIFI抄表
                mainActivity.setInitStatus(-2);
            }
        });

        index_frag_btn07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编号+蓝牙
                mainActivity.setInitStatus(-1);
            }
        });

        index_frag_btn08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编号+手机
                SharedPreferences.Editor editor = mainActivity.getSharedPreferences("pageFrom_ab",Context.MODE_PRIVATE).edit();
                editor.putString("page_c", "btn08");
                // commit writes page_c before setInitStatus(1) opens the page that reads it.
                editor.commit();
                mainActivity.setInitStatus(1);  // 首页的按钮1 和 按钮8 ，都是蓝牙抄表。 使用同一个蓝页面，所以状态设置为1.
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result is ignored, including a back press, which returns RESULT_CANCELED (0)
        // rather than 1128.
        if (requestCode == 128 && resultCode == 1128){
            // The code expects a non-null data Intent whenever the result is 1128.
            String dev_id = data.getStringExtra("chooseDev_id");
            Log.d("---回到了首页---","----从抄表记录中选择了指定表--ID--"+dev_id);
            // This check rejects a missing id, an empty id, and the literal text "null". For
            // example, "null" is skipped, while "A01" goes on to the lookup.
            if (dev_id !=null && !"null".equals(dev_id) && dev_id.length()>0){
                // LitePal's findFirst returns null when no row matches, and in that case status 1
                // is still set below with a null chooseRecord.
                mainActivity.chooseRecord = LitePal.where("dev_id = ? ",dev_id).findFirst(DriverInfo.class);
                mainActivity.setInitStatus(1);      //跳转到蓝牙抄表的界面。
            }
        }
    }
}
