/*
 * Lists every stored line-loss record of one device, chosen by the dev_id string that
 * XiansunInfoActivity puts in the "xiansunDev_id" extra. onCreate queries the matching XiansunInfo
 * rows into recData. When a DriverInfo row has the same dev_id, onCreate also shows its room_num
 * in the heading. 500 ms after each onStart, refushPageData binds recData to the RecyclerView or
 * shows the empty text. Rows are read only once per activity instance, so returning to the screen
 * shows the same list.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Intent;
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

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.XiansunInfo;
import com.nornetro.chaobiaobang.main.AdapterAll.XiansunItemAdapter;

import java.util.List;

import org.litepal.LitePal;

public class XiansunItemActivity extends BaseActivity {
    private LinearLayout xx_zwxxfxl_layoutid;
    private TextView xx_zwxxfx_tvid;

    private RecyclerView xx_xxfxRcly_id;
    /**
     * Stays null when the extra is missing or empty, and refushPageData then shows the
     * placeholder.
     */
    private List<XiansunInfo> recData;

    private TextView khbmc_tvid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiansun_item);
        xx_zwxxfxl_layoutid = (LinearLayout) findViewById(R.id.xx_zwxxfx_layoutid);
        xx_zwxxfx_tvid = (TextView) findViewById(R.id.xx_zwxxfx_tvid);
         khbmc_tvid = (TextView) findViewById(R.id.khbmc_tvid);
        //Rcl
        xx_xxfxRcly_id = (RecyclerView) findViewById(R.id.xx_xxfxRcly_id);
        xx_xxfxRcly_id.setLayoutManager(new LinearLayoutManager(this));
        xx_xxfxRcly_id.addItemDecoration(new Chaobladecoration());

        Intent intent = getIntent();
        String xiansunstr = intent.getStringExtra("xiansunDev_id");
        Log.d("---xiansunDev_id---",""+xiansunstr);
        if(xiansunstr!=null&&xiansunstr.length()>0){
           // Unlike the grouped query on the overview screen, this returns every row for the
           // device, with no ordering clause.
           recData = LitePal.where("dev_id = ? ",xiansunstr).find(XiansunInfo.class);
            // Only the first matching DriverInfo is used; without one the heading keeps the text
            // set by the layout.
            DriverInfo driverInfo =LitePal.where("dev_id = ? ",xiansunstr).findFirst(DriverInfo.class);
            if(driverInfo!=null){
                khbmc_tvid.setText("考核表名称："+driverInfo.getRoom_num());
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Handler is made on each onStart, and the posted refresh only rebinds the list
        // already loaded in onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refushPageData();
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
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.jlsc_line));
        }
    }
    //更新数据源，刷新页面条目
    private void refushPageData() {

        // Shows either the list or the placeholder, never both, based only on whether recData
        // holds rows.
        if(recData!=null&&recData.size()>0){
            xx_zwxxfxl_layoutid.setVisibility(View.GONE);
            xx_xxfxRcly_id.setVisibility(View.VISIBLE);
            xx_xxfxRcly_id.setAdapter(new XiansunItemAdapter(this, recData, new XiansunItemAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Taps only log the record and start nothing.
                    XiansunInfo xiansunInfo = recData.get(position);
                    if(xiansunInfo!=null&&xiansunInfo.getDev_id()>0){
                        Log.d("---点击了---","表ID--"+xiansunInfo.getDev_id()+"---名称--"+xiansunInfo.getRegion());
                    }
                }
            }));
        }else{
            xx_zwxxfxl_layoutid.setVisibility(View.VISIBLE);
            xx_xxfxRcly_id.setVisibility(View.GONE);
            xx_zwxxfx_tvid.setText("暂无线损记录");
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
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }
}
