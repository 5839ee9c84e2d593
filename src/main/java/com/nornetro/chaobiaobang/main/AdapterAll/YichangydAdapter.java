/*
 * Shows rows built from a JSONArray, one JSONObject per row, in the list_yichangyd_item layout.
 * onBindViewHolder reads a room number, two numeric values, a date string and a warning type code
 * from the object at that position, then writes them into the five text views that CbLogHolder
 * finds once per row. The warning code becomes a fixed label, and a tap passes the row position to
 * the listener given at construction.
 */
package com.nornetro.chaobiaobang.main.AdapterAll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import org.json.JSONArray;
import org.json.JSONObject;

public class YichangydAdapter extends RecyclerView.Adapter<YichangydAdapter.CbLogHolder> {
    private Context mContext;
    /**
     * The caller's array, used as is: getItemCount uses its length, and each entry is expected to
     * be a JSONObject.
     */
    private JSONArray recorddata;
    private OnItemClickListener ljscListener;


    //构造函数获取数据列表
    public YichangydAdapter(Context mContext, JSONArray recorddata, OnItemClickListener ljscListener) {
        this.recorddata = recorddata;
        this.mContext = mContext;
        this.ljscListener = ljscListener;
    }

    //item点击事件
    public interface OnItemClickListener {
        /**
         * i is the row position captured at bind time.
         */
        void onClick(int i);
    }

    @Override
    public CbLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_yichangyd_item, parent, false);
        return new CbLogHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(YichangydAdapter.CbLogHolder holder, final int position) {
        // getJSONObject throws when the entry is out of range or not an object. The catch then
        // skips every text update, so a recycled row keeps the text from its previous binding,
        // while the click listener below is still attached.
        try {
            //根据position获取数据
            final JSONObject info = recorddata.getJSONObject(position);
            int devid = info.optInt("dev_id");
            String roomnum = info.optString("room_num");
            String sjdate = info.optString("data_date");
            // When a key is absent, optDouble gives NaN, optInt gives 0 and optString gives an
            // empty string, so a missing field never throws.
            Double sqsz = info.optDouble("last_value");
            Double bqsz = info.optDouble("this_value");
            int warntype = info.optInt("warn_type");
            //将异常用电数据填充到listitem
            holder.ifo_ycyd_yddz.setText(roomnum + "");
            // Both values pass through UtilsTool.formatDouble2 before being shown as text.
            sqsz = UtilsTool.formatDouble2(sqsz);
            holder.ifo_ycyd_sqsz.setText(sqsz + "");
            bqsz = UtilsTool.formatDouble2(bqsz);
            holder.ifo_ycyd_bqsz.setText(bqsz + "");
            String sjtime = sjdate;
            if (sjtime != null) {
                // Keeps at most the first 10 characters of the date string; shorter strings are
                // shown whole.
                if (sjtime.length() > 10)
                    sjtime = sjtime.substring(0, 10);
            }
            holder.ifo_ycyd_tjsj.setText("" + (sjtime == null ? "" : sjtime));
            String warntxt = "----";
            // Only codes 624, 625, 626 and 645 have labels; any other code, including the 0 that a
            // missing warn_type yields, shows "----".
            if (warntype == 624) {
                warntxt = "用量骤增";
            } else if (warntype == 625) {
                warntxt = "用量骤降";
            } else if (warntype == 626) {
                warntxt = "用量为零";
            } else if (warntype == 645) {
                warntxt = "示值下降";
            }
            holder.ifo_ycyd_gjlx.setText(warntxt);
        } catch (Exception e) {
            Log.d("", "");
        }
        // Set outside the try so a row stays clickable even when its data could not be read.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ljscListener.onClick(position);
            }
        });
    }

    class CbLogHolder extends RecyclerView.ViewHolder {
        TextView ifo_ycyd_yddz;
        TextView ifo_ycyd_bqsz;
        TextView ifo_ycyd_sqsz;
        TextView ifo_ycyd_tjsj;
        TextView ifo_ycyd_gjlx;

        public CbLogHolder(View itemView) {
            super(itemView);
            // Each view is found once when the holder is created and reused on every bind.
            ifo_ycyd_yddz = (TextView) itemView.findViewById(R.id.ifo_ycyd_yddz);
            ifo_ycyd_bqsz = (TextView) itemView.findViewById(R.id.ifo_ycyd_bqsz);
            ifo_ycyd_sqsz = (TextView) itemView.findViewById(R.id.ifo_ycyd_sqsz);
            ifo_ycyd_tjsj = (TextView) itemView.findViewById(R.id.ifo_ycyd_tjsj);
            ifo_ycyd_gjlx = (TextView) itemView.findViewById(R.id.ifo_ycyd_gjlx);
        }
    }

    //get the item num of list
    @Override
    public int getItemCount() {
        // The row count is the array length, so an empty array shows no rows.
        return recorddata.length();
    }
}
