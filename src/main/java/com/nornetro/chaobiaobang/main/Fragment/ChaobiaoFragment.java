/*
 * Shows one utility meter at a time for reading and lets the reader step through meters, pick a
 * room, open the reading screen or locate the meter on a map. onAttach chooses the starting meter
 * before any view exists. It takes a record handed over by the host activity or the meter after
 * the latest local reading, or else launches room selection. onViewCreated then binds the views
 * and renders that meter. The current meter lives in pageBiaoInfo; navigation, room selection and
 * reading results all replace it and then call initTopview and refashView to redraw. Next and
 * previous walk meters by dev_order in the local LitePal database, and the location button asks a
 * web service for coordinates and hands them to a map app as a URI.
 */
package com.nornetro.chaobiaobang.main.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.dialog.LoadingDialog;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.ChaobiaoNumberActivity;
import com.nornetro.chaobiaobang.main.ChaobiaoRoomActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.tool.UtilsTool;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class ChaobiaoFragment extends Fragment {


    /**
     * Host activity, cast in onAttach. The records it hands over in nowSelRecord and chooseRecord
     * are consumed here, and refashView reads preferences through it, so it must be set before any
     * redraw.
     */
    private MainFragmentActivity mainActivity;
    private LoadingDialog mLoadingDialog;

    //登录返回后
    private String lToken, lOperid;
    private ImageView  pageb_imgid;
    private TextView pageb_tvid,cb_dzhitvid,cb_loudtvid,cb_danytvid,cb_fangjhtvid,cb_yonghmtvid
            ,cb_biaobhtvid,cb_dushutvid,cb_cbsjtvid,cqds_strtext_id;
    private LinearLayout cb_cbdsclickid,cb_xzfjclickid,cb_xytclickid
            ,cb_sytclickid,hqdw_btnid;

    /**
     * Set to 4 whenever room selection is launched without a chosen meter, so refashView does not
     * also call setInitStatus(0) while the room screen is pending; onActivityResult clears it to 0
     * on any return.
     */
    private int isToRoom = 0;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; this one
     * only logs.
     */
    public ChaobiaoFragment() {
        Log.d("ChaobiaoFragment", "---构造方法执行了---");
    }


    /**
     * Meter currently on screen. Null or a dev_id of 0 or less means no meter is chosen, and every
     * redraw and navigation step checks both.
     */
    private DriverInfo pageBiaoInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("ChaobiaoFragment", "---onAttach方法执行了--开始初始化数据---");
        // Attaching to any other activity type throws ClassCastException here.
        mainActivity = (MainFragmentActivity)context;

        //获得信息
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("login_info",Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Missing keys give empty strings; both values are used only as parameters of the
            // location request.
            lToken = sharedPreferences.getString("token","");
            lOperid = sharedPreferences.getString("oper_id","");
        }


        // Priority order: a meter picked on the reading-records screen, then a record passed in
        // chooseRecord, then the latest local reading. Each handed-over record is nulled after use
        // so a later attach does not show it again.
        if(mainActivity.nowSelRecord != null && mainActivity.nowSelRecord.getDev_id() > 0)
        {//从抄表记录页面过来
            Log.d("----从抄表记录界面----","----选择了指定的表----");
            // Only dev_id is taken from the record; the stored meter row with that id and the
            // latest last_date is shown.
            pageBiaoInfo = LitePal.where("dev_id = ? ", mainActivity.nowSelRecord.getDev_id()+"").order("last_date desc").findFirst(DriverInfo.class);
            mainActivity.nowSelRecord = null;
        }else if(mainActivity.chooseRecord != null && mainActivity.chooseRecord.getDev_id() > 0){
            pageBiaoInfo = mainActivity.chooseRecord;
            mainActivity.chooseRecord = null;
        }else{//从主页面过来的这里
            // Latest reading by meter_date whose tongbu_flag is not 2; the meter after it in
            // reading order becomes the start point.
            RecordDriver nowRecord = LitePal.where("tongbu_flag != ? ", "2").order("meter_date desc").findFirst(RecordDriver.class);
            if(nowRecord != null && nowRecord.getDev_id() > 0){
                Log.d("ChaobiaoFragment", "---找最后一次抄表的下一块表咯---");
                //有最近抄表记录，找下一块表啊~~
                DriverInfo nowParam = LitePal.where(" dev_id = ? and room_num = ? ",nowRecord.getDev_id()+"",nowRecord.getRoom_num()).order("last_date desc").findFirst(DriverInfo.class);

                //判断一下小区是否切换了，切换了就直接是空，去选房间马上

                SharedPreferences sharedP = mainActivity.getSharedPreferences("XiaoQuName", Context.MODE_PRIVATE);
                String devMem = sharedP.getString("xiaoqustr","");
                // A stored community name that differs from this meter's dev_mem means the
                // community was switched. The reader is then sent to room selection instead of
                // continuing the old sequence, as it is when the reading's meter is no longer
                // stored. An empty stored name never counts as a switch.
                if(devMem != null && devMem.length() > 0 && (nowParam == null || !devMem.equals(nowParam.getDev_mem())))
                {
                    Log.d("--切换了小区--","----去房间选择----");
                    // The room result arrives in onActivityResult under request code 111.
                    // isRoomFlag on the host is set to 1 here and cleared when a room comes back
                    // with result code 112.
                    isToRoom = 4;
                    Intent intent = new Intent();
                    intent.setClass(mainActivity, ChaobiaoRoomActivity.class);
                    startActivityForResult(intent,111);
                    mainActivity.isRoomFlag = 1;
                }else{
                    // Continues after the last read meter. findNextDev skips meters already read
                    // today, so an empty result means none is left in order. nowParam can be null
                    // here only when no community name is stored, and then findNextDev falls back
                    // to the most recently read meter.
                    DriverInfo driverparam = findNextDev(nowParam);
                    if(driverparam != null && driverparam.getDev_id() > 0){
                        pageBiaoInfo = driverparam;
                    }else{//没有找下一块表了，去选择房间
                        Log.d("ChaobiaoFragment", "---没有找到下一块表信息了，可能已经抄完或换小区了，去房间选择---");
                        isToRoom = 4;
                        Intent intent = new Intent();
                        intent.setClass(mainActivity, ChaobiaoRoomActivity.class);
                        startActivityForResult(intent,111);
                        mainActivity.setInitStatus(0);
                        mainActivity.isRoomFlag = 1;
                    }
                }

            }else{//没有抄表记录
                // With no usable reading the reader must pick a room first; pageBiaoInfo stays
                // null until the room result arrives.
                Log.d("ChaobiaoFragment", "---无抄表记录，去房间选择界面---");
                isToRoom = 4;
                Intent intent = new Intent();
                intent.setClass(mainActivity, ChaobiaoRoomActivity.class);
                startActivityForResult(intent,111);
            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup contain, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chaobiao, contain, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("ChaobiaoFragment", "---onViewCreated方法执行了-----");


        //数据
        pageb_imgid = (ImageView)view.findViewById(R.id.pageb_imgid);
        pageb_tvid = (TextView)view.findViewById(R.id.pageb_tvid);
        cb_dzhitvid = (TextView)view.findViewById(R.id.cb_dzhitvid);
        cb_loudtvid = (TextView)view.findViewById(R.id.cb_loudtvid);
        cb_danytvid = (TextView)view.findViewById(R.id.cb_danytvid);
        cb_fangjhtvid = (TextView)view.findViewById(R.id.cb_fangjhtvid);
        cb_yonghmtvid = (TextView)view.findViewById(R.id.cb_yonghmtvid);
        cb_biaobhtvid = (TextView)view.findViewById(R.id.cb_biaobhtvid);
        cb_dushutvid = (TextView)view.findViewById(R.id.cb_dushutvid);
        cb_cbsjtvid = (TextView)view.findViewById(R.id.cb_cbsjtvid);

        //抄表大实数
        cqds_strtext_id = (TextView)view.findViewById(R.id.cqds_strtext_id);

        //初始化信息
        initTopview();
        // Rendering needs the text views bound above. pageBiaoInfo was already chosen in onAttach,
        // which runs before the view exists.
        refashView();




        //按钮
        //1抄表大实数
        cb_cbdsclickid = (LinearLayout)view.findViewById(R.id.cb_cbdsclickid);
        // Opens the reading screen for the current meter under request code 1, passing dev_id as a
        // string extra. onActivityResult expects result code 3 with a nowDev_id extra back. The
        // click does nothing while no meter is chosen.
        cb_cbdsclickid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(pageBiaoInfo != null){
                    Log.d("----去抄表咯----","------did:"+pageBiaoInfo.getDev_id()+"--");

                    Intent intent = new Intent();
                    intent.setClass(mainActivity, ChaobiaoNumberActivity.class);
                    intent.putExtra("devIDFrom",pageBiaoInfo.getDev_id() +"");
                    startActivityForResult(intent,1);
                }

            }
        });

        //2选择房间
        cb_xzfjclickid = (LinearLayout)view.findViewById(R.id.cb_xzfjclickid);
        // Manual room selection; unlike the automatic launches it leaves isToRoom unchanged.
        cb_xzfjclickid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mainActivity, ChaobiaoRoomActivity.class);

                startActivityForResult(intent,111);
            }
        });


        //3下一条
        cb_xytclickid = (LinearLayout)view.findViewById(R.id.cb_xytclickid);
        cb_xytclickid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClick();
            }
        });

        //4上一条
        cb_sytclickid = (LinearLayout)view.findViewById(R.id.cb_sytclickid);
        cb_sytclickid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                prevClick();
            }
        });


        //5获取地理位置
        hqdw_btnid = (LinearLayout)view.findViewById(R.id.hqdw_btnid);
        hqdw_btnid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location request needs a dev_id, so the button does nothing until a meter is
                // shown.
                if(pageBiaoInfo != null){
                    getLocationZB();
                }
            }
        });

        //初始化信息
        initTopview();
        refashView();
    }


    //上一块表
    private void prevClick()
    {
        // On failure pageBiaoInfo is left as it was, so the screen keeps the current meter and
        // only a toast appears; nextClick below behaves the same way.
        DriverInfo paramInfo = findPrevDev(pageBiaoInfo);
        if( paramInfo != null && paramInfo.getDev_id() > 0)
        {
            pageBiaoInfo = paramInfo;
            initTopview();
            refashView();
        }else{
            Toast.makeText(getActivity(),"没有更多电表记录！", Toast.LENGTH_SHORT).show();
        }
    }

    //下一块表
    private void nextClick()
    {
        DriverInfo paramInfo = findNextDev(pageBiaoInfo);
        if( paramInfo != null && paramInfo.getDev_id() > 0)
        {
            pageBiaoInfo = paramInfo;
            initTopview();
            refashView();
        }else{
            Toast.makeText(getActivity(),"没有更多电表记录！", Toast.LENGTH_SHORT).show();
        }
    }

    /** 有可能直接从抄表详情页面回来！ **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return clears the pending-room marker, including a cancelled one, so a later empty
        // redraw may call setInitStatus(0) again.
        isToRoom = 0;

        // For request 1 only result code 3 is handled; other results leave the screen unchanged.
        if(requestCode == 1 && resultCode == 3){
            //从抄表返回--用did来找吧
            Log.d("---回到了抄表界面---","----抄表详情页面----");
            String zhuanshenID = data.getStringExtra("nowDev_id");

            // The extra may hold the literal text null, which is treated like a missing id.
            if(zhuanshenID != null && !"null".equals(zhuanshenID) && zhuanshenID.length() > 0)
            {
                // No ordering is applied, so if several rows share the dev_id the first one
                // returned is shown.
                DriverInfo tmpDriverInfo = LitePal.where("dev_id = ? ", zhuanshenID).findFirst(DriverInfo.class);
                if(tmpDriverInfo != null && tmpDriverInfo.getDev_id() > 0)
                {
                    //找到信息了，更新页面
                    pageBiaoInfo = tmpDriverInfo;

                    initTopview();
                    refashView();

                }else{
                    Log.d("---抄表详情回到了抄表---","----发生异常，没找到表信息----");
                }
            }
        }else if(requestCode == 111 && resultCode == 112){//选择房间回来了

            Log.d("---回到了抄表界面---","----选择房间后----");
            //房间选择页面
            mainActivity.isRoomFlag = 0;

            // The room screen returns building, unit, room and an optional meter id;
            // findDriverInfo prefers the meter id.
            String selBuilding = data.getStringExtra("selBuilding");
            String selUnitNum = data.getStringExtra("selUnitNum");
            String selRoomNum = data.getStringExtra("selRoomNum");
            String selFjbiaoId = data.getStringExtra("selFjbiaoID");

            Log.d("--选择了房间-#####表ID！！！----","" + selFjbiaoId);
            findDriverInfo(selFjbiaoId,selBuilding,selUnitNum,selRoomNum);
        }
    }

    //选择房间信息后
    private void findDriverInfo(String zhuanshenID, String building, String unitNum, String roomNum)
    {
        DriverInfo tmpDriverInfo;
        // A non-empty meter id wins; otherwise the room address is matched. Either way the row
        // with the smallest dev_order is taken, so a room with several meters opens on the first
        // in reading order.
        if(zhuanshenID != null && zhuanshenID.length() > 0) {
            tmpDriverInfo = LitePal.where(" dev_id = ? ", zhuanshenID).order("dev_order asc").findFirst(DriverInfo.class);
            pageBiaoInfo = tmpDriverInfo;
        }else{
            tmpDriverInfo = LitePal.where(" building = ? and unit_num = ? and room_num = ? ",building,unitNum,roomNum).order("dev_order asc").findFirst(DriverInfo.class);
            pageBiaoInfo = tmpDriverInfo;
        }

        // If nothing matches, room selection is reopened. The reader stays in this loop until a
        // room with a stored meter is chosen or the room screen returns another result code.
        if(pageBiaoInfo != null && pageBiaoInfo.getDev_id() > 0)
        {
            initTopview();
            refashView();
        }else{
            Log.d("---选择房间回调---", "----当前选择的房间没有表信息---发生了异常情况---");
            Toast.makeText(getActivity(), roomNum+"房间没有找到表信息！", Toast.LENGTH_SHORT).show();

            //房间选择页面
            isToRoom = 4;
            Intent intent = new Intent();
            intent.setClass(mainActivity, ChaobiaoRoomActivity.class);
            startActivityForResult(intent,111);
        }
    }


    //找表信息/抄表记录详情传过来
    private DriverInfo fBiaoinfo(DriverInfo devParamInfo)
    {
        DriverInfo returnDriverInfo;
        // With a meter, returns the most recently read meter in the same building, unit and room;
        // with none, the most recently read meter in the whole table. Both calls in this class
        // pass null.
        if(devParamInfo != null && devParamInfo.getDev_id() > 0)
        {
            Log.d("---需要找表---","---房间号："+devParamInfo.getRoom_num()+"---");

            returnDriverInfo = LitePal.where(" building = ? and unit_num = ? and room_num = ? ",devParamInfo.getBuilding(),devParamInfo.getUnit_num(),devParamInfo.getRoom_num()).order("last_date desc").findFirst(DriverInfo.class);

        }else {

            returnDriverInfo = LitePal.order("last_date desc").findFirst(DriverInfo.class);

        }
        if(returnDriverInfo != null && returnDriverInfo.getDev_id() > 0){

            Log.d("---找到了表信息---","---表ID："+returnDriverInfo.getDev_id()+"---排序："+returnDriverInfo.getDev_order()+"---房间："+returnDriverInfo.getRoom_num()+"---类型："+returnDriverInfo.getDev_type()+"---上次度数："+returnDriverInfo.getLast_value()+"---");
        }else{

            Log.d("---需要找表---","---发生了异常，可能需要去房间选择---");

        }
        return returnDriverInfo;

    }

    //找下一块表
    private DriverInfo findNextDev(DriverInfo thisDev)
    {
        DriverInfo returnDriverInfo;
        if(thisDev != null && thisDev.getDev_id() > 0){

            // Cutoff is the start of today as a 14-digit yyyyMMddHHmmss value: the 8-digit day
            // followed by six zeros, the same layout refashView slices from last_date.
            String format = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            long now = System.currentTimeMillis();
            String dateStr = sdf.format(now);
            dateStr += "000000";

            Log.d("---今天日期---","---"+dateStr+"---");

            long thisOrder = thisDev.getDev_order();
            Log.d("---开始找下一块表---","---当前表ID："+thisDev.getDev_id()+"---排序："+thisOrder+"---房间："+thisDev.getRoom_num()+"---类型："+thisDev.getDev_type()+"---最后抄表时间："+thisDev.getLast_date()+"---");

            // Smallest dev_order above the current one among meters last read before today.
            // Example: orders 5, 6 and 7 with 6 already read today; from 5 the result is 7, and
            // from 7 there is none.
            returnDriverInfo = LitePal.where(" dev_order > ? and last_date < ? ",thisOrder +"",dateStr).order("dev_order asc").findFirst(DriverInfo.class);

            if(returnDriverInfo != null && returnDriverInfo.getDev_id() > 0){

                Log.d("---找到的下一块表---","---表ID："+returnDriverInfo.getDev_id()+"---排序："+returnDriverInfo.getDev_order()+"---房间："+returnDriverInfo.getRoom_num()+"---类型："+returnDriverInfo.getDev_type()+"---最后抄表时间："+returnDriverInfo.getLast_date()+"---");
            }else{

                Log.d("---找表失败---","---没有找到下一块表---");

            }

        }else{
            Log.d("---找下一块表发生了异常---","----传入了一个空的表信息----");
            // Without a current meter, the most recently read meter is returned instead of a
            // neighbour.
            return fBiaoinfo(null);
        }
        return returnDriverInfo;
    }


    //找上一块表
    private DriverInfo findPrevDev(DriverInfo thisDev)
    {
        DriverInfo returnDriverInfo;
        if(thisDev != null && thisDev.getDev_id() > 0){


            long thisOrder = thisDev.getDev_order();
            Log.d("---开始找上一块表---","---当前表ID："+thisDev.getDev_id()+"---排序："+thisOrder+"---房间："+thisDev.getRoom_num()+"---类型："+thisDev.getDev_type()+"---最后抄表时间："+thisDev.getLast_date()+"---");

            // Largest dev_order below the current one, with no date filter, so meters already read
            // are revisited. Example: from order 7 with 5 and 6 stored, the result is 6.
            returnDriverInfo = LitePal.where(" dev_order < ? ",thisOrder +"").order("dev_order desc").findFirst(DriverInfo.class);

            if(returnDriverInfo != null && returnDriverInfo.getDev_id() > 0){

                Log.d("---找到的上一块表---","---表ID："+returnDriverInfo.getDev_id()+"---排序："+returnDriverInfo.getDev_order()+"---房间："+returnDriverInfo.getRoom_num()+"---类型："+returnDriverInfo.getDev_type()+"---最后抄表时间："+returnDriverInfo.getLast_date()+"---");
            }else{

                Log.d("---找表失败---","---没有找到上一块表---");

            }

        }else{
            Log.d("---找上一块表发生了异常---","----传入了一个空的表信息----");
            return fBiaoinfo(null);
        }
        return returnDriverInfo;
    }


    //刷新一次页面
    private void refashView()
    {
        // With no chosen meter the detail fields keep whatever text they last showed.
        if(pageBiaoInfo != null && pageBiaoInfo.getDev_id() > 0)
        {
            String dev_num,tmp_dev_addr,building,unit_num,room_num,dev_name,dev_mem,last_date;
            dev_num = pageBiaoInfo.getDev_num();
            tmp_dev_addr = pageBiaoInfo.getDev_addr();
            building = pageBiaoInfo.getBuilding();
            unit_num = pageBiaoInfo.getUnit_num();
            room_num = pageBiaoInfo.getRoom_num();
            dev_name = pageBiaoInfo.getDev_name();
            dev_mem = pageBiaoInfo.getDev_mem();
            Double last_valueDouble = pageBiaoInfo.getLast_value();
            // The last reading passes through UtilsTool.formatDouble2 before display.
            last_valueDouble = UtilsTool.formatDouble2(last_valueDouble);
            // Concatenation turns the stored value into text; anything shorter than 14 characters
            // cannot be sliced and is shown blank.
            last_date = pageBiaoInfo.getLast_date() + "";

            Log.d("---上次抄表时间---","---"+last_date+"---");
            // A 14-digit value in yyyyMMddHHmmss layout becomes yyyy-MM-dd HH:mm:ss; characters
            // past the fourteenth are dropped.
            if(last_date != null && last_date.length() >= 14)
            {
                last_date = last_date.substring(0,4) + "-" + last_date.substring(4,6) + "-" + last_date.substring(6,8) + " "
                        + last_date.substring(8,10) + ":" + last_date.substring(10,12) + ":" + last_date.substring(12,14);
                Log.d("---上次抄表时间---","--格式化之后：-"+last_date+"---");
            }else{
                last_date = "";
            }
            //1970年的时间视为未抄过
            if(last_date.indexOf("1970") >= 0)
            {
                last_date = "";
            }


            // Null fields become empty strings, which also clears text left by the previous meter.
            cb_dzhitvid.setText( (tmp_dev_addr == null ? "" : tmp_dev_addr) );
            cb_loudtvid.setText( (building == null ? "" : building) );
            cb_danytvid.setText( (unit_num == null ? "" : unit_num) );
            cb_fangjhtvid.setText( (room_num == null ? "" : room_num) );
            cb_yonghmtvid.setText( (dev_name == null ? "" : dev_name) );
            cb_biaobhtvid.setText( (dev_num == null ? "" : dev_num) );
            cb_dushutvid.setText( (last_valueDouble == null ? "" : last_valueDouble+"") );
            cb_cbsjtvid.setText( (last_date == null ? "" : last_date) );

        }else{

            // No meter and no room selection pending, so the host's init status is reset to 0.
            if(mainActivity != null && isToRoom != 4)
            {
                mainActivity.setInitStatus(0);
            }

        }

        // The reading button's label depends on page_c in the pageFrom_ab preferences. btn08
        // selects the meter-change label; any other value selects the reading label, including a
        // missing one. This runs even when no meter is shown.
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("pageFrom_ab",Context.MODE_PRIVATE);
        String getAB = "";
        if (sharedPreferences != null) {
            getAB = sharedPreferences.getString("page_c","");
        }

        //设置最大实数
        if("btn08".equals(getAB))
        {//表计异动
            cqds_strtext_id.setText("表计异动");
        }else{
            cqds_strtext_id.setText("抄取度数");
        }
    }


    private void initTopview()
    {
        // Sets the header icon and name for dev_type 1 to 5; any other type leaves the previous
        // header untouched.
        if(pageBiaoInfo != null && pageBiaoInfo.getDev_id() > 0)
        {
            int dev_type = pageBiaoInfo.getDev_type();

            if(dev_type == 1)
            {//电表
                pageb_imgid.setImageResource(R.drawable.db_icon);
                pageb_tvid.setText("电表");
            }else if(dev_type == 2)
            {
                pageb_imgid.setImageResource(R.drawable.lsb_icon);
                pageb_tvid.setText("冷水表");
            }else if(dev_type == 3)
            {
                pageb_imgid.setImageResource(R.drawable.rsb_icon);
                pageb_tvid.setText("热水表");
            }else if(dev_type == 4)
            {
                pageb_imgid.setImageResource(R.drawable.cjsb_icon);
                pageb_tvid.setText("纯净水表");
            }else if(dev_type == 5)
            {
                pageb_imgid.setImageResource(R.drawable.rqb_icon);
                pageb_tvid.setText("燃气表");
            }

        }

    }


    /**
     * The caller must ensure pageBiaoInfo is not null, as the button handler does. Token, operator
     * id and meter id go to the getPosition method, and the reply decides which map URI is opened.
     */
    public void getLocationZB()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("token",lToken);
        map.put("oper_id",lOperid);
        map.put("dev_id",pageBiaoInfo.getDev_id()+"");

        Log.d("ChaobiaoFragment--",pageBiaoInfo.getDev_id()+"---开始获取经纬度信息---用户ID："+lOperid);

        // The loading dialog is created once and reused across requests; each callback path below
        // dismisses it.
        if( mLoadingDialog == null )
        {
            mLoadingDialog = LoadingDialog.showDialog( mainActivity,"");
        }
        if( ! mLoadingDialog.isShowing() )
            mLoadingDialog.show();

        WebRequest webRequest = WebRequest
                .init(mainActivity)
                .setMETHOD_NAME("getPosition")
                .setQueryParamsMap(map);

        // Each failure path ends in postBaiduMapaddStr, which falls back to searching the address
        // shown on screen.
        webRequest.setPostExecuteListener(new WebRequest.PostExecuteListener() {
            @Override
            public void getResult(String result) {
                Log.d("----开始获取经纬度信息响应结果----",result);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");

                    // Only code 200 counts as success; data holds a JSON string that is parsed a
                    // second time.
                    if( code == 200 ) {

                        String data = jsonObj.getString("data");
                        JSONObject jsonResponse  = new JSONObject(data);
                        // All four keys must be present; a missing one throws, and the address on
                        // screen is searched instead of coordinates.
                        try{
                            String village = jsonResponse.getString("village");
                            String longitude = jsonResponse.getString("longitude");//经度
                            String latitude = jsonResponse.getString("latitude");//纬度
                            String coordinate_sys = jsonResponse.getString("coordinate_sys");

                            postBaiduMap(village, longitude,  latitude);
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                            postBaiduMapaddStr();
                        }

                        if( mLoadingDialog != null )
                            mLoadingDialog.dismiss();

                    }else {

                        if( mLoadingDialog != null )
                            mLoadingDialog.dismiss();

                        // If message is absent, getString throws and the outer catch takes over,
                        // which also ends in the address fallback.
                        String message = jsonObj.getString("message");
                        if (message != null) {
                            if (message.length() > 0) {
                            }
                        }
                        postBaiduMapaddStr();
                    }

                }catch (JSONException e)
                {
                    e.printStackTrace();

                    if( mLoadingDialog != null )
                        mLoadingDialog.dismiss();
                    postBaiduMapaddStr();
                }

            }
            @Override
            public void onError(String error)
            {
                //请求接口出错
                Log.d("----经纬度信息接口响应失败----",error);
                // Transport errors fall back to the on-screen address as well.
                if( mLoadingDialog != null )
                    mLoadingDialog.dismiss();

                postBaiduMapaddStr();

            }
        });

        webRequest.execute();

    }

    //打开百度地图定位
    private void postBaiduMap(String village, String longitude, String latitude)
    {
        // Coordinates take priority: when both are non-empty a marker URI is built with latitude
        // first. Otherwise a non-empty village gives a geocoder search. With neither, an empty URI
        // is passed on.
        Log.d("---当前地址："
                ,village+"----经度："+longitude+"----纬度："+latitude);
        Log.d("---定位---","---打开百度地图，获取定位信息----");
        Intent intent = new Intent();
        String intentFull = "";

        //先判断能否显示经纬度
        if(longitude != null && latitude != null
                && longitude.length() > 0 && latitude.length() > 0)
        {
            // Example: latitude 30.1 and longitude 120.2 give location=30.1,120.2.
            intentFull = "baidumap://map/marker?location="
                    + latitude  +","+longitude //纬度和经度
                    +"&title="+ village //位置内容
                    +"&traffic=on" //实时交通
                    +"&src=andr.baidu.openAPIdemo";

        }else if(village != null && village.length() > 0)
        {//显示位置信息
            intentFull = "baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address="+ village;
        }

        intent.setData(Uri.parse(intentFull));
        startMap(intent);
    }

    /**
     * Shared launcher for both map paths. When no installed app handles the URI,
     * ActivityNotFoundException is caught and a toast is shown instead of crashing.
     */
    private void startMap(Intent intent){
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {//没有能打开该地址的地图应用
            Toast.makeText(mainActivity, "没有找到可打开的地图应用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Searches the address text currently shown in cb_dzhitvid, so it follows the meter last
     * rendered by refashView; before the views are bound it does nothing.
     */
    private void postBaiduMapaddStr(){

        if(cb_dzhitvid != null)
        {

            String location = cb_dzhitvid.getText().toString();

            Log.d("---当前显示地址：",location+"||-"
                    +"--打开百度地图，获取定位信息----");
            Intent intent = new Intent();
            String uristr = "";
            if(location != null && location.length() > 0){
                uristr = "baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address="+ location;
            }else{
                // With no address the URI is parsed from the empty string, and startMap decides
                // the outcome.
                uristr = location;
            }
            intent.setData(Uri.parse(uristr));
            startMap(intent);

        }

    }

}
