/*
 * Lets the user step two whole-second values, position_time and data_time, and store them in the
 * private "seting_info" preferences. onCreate loads both values, using 10 when a key is missing,
 * and shows each as "N（秒）". The add and reduce buttons change only the in-memory fields, the text
 * and the reduce button's background, and only the submit button writes the fields back. Leaving
 * by the back row drops any change that was not submitted.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;

public class UpperGiveSetingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBtBack;
    private TextView btBack;
    private TextView pagetitle;
    private Button btAdd;
    private TextView positionAdd,positionReduce,positionTime,dataAdd,dataTime,dataReduce;
    /**
     * Kept in step with the positionTime text; the reduce handler keeps it at zero or above, and
     * the same holds for data_time.
     */
    public int position_time=0;
    public int data_time =0;
    private Button buttonTj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upper_give_seting_activity);
        initView();
        SharedPreferences read = getSharedPreferences("seting_info", Context.MODE_PRIVATE);
        position_time=read.getInt("position_time",10);
        data_time=read.getInt("data_time",10);
        positionTime.setText(position_time+"（秒）");
        dataTime.setText(data_time+"（秒）");
        // menu_background2 marks a reduce button that can go no lower because the value is 0;
        // menu_background1 marks one that can still decrease.
        if(position_time>0){
            positionReduce.setBackgroundResource(R.drawable.menu_background1);
        }else {
            positionReduce.setBackgroundResource(R.drawable.menu_background2);
        }
        if(data_time>0){
            dataReduce.setBackgroundResource(R.drawable.menu_background1);
        }else {
            dataReduce.setBackgroundResource(R.drawable.menu_background2);
        }
    }

    private void initView() {
        llBtBack = (LinearLayout) findViewById(R.id.ll_bt_back);
        llBtBack.setOnClickListener(this);
        btBack = (TextView) findViewById(R.id.bt_back);
        pagetitle = (TextView) findViewById(R.id.pagetitle);
        btAdd = (Button) findViewById(R.id.bt_add);
        positionAdd = (TextView) findViewById(R.id.position_add);
        positionAdd.setOnClickListener(this);
        positionTime = (TextView) findViewById(R.id.position_time);
        positionReduce = (TextView) findViewById(R.id.position_reduce);
        positionReduce.setOnClickListener(this);
        dataAdd = (TextView) findViewById(R.id.data_add);
        dataAdd.setOnClickListener(this);
        dataTime = (TextView) findViewById(R.id.data_time);
        dataReduce = (TextView) findViewById(R.id.data_reduce);
        dataReduce.setOnClickListener(this);
        buttonTj = (Button) findViewById(R.id.button_tj);
        buttonTj.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bt_back:
                // Nothing is saved here, so edits made since the last submit are lost.
                this.finish();
                break;
            case R.id.position_add://增加定位秒数
                position_time++;
                positionTime.setText(position_time+"（秒）");
                // After any increment the value is at least 1, so the reduce button gets the
                // active background without a check.
                positionReduce.setBackgroundResource(R.drawable.menu_background1);
                break;
            case R.id.position_reduce:
                // At 0 the click does nothing, so the value never goes negative; from 1 a click
                // gives 0 and switches the background to menu_background2.
                if(position_time==0){
                    break;
                }
                position_time--;
                positionTime.setText(position_time+"（秒）");
                if(position_time==0){
                    positionReduce.setBackgroundResource(R.drawable.menu_background2);
                }else {
                    positionReduce.setBackgroundResource(R.drawable.menu_background1);
                }
                break;
            case R.id.data_add:
                data_time++;
                dataTime.setText(data_time+"（秒）");
                dataReduce.setBackgroundResource(R.drawable.menu_background1);
                break;
            case R.id.data_reduce:
                if(data_time==0){
                    break;
                }
                data_time--;
                dataTime.setText(data_time+"（秒）");
                if(data_time==0){
                    dataReduce.setBackgroundResource(R.drawable.menu_background2);
                }else {
                    dataReduce.setBackgroundResource(R.drawable.menu_background1);
                }
                break;
            case R.id.button_tj:
                SharedPreferences read = getSharedPreferences("seting_info", Context.MODE_PRIVATE);
                // Each key is written by its own edit and commit, so the two values are saved one
                // after the other, each written synchronously on the main thread.
                read.edit().putInt("position_time",position_time).commit();
                read.edit().putInt("data_time",data_time).commit();
                Toast.makeText(this, "    提交成功    ", Toast.LENGTH_SHORT).show();

                break;
        }
    }

}
