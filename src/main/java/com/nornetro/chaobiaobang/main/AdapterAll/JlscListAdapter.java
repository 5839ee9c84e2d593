/*
 * Binds RecordDriver records to the rows of the record-upload list, showing the room number, meter
 * reading, reading time, a device-type icon and an upload mark. onCreateViewHolder inflates
 * list_jlsc_item, JlscHolder caches its five views, and onBindViewHolder then fills them from the
 * record at the given position. Taps reach the OnItemClickListener passed to the constructor as
 * the row's index in the list. The list passed in is used directly, and getItemCount reads its
 * size each time it is called.
 */
package com.nornetro.chaobiaobang.main.AdapterAll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.tool.UtilsTool;

import java.util.List;

/**
 * 记录上传页面:RecyclerView 实现
 */
public class JlscListAdapter extends RecyclerView.Adapter<JlscListAdapter.JlscHolder> {
    private Context mContext;
    private OnItemClickListener ljscListener;
    private List<RecordDriver> recorddata;
    public JlscListAdapter(Context mc,List<RecordDriver> rd,OnItemClickListener lo) {
        this.recorddata = rd;
        this.mContext=mc;
        this.ljscListener=lo;
    }

    @Override
    public JlscHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_jlsc_item, parent, false);
        JlscHolder holder = new JlscHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(JlscHolder holder, int position) {
        // The click listener below captures this final copy, so it reports the position the row
        // had when it was bound.
        final int ii=position;
        RecordDriver driverInfo = recorddata.get(position);
        String roon_num=driverInfo.getRoom_num();
        holder.lji_fjh_id.setText(roon_num);//房间号
        //--------------------------------------------------------
        String cbss = driverInfo.getMeter_value();//抄表读数
        // A non-numeric reading makes parseDouble throw NumberFormatException. A null or empty
        // reading clears the text, so a recycled row does not keep an older value.
        if (cbss!=null&&cbss.length()>0){
            double meterValue= Double.parseDouble(cbss);
            double roundedValue= UtilsTool.formatDouble2(meterValue);
            holder.lji_cbds_id.setText(""+roundedValue);
        }else{
            holder.lji_cbds_id.setText("");
            Log.d("---记录上次中---","---有时间为空的---房间："+driverInfo.getRoom_num()+"--");
        }
        //--------------------------------------------------------
        String cbtime = driverInfo.getMeter_date();//抄表时间
        // A time longer than 11 characters is cut to its first 11. Shorter times, and null, are
        // passed to setText unchanged.
        if (cbtime!=null&&cbtime.length()>11){
            cbtime=cbtime.substring(0,11);
        }
        holder.lji_cbrq_id.setText(cbtime);//抄表日期
        //-----------------------------------------------
        if (driverInfo.getDev_type()==1){
            // The chain picks one icon each for types 1 to 5. Any other type sets no image, so a
            // recycled row keeps the icon it showed before.
            holder.lji_img_id.setImageResource(R.drawable.db_icon);
        }else if (driverInfo.getDev_type()==2){
            holder.lji_img_id.setImageResource(R.drawable.lsb_icon);
        }else if (driverInfo.getDev_type()==3){
            holder.lji_img_id.setImageResource(R.drawable.rsb_icon);
        }else if (driverInfo.getDev_type()==4){
            holder.lji_img_id.setImageResource(R.drawable.cjsb_icon);
        }else if (driverInfo.getDev_type()==5){
            holder.lji_img_id.setImageResource(R.drawable.rqb_icon);
        }
        //------------------------------------------------
        if (driverInfo.getUpload_flg()==1){
            // An upload flag of 1 shows the selected mark, and every other value hides it.
            // INVISIBLE keeps the mark's space in the row, so the other columns do not shift.
            // Because both branches set the visibility, a recycled row does not keep a stale mark.
            holder.lji_scimg_id.setVisibility(View.VISIBLE);
            holder.lji_scimg_id.setImageResource(R.drawable.jlsc_sel);
        }else{
            holder.lji_scimg_id.setVisibility(View.INVISIBLE);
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

    /**
     * The holder looks up each view once when the row is created, so binding does not repeat
     * findViewById.
     */
    class JlscHolder extends RecyclerView.ViewHolder {
        ImageView lji_img_id,lji_scimg_id;
        TextView lji_fjh_id,lji_cbds_id,lji_cbrq_id;

        public JlscHolder(View view) {
            super(view);
            lji_img_id = (ImageView) view.findViewById(R.id.lji_img_id);
            lji_fjh_id = (TextView) view.findViewById(R.id.lji_fjh_id);
            lji_cbds_id = (TextView) view.findViewById(R.id.lji_cbds_id);
            lji_cbrq_id = (TextView) view.findViewById(R.id.lji_cbrq_id);
            lji_scimg_id=(ImageView)view.findViewById(R.id.lji_scimg_id);
        }
    }
}
