/*
 * Drives the screen where one meter reading is entered, checked and stored locally, then moves on
 * to the next meter that still needs reading. onCreate loads the meter's DriverInfo by the id
 * passed in the Intent. initView binds the views, resets the typed values, photo and exception
 * choices, fills the header through initDataPage and shows the last usages through initCBJLData
 * and initcbjlView. While a reading is typed, the usage, the expected leftover and a deviation
 * hint against the meter's average usage are recomputed. Submitting runs commitClick, which saves
 * a RecordDriver, writes the new last reading and time back to DriverInfo and calls nextItemPage;
 * that method picks the following unread meter by dev_order and runs initView again, pausing on a
 * dialog when the unit number changes. Camera photos and scanned meter numbers both come back
 * through onActivityResult.
 */
package com.nornetro.chaobiaobang.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.saoyisao.EasyCaptureActivity;
import com.nornetro.chaobiaobang.tool.Customcamera;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 抄表记录页面
 */
public class ChaobiaoNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera screen started by selectCamera; onActivityResult matches it to
     * read back the photo URI. It is kept apart from REQUEST_CODE_SCAN, which both the scanner and
     * the big-image screen use.
     */
    private static final int TAKE_PHOTO = 3;
    /**
     * 设备ID
     */
    private String devIDFrom;
    private TextView fjhtv_id;//房间号
    private TextView bbhtv_id;//表编号

    private Button cbtj_clickid;//抄表提交
    private EditText bcds_editid;//本次读数
    private String bcdsinput;//本次读数录入数据
    private String bcjeinput;//本次金额录入数据

    private TextView bcyltv_id;//本次用量
    /**
     * Rounded with UtilsTool.formatDouble2 in initDataPage. The reading watcher subtracts it to
     * get this usage, and commitClick refuses a lower reading unless an exception type is
     * selected.
     */
    private double last_value;//上次抄表读数
    /**
     * Average usage over the meter's last four records at most, computed in initCBJLData. It is
     * reset to 0 for every meter and stays 0 with fewer than two records; the deviation check then
     * compares against last_value instead.
     */
    private double usePJnum;//平均用量
    private ImageView paizhao_clickid;//拍照按钮
    private ImageView cbzp_imgid;//抄表照片
    private ImageView wpz_imgivid;//未拍照
    private ImageView fanhui_clickid;//返回
    private ImageView syje_imgbtnid;//剩余金额
    private ImageView sydl_imgbtnid;//剩余电量
    private LinearLayout syje_Layoutid;//剩余金额布局
    private LinearLayout sydl_Layoutid;//剩余电量布局
    private EditText dlje_etviewid;//电量金额
    private TextView plztishitv_id;//用量偏离提示

    private LinearLayout hbql_llview;//换表清零整体显示
    private LinearLayout yhb_ll_01view;//换表布局显示
    private LinearLayout yhb_ll_02view;//换表布局显示
    //抄表记录整体布局
    private LinearLayout cbjl_layoutid;//抄表记录布局
    private LinearLayout zwcbjl_layoutid;//暂无抄表记录布局

    private TextView cbsj_jltv01;//抄表时间01
    private TextView cbds_jltv01;//抄表读数01
    private TextView cbyl_jltv01;//抄表用量01
    private TextView cbsydl_jltv01;//抄表剩余电量

    private TextView cbsj_jltv02;//抄表时间02
    private TextView cbds_jltv02;//抄表读数02
    private TextView cbyl_jltv02;//抄表用量02
    private TextView cbsydl_jltv02;//抄表剩余电量

    private TextView cbsj_jltv03;//抄表时间03
    private TextView cbds_jltv03;//抄表读数03
    private TextView cbyl_jltv03;//抄表用量03
    private TextView cbsydl_jltv03;//抄表剩余电量


    private TextView lastds_tvid;//上次抄表读数
    private TextView lastydyl_tvid;//上次抄表剩余电量
    private TextView sbdztv_id;//设备地址
    private TextView sblx_tvid;//设备类型
    private ImageView sblx_imgid;//设备类型图标
    private TextView sccbsj_tvid;//上次抄表时间

    /**
     * Holds the builder of the most recent unit-change dialog made by showListLoudong.
     */
    private AlertDialog.Builder builder;


    //以下 异常情况处理 选择功能
    private ImageView yjhb_imgbtnid;//异常换表
    private ImageView clcfw_imgbtnid;//异常拆除封为
    private ImageView bgz_imgbtnid;//异常表故障
    private ImageView wcd_imgbtnid;//异常到地址未抄到
    private ImageView qtyc_imgbtnid;//其他异常
    private ImageView qling_imgbtnid;//清零
    /**
     * Each of these six flags is 0 or 1. onClick sets one to 1 and clears the other five, and
     * initKJsatate clears all six, so at most one exception type is selected at a time;
     * commitClick maps them to error_type 1 to 6.
     */
    private int yjhbselF;
    private int clcfwselF;
    private int bgzselF;
    private int wcdselF;
    private int qtycselF;
    private int qlingselF;
    /**
     * Set only after a successful save and cleared only in nextItemPage when another meter is
     * found, so once the last meter is saved, further taps on submit do nothing.
     */
    private int tjbtnClickFlag;//提交按钮点击标志  1---已经点击过了   0---没有点击过
    //以下 布局
    private LinearLayout yjhb_Layoutid;
    private LinearLayout clcfw_Layoutid;
    private LinearLayout bgz_Layoutid;
    private LinearLayout wcd_Layoutid;
    private LinearLayout qtyc_Layoutid;
    private LinearLayout qling_Layoutid;

    private LinearLayout biaohao_tvll;//表号布局
    private EditText xzbh_editid;//新表表号


    /**
     * 选择电量或金额标志位   为1--电量  为2金额  默认选中电量
     */
    private int selDLJEFlag;
    private ImageView sys_id_img;//扫一扫


    /**
     * 下一段代码是 点击扫一扫逻辑
     */
    public static final int REQUEST_CODE_SCAN = 0x01;
    public static final int REQUEST_CODE_PHOTO = 0x02;
    public static final String KEY_IS_QR_CODE = "key_code";
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";
    public static final String KEY_TITLE = "key_title";
    private String title;
    /**
     * Never assigned in this class, so startScan always sends false under KEY_IS_CONTINUOUS.
     */
    private boolean isContinuousScan;
    /**
     * Set together with title in onClick just before checkCameraPermissions, which hands both to
     * startScan.
     */
    private Class<?> cls;

    /**
     * getPermission needs both camera and storage before opening the camera, whereas
     * checkCameraPermissions, used for scanning, asks for the camera alone.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int RC_CAMERA = 0x01;
    public static final int RC_READ_PHOTO= 0x02;
    private static int REQUEST_CAMERA_1 = 1;
    private static int REQUEST_CAMERA_2 = 2;

    /**
     * 清零布局
     */
    private LinearLayout qlLayout_id;
    private TextView cbqlds_tvid;//抄表清零读数
    private TextView cbqlyl_tvid;//抄表清零余量
    private EditText qllyDushu_id;//清零读数
    private EditText qllyYulang_id;//清零余量

    /**
     * Read from the pageFrom_ab preferences in onCreate. The value btn08 makes initView show only
     * the change-meter and reset options; any other value, including the empty default, shows the
     * other four exception types.
     */
    private String page_c = "";//跳转页面标志
    /**
     * Set from the camera result and cleared by initView, so each meter starts without a photo;
     * commitClick stores its string form as the record's file path.
     */
    private Uri cropImgUri;//照片地址
    private String cropImgName;//照片名称
    private String fileName;
    private String mFilePath;
    private File outputImage;

    /**
     * 需要用到的表实体类
     */
    private DriverInfo nowDriverinfo;

    private RecordDriver nowItemRecord;//遍历历史抄表记录时，缓存当前抄表记录  中间值
    /**
     * Filled by initCBJLData with the oldest pair first and read back from its end by
     * initcbjlView. commitClick clears it and sets it to null after a save, so the next meter
     * starts with an empty history.
     */
    private List<RecordNumItem> rntLists;//抄表记录数据源
    private int allRecordnum = 0;
    private int nowselRecordnum = 0;


    /**
     * The order matters here: page_c and nowDriverinfo must be loaded before initView, because
     * initView picks the exception layout from page_c and initDataPage reads nowDriverinfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chaobiao_number);
        // If the key is missing, page_c stays empty and initView uses the normal exception layout.
        SharedPreferences preferences = getSharedPreferences("pageFrom_ab", Context.MODE_PRIVATE);
        if (preferences != null) {
            page_c = preferences.getString("page_c", "");//上个页面来源 标志
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // All submit and exception flags start cleared. initView clears the exception flags again
        // through initKJsatate, because it also runs for every later meter.
        tjbtnClickFlag = 0;
        yjhbselF = 0;
        clcfwselF = 0;
        bgzselF = 0;
        wcdselF = 0;
        qtycselF = 0;
        qlingselF = 0;

        devIDFrom = getIntent().getStringExtra("devIDFrom");//设备表ID
        Log.d("----来到抄表界面----", "---表编号did:" + devIDFrom + "--");
        // findFirst gives null when no row matches. initDataPage skips the header in that case,
        // and commitClick refuses to save without a loaded meter.
        nowDriverinfo = LitePal.where(" dev_id = ? ", devIDFrom).findFirst(DriverInfo.class);
        initView();
    }

    /**
     * Runs from onCreate and again for every following meter. It binds views and also resets
     * per-meter state: typed values, photo, exception choices, leftover mode, header and history.
     * It ends by choosing which exception options are visible from page_c.
     */
    private void initView() {
        // Cleared first so the reading watcher has no accepted text from the previous meter to
        // restore.
        bcdsinput = "";
        bcjeinput = "";

        bcds_editid = (EditText) findViewById(R.id.bcds_editid);//本次读数
        bcds_editid.setText("");
        // The watcher calls setText inside its own callbacks, which enters onTextChanged and
        // afterTextChanged again with the corrected text.
        bcds_editid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            //本次读数录入中 容错处理
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //改变
                if (s != null) {
                    String s1 = s.toString();
                    if (s1 != null && !"".equals(s1)) {
                        if (UtilsTool.isInputValue(s1)) {//输入内容校验通过
                            bcdsinput = s1;
                        } else {//输入内容校验失败
                            if (bcdsinput != null && bcdsinput.length() > 1) {
                                bcds_editid.setText(bcdsinput);
                                bcds_editid.setSelection(bcdsinput.length());
                            } else {
                                bcds_editid.setText("");
                            }
                            // When the rejected text is a lone point, the box is cleared even if a
                            // value was just restored.
                            if (".".equals(s1)) {//如果是 点
                                bcds_editid.setText("");
                            }
                            Log.d("---输入的字符格式错误---", "------");
                        }
                    }
                }
            }

            @Override//监测结束
            public void afterTextChanged(Editable s) {//本次读数 数据变化
                String s1 = bcds_editid.getText().toString();
                if (s1 != null && !"null".equals(s1) && s1.length() > 0) {
                    try {
                        double nowValue = Double.parseDouble(s1);//输入的现表读数
                        double nowValueRounded = UtilsTool.formatDouble2(nowValue);
                        double diff21 = nowValueRounded - last_value;
                        diff21 = UtilsTool.formatDouble2(diff21);
                        bcyltv_id.setText("" + diff21);//更新本次用量
                        // The remaining value shown is the meter's stored leftover minus this
                        // usage; for example, leftover 50 with usage 9.75 gives 40.25. A leftover
                        // that does not parse, or is missing, ends this update in the catch below.
                        // At that point the usage is already shown, but no hint has been updated.
                        double nowLeft = Double.parseDouble(nowDriverinfo.getLeftover_value());//当前余额
                        nowLeft = UtilsTool.formatDouble2(nowLeft);
                        //当前余额 减去 本次用量
                        double nowsydl = UtilsTool.formatDouble2(nowLeft - diff21);
                        dlje_etviewid.setText("" + nowsydl);//更新显示

                        // A negative usage is flagged first. If the reference check below also
                        // finds a deviation over 10, its message and colour replace this one,
                        // because a negative usage is always more than half the reference away
                        // from it.
                        if (diff21 < 0) {//本次用量数据异常
                            bcyltv_id.setTextColor(getResources().getColor(R.color.textcolor3));//修改本次用量值颜色
                            plztishitv_id.setVisibility(View.VISIBLE);//显示提示信息
                            plztishitv_id.setText("本次用量数据异常，请检查！");
                            plztishitv_id.setTextColor(getResources().getColor(R.color.textcolor3));
                        } else {//本次用量数据正常
                            plztishitv_id.setVisibility(View.GONE);//不显示提示信息
                            bcyltv_id.setTextColor(getResources().getColor(R.color.c0EB4ED));//恢复本次用量值颜色
                        }
                        // When usePJnum is 0 or negative, the previous reading itself becomes the
                        // reference. In that case the 20% and 50% bands are taken of that reading.
                        double refUsage = usePJnum;//平均用量值
                        if (refUsage <= 0) {//如果没有平均用量
                            refUsage = last_value;
                        }

                        // No hint is given when both references are 0 or negative, and deviations
                        // of 10 or less are ignored. Example with reference 100: usage 160
                        // deviates 60, over the 50 band, and gives the textcolor3 hint; usage 130
                        // deviates 30, between 20 and 50, and gives the textcolor2 hint; usage 115
                        // deviates 15, under 20, and clears the hint.
                        if (refUsage > 0) {//有可比较的参考用量
                            double diff3 = Math.abs(diff21 - refUsage);//本次用量与参考用量差值绝对值
                            if (diff3 > 10) {//差值过大才进行提示
                                double diff3P50 = refUsage * 0.5;//百分之五十偏差值
                                double diff3P20 = refUsage * 0.2;//百分之二十偏差值
                                if (diff3 > diff3P50) {//偏差值大于平均用量百分之50 提示校对该信息
                                    bcyltv_id.setTextColor(getResources().getColor(R.color.textcolor3));//修改本次用量值颜色
                                    plztishitv_id.setVisibility(View.VISIBLE);//显示提示信息
                                    plztishitv_id.setText("本次用量偏离很大，请检查是否准确！");
                                    plztishitv_id.setTextColor(getResources().getColor(R.color.textcolor3));
                                } else if (diff3 > diff3P20 && diff3 <= diff3P50) {//偏差值大于 百分之20 同时小于等于百分之50
                                    bcyltv_id.setTextColor(getResources().getColor(R.color.textcolor2));//修改本次用量值颜色
                                    plztishitv_id.setVisibility(View.VISIBLE);//显示提示信息
                                    plztishitv_id.setText("本次用量偏离较大，请检查是否准确！");
                                    plztishitv_id.setTextColor(getResources().getColor(R.color.textcolor2));
                                } else {//偏差值小于百分之20
                                    bcyltv_id.setTextColor(getResources().getColor(R.color.c0EB4ED));//恢复本次用量值颜色
                                    plztishitv_id.setVisibility(View.GONE);//不显示提示信息
                                }
                            } else {
                                Log.d("---本次用量偏离值过小---", "---忽略不计---");
                            }
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        Log.d("---捕获到了异常---", "---输入抄表度数有误---值：" + s1 + "---");
                    }
                }
            }
        });


        cbsj_jltv01 = (TextView) findViewById(R.id.cbsj_jltv01);//抄表时间01
        cbds_jltv01 = (TextView) findViewById(R.id.cbds_jltv01);//抄表读数01
        cbyl_jltv01 = (TextView) findViewById(R.id.cbyl_jltv01);//抄表用量01
        cbsydl_jltv01 = (TextView) findViewById(R.id.cbsydl_jltv01);//抄表剩余电量

        cbsj_jltv02 = (TextView) findViewById(R.id.cbsj_jltv02);//抄表时间02
        cbds_jltv02 = (TextView) findViewById(R.id.cbds_jltv02);//抄表读数02
        cbyl_jltv02 = (TextView) findViewById(R.id.cbyl_jltv02);//抄表用量02
        cbsydl_jltv02 = (TextView) findViewById(R.id.cbsydl_jltv02);//抄表剩余电量

        cbsj_jltv03 = (TextView) findViewById(R.id.cbsj_jltv03);//抄表时间03
        cbds_jltv03 = (TextView) findViewById(R.id.cbds_jltv03);//抄表读数03
        cbyl_jltv03 = (TextView) findViewById(R.id.cbyl_jltv03);//抄表用量03
        cbsydl_jltv03 = (TextView) findViewById(R.id.cbsydl_jltv03);//抄表剩余电量


        //抄表记录 整体布局显示
        cbjl_layoutid = (LinearLayout) findViewById(R.id.cbjl_layoutid);
        // initcbjlView and commitClick always set these two layouts opposite each other: either
        // the history table or the no-record placeholder is shown.
        zwcbjl_layoutid = (LinearLayout) findViewById(R.id.zwcbjl_layoutid);

        plztishitv_id = (TextView) findViewById(R.id.plztishitv_id);//用量偏离提示
        plztishitv_id.setVisibility(View.GONE);//不显示提示信息

        fjhtv_id = (TextView) findViewById(R.id.fjhtv_id);//房间号
        bbhtv_id = (TextView) findViewById(R.id.bbhtv_id);//表编号
        bcyltv_id = (TextView) findViewById(R.id.bcyltv_id);//本次用量

        // Usage starts blank for each meter; onClick skips the negative-usage check while it is
        // blank.
        bcyltv_id.setText("");
        lastds_tvid = (TextView) findViewById(R.id.lastds_tvid);//上次抄表读数
        lastydyl_tvid = (TextView) findViewById(R.id.lastydyl_tvid);//上次抄表剩余电量
        sbdztv_id = (TextView) findViewById(R.id.sbdztv_id);//设备地址
        sblx_tvid = (TextView) findViewById(R.id.sblx_tvid);//设备类型
        sccbsj_tvid = (TextView) findViewById(R.id.sccbsj_tvid);//上次抄表时间

        sblx_imgid = (ImageView) findViewById(R.id.sblx_imgid);//设备图标
        fanhui_clickid = (ImageView) findViewById(R.id.fanhui_clickid);//返回按钮
        fanhui_clickid.setOnClickListener(this);
        wpz_imgivid = (ImageView) findViewById(R.id.wpz_imgivid);//未拍照
        wpz_imgivid.setOnClickListener(this);
        paizhao_clickid = (ImageView) findViewById(R.id.paizhao_clickid);//拍照按钮
        paizhao_clickid.setOnClickListener(this);
        cbzp_imgid = (ImageView) findViewById(R.id.cbzp_imgid);//抄表照片
        cbzp_imgid.setOnClickListener(this);
        cbtj_clickid = (Button) findViewById(R.id.cbtj_clickid);//抄表提交
        cbtj_clickid.setOnClickListener(this);

        syje_imgbtnid = (ImageView) findViewById(R.id.syje_imgbtnid);//剩余金额
        sydl_imgbtnid = (ImageView) findViewById(R.id.sydl_imgbtnid);//剩余电量
        dlje_etviewid = (EditText) findViewById(R.id.dlje_etviewid);//电量金额
        dlje_etviewid.setText("");
        // This watcher only copies the latest non-empty text into bcjeinput and does not filter
        // the value. commitClick later checks it with UtilsTool.isDoubleOrFloat and stores it
        // according to selDLJEFlag.
        dlje_etviewid.addTextChangedListener(new TextWatcher() {//设置监听事件
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {//输入容错处理
                //改变
                if (charSequence != null) {
                    String s1 = charSequence.toString();
                    if (s1 != null && !"".equals(s1)) {
                        if (selDLJEFlag == 1) {//当前选中为电量

                        }

                        if (selDLJEFlag == 2) {//当前选中为金额

                        }

                        bcjeinput = s1;//容错后的内容

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //换表清零整体布局
        hbql_llview = (LinearLayout) findViewById(R.id.hbql_llview);
        yhb_ll_01view = (LinearLayout) findViewById(R.id.yhb_ll_01view);
        yhb_ll_02view = (LinearLayout) findViewById(R.id.yhb_ll_02view);
        yjhb_Layoutid = (LinearLayout) findViewById(R.id.yjhb_Layoutid);
        // Clicks are taken on the whole option row; the image in each row only shows whether it is
        // checked.
        yjhb_Layoutid.setOnClickListener(this);
        yjhb_imgbtnid = (ImageView) findViewById(R.id.yjhb_imgbtnid);//异常换表
        clcfw_Layoutid = (LinearLayout) findViewById(R.id.clcfw_Layoutid);
        clcfw_Layoutid.setOnClickListener(this);
        clcfw_imgbtnid = (ImageView) findViewById(R.id.clcfw_imgbtnid);//异常拆除封为
        bgz_Layoutid = (LinearLayout) findViewById(R.id.bgz_Layoutid);
        bgz_Layoutid.setOnClickListener(this);
        bgz_imgbtnid = (ImageView) findViewById(R.id.bgz_imgbtnid);//异常表故障
        qtyc_Layoutid = (LinearLayout) findViewById(R.id.qtyc_Layoutid);
        qtyc_Layoutid.setOnClickListener(this);
        qtyc_imgbtnid = (ImageView) findViewById(R.id.qtyc_imgbtnid);//其他异常
        qling_Layoutid = (LinearLayout) findViewById(R.id.qling_Layoutid);
        qling_Layoutid.setOnClickListener(this);
        qling_imgbtnid = (ImageView) findViewById(R.id.qling_imgbtnid);//清零
        wcd_Layoutid = (LinearLayout) findViewById(R.id.wcd_Layoutid);
        wcd_Layoutid.setOnClickListener(this);
        wcd_imgbtnid = (ImageView) findViewById(R.id.wcd_imgbtnid);//未抄到


        biaohao_tvll = (LinearLayout) findViewById(R.id.biaohao_tvll);//表号布局
        xzbh_editid = (EditText) findViewById(R.id.xzbh_editid);//新表表号录入框
        xzbh_editid.setText("");
        // These two rows act as a pair of radio choices, handled by checkDL and checkJE.
        sydl_Layoutid = (LinearLayout) findViewById(R.id.sydl_Layoutid);
        sydl_Layoutid.setOnClickListener(this);
        syje_Layoutid = (LinearLayout) findViewById(R.id.syje_Layoutid);
        syje_Layoutid.setOnClickListener(this);

        //初始化 拍照信息
        cropImgUri = null;//下一块表不沿用上一块表的照片
        cropImgName = null;
        // A fresh meter shows the not-photographed placeholder, which is also the tap target that
        // opens the camera through getPermission.
        wpz_imgivid.setVisibility(View.VISIBLE);//未拍照
        cbzp_imgid.setVisibility(View.GONE);//不显示抄表照片
        paizhao_clickid.setVisibility(View.GONE);//不显示继续拍照

        qlLayout_id = (LinearLayout) findViewById(R.id.qlLayout_id);//清零布局
        // The before-reading and before-leftover inputs start hidden and empty; only the
        // change-meter and reset options show them.
        qlLayout_id.setVisibility(View.GONE);//清零布局 不显示
        qllyDushu_id = (EditText) findViewById(R.id.qllyDushu_id);//清零读数里程录入框
        qllyDushu_id.setText("");
        qllyYulang_id = (EditText) findViewById(R.id.qllyYulang_id);//清零余量
        qllyYulang_id.setText("");
        cbqlds_tvid = (TextView) findViewById(R.id.cbqlds_tvid);//抄表清零读数
        cbqlyl_tvid = (TextView) findViewById(R.id.cbqlyl_tvid);//抄表清零余量

        sys_id_img = (ImageView) findViewById(R.id.sys_id_img);//扫一扫
        sys_id_img.setOnClickListener(this);
        //默认选中剩余电量
        initKJsatate();
        // Order: initKJsatate first clears the exception choices, checkDL sets leftover mode back
        // to units, and only then does initDataPage fill the header and history for nowDriverinfo.
        checkDL();
        initDataPage();//初始化页面数据


        // btn08 switches to a mode with only the change-meter and reset options plus the hbql
        // block, and hides the two yhb rows. The else branch is the exact inverse of each
        // visibility set here.
        if ("btn08".equals(page_c)) {//是从换表清零跳转来的
            hbql_llview.setVisibility(View.VISIBLE);//显示换表清零布局
            yhb_ll_01view.setVisibility(View.GONE);//隐藏换表布局
            yhb_ll_02view.setVisibility(View.GONE);//隐藏换表布局
            yjhb_Layoutid.setVisibility(View.VISIBLE);//异常换表
            qling_Layoutid.setVisibility(View.VISIBLE);//清零选项
            bgz_Layoutid.setVisibility(View.GONE);//表故障
            clcfw_Layoutid.setVisibility(View.GONE);//拆除封为
            wcd_Layoutid.setVisibility(View.GONE);//未抄到
            qtyc_Layoutid.setVisibility(View.GONE);//其他异常
        } else {
            hbql_llview.setVisibility(View.GONE);//隐藏换表清零布局
            yhb_ll_01view.setVisibility(View.VISIBLE);//显示换表布局
            yhb_ll_02view.setVisibility(View.VISIBLE);//显示换表布局
            yjhb_Layoutid.setVisibility(View.GONE);//异常换表
            qling_Layoutid.setVisibility(View.GONE);//清零选项
            bgz_Layoutid.setVisibility(View.VISIBLE);//表故障
            clcfw_Layoutid.setVisibility(View.VISIBLE);//拆除封为
            wcd_Layoutid.setVisibility(View.VISIBLE);//未抄到
            qtyc_Layoutid.setVisibility(View.VISIBLE);//其他异常
        }
    }

    /**
     * 都不选中
     */
    private void initKJsatate() {

        // Moves focus to the reading box so that typing can start at once for each new meter.
        bcds_editid.setFocusable(true);
        bcds_editid.setFocusableInTouchMode(true);
        bcds_editid.requestFocus();
        bcds_editid.requestFocusFromTouch();

        //都不选中
        yjhbselF = 0;
        // Each flag is reset together with its icon, so after this call every icon shows the
        // unchecked drawable and matches its flag.
        yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        clcfwselF = 0;
        clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        wcdselF = 0;
        wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        bgzselF = 0;
        bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        qtycselF = 0;
        qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        qlingselF = 0;
        qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
    }

    /**
     * 初始化页面数据
     */
    private void initDataPage() {
        // The header is filled only for a loaded meter with a positive dev_id. The history at the
        // end is loaded in every case, and initCBJLData checks devIDFrom by itself.
        if (nowDriverinfo != null && nowDriverinfo.getDev_id() > 0) {
            String room_num = nowDriverinfo.getRoom_num();
            String dev_num = nowDriverinfo.getDev_num();
            String dev_name = nowDriverinfo.getDev_name();
            // last_date is the number commitClick writes in yyyyMMddHHmmss form; its first eight
            // digits are split into year, month and day and joined as yyyy-MM-dd.
            String last_date = "" + nowDriverinfo.getLast_date();//上次抄表时间
            Log.d("---上次抄表时间---", "---" + last_date + "---");
            String sctime = "";
            if (last_date != null && last_date.length() >= 10) {
                String sc_year = last_date.substring(0, 4);//年
                String sc_month = last_date.substring(4, 6);//月
                String sc_day = last_date.substring(6, 8);//日
                sctime = sc_year + "-" + sc_month + "-" + sc_day;
                Log.d("---上次抄表时间---", "--格式化之后：-" + sctime + "---");
            }
            // A formatted date that contains 1970 is shown blank.
            if (sctime.indexOf("1970") >= 0) {
                sctime = "";
            }
            String dev_addr = nowDriverinfo.getDev_addr();//设备地址
            int dev_type = nowDriverinfo.getDev_type();//类型

            fjhtv_id.setText("房间：" + room_num + "(" + dev_name + ")");
            bbhtv_id.setText("表号：" + dev_num);
            sbdztv_id.setText("地址：" + dev_addr);
            sccbsj_tvid.setText(sctime);
            // dev_type values 1 to 5 pick the icon and label; other values change neither.
            if (dev_type == 1) {
                sblx_imgid.setImageDrawable(getResources().getDrawable(R.drawable.db_icon));
                sblx_tvid.setText("类型：电表");
            } else if (dev_type == 2) {
                sblx_imgid.setImageDrawable(getResources().getDrawable(R.drawable.lsb_icon));
                sblx_tvid.setText("类型：冷水表");
            } else if (dev_type == 3) {
                sblx_imgid.setImageDrawable(getResources().getDrawable(R.drawable.rsb_icon));
                sblx_tvid.setText("类型：热水表");
            } else if (dev_type == 4) {
                sblx_imgid.setImageDrawable(getResources().getDrawable(R.drawable.cjsb_icon));
                sblx_tvid.setText("类型：纯净水");
            } else if (dev_type == 5) {
                sblx_imgid.setImageDrawable(getResources().getDrawable(R.drawable.rqb_icon));
                sblx_tvid.setText("类型：燃气表");
            }

            // Because of this rounding, the watcher's usage and commitClick's lower-bound check
            // both compare against the same two-decimal value that is displayed.
            last_value = nowDriverinfo.getLast_value();
            last_value = UtilsTool.formatDouble2(last_value);
            lastds_tvid.setText("" + last_value);//显示上次抄表度数
            // The leftover is stored as text and shown as it is; the reading watcher parses this
            // same text to prefill the leftover box.
            lastydyl_tvid.setText(nowDriverinfo.getLeftover_value());//上次剩余电量

        }
        //底下是处理抄表记录
        initCBJLData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_clickid://返回按钮点击
                // Result code 3 with nowDev_id gives the caller the id of the meter shown now,
                // which differs from the starting one after any submit that moved on.
                Intent it_1 = new Intent();
                it_1.putExtra("nowDev_id", devIDFrom);
                setResult(3, it_1);
                finish();//结束Activity
                break;
            case R.id.wpz_imgivid://未拍照
                // Both photo taps go through getPermission: the camera opens at once when the
                // permissions are held, and otherwise a permission request is made.
                getPermission();


                break;
            case R.id.paizhao_clickid://拍照按钮
                UtilsTool.hideKeyboard(this);
                getPermission();
                break;
            case R.id.cbzp_imgid://抄表照片
                UtilsTool.hideKeyboard(this);
                Log.d("---照片点击----", "---查看大图---");
                Log.d("---图片地址----", cropImgUri + "");
                // Reached only once a photo is shown, because initView hides this image until a
                // photo comes back.
                Intent bigImageIntent = new Intent();
                bigImageIntent.setClass(this, ImagebigActivity.class);
                bigImageIntent.putExtra("cropImgUri", cropImgUri + "");
                // This uses REQUEST_CODE_SCAN, so an OK result from the big-image screen is
                // handled like a scan in onActivityResult.
                startActivityForResult(bigImageIntent, REQUEST_CODE_SCAN);
                break;
            case R.id.cbtj_clickid:
                UtilsTool.hideKeyboard(this);

                if (bcds_editid != null) {
                    bcds_editid.setFocusable(true); //设置输入框可聚集
                    bcds_editid.setFocusableInTouchMode(true);//设置触摸聚焦
                    bcds_editid.requestFocus();//请求焦点
                    bcds_editid.requestFocusFromTouch();//请求焦点
                }
                // Only the first submit per meter is acted on; commitClick sets the flag once the
                // record is saved.
                if (tjbtnClickFlag == 0) {//如果没有点击过


                    // The usage text is either blank or a number set by the reading watcher.
                    // Example: last reading 1200 and reading 1190 show -10.0, and submit is
                    // blocked until an exception type is chosen.
                    String str_yl = bcyltv_id.getText().toString();
                    if (str_yl != null && str_yl.length() > 0) {
                        double val_yl = Double.parseDouble(str_yl);
                        if (val_yl < 0) {//本次用量为负数  提示选择异常条件

                            if (yjhbselF != 1 && clcfwselF != 1 && bgzselF != 1 && wcdselF != 1 && qtycselF != 1 && qlingselF != 1) {
                                Toast.makeText(this, "请选择错误处理类型！", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                Log.d("---提交按钮点击了---", "----需要处理异常情况了---提交异常数据---");
                                commitClick();
                            }

                        } else {//本次用量为非负数  提交
                            commitClick();
                        }
                    } else {//没有输入 提交
                        // A blank usage skips the exception requirement; commitClick itself
                        // rejects an empty reading.
                        commitClick();
                    }

                } else {
                    Log.d("---提交按钮点击了---", "----提交过了不能提交了----");
                }
                break;
            case R.id.sydl_Layoutid://剩余电量 布局
                checkDL();
                break;
            case R.id.syje_Layoutid://剩余金额 布局
                checkJE();
                break;
            case R.id.sys_id_img://扫一扫
                cls = EasyCaptureActivity.class;
                title = "扫一扫";
                checkCameraPermissions();
                break;
            case R.id.yjhb_Layoutid://异常换表 布局
                // Selecting change-meter shows the new-meter number row and the before-reading
                // inputs with change-meter labels, and clears those inputs. Deselecting hides both
                // and clears the inputs again.
                if (yjhbselF == 0) {
                    yjhbselF = 1;

                    biaohao_tvll.setVisibility(View.VISIBLE);//显示表号
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));

                    clcfwselF = 0;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    wcdselF = 0;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    bgzselF = 0;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qtycselF = 0;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qlingselF = 0;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));

                    //布局显示
                    qlLayout_id.setVisibility(View.VISIBLE);//清零布局显示
                    qllyDushu_id.setText("");
                    qllyYulang_id.setText("");
                    cbqlds_tvid.setText("换表前读数：");
                    cbqlyl_tvid.setText("换表前余量：");




                } else {
                    yjhbselF = 0;
                    biaohao_tvll.setVisibility(View.GONE);//不显示表号
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    //布局不显示
                    qlLayout_id.setVisibility(View.GONE);//清零布局不显示
                    qllyDushu_id.setText("");
                    qllyYulang_id.setText("");
                }


                break;

            case R.id.clcfw_Layoutid://拆除封为
                // Every option other than change-meter first hides and clears the new-meter
                // number, both when it is selected and when it is deselected.
                biaohao_tvll.setVisibility(View.GONE);//不显示表号
                xzbh_editid.setText("");//清空表号
                if (clcfwselF == 0) {
                    clcfwselF = 1;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));

                    yjhbselF = 0;
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    wcdselF = 0;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    bgzselF = 0;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qtycselF = 0;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qlingselF = 0;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));

                    //布局不显示
                    qlLayout_id.setVisibility(View.GONE);//清零布局不显示
                    qllyDushu_id.setText("");
                    qllyYulang_id.setText("");

                } else {
                    clcfwselF = 0;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                }

                break;
            case R.id.bgz_Layoutid://表故障
                biaohao_tvll.setVisibility(View.GONE);//不显示表号
                xzbh_editid.setText("");//清空表号
                if (bgzselF == 0) {
                    bgzselF = 1;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));

                    yjhbselF = 0;
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    clcfwselF = 0;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    wcdselF = 0;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qtycselF = 0;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qlingselF = 0;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));

                    //布局不显示
                    qlLayout_id.setVisibility(View.GONE);//清零布局不显示
                    qllyDushu_id.setText("");
                    qllyYulang_id.setText("");

                } else {
                    bgzselF = 0;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                }

                break;
            case R.id.wcd_Layoutid://未抄到
                biaohao_tvll.setVisibility(View.GONE);//不显示表号
                xzbh_editid.setText("");//清空表号
                if (wcdselF == 0) {
                    wcdselF = 1;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));

                    yjhbselF = 0;
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    clcfwselF = 0;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    bgzselF = 0;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qtycselF = 0;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qlingselF = 0;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));

                    //布局不显示
                    qlLayout_id.setVisibility(View.GONE);//清零布局不显示
                    qllyDushu_id.setText("");
                    qllyYulang_id.setText("");

                } else {
                    wcdselF = 0;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                }

                break;
            case R.id.qtyc_Layoutid://其他异常
                biaohao_tvll.setVisibility(View.GONE);//不显示表号
                xzbh_editid.setText("");//清空表号
                if (qtycselF == 0) {
                    qtycselF = 1;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));

                    yjhbselF = 0;
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    clcfwselF = 0;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    wcdselF = 0;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    bgzselF = 0;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qlingselF = 0;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));

                    //布局不显示
                    qlLayout_id.setVisibility(View.GONE);//清零布局不显示
                    qllyDushu_id.setText("");
                    qllyYulang_id.setText("");

                } else {
                    qtycselF = 0;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                }
                break;
            case R.id.qling_Layoutid://清零
                biaohao_tvll.setVisibility(View.GONE);//不显示表号
                xzbh_editid.setText("");//清空表号
                // Selecting reset shows the before-reading inputs with reset labels but keeps any
                // text already typed there; deselecting hides them without clearing them.
                if (qlingselF == 0) {
                    qlingselF = 1;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));

                    //布局显示
                    qlLayout_id.setVisibility(View.VISIBLE);//清零布局显示
                    cbqlds_tvid.setText("清零前读数：");
                    cbqlyl_tvid.setText("清零前余量：");


                    yjhbselF = 0;
                    yjhb_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    clcfwselF = 0;
                    clcfw_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    wcdselF = 0;
                    wcd_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    bgzselF = 0;
                    bgz_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    qtycselF = 0;
                    qtyc_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));


                } else {
                    qlingselF = 0;
                    qling_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
                    //布局不显示
                    qlLayout_id.setVisibility(View.GONE);//清零布局不显示
                }

                break;

            default:
                break;
        }
    }

    /**
     * 剩余金额选中
     */
    private void checkJE() {
        // Only the flag and the two icons change. The value already in the leftover box stays and
        // is filed as money at submit.
        selDLJEFlag = 2;
        syje_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
        sydl_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
    }

    /**
     * 剩余电量选中
     */
    private void checkDL() {
        // Also runs from initView, so every meter starts in units mode whatever was chosen for the
        // previous one.
        selDLJEFlag = 1;
        syje_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        sydl_imgbtnid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
    }

    /**
     * 提交数据 点击事件
     */
    private void commitClick() {
        //以下获取 上传异常信息
        String str_bcds = bcds_editid.getText().toString();//本次读数
        // dev_addr here does not hold the meter address; it holds the exception details joined by
        // commas. For a meter change this is newNumber,beforeReading,beforeLeftover, and for a
        // reset it is beforeReading,beforeLeftover.
        String dev_addr = "";//异常附加信息
        // Checks run in this order: reading present and numeric, exception details, reading not
        // below last_value when no exception is chosen, leftover numeric, meter loaded. Any
        // failure shows a toast and returns before anything is saved.
        if (str_bcds != null && !"null".equals(str_bcds) && !"".equals(str_bcds)) {//本次抄表读数输入正常
            if (!UtilsTool.isDoubleOrFloat(str_bcds)) {//输入内容校验失败
                Toast.makeText(ChaobiaoNumberActivity.this, "抄表度数输入有误！", Toast.LENGTH_SHORT).show();
                return;
            }
            int error_type = 0;

            // A meter change needs all three extra fields. Since the six flags are exclusive, at
            // most one of these blocks sets error_type, which stays 0 for a normal reading.
            if (yjhbselF == 1) {//异常换表 正常提交需要拼接内容
                String cbqlds = qllyDushu_id.getText().toString();//抄表清零读数
                String cbsdyl = qllyYulang_id.getText().toString();//抄表剩余余量
                String xzb = xzbh_editid.getText().toString();//新表表号
                if (cbqlds == null || "null".equals(cbqlds) || "".equals(cbqlds)) {
                    Toast.makeText(ChaobiaoNumberActivity.this, "请填入抄表前读数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cbsdyl == null || "null".equals(cbsdyl) || "".equals(cbsdyl)) {
                    Toast.makeText(ChaobiaoNumberActivity.this, "请填入抄表前余量！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (xzb == null || "null".equals(xzb) || "".equals(xzb)) {
                    Toast.makeText(ChaobiaoNumberActivity.this, "请填入新表表号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                error_type = 1;
                dev_addr = xzb + "," + cbqlds + "," + cbsdyl;
            }
            if (qlingselF == 1) {//选中清零
                error_type = 6;
                String cbqlds = qllyDushu_id.getText().toString();//抄表清零读数
                String cbsdyl = qllyYulang_id.getText().toString();//抄表剩余余量
                if (cbqlds == null || "null".equals(cbqlds) || "".equals(cbqlds)) {
                    Toast.makeText(ChaobiaoNumberActivity.this, "请填入清零前读数！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cbsdyl == null || "null".equals(cbsdyl) || "".equals(cbsdyl)) {
                    Toast.makeText(ChaobiaoNumberActivity.this, "请填入清零前余量！", Toast.LENGTH_SHORT).show();
                    return;
                }
                dev_addr = cbqlds + "," + cbsdyl;
            }
            if (clcfwselF == 1) {//拆除封为
                error_type = 2;
            }
            if (bgzselF == 1) {//表故障
                error_type = 3;
            }
            if (wcdselF == 1) {//未抄到
                error_type = 4;
            }
            if (qtycselF == 1) {//其他异常
                error_type = 5;
            }
            // valueB becomes both the record's meter_value and the meter's new last_value, for
            // example "1230.0" from input 1230.
            Double valueB = 0.00;//本次度数
            try {
                valueB = Double.parseDouble(str_bcds);
                // Example: with last_value 1200, input 1190 is refused here unless an exception
                // type is selected; with one selected, a lower or even negative reading is saved
                // as typed.
                if (yjhbselF != 1 && clcfwselF != 1 && bgzselF != 1 && wcdselF != 1 && qtycselF != 1 && qlingselF != 1) {//当前未选中任何异常项
                    if (valueB < last_value || valueB < 0) {//当前输入表度数低于上次抄表度数
                        Toast.makeText(ChaobiaoNumberActivity.this, "本次抄表度数不能小于上次抄表度数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            } catch (NumberFormatException exception) {
                Log.d("---捕获到了异常---", "---提交抄表度数有误---");
                Toast.makeText(ChaobiaoNumberActivity.this, "抄表度数输入有误！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The same timestamp is saved on the record as text and on the meter as a number with
            // its separators removed; findNextDev compares that number against the start of today.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatNowTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            //抄表时间

            //剩余金额（剩余电量）
            String syje = dlje_etviewid.getText().toString();//剩余金额（剩余电量）
            String selDLJE1 = "";//剩余金额
            String selDLJE2 = "";//剩余电量
            // An empty leftover box is allowed and saves both leftover fields as empty strings.
            if (syje != null && syje.length() > 0) {
                if (!UtilsTool.isDoubleOrFloat(syje)) {//输入内容校验失败
                    Toast.makeText(ChaobiaoNumberActivity.this, "剩余电量或金额输入有误！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (syje != null && !"null".equals(syje) && syje.length() > 0) {
                if (selDLJEFlag == 1) {//当前选中的是电量
                    selDLJE2 = syje;
                } else {//当前选中的是金额
                    selDLJE1 = syje;
                }
            }
            // devIDFrom is parsed with Integer.parseInt below, and nowDriverinfo supplies type,
            // room and order, so both must be present before the record is built.
            if (devIDFrom == null || devIDFrom.length() <= 0 || nowDriverinfo == null || nowDriverinfo.getDev_id() <= 0) {
                Toast.makeText(ChaobiaoNumberActivity.this, "抄表信息异常，请联系管理员！", Toast.LENGTH_SHORT).show();
                return;
            }
            //以下处理 上传图片
            String filpaths = "";//图片地址
            String filnames = "";//图片名称
            // The photo URI and name are those of the last photo taken for this meter; initView
            // clears both for each meter.
            if (cropImgUri != null) {
                filpaths = cropImgUri.toString();
            }
            if (cropImgName != null) {
                filnames = cropImgName;
            }
            // record_order copies the meter's dev_order, and dev_type and room_num come from the
            // same DriverInfo.
            RecordDriver driver = new RecordDriver();
            driver.setDev_id(Integer.parseInt(devIDFrom));
            driver.setDev_type(nowDriverinfo.getDev_type());
            driver.setRoom_num(nowDriverinfo.getRoom_num());
            driver.setFile_path(filpaths);
            driver.setFile_name(filnames);
            driver.setMeter_date(formatNowTime);//抄表时间
            driver.setMeter_value("" + valueB);//本次抄表读数
            driver.setLeftover_money(selDLJE1);//剩余金额
            driver.setLeftover_value(selDLJE2);//剩余电量
            driver.setUpload_flg(0);
            driver.setVer("");
            driver.settongbu_flag("0");
            driver.setRecord_order(nowDriverinfo.getDev_order());
            driver.setError_type(error_type);//普通表为0
            driver.setDev_addr(dev_addr);

            // LitePal's save reports failure by returning false. In that case nothing else changes
            // and tjbtnClickFlag stays 0, so the user can submit again.
            if (driver.save()) {//保存成功 并且显示信息
                tjbtnClickFlag = 1;
                Toast.makeText(ChaobiaoNumberActivity.this, "  提交成功！ ", Toast.LENGTH_SHORT).show();

                // The history is hidden right after a save, and initView for the next meter
                // rebuilds it. If no next meter exists, the screen stays on the placeholder.
                if (rntLists != null && rntLists.size() > 0) {
                    rntLists.clear();
                    rntLists = null;
                }
                if (cbjl_layoutid != null) {
                    cbjl_layoutid.setVisibility(View.GONE);//不显示抄表记录
                }

                if (zwcbjl_layoutid != null) {
                    zwcbjl_layoutid.setVisibility(View.VISIBLE);//显示暂无抄表记录布局
                }
                //以上处理成功

                //更新设备表的上次读数、上次抄表时间
                long lastDate = 0;
                // Removing the dashes, space and colons turns yyyy-MM-dd HH:mm:ss into a 14-digit
                // yyyyMMddHHmmss number. A shorter string would leave lastDate at 0.
                if (formatNowTime != null && formatNowTime.length() > 10) {
                    String currTime = formatNowTime.replace("-", "");
                    currTime = currTime.replace(" ", "");
                    currTime = currTime.replace(":", "");
                    lastDate = Long.valueOf(currTime);
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("last_value", "" + valueB);
                contentValues.put("last_date", lastDate);
                contentValues.put("dev_order", nowDriverinfo.getDev_order());
                // Every DriverInfo row with this dev_id is updated, and dev_order is written back
                // with its current value. If no row is updated, nothing is logged and the flow
                // still moves to the next meter.
                int row = LitePal.updateAll(DriverInfo.class, contentValues, "dev_id = ? ", devIDFrom);
                if (row > 0) {
                    Log.d("---设备表更新成功---", "--受影响记录数--" + row + "--");
                }
                //以下功能 跳转下一块表
                nextItemPage();

            } else {//提交失败
                Toast.makeText(ChaobiaoNumberActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
            }

        } else {//本次抄表读数未输入
            Toast.makeText(ChaobiaoNumberActivity.this, "请填入本次抄表度数！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 点击提交成功后 提示跳转到新楼栋页面
     *
     * @param newdbinfo 跳转后的表实例
     */
    private void showListLoudong(final DriverInfo newdbinfo) {

        // The dialog cannot be dismissed without a choice. Upload opens MainFragmentActivity with
        // formJLSC set to "true" and finishes this screen. Cancel makes newdbinfo current and
        // rebuilds the screen, where devIDFrom already points to it.
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("温馨提示")
                .setMessage("已切换到新的楼栋，建议您先上传抄表记录！")
                .setPositiveButton("去上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d("---去上传记录---", "---开始跳转---");
                        Intent it = new Intent();
                        it.setClass(ChaobiaoNumberActivity.this, MainFragmentActivity.class);
                        it.putExtra("formJLSC", "true");
                        startActivity(it);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("---暂时不上传记录---", "---继续抄表---");
                        nowDriverinfo = newdbinfo;
                        initView();
                    }
                });
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 点击提交成功后 跳转下一块表
     */
    private void nextItemPage() {
        // On success the flags are cleared and devIDFrom is switched before the unit check, so
        // both the dialog path and the direct path show the next meter. qlingselF is left here but
        // cleared by initView through initKJsatate.
        DriverInfo nextDriverinfo = findNextDev(nowDriverinfo);
        if (nextDriverinfo != null && nextDriverinfo.getDev_id() > 0) {
            //初始化因子
            tjbtnClickFlag = 0;
            yjhbselF = 0;
            clcfwselF = 0;
            bgzselF = 0;
            wcdselF = 0;
            qtycselF = 0;

            devIDFrom = nextDriverinfo.getDev_id() + "";//更新表did
            Log.d("----进入到了下一块表----", "---表编号did:" + devIDFrom + "--");

            String nowUnitNum = nowDriverinfo.getUnit_num();//A
            String nextUnitNum = nextDriverinfo.getUnit_num();//B
            Log.d("---楼栋单元号---", "--A--：" + nowUnitNum + "---B---：" + nextUnitNum);
            //下面是判断楼栋是否已切换，切换了  弹出提示框  让用户选择是否继续抄表
            if (nowUnitNum != null && nowUnitNum.length() > 0 && nextUnitNum != null && nextUnitNum.length() > 0) {
                if (!nowUnitNum.equals(nextUnitNum)) {
                    //  弹框 并指向下一页面
                    showListLoudong(nextDriverinfo);
                } else {
                    nowDriverinfo = nextDriverinfo;
                    initView();
                }
            } else {
                nowDriverinfo = nextDriverinfo;
                initView();
            }
        } else {
            // With no unread meter ahead, tjbtnClickFlag stays 1, so the meter just saved cannot
            // be submitted again from this screen.
            Toast.makeText(ChaobiaoNumberActivity.this, "没有可抄的表了！", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * 查询当前表的下一块表信息
     *
     * @param nowdbinfo 当前表实例类
     * @return 下一个表的实例类
     */
    private DriverInfo findNextDev(DriverInfo nowdbinfo) {
        // A null meter or one without a positive dev_id has no successor; nextItemPage then shows
        // its no-more-meters toast.
        if (nowdbinfo == null || nowdbinfo.getDev_id() <= 0) {
            Log.d("---找下一块表发生了异常---", "----传入了一个空的表信息----");
            return null;
        }
        DriverInfo nextDriverinfo = null;
        Date curDate = new Date();
        SimpleDateFormat datefm = new SimpleDateFormat("yyyyMMdd");
        // Today's date as yyyyMMdd with six zeros appended is the first moment of today in the
        // same yyyyMMddHHmmss form as last_date. Meters read at any time today compare greater or
        // equal and are skipped.
        String nowDay = datefm.format(curDate.getTime());//当前日期 格式为 yyyyMMdd000000
        nowDay = nowDay + "000000";
        Log.d("---今天日期---","---"+nowDay+"---");

        // The search only moves forward: meters with a lower or equal dev_order are never offered,
        // even if they are still unread.
        long nowDevOrder = nowdbinfo.getDev_order();//当前表排序
        Log.d("---开始找下一块表---", "---当前表ID：" + nowdbinfo.getDev_id() + "---排序：" + nowDevOrder + "---房间："
                + nowdbinfo.getRoom_num() + "---类型：" + nowdbinfo.getDev_type() + "---最后抄表时间："
                + nowdbinfo.getLast_date() + "---");
        //查询“排序”字段大于当前值且最近的表，并且上次抄表时间小于今天0时
        nextDriverinfo = LitePal.where(" dev_order > ? and last_date < ? ", nowDevOrder + "", nowDay)
                .order("dev_order asc").findFirst(DriverInfo.class);//升序
        if (nextDriverinfo != null && nextDriverinfo.getDev_id() > 0) {
            Log.d("---找到的下一块表---", "---表ID：" + nextDriverinfo.getDev_id() + "---排序：" + nextDriverinfo.getDev_order()
                    + "---房间：" + nextDriverinfo.getRoom_num() + "---类型：" + nextDriverinfo.getDev_type() +
                    "---最后抄表时间：" + nextDriverinfo.getLast_date() + "---");
        } else {
            Log.d("---找表失败---", "---没有找到下一块表---");
        }

        return nextDriverinfo;
    }


    /**
     * 获取拍照权限
     */
    private void getPermission() {

        //首先 验证权限
        UtilsTool.verifyStoragePermissions(this);
        // UtilsTool.verifyStoragePermissions runs first. The camera then opens only when both
        // camera and storage are granted; otherwise EasyPermissions requests them under RC_CAMERA.
        if (EasyPermissions.hasPermissions(ChaobiaoNumberActivity.this, permissions)) {
            Log.d("---相机权限判断---", "-----已经打开了权限------");
            //如果拥有权限执行得操作
            selectCamera();
        } else {
            //否则，请求权限
            EasyPermissions.requestPermissions(
                    this,
                    "需要获取您的相册、照相使用权限",
                    RC_CAMERA,
                    permissions);
        }

    }

    //    弹出alert提示框
    private void getCameraDialog() {
        new AlertDialog.Builder(this).setTitle("选择照片")
                .setPositiveButton("相机", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectCamera();
                    }
                })
                .show();
    }

    /**
     * 从相机获取图片
     */
    private void selectCamera() {

        //用于保存调用相机拍照后所生成的文件
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The seconds-level timestamp keeps names for the same meter apart across retakes.
        String formatNowTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // The photo name is "<devIDFrom>_yyyyMMddHHmmss.jpg". cropImgName takes it only when a
        // photo comes back, so a cancelled camera keeps the name of the photo shown.
        String photoName = "" + devIDFrom + "_" + formatNowTime + ".jpg";
        Log.d("---拍照成功后的照片名称---", photoName);
        Intent takePhotoIntent = new Intent(this, Customcamera.class);
        takePhotoIntent.putExtra("cropImgName", photoName);
        // onActivityResult reads the saved photo's URI back from the cropImgUri extra under
        // TAKE_PHOTO.
        startActivityForResult(takePhotoIntent, TAKE_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results return before the switch and before super.onActivityResult,
        // so the earlier photo and number stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                //         表号扫码
                String retstr = data.getStringExtra("SCAN_RESULT");
                Log.d("---扫出来的表号---", "" + retstr);
                if (xzbh_editid != null && retstr != null && retstr.length() > 0) {
                    xzbh_editid.setText(retstr);//新表表号
                }

                break;
            case TAKE_PHOTO://照相返回
                cropImgUri = Uri.parse(data.getStringExtra("cropImgUri"));
                if (cropImgUri != null) {
                    // The stored name is the last path segment of the returned URI.
                    cropImgName = cropImgUri.getLastPathSegment();
                    // The stream is used only for the preview. If no bitmap can be decoded, the
                    // placeholder stays visible, yet cropImgUri and cropImgName are already set
                    // and are saved with the record.
                    try (InputStream photoStream = getContentResolver().openInputStream(cropImgUri)) {
                        Bitmap bitmapit = BitmapFactory.decodeStream(photoStream);
                        if (bitmapit != null) {
                            if (wpz_imgivid != null) {
                                wpz_imgivid.setVisibility(View.GONE);//不显示未拍照
                            }
                            if (paizhao_clickid != null) {
                                paizhao_clickid.setVisibility(View.VISIBLE);//显示继续拍照
                            }
                            if (cbzp_imgid != null) {
                                cbzp_imgid.setVisibility(View.VISIBLE);//显示抄表照片
                                cbzp_imgid.setImageBitmap(bitmapit);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChaobiaoNumberActivity.this, "cropImgUri为空！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //抄表记录处理
    private void initCBJLData() {
        // Reads at most four records, newest first by meter_date text, whose yyyy-MM-dd HH:mm:ss
        // form sorts by time. The first loop sums consecutive differences for the average; the
        // second builds up to three history rows from the same pairs.
        usePJnum = 0;//不沿用上一块表的平均用量
        if (devIDFrom == null || "null".equals(devIDFrom) || devIDFrom.length() <= 0) {
            Log.d("----", "----没有找到当前的表----");
            initcbjlView();
            return;
        }
        /**
         * 取最近4条读数记录（按时间倒序）
         * 平均用量 = 相邻两次读数差值之和 / (记录数 - 1)
         * 本次用量 = 本次度数 - 上次度数
         */
        //2条或2条以上记录处理
        List<RecordDriver> list_record = LitePal.where("dev_id = ? ", devIDFrom).order("meter_date desc").limit(4).find(RecordDriver.class);
        if (list_record != null && list_record.size() > 1) {
            int count = list_record.size() - 1;
            double valueAll = 0.00;//总计算值
            // Walks from the last index, the oldest record, toward index 0, the newest, so each
            // difference is the newer reading minus the older one.
            for (int i = count; i >= 0; i--) {//时间顺序处理
                if (i == list_record.size() - 1) {//第一次处理 缓存该数据
                    nowItemRecord = list_record.get(i);
                } else {
                    //当前值减去缓存值  差值为本次用量
                    RecordDriver infoItme = list_record.get(i);
                    double nowval = 0.00;
                    // An empty or null reading counts as 0, so it distorts the difference rather
                    // than stopping the calculation.
                    if (infoItme.getMeter_value() != null && infoItme.getMeter_value().length() > 0) {
                        nowval = Double.parseDouble(infoItme.getMeter_value());
                    }
                    double oldval = 0.00;
                    if (nowItemRecord.getMeter_value() != null && nowItemRecord.getMeter_value().length() > 0) {
                        oldval = Double.parseDouble(nowItemRecord.getMeter_value());
                    }
                    double twoVal = nowval - oldval;//保存 两次差值
                    valueAll += twoVal;//累加
                    String cbtme = infoItme.getMeter_date();//抄表时间
                    Log.d("---抄表记录：---", "---总用量：" + valueAll + "---本次度数：" + nowval
                            + "---上次度数：" + oldval + "---本次用量：" + twoVal + "---");
                    nowItemRecord = infoItme;
                }

            }
            if (list_record.size() - 1 > 0) {
                // The sum of consecutive differences reduces to newest minus oldest, so the
                // average is that span divided by the number of gaps. Example: readings 100, 130,
                // 150, 190 give gaps 30, 20 and 40, a total of 90, and an average of 90 / 3 =
                // 30.00. With fewer than two records this line is not reached, and usePJnum stays 0.
                usePJnum = UtilsTool.formatDouble2(valueAll / (list_record.size() - 1));//计算平均用量
                Log.d("---抄表记录：---", "---总用量：" + valueAll + "---平均用量：" + usePJnum + "---");
            }

            // Example: readings 100, 130, 150 and 190 from oldest to newest give the rows (130,
            // 30), (150, 20) and (190, 40) in rntLists, each carrying the newer record's date and
            // leftover.
            for (int i = list_record.size() - 1; i >= 0; i--) {
                if (i == list_record.size() - 1) {//第一次处理 缓存该数据
                    nowItemRecord = list_record.get(i);
                } else {
                    RecordDriver infoItme = list_record.get(i);
                    String cbtme = infoItme.getMeter_date();//抄表时间
                    double nowval = 0.00;
                    if (infoItme.getMeter_value() != null && infoItme.getMeter_value().length() > 0) {
                        nowval = Double.parseDouble(infoItme.getMeter_value());
                    }
                    double oldval = 0.00;
                    if (nowItemRecord.getMeter_value() != null && nowItemRecord.getMeter_value().length() > 0) {
                        oldval = Double.parseDouble(nowItemRecord.getMeter_value());
                    }
                    double twoVal = nowval - oldval;//保存 两次差值
                    twoVal = UtilsTool.formatDouble2(twoVal);
                    Log.d("---4次抄表记录：---", "---抄表时间：" + cbtme + "---剩余电量：" + infoItme.getLeftover_value());
                    Log.d("---4次抄表记录：---", "---本次度数：" + nowval + "---上次度数：" + oldval + "---本次用量：" + twoVal);


                    // A meter_date such as yyyy-MM-dd HH:mm:ss is cut to its date part and its
                    // hyphens removed, giving yyyyMMdd for the table.
                    if (cbtme.length() > 10) {
                        cbtme = cbtme.substring(0, 10);
                    }
                    if (cbtme != null && cbtme.length() > 0) {
                        cbtme = cbtme.replace("-", "");//格式化抄表时间
                    }

                    // rntLists is created lazily and only appended to here; commitClick is what
                    // empties it after a save.
                    if (rntLists == null) {
                        rntLists = new ArrayList<>();
                    }
                    RecordNumItem numItem = new RecordNumItem();
                    numItem.setChaobiaoTime(cbtme);//抄表时间
                    numItem.setUseNumber("" + twoVal);//用量
                    numItem.setUsePingjun(usePJnum);//平均用量
                    numItem.setDuNumber("" + nowval);//抄表读数
                    numItem.setYuliangNb(infoItme.getLeftover_value());//剩余量
                    rntLists.add(numItem);

                    nowItemRecord = infoItme;

                }
            }

            Log.d("----", "----抄表记录计算处理完成----");
            initcbjlView();
        } else {
            Log.d("----", "----暂无抄表记录----");
            initcbjlView();
        }

    }

    /**
     * 抄表记录 数据加载
     */
    private void initcbjlView() {
        // An empty list only swaps in the placeholder.
        if (rntLists == null || rntLists.size() <= 0) {
            Log.d("-----找错误啦啦------", "----无抄表记录-----");
            cbjl_layoutid.setVisibility(View.GONE);//不显示抄表记录
            zwcbjl_layoutid.setVisibility(View.VISIBLE);//显示暂无抄表记录布局

        } else {
            cbjl_layoutid.setVisibility(View.VISIBLE);//显示抄表记录
            zwcbjl_layoutid.setVisibility(View.GONE);//不显示无抄表记录布局

            // Every cell is reset to "----" before filling, so rows left without an item, or not
            // reached because of an exception, show that placeholder.
            try {
                //抄表记录最多显示3个
                int count = rntLists.size();
                int rowNum = 1;
                // Walking rntLists from its end puts the newest usage in row 1 and older ones in
                // rows 2 and 3. Rows with no item show "----".
                for (TextView row : new TextView[]{cbsj_jltv01, cbds_jltv01, cbyl_jltv01, cbsydl_jltv01, cbsj_jltv02, cbds_jltv02,
                        cbyl_jltv02, cbsydl_jltv02, cbsj_jltv03, cbds_jltv03, cbyl_jltv03, cbsydl_jltv03}) {
                    row.setText("----");
                }
                // rowNum advances even for a null item, so that item's row stays "----". With at
                // most four records there are at most three items, which fill rows 1 to 3.
                for (int i = count - 1; i >= 0; i--) {
                    final RecordNumItem cbjltempinfo = rntLists.get(i);
                    if (cbjltempinfo == null) {
                        Log.d("---循环啦啦---", "-----cbjltempinfo为空------");
                    } else {
                        // Each cell falls back to "----" when its value is null or empty, and the
                        // leftover also when it is the text NaN.
                        switch (rowNum) {
                            case 1:

                                //抄表时间01
                                cbsj_jltv01.setText((cbjltempinfo.getChaobiaoTime() != null && cbjltempinfo.getChaobiaoTime().length() > 0) ? ("" + cbjltempinfo.getChaobiaoTime()) : "----");
                                //抄表读数01
                                cbds_jltv01.setText((cbjltempinfo.getDuNumber() != null && cbjltempinfo.getDuNumber().length() > 0) ? ("" + cbjltempinfo.getDuNumber()) : "----");
                                //抄表用量01
                                cbyl_jltv01.setText((cbjltempinfo.getUseNumber() != null && cbjltempinfo.getUseNumber().length() > 0) ? ("" + cbjltempinfo.getUseNumber()) : "----");
                                //剩余电量
                                cbsydl_jltv01.setText((cbjltempinfo.getYuliangNb() != null && !"NaN".equals(cbjltempinfo.getYuliangNb()) && cbjltempinfo.getYuliangNb().length() > 0) ? ("" + cbjltempinfo.getYuliangNb()) : "----");

                                break;
                            case 2:
                                cbsj_jltv02.setText((cbjltempinfo.getChaobiaoTime() != null && cbjltempinfo.getChaobiaoTime().length() > 0) ? cbjltempinfo.getChaobiaoTime() : "----");
                                cbds_jltv02.setText((cbjltempinfo.getDuNumber() != null && cbjltempinfo.getDuNumber().length() > 0) ? ("" + cbjltempinfo.getDuNumber()) : "----");
                                cbyl_jltv02.setText((cbjltempinfo.getUseNumber() != null && cbjltempinfo.getUseNumber().length() > 0) ? ("" + cbjltempinfo.getUseNumber()) : "----");
                                //剩余电量
                                cbsydl_jltv02.setText((cbjltempinfo.getYuliangNb() != null && !"NaN".equals(cbjltempinfo.getYuliangNb()) && cbjltempinfo.getYuliangNb().length() > 0) ? ("" + cbjltempinfo.getYuliangNb()) : "----");

                                break;
                            case 3:
                                cbsj_jltv03.setText((cbjltempinfo.getChaobiaoTime() != null && cbjltempinfo.getChaobiaoTime().length() > 0) ? cbjltempinfo.getChaobiaoTime() : "----");
                                cbds_jltv03.setText((cbjltempinfo.getDuNumber() != null && cbjltempinfo.getDuNumber().length() > 0) ? ("" + cbjltempinfo.getDuNumber()) : "----");
                                cbyl_jltv03.setText((cbjltempinfo.getUseNumber() != null && cbjltempinfo.getUseNumber().length() > 0) ? ("" + cbjltempinfo.getUseNumber()) : "----");
                                //剩余电量
                                cbsydl_jltv03.setText((cbjltempinfo.getYuliangNb() != null && !"NaN".equals(cbjltempinfo.getYuliangNb()) && cbjltempinfo.getYuliangNb().length() > 0) ? ("" + cbjltempinfo.getYuliangNb()) : "----");

                                break;
                        }
                    }
                    rowNum += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("-----找错误啦啦------", "----出异常了-----");
            }
        }


    }


    /**
     * onStart, onRestart, onResume and onPause only call the superclass; onStop and onDestroy also
     * write a log line.
     */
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
        Log.d("---抄表记录页面---", "---onStop---");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("---抄表记录页面---", "---onDestroy---");
    }

    /**
     * One history row, held as display strings and built in initCBJLData from two consecutive
     * records: the newer record's date, reading and leftover, plus its difference from the older
     * one and the average at build time.
     */
    class RecordNumItem {
        private String chaobiaoTime;//抄表时间
        private String useNumber;//用量
        private double usePingjun;//平均用量
        private String duNumber;//度数
        private String yuliangNb;//余量

        public String getChaobiaoTime() {
            return chaobiaoTime;
        }

        public void setChaobiaoTime(String chaobiaoTime) {
            this.chaobiaoTime = chaobiaoTime;
        }

        public String getUseNumber() {
            return useNumber;
        }

        public void setUseNumber(String useNumber) {
            this.useNumber = useNumber;
        }

        public double getUsePingjun() {
            return usePingjun;
        }

        public void setUsePingjun(double usePingjun) {
            this.usePingjun = usePingjun;
        }

        public String getDuNumber() {
            return duNumber;
        }

        public void setDuNumber(String duNumber) {
            this.duNumber = duNumber;
        }

        public String getYuliangNb() {
            return yuliangNb;
        }

        public void setYuliangNb(String yuliangNb) {
            this.yuliangNb = yuliangNb;
        }
    }

    /**
     * The annotation binds this method to RC_CAMERA, the same request code getPermission uses for
     * its camera-and-storage request.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void checkCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        // Scanning needs only the camera; cls and title must already have been set by onClick
        // before this runs.
        if (EasyPermissions.hasPermissions(this, perms)) {//已经打开权限
            startScan(cls, title);
        } else {
            //没有打开相机权限、申请权限
            EasyPermissions.requestPermissions(this, getString(R.string.permission_camera),
                    RC_CAMERA, perms);
        }
    }

    /**
     * The scan result comes back in onActivityResult under REQUEST_CODE_SCAN and, when non-empty,
     * fills the new-meter number box.
     */
    private void startScan(Class<?> cls, String title) {
        //以下方法 实现切换页面动画
        ActivityOptionsCompat compat = ActivityOptionsCompat.
                makeCustomAnimation(this, R.anim.in, R.anim.out);

        Intent intent = new Intent(this, cls);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_IS_CONTINUOUS, isContinuousScan);
        // ActivityCompat starts the scanner for a result and applies the enter and exit animations
        // carried in the compat bundle.
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, compat.toBundle());

        //以上方法 实现切换页面动画
    }


}
