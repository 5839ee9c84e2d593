/*
 * Shows a list of encoded strings as tappable rows, turning each string into a label made of its
 * name plus a meter-type suffix. onBindViewHolder splits the string at the given position, builds
 * the label and puts it in the single TextView of RoomHolder. A tap reports the row index to the
 * OnItemClickListener given to the constructor.
 */
package com.nornetro.chaobiaobang.main.AdapterAll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;

import java.util.ArrayList;

/**
 * 房间选择页面：RecyclerView 实现
 */
public class RoomChooseListAdapter extends RecyclerView.Adapter<RoomChooseListAdapter.RoomHolder> {
    private Context mContext;
    private OnItemClickListener ljscListener;
    private ArrayList<String> recorddata;
    public RoomChooseListAdapter(Context mc, ArrayList<String> rd, OnItemClickListener lo) {
        this.recorddata = rd;
        this.mContext=mc;
        this.ljscListener=lo;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fjxz_item, parent, false);
        RoomHolder holder = new RoomHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, int position) {
        final int ii=position;
        String rooms = recorddata.get(position);
        // 条目格式：名称=;=状态=;=表类型
        String building_name="";String meter_id="";String meter_type="";
        // Parts that are missing stay empty, so an entry without a second or third part still
        // binds. For example, "Room1=;=x=;=2" gives the name "Room1" and the type code "2", which
        // becomes the suffix "(冷)" and the label "Room1(冷)".
        String[] values=rooms.split("=;=");
        if (values.length>0){
            building_name=values[0];
        }
        if (values.length>1){
            meter_id=values[1];
        }
        if (values.length>2){
            meter_type=values[2];
        }
        // Codes 1 to 5 become a bracketed suffix. Any other third part is appended as its raw
        // text.
        if ("1".equals(meter_type)){meter_type="(电)";}
        if ("2".equals(meter_type)){meter_type="(冷)";}
        if ("3".equals(meter_type)){meter_type="(热)";}
        if ("4".equals(meter_type)){meter_type="(纯)";}
        if ("5".equals(meter_type)){meter_type="(气)";}
        //-------------------------------
        if (building_name!=""){
            rooms=""+building_name;
        }else{
            rooms=""+rooms;
        }
        // The suffix is added only when the label is non-empty, so an empty entry shows an empty
        // row.
        if (rooms!=null&&rooms.length()>0){
            rooms+=meter_type;
        }
        holder.fjxz_itemTv.setText(rooms);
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

    class RoomHolder extends RecyclerView.ViewHolder {
        TextView fjxz_itemTv;
        public RoomHolder(View view) {
            super(view);
            fjxz_itemTv = (TextView) view.findViewById(R.id.fjxz_itemTv);
        }
    }
}
