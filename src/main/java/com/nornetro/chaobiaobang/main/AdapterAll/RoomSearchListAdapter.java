/*
 * Fills room-search result rows from DriverInfo records with the room number, the device name and
 * an address built from the building and unit. onCreateViewHolder inflates list_fjss_item into a
 * RoomSearchHolder, and onBindViewHolder fills its three TextViews from the record at that
 * position. A tap passes the row index to the listener given to the constructor.
 */
package com.nornetro.chaobiaobang.main.AdapterAll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;

import java.util.List;

public class RoomSearchListAdapter extends RecyclerView.Adapter<RoomSearchListAdapter.RoomSearchHolder> {
    private Context mContext;
    private OnItemClickListener ljscListener;
    private List<DriverInfo> recorddata;

    public RoomSearchListAdapter(Context mc, List<DriverInfo> dbs, OnItemClickListener lo) {
        this.recorddata = dbs;
        this.mContext = mc;
        this.ljscListener = lo;
    }

    @Override
    public RoomSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_fjss_item, parent, false);
        RoomSearchHolder holder = new RoomSearchHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RoomSearchHolder holder, int position) {
        final int ii = position;
        DriverInfo driverInfo = recorddata.get(position);
        String building = driverInfo.getBuilding();
        String unit_num = driverInfo.getUnit_num();
        String room_num=driverInfo.getRoom_num();
        String hu_name = driverInfo.getDev_name();
        // Each value is joined to a string before setText, so a null field shows as the text
        // "null" rather than failing.
        holder.fjss_fjhtvid.setText(""+room_num);
        holder.fjss_yhxmtvid.setText(""+hu_name);
        // For example, building "B2" and unit "3" display as 地址:B2/3.
        holder.fjss_fjdztvid.setText("地址:"+building+"/"+unit_num);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index was captured at bind time and refers to the list passed to the
                // constructor.
                ljscListener.onClick(ii);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recorddata.size();
    }

    public interface OnItemClickListener {
        void onClick(int i);
    }

    class RoomSearchHolder extends RecyclerView.ViewHolder {
        TextView fjss_fjhtvid, fjss_yhxmtvid,fjss_fjdztvid;

        public RoomSearchHolder(View view) {
            super(view);
            fjss_fjhtvid = (TextView) view.findViewById(R.id.fjss_fjhtvid);
            fjss_yhxmtvid = (TextView) view.findViewById(R.id.fjss_yhxmtvid);
            fjss_fjdztvid = (TextView) view.findViewById(R.id.fjss_fjdztvid);
        }
    }
}
