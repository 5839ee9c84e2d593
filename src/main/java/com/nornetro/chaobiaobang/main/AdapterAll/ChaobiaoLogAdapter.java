/*
 * Binds a list of DriverInfo records to RecyclerView rows, each showing a device-type icon, the
 * room number, the last reading and a shortened last reading date. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in CbLogHolder, then calls
 * onBindViewHolder to fill that row from the record at the given position. A tap on a row reaches
 * the OnItemClickListener given to the constructor as the row's list index. The adapter keeps the
 * caller's list itself, so the row count follows that list.
 */
package com.nornetro.chaobiaobang.main.AdapterAll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import java.util.List;

public class ChaobiaoLogAdapter extends RecyclerView.Adapter<ChaobiaoLogAdapter.CbLogHolder> {
    private Context mContext;
    private OnItemClickListener ljscListener;
    private List<DriverInfo> recorddata;
    public ChaobiaoLogAdapter(Context mc, List<DriverInfo> dbs, OnItemClickListener lo) {
        this.recorddata = dbs;
        this.mContext=mc;
        this.ljscListener=lo;
    }

    @Override
    public CbLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cbjlog_item, parent, false);
        CbLogHolder holder = new CbLogHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(CbLogHolder holder, int position) {
        // The position is copied into a final local so that the click listener created below can
        // capture it. The listener therefore reports the position the row had when it was bound.
        final int ii=position;
        DriverInfo driverInfo = recorddata.get(position);
        String roon_num=driverInfo.getRoom_num();
        holder.cblogitem_fjhid.setText(roon_num);
        double last_value=driverInfo.getLast_value();last_value= UtilsTool.formatDouble2(last_value);
        holder.cblogitem_cbdsid.setText(""+last_value);
        // Joining with an empty string turns a null date into the text "null". That text is
        // shorter than 11 characters, so it ends up blank.
        String last_date=""+driverInfo.getLast_date();
        if (last_date!=null&&last_date.length()>=11){
            // The three substrings join back to back, so a date of 11 or more characters is cut to
            // its first eight characters.
            last_date=last_date.substring(0,4)+last_date.substring(4,6)+last_date.substring(6,8);
        }else{
            last_date="";
        }
        // A kept date that contains 1970 is shown as "--" instead.
        if (last_date!=null&&last_date.indexOf("1970")!=-1){
            last_date="--";
        }
        holder.cblogitem_cbrqid.setText(last_date==null?"":last_date);
        //-----------------------------------------------
        if (driverInfo.getDev_type()==1){
            // The chain picks one icon each for types 1 to 5. Any other type sets no image, so the
            // ImageView keeps whatever it showed before.
            holder.cblogitem_img_id.setImageResource(R.drawable.db_icon);
        }else if (driverInfo.getDev_type()==2){
            holder.cblogitem_img_id.setImageResource(R.drawable.lsb_icon);
        }else if (driverInfo.getDev_type()==3){
            holder.cblogitem_img_id.setImageResource(R.drawable.rsb_icon);
        }else if (driverInfo.getDev_type()==4){
            holder.cblogitem_img_id.setImageResource(R.drawable.cjsb_icon);
        }else if (driverInfo.getDev_type()==5){
            holder.cblogitem_img_id.setImageResource(R.drawable.rqb_icon);
        }
        //------------------------------------------------
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ljscListener.onClick(ii);
            }
        });
    }

    @Override
    public int getItemCount() {return recorddata.size();}

    public interface OnItemClickListener {
        void onClick(int i);
    }

    class CbLogHolder extends RecyclerView.ViewHolder {
        ImageView cblogitem_img_id;
        TextView cblogitem_fjhid,cblogitem_cbdsid,cblogitem_cbrqid;

        public CbLogHolder(View view) {
            super(view);
            cblogitem_img_id = (ImageView) view.findViewById(R.id.cblogitem_img_id);
            cblogitem_fjhid = (TextView) view.findViewById(R.id.cblogitem_fjhid);
            cblogitem_cbdsid = (TextView) view.findViewById(R.id.cblogitem_cbdsid);
            cblogitem_cbrqid = (TextView) view.findViewById(R.id.cblogitem_cbrqid);
        }
    }
}
