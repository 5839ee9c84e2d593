/*
 * Shows stored records as a vertical list: onCreate binds the views, then getData reads records
 * through XUtilsDb.selectRequst and setData inflates one requst_muen row per record into llPart.
 * The add button repeats that read and rebuild. The back row deletes records whose workOrder is
 * "-111" through XUtilsDb.deleteValue, then closes the screen. listData is the only state passed
 * from the read to the rendering step.
 */
package com.nornetro.chaobiaobang.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.tool.RequstInfoEntity;
import com.nornetro.chaobiaobang.tool.XUtilsDb;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

//预抄数据详情界面
public class RequstDataInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBtBack;
    private TextView btBack;
    private TextView pagetitle;
    private LinearLayout llPart;
    private Button btAdd;

    List<RequstInfoEntity> listData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.position_data_info_activity);
        initView();
        getData();
    }

    private void getData() {
        // No condition is added to the builder before it is handed to XUtilsDb.selectRequst.
        WhereBuilder whereBuilder = WhereBuilder.b();
        listData = XUtilsDb.selectRequst(whereBuilder);
        setData();
    }

    private void setData() {
        // A null or empty result returns before removeAllViews, so rows already in llPart from an
        // earlier load stay on screen.
        if (listData != null && listData.size() > 0) {
            // Clearing first keeps a reload from the add button from appending a second copy of
            // every row.
            llPart.removeAllViews();
            for(int i = 0; i< listData.size(); i++){
                RequstInfoEntity infoEntity = listData.get(i);
                View view = View.inflate(this, R.layout.requst_muen, null);
                TextView time = (TextView) view.findViewById(R.id.tv_time);
                TextView address = (TextView) view.findViewById(R.id.tv_address);
                TextView name = (TextView) view.findViewById(R.id.tv_reserve1);
                TextView phone = (TextView) view.findViewById(R.id.tv_reserve2);
                // The four text views take reserve1 to reserve4 in order: tv_time gets reserve1,
                // tv_address reserve2, tv_reserve1 reserve3 and tv_reserve2 reserve4.
                time.setText(infoEntity.getReserve1());
                address.setText(infoEntity.getReserve2());
                name.setText(infoEntity.getReserve3());
                phone.setText(infoEntity.getReserve4());
                if(view != null) {
                    llPart.addView(view);
                }
            }
        }
    }

    private void initView() {
        llBtBack = (LinearLayout) findViewById(R.id.ll_bt_back);
        llBtBack.setOnClickListener(this);
        btBack = (TextView) findViewById(R.id.bt_back);
        pagetitle = (TextView) findViewById(R.id.pagetitle);
        btAdd = (Button) findViewById(R.id.bt_add);
        btAdd.setOnClickListener(this);
        llPart = (LinearLayout) findViewById(R.id.ll_part);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add:
                getData();
                break;
            case R.id.ll_bt_back:
                WhereBuilder del=WhereBuilder.b();
                del.and("workOrder","=","-111");
                // The delete runs before finish, so those rows are already gone when the next
                // screen appears.
                XUtilsDb.deleteValue(del);
                this.finish();
                break;
        }
    }
}
