/*
 * Lists position records taken from the XUtilsDb store of PositionInfoEntity1 rows, one inflated
 * position_muen row per entry inside ll_part. getData runs at creation and on each press of the
 * add button. It passes an empty WhereBuilder to selectValue1 and then redraws via setData. The
 * back area deletes entries whose workOrder is "-111" before closing the screen.
 */
package com.nornetro.chaobiaobang.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.tool.PositionInfoEntity1;
import com.nornetro.chaobiaobang.tool.XUtilsDb;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class PositionDataInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBtBack;
    private TextView btBack;
    private TextView pagetitle;
    private Button btAdd;
    private LinearLayout llPart;

    /**
     * Replaced by every getData call and used only by setData to build the rows.
     */
    List<PositionInfoEntity1> listData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.position_data_info_activity);
        initView();

        getData();
    }

    private void getData() {
        listData = XUtilsDb.selectValue1(WhereBuilder.b());

        setData();
    }

    private void setData() {
        // Existing rows are removed only when the new result has entries. A null or empty result
        // leaves the previously shown rows on screen.
        if (null != listData && listData.size() > 0) {
            llPart.removeAllViews();
            for (int i = 0; i < listData.size(); i++) {
                PositionInfoEntity1 position = listData.get(i);
                View convertView = View.inflate(this, R.layout.position_muen, null);
                TextView tv_lat = (TextView) convertView.findViewById(R.id.tv_lat);
                TextView tv_lon = (TextView) convertView.findViewById(R.id.tv_lon);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                TextView tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                TextView tv_reserve1 = (TextView) convertView.findViewById(R.id.tv_reserve1);
                TextView tv_reserve2 = (TextView) convertView.findViewById(R.id.tv_reserve2);
                tv_lat.setText("经度:" + position.getLat());
                tv_lon.setText("纬度:" + position.getLog());
                tv_time.setText("时间:" + position.getLocaTime());
                tv_address.setText("地址:" + position.getAddress());
                // Both reserve values are filled in but the views are hidden immediately, so only
                // the coordinates, time, address and workOrder are visible.
                tv_reserve1.setText(position.getReserve1() + "");
                tv_reserve2.setText(position.getReserve2() + "");
                tv_reserve1.setVisibility(View.GONE);
                tv_reserve2.setVisibility(View.GONE);
                TextView tv_workOrder = (TextView) convertView.findViewById(R.id.tv_workOrder);
                tv_workOrder.setText("workOrder="+position.getWorkOrder());

                if (null != convertView){
                    llPart.addView(convertView);
                }
            }

        }
    }

    private void initView() {
        llBtBack = (LinearLayout)findViewById(R.id.ll_bt_back);
        llBtBack.setOnClickListener(this);
        btBack = (TextView)findViewById(R.id.bt_back);
        pagetitle = (TextView)findViewById(R.id.pagetitle);
        btAdd = (Button)findViewById(R.id.bt_add);
        btAdd.setOnClickListener(this);
        llPart = (LinearLayout)findViewById(R.id.ll_part);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bt_back:
                // Only this back control deletes. It removes entries whose workOrder equals
                // "-111", and entries with any other workOrder stay stored.
                WhereBuilder whereBuilder = WhereBuilder.b();
                whereBuilder.and("workOrder", "=", "-111");
                XUtilsDb.deleteValue(whereBuilder);
                this.finish();
                break;
            case R.id.bt_add:
                getData();
                break;
        }
    }
}
