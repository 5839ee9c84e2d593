/*
 * Lists locally stored meter-reading records (RecordDriver rows queried through LitePal) under
 * three filters and uploads the ones not yet uploaded to the server, one record at a time. The
 * filter tabs call refushPageData, and tapping a row hands that record to the host activity. An
 * upload runs as a chain of asynchronous callbacks. uploadCBJL picks the record at nowUpIndexFlag
 * and, if it has a readable photo, calls uploadImage first. uploadInfoAll posts the record and, on
 * success, marks it uploaded; startNextUpload then advances the index and re-enters uploadCBJL
 * until the batch ends. The batch fields recAllDataWsc, nowUpIndexFlag, nowRecordInfo and
 * uploadTimestr live across these callbacks and are reset only when the index reaches the list
 * size.
 */
package com.nornetro.chaobiaobang.main.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.main.AdapterAll.JlscListAdapter;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.tool.UtilsTool;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 记录上传的Fragment类
 */

public class JlscFragment extends Fragment {

    /**
     * The list currently shown in the RecyclerView; item clicks index into it by adapter position,
     * and every refushPageData call replaces it.
     */
    private List<RecordDriver> recData;
    private RecyclerView jlscRcly_id;
    private MainFragmentActivity mainActivity;
    private LinearLayout layout_qbcheckid;
    private ImageView layout_qbimgid;
    private LinearLayout layout_ysccheckid;
    private ImageView layout_yscimgid;
    private LinearLayout layout_wsccheckid;
    private ImageView layout_wscimgid;
    private LinearLayout zwcbjl_layoutID;
    private TextView zwcbjl_tvid;
    private LinearLayout ljsc_clickidlay;
    /**
     * The login token and operator id are read once in onAttach and sent with every request; each
     * defaults to an empty string when not stored.
     */
    private String lToken;
    private String lOperid;
    /**
     * Created lazily by whichever of the upload button or uploadCBJL runs first, then reused for
     * every later batch.
     */
    private LoadingDialog mLoadingDialog;
    //当前正在操作上传的第N条数据
    private int nowUpIndexFlag = 0;
    //当前要上传的所有数据
    private List<RecordDriver> recAllDataWsc;
    /**
     * The size of recAllDataWsc, set again on every uploadCBJL pass and used as the end condition
     * and in the progress text.
     */
    private int allUpDataFlag = 0;
    /**
     * The record being uploaded now; uploadImage changes its file_path and file_name in memory
     * only, and uploadInfoAll then reads those values into the request.
     */
    private RecordDriver nowRecordInfo;
    //时间戳，批量上传相同
    private String uploadTimestr;

    /**
     * The cast requires the host activity to be a MainFragmentActivity, or attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("JlscFragment", "---onAttach方法执行了--开始初始化数据---");
        mainActivity = (MainFragmentActivity) context;
        SharedPreferences sp = mainActivity.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        if (sp != null) {
            lToken = sp.getString("token", "");
            lOperid = sp.getString("oper_id", "");
        }
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jlsc,container,false);
    }

    /**
     * Wires the three filter tabs and the upload button, then shows the "all" tab as the default
     * selection.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("JlscFragment", "---onViewCreated方法执行了-----");
        jlscRcly_id = (RecyclerView) view.findViewById(R.id.jlscRcly_id);
        jlscRcly_id.setLayoutManager(new LinearLayoutManager(mainActivity));
        // Adds a bottom gap under each row (see Jlscdecoration).
        jlscRcly_id.addItemDecoration(new Jlscdecoration());
        //全部记录的点击事件
        layout_qbcheckid = (LinearLayout) view.findViewById(R.id.layout_qbcheckid);
        layout_qbimgid = (ImageView) view.findViewById(R.id.layout_qbimgid);
        layout_qbcheckid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItemBg();
                layout_qbimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
                // Type 1 lists every record not flagged tongbu_flag 2.
                refushPageData(1);
            }
        });
        //未上传的点击事件
        layout_wsccheckid = (LinearLayout) view.findViewById(R.id.layout_wsccheckid);
        layout_wscimgid = (ImageView) view.findViewById(R.id.layout_wscimgid);
        layout_wsccheckid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItemBg();
                layout_wscimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
                // The "not uploaded" tab maps to type 3, not 2.
                refushPageData(3);
            }
        });
        //已上传的点击事件
        layout_ysccheckid = (LinearLayout) view.findViewById(R.id.layout_ysccheckid);
        layout_yscimgid = (ImageView) view.findViewById(R.id.layout_yscimgid);
        layout_ysccheckid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearItemBg();
                layout_yscimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
                // The "uploaded" tab maps to type 2.
                refushPageData(2);
            }
        });
        //点击开始上传记录事件
        ljsc_clickidlay = (LinearLayout) view.findViewById(R.id.ljsc_clickidlay);
        ljsc_clickidlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown here before uploadCBJL runs; uploadCBJL checks again because
                // it is also re-entered for each later record.
                if (mLoadingDialog == null) {
                    mLoadingDialog =  LoadingDialog.showDialog(mainActivity, "");
                }
                mLoadingDialog.show();
                uploadCBJL();
            }
        });
        zwcbjl_layoutID = (LinearLayout) view.findViewById(R.id.zwcbjl_layoutID);
        zwcbjl_tvid = (TextView) view.findViewById(R.id.zwcbjl_tvid);
        //默认：刷新全部数据显示
        clearItemBg();
        layout_qbimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
        refushPageData(1);
    }

    /**
     * 刷新本页数据显示
     * @param type
     */
    private void refushPageData(int type) {
        // Rebuilds the list from the database on each call. Any type other than 2 or 3 falls to
        // the "all" query, and rows with tongbu_flag equal to 2 are left out of every view. An
        // empty result hides the list and shows the message for that type.
        String tipsMsg = "暂无抄表记录";
        if (type == 2) {
            recData = LitePal.where("upload_flg = ? and tongbu_flag != ? ", "1", "2").order("meter_date desc").find(RecordDriver.class);
            tipsMsg = "暂无已上传的抄表记录";
        } else if (type == 3) {
            recData = LitePal.where("upload_flg = ? and tongbu_flag != ? ", "0", "2").order("meter_date desc").find(RecordDriver.class);
            tipsMsg = "暂无未上传的抄表记录";
        } else {
            recData = LitePal.where("tongbu_flag != ? ", "2").order("meter_date desc").find(RecordDriver.class);
        }

        if (recData != null && recData.size() > 0) {
            zwcbjl_layoutID.setVisibility(View.GONE);
            jlscRcly_id.setVisibility(View.VISIBLE);
            // A new adapter is set on every refresh; the click listener reads the recData field,
            // which holds the same list the adapter was given.
            jlscRcly_id.setAdapter(new JlscListAdapter(mainActivity, recData, new JlscListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    RecordDriver rdDatas = recData.get(position);
                    Log.d("---点击了---", "表ID--" + rdDatas.getDev_id() + "---类型--" + rdDatas.getDev_type() + "--房间号：--" + rdDatas.getRoom_num());
                    // Passes the tapped record to the activity through nowSelRecord and switches
                    // the activity to status 1.
                    mainActivity.nowSelRecord = rdDatas;
                    mainActivity.setInitStatus(1);
                }
            }));
        } else {
            zwcbjl_layoutID.setVisibility(View.VISIBLE);
            jlscRcly_id.setVisibility(View.GONE);
            zwcbjl_tvid.setText(tipsMsg);
        }
    }

    /**
     * 上传记录
     */
    private void uploadCBJL() {
        // Runs once per record in a batch, so the dialog is shown again only if an earlier error
        // callback dismissed it.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else {
            mLoadingDialog = LoadingDialog.showDialog(mainActivity, "");
            mLoadingDialog.show();
        }
        // One timestamp in yyyyMMddHHmmss form (14 digits) is kept for the whole batch and later
        // written to the ver column of every record it uploads.
        if (uploadTimestr == null || uploadTimestr.length() <= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            uploadTimestr = sdf.format(new Date());
        }
        // The pending list is queried only once per batch and kept. A new query after each success
        // would drop the record just marked uploaded, so with records A, B, C, index 1 would point
        // at C and skip B.
        if (recAllDataWsc == null) {
            recAllDataWsc = LitePal.where("upload_flg = ? and tongbu_flag != ? ", "0", "2").order("meter_date desc").find(RecordDriver.class);
        }
        // With nothing pending, the dialog is closed and the chain stops without changing the
        // batch fields.
        if (recAllDataWsc == null || recAllDataWsc.size() <= 0) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            Toast.makeText(mainActivity, "暂无未上传记录！", Toast.LENGTH_SHORT).show();
            return;
        }
        allUpDataFlag = recAllDataWsc.size();
        // Ends the batch once the index passes the last record. With 3 records, indices 0, 1 and 2
        // are sent, and the third startNextUpload makes the index 3, so 3 >= 3 resets everything
        // and returns to the "all" tab.
        if (nowUpIndexFlag >= allUpDataFlag) {
            //所有记录上传完成
            Log.d("---所有记录上传完成---", "共" + allUpDataFlag + "条");
            nowUpIndexFlag = 0;
            allUpDataFlag = 0;
            recAllDataWsc = null;
            nowRecordInfo = null;
            uploadTimestr = null;
            Toast.makeText(mainActivity, "抄表记录已全部上传！", Toast.LENGTH_SHORT).show();
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            clearItemBg();
            layout_qbimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_sel));
            refushPageData(1);
            return;
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                // Shows a 1-based position: index 0 of 3 reads "正在上传第1条记录，共3条".
                mLoadingDialog.tvText.setText("正在上传第" + (nowUpIndexFlag+1) + "条记录，共" + allUpDataFlag + "条");
            }
            Log.d("--开始上传第" + (nowUpIndexFlag+1) + "条记录---", "共" + allUpDataFlag + "条");
            nowRecordInfo = recAllDataWsc.get(nowUpIndexFlag);
            String imgPath = nowRecordInfo.getFile_path();
            // The literal text "null" is treated the same as a missing path, so the record is
            // posted with no image upload.
            if (imgPath == null || "null".equals(imgPath) || imgPath.length() <= 0) {
                Log.d("--第" + (nowUpIndexFlag+1) + "条记录没有图片---", "--直接上传--");
                uploadInfoAll(lToken, lOperid);
            } else {
                Log.d("--第" + (nowUpIndexFlag+1) + "条记录有图片---", "图片地址：" + imgPath);
                // Only paths containing the substring "chaobiaobang" are opened as content URIs.
                // Any other non-empty path is posted as it stands.
                if (imgPath.indexOf("chaobiaobang") != -1) {
                    // try-with-resources closes the stream after decoding, including when
                    // decodeStream returns null.
                    try (InputStream imgStream = mainActivity.getContentResolver().openInputStream(Uri.parse(imgPath))) {
                        Bitmap srcBitMap = BitmapFactory.decodeStream(imgStream);
                        if (srcBitMap != null) {
                            String nowId = nowRecordInfo.getDev_id() + "";
                            String nowRoom = nowRecordInfo.getRoom_num() + "";
                            Log.d("--开始上传图片--" + nowId, "---" + nowRoom + "---");
                            // The upload continues in uploadImage's callbacks, which post the
                            // record afterwards.
                            uploadImage(lToken, UtilsTool.bitmapToBase64(srcBitMap));
                        } else {
                            // A photo that can't be decoded is sent as a path, as a missing one is.
                            uploadInfoAll(lToken, lOperid);
                        }
                    } catch (IOException e) {
                        // If the photo cannot be read, the record is still posted with its local
                        // path. The dismissed dialog is shown again by the next uploadCBJL pass.
                        e.printStackTrace();
                        uploadInfoAll(lToken, lOperid);
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                    }
                } else {
                    Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "图片地址异常--：" + imgPath);
                    uploadInfoAll(lToken, lOperid);
                }
            }
        }
    }

    /**
     * 上传图片
     * @param token
     * @param imgbaseStr
     */
    public void uploadImage(String token, String imgbaseStr) {
        // Sends one photo as a base64 data URI and, whatever the outcome except code 102, goes on
        // to post the current record through uploadInfoAll.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        // The base64 text is prefixed with a JPEG data-URI header, e.g.
        // "data:image/jpeg;base64,/9j/...".
        paramsMap.put("file", "data:image/jpeg;base64," + imgbaseStr);
        WebRequest webReq = WebRequest.init(mainActivity)
                .setMETHOD_NAME("uploadImage")
                .setQueryParamsMap(paramsMap);
        webReq.setPostExecuteListener(new WebRequest.PostExecuteListener() {
            @Override
            public void getResult(String result) {
                // The 1-based record number in these logs comes from nowUpIndexFlag, which is not
                // changed until the record itself has been posted.
                Log.d("--第" + (nowUpIndexFlag+1) + "条记录图片上传完成--", result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.getInt("code") == 200) {
                        Log.d("--第" + (nowUpIndexFlag+1) + "条记录图片上传--", "---成功啦啦啦---");
                        // The data field is read as text and parsed again as its own JSON object
                        // that holds file_path and file_name.
                        String dataStrs = resultObj.getString("data");
                        JSONObject dataJsonObj = new JSONObject(dataStrs);
                        String serverPath = dataJsonObj.getString("file_path");
                        String serverFileName = dataJsonObj.getString("file_name");
                        if (nowRecordInfo != null && nowRecordInfo.getDev_id() > 0) {
                            // The server directory and file name are joined as they stand, e.g.
                            // "/upload/" + "a.jpg" gives "/upload/a.jpg", so the record is then
                            // posted with the server location.
                            nowRecordInfo.setFile_path(serverPath + serverFileName);
                            nowRecordInfo.setFile_name(serverFileName);
                        }
                        uploadInfoAll(lToken, lOperid);
                    } else {
                        Log.d("--第" + (nowUpIndexFlag+1) + "条记录图片上传--", "---失败失败了---");
                        // Code 102 stops the batch: the record is not posted, startNextUpload is
                        // not called, and the activity goes back to status 0. The batch fields
                        // keep their values, so the next tap of the upload button resumes at the
                        // same index.
                        if (resultObj.getInt("code") == 102) {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            String errorMsgs = resultObj.getString("message");
                            if (errorMsgs == null || errorMsgs.length() == 0) {
                                errorMsgs = "系统超时或用户已在其他终端登录，请退出APP重新登录后操作！";
                            }
                            Toast.makeText(mainActivity, errorMsgs, Toast.LENGTH_SHORT).show();
                            mainActivity.setInitStatus(0);
                        } else {
                            // Any other failure code still posts the record, with its local file
                            // path.
                            uploadInfoAll(lToken, lOperid);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is treated like a failed image upload: the record is
                    // posted with its local path.
                    e.printStackTrace();
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    Log.d("--第" + (nowUpIndexFlag+1) + "条记录图片上传失败--", result);
                    uploadInfoAll(lToken, lOperid);
                }
            }
            @Override
            public void onError(String result) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Log.d("--第" + (nowUpIndexFlag+1) + "条记录图片上传失败--", result);
                uploadInfoAll(lToken, lOperid);
            }
        });
        //发起请求
        webReq.execute();
    }

    /**
     * 上传表底数信息
     * @param tokenStr
     * @param operStr
     */
    public void uploadInfoAll(String tokenStr, String operStr) {
        // A record without a positive dev_id is not sent; the batch goes on with the next one.
        if (nowRecordInfo == null || nowRecordInfo.getDev_id() <= 0) {
            // The toast is shown for each skipped record, and the call to startNextUpload runs at
            // once, not from a callback.
            Toast.makeText(mainActivity, "无未上传记录，请重新选择！", Toast.LENGTH_SHORT).show();
            startNextUpload();
            return;
        }
        Map<String, Object> pamMap = new HashMap<>();
        pamMap.put("token", tokenStr);
        pamMap.put("oper_id", operStr);
        JSONObject rowData = new JSONObject();
        try {
            // Missing leftover money or value (null, empty or the text "null") is sent as "0".
            String moneTemp = "0";
            if (nowRecordInfo.getLeftover_money() != null && !"null".equals(nowRecordInfo.getLeftover_money()) && nowRecordInfo.getLeftover_money().length() > 0) {
                moneTemp = nowRecordInfo.getLeftover_money();
            }
            String leftValueTemp = "0";
            if (nowRecordInfo.getLeftover_value() != null && !"null".equals(nowRecordInfo.getLeftover_value()) && nowRecordInfo.getLeftover_value().length() > 0) {
                leftValueTemp = nowRecordInfo.getLeftover_value();
            }
            String imgPaths = nowRecordInfo.getFile_path();
            if (imgPaths == null) {
                imgPaths = "";
            }
            // dev_id is sent as a string, e.g. 12 becomes "12".
            rowData.put("dev_id", ""+nowRecordInfo.getDev_id());
            rowData.put("file_path", imgPaths);
            // A null file name leaves that key out, since JSONObject.put with a null value removes
            // the mapping.
            rowData.put("file_name", nowRecordInfo.getFile_name());
            rowData.put("meter_value", nowRecordInfo.getMeter_value());
            rowData.put("meter_date", nowRecordInfo.getMeter_date());
            rowData.put("leftover_money", moneTemp);
            rowData.put("leftover_value", leftValueTemp);
            rowData.put("error_type", nowRecordInfo.getError_type());
            //添加表地址信息
            rowData.put("dev_addr", nowRecordInfo.getDev_addr());
        } catch (JSONException e) {
            // The request is still sent with whatever fields were added before the exception.
            e.printStackTrace();
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
        // The server takes a JSON array as text, so the single row is wrapped, e.g.
        // "[{\"dev_id\":\"12\",...}]".
        pamMap.put("data", "["+rowData.toString()+"]");
        Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "--开始上传数据--" + nowRecordInfo.getDev_id());
        WebRequest webReq = WebRequest.init(mainActivity)
                .setMETHOD_NAME("saveDevice")
                .setQueryParamsMap(pamMap);
        webReq.setPostExecuteListener(new WebRequest.PostExecuteListener() {
            @Override
            public void getResult(String result) {
                Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "--上传响应--||" + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.getInt("code") == 200) {
                        Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "--数据上传成功啦啦啦--");
                        /**更新数据*/
                        ContentValues memoData = new ContentValues();
                        memoData.put("upload_flg", 1);
                        memoData.put("ver", uploadTimestr);
                        // Rows are matched by dev_id, meter_value and meter_date, not by row id,
                        // so every local row with the same three values is marked uploaded.
                        // upStatus is the number of rows changed, and 0 only skips the log line.
                        int upStatus = LitePal.updateAll(RecordDriver.class, memoData, "dev_id = ? and meter_value = ? and meter_date = ?"
                                , nowRecordInfo.getDev_id() + "", nowRecordInfo.getMeter_value(), nowRecordInfo.getMeter_date());
                        if (upStatus > 0) {
                            Log.d("---前端记录表更新成功---", "--受影响记录数--" + upStatus + "--");
                        }
                        startNextUpload();
                    } else {
                        Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "--数据上传失败--||" + result);
                        // Code 102 stops the batch here in the same way as in uploadImage, with
                        // the index left on this record.
                        if (resultObj.getInt("code") == 102) {
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            String errorMsgs = resultObj.getString("message");
                            if (errorMsgs == null || errorMsgs.length() == 0) {
                                errorMsgs = "系统超时或用户已在其他终端登录，请退出APP重新登录后操作！";
                            }
                            Toast.makeText(mainActivity, errorMsgs, Toast.LENGTH_SHORT).show();
                            mainActivity.setInitStatus(0);
                        } else {
                            // Other failure codes leave the row not uploaded and skip to the next
                            // record, so it shows up again in the next batch's query.
                            startNextUpload();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "--数据上传失败--||" + result);
                    // A response that is not valid JSON counts as a failure: the row stays not
                    // uploaded and the batch moves on.
                    startNextUpload();
                }
            }

            @Override
            public void onError(String result) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Log.d("--第" + (nowUpIndexFlag+1) + "条记录---", "--数据上传失败--||" + result);
                // A network error also skips to the next record.
                startNextUpload();
            }
        });
        //发起请求
        webReq.execute();
    }

    /**
     * Advances to the next record and re-enters uploadCBJL, which either sends that record or ends
     * the batch once the index reaches allUpDataFlag.
     */
    private void startNextUpload() {
        nowUpIndexFlag ++;
        uploadCBJL();
    }

    /**
     * 清除背景图
     */
    private void clearItemBg() {
        // Resets all three tab icons to the unselected drawable; each caller then sets the chosen
        // tab's icon to the selected one.
        layout_qbimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        layout_yscimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
        layout_wscimgid.setImageDrawable(getResources().getDrawable(R.drawable.login_fx_item));
    }

    /**
     * 本页RecyclerView的item横向分割线
     */
    class Jlscdecoration extends RecyclerView.ItemDecoration {

        /**
         * Puts a gap of R.dimen.jlsc_line pixels below every row, the last row included, and no
         * offset on the other sides.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.jlsc_line));
        }
    }

}
