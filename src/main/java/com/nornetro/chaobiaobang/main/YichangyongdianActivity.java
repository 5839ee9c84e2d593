/*
 * Screen that fetches abnormal power-use records from the server and lists them, or shows a
 * placeholder when there are none. onCreate reads the token, the operator id and the area name
 * from shared preferences and sets up the RecyclerView. onStart then schedules initYichangydData,
 * which sends those values in a getUnusualData request. The response callback stores the data
 * array in recData and calls refushPageData, which switches between the list and the empty-state
 * layout. The loading dialog is created once and reused: it is shown before each request and
 * dismissed on every result, on error and in onStop.
 */
package com.nornetro.chaobiaobang.main;

import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.dialog.LoadingDialog;
import com.nornetro.chaobiaobang.main.AdapterAll.YichangydAdapter;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YichangyongdianActivity extends BaseActivity {
    private LoadingDialog mLoadingDialog;
    private String lToken, lOperid,xiaoquname;
    private RecyclerView ycyd_Rcly_id;
    private JSONArray recData;
    private Handler handler = new Handler();
    private LinearLayout ycyd_layoutid;
    private TextView ycyd_tvid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yichangyd);
        // Both keys default to an empty string, so without a saved login the request still goes
        // out, with empty credentials.
        SharedPreferences shared_info = getSharedPreferences("login_info", MODE_PRIVATE);//用于保存token的对象
        if (shared_info != null) {
            lToken = shared_info.getString("token", "");
            lOperid = shared_info.getString("oper_id", "");
        }
        xiaoquname = "";
        // The area name also defaults to empty and is sent as area_name.
        SharedPreferences xiaoqu_info = getSharedPreferences("XiaoQuName", MODE_PRIVATE);
        if (xiaoqu_info != null) {
            xiaoquname = xiaoqu_info.getString("xiaoqustr", "");
        }
        ycyd_layoutid=(LinearLayout)findViewById(R.id.ycyd_layoutid);
        ycyd_tvid=(TextView)findViewById(R.id.ycyd_tvid);
        ycyd_Rcly_id=(RecyclerView)findViewById(R.id.ycyd_Rcly_id);
        ycyd_Rcly_id.setLayoutManager(new LinearLayoutManager(this));
        // Rows are spaced by the Chaobladecoration defined at the end of this class.
        ycyd_Rcly_id.addItemDecoration(new Chaobladecoration());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The query re-runs on every onStart, so coming back to this screen refreshes the list.
        // The 500 ms delay is posted to the main thread's handler; onStop drops a query not yet run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initYichangydData();
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refushPageData() {
        // Both a null recData and an empty array lead to the placeholder text.
        if (recData!= null && recData.length() > 0) {
            ycyd_layoutid.setVisibility(View.GONE);
            ycyd_Rcly_id.setVisibility(View.VISIBLE);
            // A new adapter is built on each refresh, so the list always reflects the latest
            // recData. Row taps get an empty handler and do nothing.
            ycyd_Rcly_id.setAdapter(new YichangydAdapter(YichangyongdianActivity.this, recData, new YichangydAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {

                }
            }));
        } else {
            ycyd_layoutid.setVisibility(View.VISIBLE);
            ycyd_Rcly_id.setVisibility(View.GONE);
            ycyd_tvid.setText("暂无异常用电信息");
        }
    }

    public void initYichangydData() {
        Map<String, Object> queryParamsMap = new HashMap<>();
        queryParamsMap.put("token", lToken);
        queryParamsMap.put("oper_id", lOperid);
        queryParamsMap.put("area_name", xiaoquname);
        Log.d("LoginActivity--", "---开始查询异常用电记录信息---用户ID：" + lOperid);
        // The dialog is created on the first query only. Later queries reuse it and call show only
        // when it is not already showing, so repeated queries do not stack dialogs.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.showDialog(this, "");
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        WebRequest.init(this).setMETHOD_NAME("getUnusualData").setQueryParamsMap(queryParamsMap).setPostExecuteListener(new WebRequest.PostExecuteListener() {
            @Override
            public void getResult(String result) {
                Log.d("----异常用电记录响应结果----", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The data field is turned back into text and parsed again as an array. A
                        // data value that is not a JSON array throws JSONException and ends in the
                        // generic failure toast.
                        String datatmp = jsonObject.get("data").toString();
                        recData = new JSONArray(datatmp);
                        Log.d("----异常用电记录----", "----查询完成----");
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        refushPageData();
                    } else {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        // getString throws JSONException when the message key is missing, and that
                        // case also lands in the catch block below. An empty message falls back to
                        // a fixed text.
                        String msg = jsonObject.getString("message");
                        if (msg == null || msg.length() == 0) {
                            msg = "异常用电查询失败！";
                        }
                        Toast.makeText(YichangyongdianActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    Toast.makeText(YichangyongdianActivity.this, "异常用电查询失败，请联系管理员！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                // Network failures are only logged and close the dialog. recData and the list keep
                // their previous state, and no toast is shown.
                Log.d("----异常用电查询接口响应失败----", message);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        }).execute();
    }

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
        handler.removeCallbacksAndMessages(null);
        // Dismissing the dialog here closes one left open by a request still in flight when the
        // screen stops.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    //--线条divider------------------------
    class Chaobladecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each item gets a bottom offset of the jlsc_line dimension and no other margins,
            // which leaves that gap under every row, the last one included.
            outRect.set(0, 0, 0,getResources().getDimensionPixelOffset(R.dimen.jlsc_line));
        }
    }
}
