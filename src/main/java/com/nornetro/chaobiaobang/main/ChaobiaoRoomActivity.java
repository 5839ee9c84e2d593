/*
 * Lets the user pick a metered room, either by drilling down building → unit → room through the
 * local LitePal DriverInfo table or by keyword search, and hands the pick back with result code
 * 112. A single three-column grid is reused for all three levels. pageData holds the rows of the
 * level currently shown, and nowchoose records which level that is. The one click handler built in
 * refushAdapter reads nowchoose to decide whether to descend a level or to finish. Drill-down
 * queries are narrowed to the community name saved in SharedPreferences "XiaoQuName" when it is
 * non-empty. Search results use a separate one-column list; only one of the two lists or the
 * empty-state text is visible at a time.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.main.AdapterAll.RoomChooseListAdapter;
import com.nornetro.chaobiaobang.main.AdapterAll.RoomSearchListAdapter;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class ChaobiaoRoomActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout fjss_imgbtn_id;
    private ImageView llxz_img, llxz_imgjt, dyxz_img, dyxz_imgjt, fjxz_img, fjxz_imgjt;
    private TextView llxz_tv_id, dyxz_tv_id, fjxz_tv_id, zwfjxx_tvid;
    private RecyclerView fjxz_content_layout, search_RoomRecycView;
    /**
     * Rows of the level on screen: building names, unit numbers, or at room level
     * "room=;=dev_id=;=dev_type" strings.
     */
    private ArrayList<String> pageData;
    /**
     * Selections made so far plus the community filter; an empty xiaoquname means no dev_mem
     * condition is added to queries.
     */
    private String selBuilding, selUnitNum, selRoomNum, xiaoquname;
    private EditText fjssEtx_id;
    /**
     * 1 = building level, 2 = unit level, 3 = room level; the grid's click handler reads it at
     * click time, so it must change whenever pageData is refilled for another level.
     */
    private int nowchoose;
    private List<DriverInfo> searchRoomDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaobiao_room);

        xiaoquname = "";
        initView();

    }

    private void initView() {

        fjssEtx_id = findViewById(R.id.fjssEtx_id);

        fjss_imgbtn_id = findViewById(R.id.fjss_imgbtn_id);
        fjss_imgbtn_id.setOnClickListener(this);
        llxz_img = findViewById(R.id.llxz_img);
        llxz_tv_id = findViewById(R.id.llxz_tv_id);
        llxz_tv_id.setOnClickListener(this);
        llxz_imgjt = findViewById(R.id.llxz_imgjt);
        dyxz_img = findViewById(R.id.dyxz_img);
        dyxz_tv_id = findViewById(R.id.dyxz_tv_id);
        dyxz_tv_id.setOnClickListener(this);
        dyxz_imgjt = findViewById(R.id.dyxz_imgjt);

        fjxz_img = findViewById(R.id.fjxz_img);
        fjxz_tv_id = findViewById(R.id.fjxz_tv_id);
        fjxz_tv_id.setOnClickListener(this);
        fjxz_imgjt = findViewById(R.id.fjxz_imgjt);

        zwfjxx_tvid = findViewById(R.id.zwfjxx_tvid);
        fjxz_content_layout = findViewById(R.id.fjxz_content_layout);
        //指定每行显示3个
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        fjxz_content_layout.setLayoutManager(layoutManager);
        Log.d("||---来到了抄表房间选择界面----", "先选择楼栋");

        //搜索页面房间列表
        search_RoomRecycView = findViewById(R.id.search_RoomRecycView);
        //指定每行显示1个
        GridLayoutManager searchRoomLayoutManager = new GridLayoutManager(this, 1);
        search_RoomRecycView.setLayoutManager(searchRoomLayoutManager);


        // Start on the building level: reset all tabs, highlight the building tab, then set
        // nowchoose before the buildings are loaded.
        clearviewsel();
        llxz_img.setImageResource(R.drawable.lf_icon_sel);
        llxz_imgjt.setImageResource(R.drawable.sjx_sel);
        llxz_tv_id.setTextColor(getResources().getColor(R.color.colorLoginBtn));
        nowchoose = 1;

        // Read after nowchoose is set and before initLDview, because every drill-down query checks
        // xiaoquname.
        SharedPreferences prefs = getSharedPreferences("XiaoQuName", MODE_PRIVATE);
        xiaoquname = prefs.getString("xiaoqustr", "");

        initLDview();
    }


    /**
     * Rebuilds the grid adapter from pageData and shows the grid, or shows only the empty-state
     * text when pageData is empty; a row click is interpreted according to nowchoose.
     */
    public void refushAdapter() {
        RoomChooseListAdapter fjAdapter = null;
        if (pageData != null && pageData.size() > 0) {
            fjxz_content_layout.setVisibility(View.VISIBLE);
            zwfjxx_tvid.setVisibility(View.GONE);
            search_RoomRecycView.setVisibility(View.GONE);

            fjAdapter = new RoomChooseListAdapter(this, pageData, new RoomChooseListAdapter.OnItemClickListener() {
                //监听点击事件
                @Override
                public void onClick(int position) {
                    String thechoose = pageData.get(position);
                    String meterid = "";
                    // Example: "101=;=57=;=2" gives selRoomNum "101" and meterid "57"; dev_type is
                    // ignored. Building and unit rows contain no separator, so at levels 1 and 2
                    // selRoomNum briefly holds that whole value, which only matters at level 3.
                    String[] spstr = thechoose.split("=;=");
                    if (spstr.length > 0) {
                        selRoomNum = spstr[0];
                    }
                    if (spstr.length > 1) {
                        meterid = spstr[1];
                    }

                    if (nowchoose == 3) {
                        fjxz_tv_id.setText((selRoomNum != null) ? selRoomNum : thechoose);
                        // A null room_num becomes the text "null" when the row string is built, so
                        // that value is rejected here as well as null and empty.
                        if ((selRoomNum != null && !"null".equals(selRoomNum)) && (selRoomNum.length() > 0)) {
                            UtilsTool.hideKeyboard(ChaobiaoRoomActivity.this);

                            //把选择结果返回给调用界面
                            Intent intent = new Intent();
                            intent.putExtra("selBuilding", selBuilding);
                            intent.putExtra("selUnitNum", selUnitNum);
                            intent.putExtra("selRoomNum", selRoomNum);
                            intent.putExtra("selFjbiaoID", meterid);
                            // Returns all three selections, with the meter id as text in
                            // selFjbiaoID, then closes the screen.
                            setResult(112, intent);

                            finish();
                        } else {
                            Log.d("---未选择房间----", "---请先选择房间---");
                            Toast.makeText(ChaobiaoRoomActivity.this, " 此房间表信息异常，请联系管理员！", Toast.LENGTH_SHORT).show();
                        }
                    } else if (nowchoose == 2) {
                        // Picking a unit resets the room label and loads that unit's rooms;
                        // chooseFangjian passes because selUnitNum was just set.
                        selUnitNum = thechoose;
                        dyxz_tv_id.setText(selUnitNum);
                        fjxz_tv_id.setText("请选择房间号");
                        chooseFangjian();
                    } else if (nowchoose == 1) {
                        // Picking a building resets the unit and room labels and moves to the unit
                        // level for that building.
                        selBuilding = thechoose;
                        llxz_tv_id.setText(selBuilding);

                        dyxz_tv_id.setText("请选择单元");
                        fjxz_tv_id.setText("请选择房间号");
                        chooseDanyuan();
                    }
                }
            });
            fjxz_content_layout.setAdapter(fjAdapter);
        } else {
            // Neither list has data, so only the "no room info" text is shown.
            Log.d("||---房间搜索----", "---暂无房间信息---");
            fjxz_content_layout.setVisibility(View.GONE);
            search_RoomRecycView.setVisibility(View.GONE);
            zwfjxx_tvid.setVisibility(View.VISIBLE);
        }
    }


    //根据关键词搜索到的房间列表
    private void refSearchAdapter() {
        RoomSearchListAdapter searchAdapter = null;
        if (searchRoomDatas != null && searchRoomDatas.size() > 0) {
            search_RoomRecycView.setVisibility(View.VISIBLE);
            fjxz_content_layout.setVisibility(View.GONE);
            zwfjxx_tvid.setVisibility(View.GONE);

            searchAdapter = new RoomSearchListAdapter(this, searchRoomDatas, new RoomSearchListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    DriverInfo driverInfo = searchRoomDatas.get(position);
                    // A record counts as usable only when its dev_id is positive; otherwise the
                    // user gets the error toast and the screen stays open.
                    if (driverInfo != null && driverInfo.getDev_id() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("selBuilding", driverInfo.getBuilding());
                        intent.putExtra("selUnitNum", driverInfo.getUnit_num());
                        intent.putExtra("selRoomNum", driverInfo.getRoom_num());
                        intent.putExtra("selFjbiaoID", driverInfo.getDev_id() + "");
                        setResult(112, intent);
                        finish();
                    } else {
                        Log.d("---未选择房间----", "---请先选择房间---");
                        Toast.makeText(ChaobiaoRoomActivity.this, " 此房间表信息异常，请联系管理员！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            search_RoomRecycView.setAdapter(searchAdapter);
        } else {
            Log.d("||---房间搜索----", "---暂无房间信息---");
            fjxz_content_layout.setVisibility(View.GONE);
            search_RoomRecycView.setVisibility(View.GONE);
            zwfjxx_tvid.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the distinct building names into pageData; GROUP BY collapses meters in the same
     * building to one row.
     */
    private void initLDview() {

        if (pageData == null) {
            pageData = new ArrayList<>();
        }

        Cursor cursordb = null;
        if ((xiaoquname != null) && (xiaoquname.length() > 0)) {
            // The community name is bound as a ? parameter rather than joined into the SQL text.
            cursordb = LitePal.findBySQL("select building from DriverInfo where dev_mem = ? Group by building", xiaoquname);
        } else {
            cursordb = LitePal.findBySQL("select building from DriverInfo Group by building");
        }

        // With no cursor, pageData and the grid are left as they were.
        if (cursordb == null) {
            Log.d("||---Cursor----", "-没有获取游标-");
            return;
        }


        pageData.clear();
        while (cursordb.moveToNext()) {
            String building_value = cursordb.getString(cursordb.getColumnIndex("building"));
            pageData.add(building_value);
        }
        cursordb.close();

        // refushAdapter runs only when rows were found; with none, whatever the grid showed before
        // stays on screen.
        if (pageData != null && pageData.size() > 0) {
            refushAdapter();
        }

    }


    private void initDYview() {
        if (pageData == null) {
            pageData = new ArrayList<>();
        }

        Cursor cursordb = null;
        if ((xiaoquname != null) && (xiaoquname.length() > 0)) {
            // Distinct unit numbers inside selBuilding, optionally also limited to the community.
            cursordb = LitePal.findBySQL("select unit_num from DriverInfo where building = ? and dev_mem = ?  Group by unit_num", selBuilding, xiaoquname);
        } else {
            cursordb = LitePal.findBySQL("select unit_num from DriverInfo where building = ? Group by unit_num", selBuilding);
        }

        if (cursordb == null) {
            return;
        }

        pageData.clear();
        while (cursordb.moveToNext()) {
            String unit_value = cursordb.getString(cursordb.getColumnIndex("unit_num"));
            pageData.add(unit_value);
        }
        cursordb.close();

        if (pageData != null && pageData.size() > 0) {
            refushAdapter();
        }
    }


    private void initFJview2() {
        if (pageData == null) {
            pageData = new ArrayList<>();
        }

        List<DriverInfo> findData;
        if ((xiaoquname != null) && (xiaoquname.length() > 0)) {
            // Every meter row in the chosen building and unit, sorted by dev_order ascending, so
            // the grid follows that order.
            findData = LitePal.where(" building = ? and unit_num = ? and dev_mem = ? ", selBuilding, selUnitNum, xiaoquname).order("dev_order asc").find(DriverInfo.class);
        } else {
            findData = LitePal.where(" building = ? and unit_num = ? ", selBuilding, selUnitNum).order("dev_order asc").find(DriverInfo.class);
        }

        pageData.clear();
        for (int i = 0; i < findData.size(); i++) {
            DriverInfo driverInfo = findData.get(i);
            // Packs room, dev_id and dev_type into one string; the click handler splits it back on
            // "=;=".
            String str = driverInfo.getRoom_num() + "=;=" + driverInfo.getDev_id() + "=;=" + driverInfo.getDev_type();
            pageData.add(str);
        }

        if (pageData != null && pageData.size() > 0) {
            refushAdapter();
        }

    }


    private void initFJview() {
        initFJview2();
    }


    private void searchRoom() {

        // Giving the search button focus takes focus away from the text field before the keyboard
        // is hidden.
        fjss_imgbtn_id.setFocusable(true);
        fjss_imgbtn_id.setFocusableInTouchMode(true);

        //隐藏软键盘
        UtilsTool.hideKeyboard(this);


        //搜索房间号  按表号  用户名称
        if (fjssEtx_id != null) {
            Log.d("||---房间搜索---", "---失去焦点开始搜索房间---");
            // The keyword is matched with %key% LIKE against room_num, dev_num and dev_name, most
            // recent last_date first. For example, "12" matches room "1203" or meter number
            // "A012". The search is not limited by xiaoquname.
            String searchKey = fjssEtx_id.getText().toString();
            Log.d("---房间搜索关键词---", "---" + searchKey + "---");
            //判断是否有房间搜索信息
            if ((searchKey != null && !"null".equals(searchKey)) && searchKey.length() > 0) {
                //按房间号、表号、用户名称模糊查询，最近抄表的排在前面
                searchRoomDatas = LitePal.where("room_num like ? or dev_num like ? or dev_name like ? ", "%" + searchKey + "%", "%" + searchKey + "%", "%" + searchKey + "%").order("last_date desc").find(DriverInfo.class);

                llxz_tv_id.setText("请选择楼栋");
                dyxz_tv_id.setText("请选择单元");
                fjxz_tv_id.setText("请选择房间号");
                clearviewsel();
                fjxz_img.setImageResource(R.drawable.lf_mp_icon_sel);
                fjxz_imgjt.setImageResource(R.drawable.sjx_sel);
                fjxz_tv_id.setTextColor(getResources().getColor(R.color.colorLoginBtn));
                // Clears the drill-down labels and highlights the room tab so the screen reads as
                // a room choice while results are shown.
                nowchoose = 3;
                refSearchAdapter();
            } else {
                Toast.makeText(this, "请输入表号、房间号、用户查询", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Building tab always reloads buildings; the unit and room tabs go through guards that
        // need the earlier selections.
        int i = view.getId();
        if (i == R.id.fjss_imgbtn_id) {
            searchRoom();
        } else if (i == R.id.llxz_tv_id) {
            UtilsTool.hideKeyboard(this);
            clearviewsel();
            llxz_img.setImageResource(R.drawable.lf_icon_sel);
            llxz_imgjt.setImageResource(R.drawable.sjx_sel);
            llxz_tv_id.setTextColor(getResources().getColor(R.color.colorLoginBtn));
            nowchoose = 1;
            initLDview();
        } else if (i == R.id.dyxz_tv_id) {
            chooseDanyuan();
        } else if (i == R.id.fjxz_tv_id) {
            chooseFangjian();
        }
    }


    //选择单元方法
    private void chooseDanyuan() {
        UtilsTool.hideKeyboard(this);
        // The unit level opens only after a building has been chosen.
        if ((selBuilding != null && selBuilding.length() > 0)) {
            clearviewsel();
            dyxz_img.setImageResource(R.drawable.lf_dy_icon_sel);
            dyxz_imgjt.setImageResource(R.drawable.sjx_sel);
            dyxz_tv_id.setTextColor(getResources().getColor(R.color.colorLoginBtn));
            nowchoose = 2;
            initDYview(); //列出所选楼栋下的单元
        } else {
            Toast.makeText(this, " 请先选择楼栋 ", Toast.LENGTH_SHORT).show();
        }
    }


    //选择房间方法
    private void chooseFangjian() {
        UtilsTool.hideKeyboard(this);
        // The room level needs a chosen unit; selBuilding is not checked again here.
        if ((selUnitNum != null && selUnitNum.length() > 0)) {
            clearviewsel();
            fjxz_img.setImageResource(R.drawable.lf_mp_icon_sel);
            fjxz_imgjt.setImageResource(R.drawable.sjx_sel);
            fjxz_tv_id.setTextColor(getResources().getColor(R.color.colorLoginBtn));
            nowchoose = 3;
            initFJview();
        } else {
            Toast.makeText(this, " 请先选择楼栋和单元 ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Puts all three tabs in the unselected style; callers then highlight the one tab that is
     * active.
     */
    private void clearviewsel() {
        llxz_img.setImageResource(R.drawable.lf_icon);
        llxz_imgjt.setImageResource(R.drawable.sjx_item);
        llxz_tv_id.setTextColor(getResources().getColor(R.color.textcolor));
        dyxz_img.setImageResource(R.drawable.lf_dy_icon);
        dyxz_imgjt.setImageResource(R.drawable.sjx_item);
        dyxz_tv_id.setTextColor(getResources().getColor(R.color.textcolor));
        fjxz_img.setImageResource(R.drawable.lf_mp_icon);
        fjxz_imgjt.setImageResource(R.drawable.sjx_item);
        fjxz_tv_id.setTextColor(getResources().getColor(R.color.textcolor));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen leaves view.
        UtilsTool.hideKeyboard(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //返回键返回时记下标志
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.d("ROOM：", "---房间选择界面点击了返回---");

            // On back, saves "fjxq_key" = "istrue" in preferences "RoomCS_flag"; commit writes
            // synchronously before the default handling closes the screen. setResult is not called
            // on this path, so the caller receives the default cancelled result.
            SharedPreferences RoomCS_flag = getSharedPreferences("RoomCS_flag", MODE_PRIVATE);
            SharedPreferences.Editor edit = RoomCS_flag.edit();
            edit.putString("fjxq_key", "istrue");
            edit.commit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
