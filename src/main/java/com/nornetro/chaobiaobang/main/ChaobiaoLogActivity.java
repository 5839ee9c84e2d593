/*
 * Lists every locally stored meter in dev_order order and, when one is tapped, finishes with
 * result code 1128 carrying that meter's dev_id as a string under chooseDev_id.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.main.AdapterAll.ChaobiaoLogAdapter;

import java.util.List;

import org.litepal.LitePal;

/**
 * 抄表记录：列出所有表，选中一块表后以 1128 返回它的 chooseDev_id
 */
public class ChaobiaoLogActivity extends BaseActivity {

    /**
     * Kept as a field so the click callback can map the tapped position back to its row.
     */
    private List<DriverInfo> recData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaobiao_log);
        RecyclerView cblog_rcly_id = (RecyclerView) findViewById(R.id.cblog_rcly_id);
        cblog_rcly_id.setLayoutManager(new LinearLayoutManager(this));
        // Loaded once on the UI thread; an empty table gives an empty list.
        recData = LitePal.order("dev_order asc").find(DriverInfo.class);
        cblog_rcly_id.setAdapter(new ChaobiaoLogAdapter(this, recData, new ChaobiaoLogAdapter.OnItemClickListener() {
            @Override
            public void onClick(int i) {
                Intent intent = new Intent();
                // dev_id is sent as text, so the caller has to parse it back to a number.
                intent.putExtra("chooseDev_id", recData.get(i).getDev_id() + "");
                // 1128 is used instead of RESULT_OK, so the caller must check for this exact code.
                setResult(1128, intent);
                finish();
            }
        }));
    }
}
