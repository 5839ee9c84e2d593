/*
 * Shows a list of XiansunInfo records in a RecyclerView, one row per record, using the
 * list_xiansuninfo_item layout. onCreateViewHolder inflates a row and CbLogHolder finds its five
 * text views once. onBindViewHolder then fills them from the record at that position, looking up a
 * room number in the local LitePal DriverInfo table by the record's dev_id. The text colour comes
 * from the record's warn_flag, and tapping a row passes its position to the listener given at
 * construction.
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

public class XiansunInfoAdapter extends RecyclerView.Adapter<XiansunInfoAdapter.CbLogHolder> {
    private Context mContext;
    /**
     * The same list object the caller passed in, read directly by getItemCount and
     * onBindViewHolder, so it must be non-null and the adapter must be notified after the caller
     * changes it.
     */
    private List<XiansunInfo> recorddata;
    /**
     * Receives the tapped row's position and is called without a null check, so a real listener
     * has to be passed in.
     */
    private OnItemClickListener ljscListener;


    //构造函数获取数据列表
    public XiansunInfoAdapter(Context mContext, List<XiansunInfo> recorddata, OnItemClickListener ljscListener) {
        this.recorddata = recorddata;
        this.mContext = mContext;
        this.ljscListener = ljscListener;
    }

    //item点击事件
    public interface OnItemClickListener {
        /**
         * i is the adapter position the tapped row had when it was bound.
         */
        void onClick(int i);
    }

    @Override
    public CbLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params from the XML are applied.
        View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_xiansuninfo_item, parent, false);
        return new CbLogHolder(categoryView);
    }

    @Override
    public void onBindViewHolder(XiansunInfoAdapter.CbLogHolder holder, final int position) {
        //根据position获取数据
        final XiansunInfo info = recorddata.get(position);
        //将线损数据填充到listitem
        String qjnum = getDinfoByid(info.getDev_id() + "");
        holder.ifo_xx_khbid.setText(qjnum + "");
        double khnum = info.getCheck_value();
        // Each numeric value goes through UtilsTool.formatDouble2 and is then shown in Double's
        // default text form.
        khnum = UtilsTool.formatDouble2(khnum);
        holder.ifo_xx_khylid.setText(khnum + "");
        double bjnum = info.getEnergy_value();
        bjnum = UtilsTool.formatDouble2(bjnum);
        holder.ifo_xx_cbylid.setText(bjnum + "");
        double xsl = info.getLine_loss();
        xsl = UtilsTool.formatDouble2(xsl);
        // The line loss gets a percent sign appended, so a formatted 3.5 appears as "3.5%".
        holder.ifo_xx_xslid.setText(xsl + "%");
        String sjtime = info.getData_date() + "";
        if (sjtime != null) {
            // Only the first 10 characters are kept: a 19-character value shows its first 10, and
            // shorter values stay unchanged.
            if (sjtime.length() > 10)
                sjtime = sjtime.substring(0, 10);
        }
        holder.ifo_xx_tjsjid.setText("" + (sjtime == null ? "" : sjtime));
        //根据预警标志改变列表字体颜色
        int warnflag = info.getWarn_flag();
        // Every branch sets all five colours because row views are recycled; otherwise a row last
        // bound to a warned record would keep its warning colour. Flags 1 and 2 each have their
        // own colour, and any other value, including 0, gives black.
        if(warnflag==1){
            holder.ifo_xx_tjsjid.setTextColor(Color.parseColor("#fecb45"));
            holder.ifo_xx_khbid.setTextColor(Color.parseColor("#fecb45"));
            holder.ifo_xx_khylid.setTextColor(Color.parseColor("#fecb45"));
            holder.ifo_xx_cbylid.setTextColor(Color.parseColor("#fecb45"));
            holder.ifo_xx_xslid.setTextColor(Color.parseColor("#fecb45"));
        }else if(warnflag==2){
            holder.ifo_xx_tjsjid.setTextColor(Color.parseColor("#fc091b"));
            holder.ifo_xx_khbid.setTextColor(Color.parseColor("#fc091b"));
            holder.ifo_xx_khylid.setTextColor(Color.parseColor("#fc091b"));
            holder.ifo_xx_cbylid.setTextColor(Color.parseColor("#fc091b"));
            holder.ifo_xx_xslid.setTextColor(Color.parseColor("#fc091b"));
        }else{
            holder.ifo_xx_tjsjid.setTextColor(Color.parseColor("#000000"));
            holder.ifo_xx_khbid.setTextColor(Color.parseColor("#000000"));
            holder.ifo_xx_khylid.setTextColor(Color.parseColor("#000000"));
            holder.ifo_xx_cbylid.setTextColor(Color.parseColor("#000000"));
            holder.ifo_xx_xslid.setTextColor(Color.parseColor("#000000"));
        }
        // The listener reports the position captured when this row was bound; it is not looked up
        // again at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ljscListener.onClick(position);
            }
        });
    }

    class CbLogHolder extends RecyclerView.ViewHolder {
        TextView ifo_xx_khbid;
        TextView ifo_xx_khylid;
        TextView ifo_xx_cbylid;
        TextView ifo_xx_tjsjid;
        TextView ifo_xx_xslid;

        public CbLogHolder(View itemView) {
            super(itemView);
            // The views are found once per holder, so binding a row does not repeat the
            // findViewById searches.
            ifo_xx_khbid = (TextView) itemView.findViewById(R.id.ifo_xx_khbid);
            ifo_xx_khylid = (TextView) itemView.findViewById(R.id.ifo_xx_khylid);
            ifo_xx_cbylid = (TextView) itemView.findViewById(R.id.ifo_xx_cbylid);
            ifo_xx_tjsjid = (TextView) itemView.findViewById(R.id.ifo_xx_tjsjid);
            ifo_xx_xslid = (TextView) itemView.findViewById(R.id.ifo_xx_xslid);
        }
    }

    //    根据devid获取房间号
    private String getDinfoByid(String devid) {
        //根据id查询数据
        DriverInfo driinfo = LitePal.where("dev_id = ? ", devid).findFirst(DriverInfo.class);
        // LitePal returns the first DriverInfo whose dev_id equals the argument, or null when none
        // does; null gives an empty room number.
        if (driinfo != null) {
            if (driinfo.getRoom_num() != "")
                return driinfo.getRoom_num();
            else
                return "";
        } else {
            return "";
        }
    }


    //get the item num of list
    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return recorddata.size();
    }
}
