/*
 * Shows a row of day buttons for recent days, each with its weekday label above the day of the
 * month, and highlights one selected day. The selection lives in selectposition. It is set either
 * by setselecton, which redraws, or by a tap on a button, which also reports the index to
 * OnDayListener. getView derives both labels from each RecentSevendayInfo.date string.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.RecentSevendayInfo;
import com.brirevan.okiicould.common.util.CommonUtils;

import java.util.ArrayList;

public class DayAdapter extends BaseAdapter{
    private ArrayList<RecentSevendayInfo> recentSevendayInfos;
    /**
     * -1 means no day is highlighted. Any index outside the list has the same effect.
     */
    private int selectposition=-1;
    private Context mContext;
    public DayAdapter(Context context){
        mContext=context;
        recentSevendayInfos=new ArrayList<>();
    }
    public void UpdateDate( ArrayList<RecentSevendayInfo> recentSevendayInfos){
        this.recentSevendayInfos=recentSevendayInfos;
        notifyDataSetChanged();
    }
    public void setselecton(int position){
        this.selectposition=position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return recentSevendayInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return recentSevendayInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final  int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_day,null);
            viewHolder.tv_week= (TextView) convertView.findViewById(R.id.tv_week);
            viewHolder.btn_day= (Button) convertView.findViewById(R.id.btn_day);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // A tap records the index only when a listener is set, and it does not call
        // notifyDataSetChanged. The green highlight therefore moves on the next redraw, for
        // example when the listener calls setselecton.
        viewHolder.btn_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDayListener!=null){
                    selectposition=position;
                    onDayListener.onday(position,true);
                }
            }
        });
        RecentSevendayInfo recentSevendayInfo=recentSevendayInfos.get(position);
        // date must be a date, a space, then more text, with the date's three parts separated by
        // dashes. If the date part ends in -07, the button shows 07 and the whole date part goes
        // to CommonUtils.getWeek. A date part with fewer than two dashes makes the index 2 lookup
        // throw.
        String date=recentSevendayInfo.date.split(" ")[0];
        String day=date.split("-")[2];
        String week = CommonUtils.getWeek(date);
        viewHolder.tv_week.setText(week);
        viewHolder.btn_day.setText(day);

        // The two weekend labels, 周六 and 周日 (Saturday and Sunday), get color_sevendaytitle; every
        // other label uses timesltitlecl.
        if (week.equals("周六") || week.equals("周日")){
            viewHolder.tv_week.setTextColor(mContext.getResources().getColor(R.color.color_sevendaytitle));
        }else{
            viewHolder.tv_week.setTextColor(mContext.getResources().getColor(R.color.timesltitlecl));
        }

        // Both branches set the text color and the background, so a recycled button does not keep
        // the highlight of the row it came from.
        if (position==selectposition){
            viewHolder.btn_day.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.btn_day.setBackgroundResource(R.drawable.bg_green);
        } else{
            viewHolder.btn_day.setTextColor(mContext.getResources().getColor(R.color.timesltitlecl));
            viewHolder.btn_day.setBackgroundResource(R.drawable.bg_day);
        }


        return convertView;
    }
    public OnDayListener onDayListener;
    public void setOnDayListener(OnDayListener onDayListener){
        this.onDayListener=onDayListener;
    }
    public interface OnDayListener{
       void  onday(int postion,boolean flag);
    }

    public class ViewHolder{
        private TextView tv_week;
        private Button btn_day;
    }
}
