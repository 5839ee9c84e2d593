/*
 * Shows XiansunInfo records in a RecyclerView with the list_xiansuninfo_item2 layout, one row per
 * record, with four columns: two formatted values, a loss percentage and a shortened date.
 * onCreateViewHolder inflates a row and CbLogHolder finds its text views once. onBindViewHolder
 * fills them from the record at that position and picks the text colour from warn_flag. A tap
 * passes the row position to the listener given at construction.
 */
package com.nornetro.chaobiaobang.main.AdapterAll;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.XiansunInfo;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import java.util.List;

import org.litepal.LitePal;

public class XiansunItemAdapter extends RecyclerView.Adapter<XiansunItemAdapter.CbLogHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller must keep it non-null and notify the adapter
     * after changing it.
     */
    private List<XiansunInfo> recorddata;
    private OnItemClickListener ljscListener;


    //构造函数获取数据列表
    public XiansunItemAdapter(Context mContext, List<XiansunInfo> recorddata, OnItemClickListener ljscListener) {
        this.recorddata = recorddata;
        this.mContext = mContext;
        this.ljscListener = ljscListener;
    }

    //item点击事件
    public interface OnItemClickListener {
        /**
         * i is the position the tapped row was bound with.
         */
        void onClick(int i);
    }

    @Override
    public CbLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching to the parent; RecyclerView adds it when it lays
        // out.
        View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_xiansuninfo_item2, parent, false);
        return new CbLogHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(XiansunItemAdapter.CbLogHolder holder, final int position) {
        //根据position获取数据
        final XiansunInfo info = recorddata.get(position);

        //将线损数据填充到listitem

        double khnum = info.getCheck_value();
        // Values pass through UtilsTool.formatDouble2 before being shown in Double's default text
        // form.
        khnum = UtilsTool.formatDouble2(khnum);
        holder.xx_khylid.setText(khnum + "");
        double bjnum = info.getEnergy_value();
        bjnum = UtilsTool.formatDouble2(bjnum);
        holder.xx_cbylid.setText(bjnum + "");
        double xsl = info.getLine_loss();
        xsl = UtilsTool.formatDouble2(xsl);
        // The percent sign is appended after formatting, so a formatted 2.25 shows as "2.25%".
        holder.xx_xslid.setText(xsl + "%");
        String sjtime = info.getData_date() + "";
        if (sjtime != null) {
            // Keeps at most the first 10 characters; a value of 10 or fewer characters is shown
            // unchanged.
            if (sjtime.length() > 10)
                sjtime = sjtime.substring(0, 10);
        }
        holder.xx_tjsjid.setText("" + (sjtime == null ? "" : sjtime));
        //根据预警标志改变列表字体颜色
        int warnflag = info.getWarn_flag();
        // All four colours are set in each branch because holders are reused across positions;
        // flag 1 and flag 2 each use their own colour, and any other flag resets the text to
        // black.
        if(warnflag==1){
            holder.xx_tjsjid.setTextColor(Color.parseColor("#fecb45"));
            holder.xx_khylid.setTextColor(Color.parseColor("#fecb45"));
            holder.xx_cbylid.setTextColor(Color.parseColor("#fecb45"));
            holder.xx_xslid.setTextColor(Color.parseColor("#fecb45"));
        }else if(warnflag==2){
            holder.xx_tjsjid.setTextColor(Color.parseColor("#fc091b"));
            holder.xx_khylid.setTextColor(Color.parseColor("#fc091b"));
            holder.xx_cbylid.setTextColor(Color.parseColor("#fc091b"));
            holder.xx_xslid.setTextColor(Color.parseColor("#fc091b"));
        }else{
            holder.xx_tjsjid.setTextColor(Color.parseColor("#000000"));
            holder.xx_khylid.setTextColor(Color.parseColor("#000000"));
            holder.xx_cbylid.setTextColor(Color.parseColor("#000000"));
            holder.xx_xslid.setTextColor(Color.parseColor("#000000"));
        }
        // The position is the one captured at bind time, and the listener is called without a null
        // check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ljscListener.onClick(position);
            }
        });
    }

    class CbLogHolder extends RecyclerView.ViewHolder {
        TextView xx_khylid;
        TextView xx_cbylid;
        TextView xx_tjsjid;
        TextView xx_xslid;

        public CbLogHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind only sets text and colour.
            xx_khylid = (TextView) itemView.findViewById(R.id.xx_khylid);
            xx_cbylid = (TextView) itemView.findViewById(R.id.xx_cbylid);
            xx_tjsjid = (TextView) itemView.findViewById(R.id.xx_tjsjid);
            xx_xslid = (TextView) itemView.findViewById(R.id.xx_xslid);
        }
    }

    //    根据devid获取房间号
    private String getDinfoByid(String devid) {
        //根据id查询数据
        DriverInfo driinfo = LitePal.where("dev_id = ? ", devid).findFirst(DriverInfo.class);
        // The query takes the first DriverInfo with a matching dev_id; when nothing matches, an
        // empty string is returned.
        if (driinfo != null) {
            if (driinfo.getRoom_num() != "")
                return driinfo.getRoom_num();
            else
                return "";
        } else {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list object given to the constructor.
        return recorddata.size();
    }
}
