/*
 * Shows BroadcastInfo items as an expandable list in which only the selected row reveals its
 * content. selectposition(int) stores the chosen index and redraws. getView then expands that row
 * with a highlighted title and the bg_hotdot_0002 background, and collapses every other row to its
 * title with bg_hotdot_0001. The adapter never changes the selection itself; the caller must pass
 * it in.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.BroadcastInfo;

import java.util.ArrayList;

public class HotdotAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Starts empty, so no rows are drawn before the first updatedata. The list passed there
     * replaces this one by reference.
     */
    private ArrayList<BroadcastInfo> broadcastInfos=new ArrayList<>();
    /**
     * -1 means every row is collapsed, and an index outside the list has the same effect.
     * updatedata does not reset this value, so a new list keeps the old selected index.
     */
    private int  selectposition = -1;
    public HotdotAdapter(Context context){
        mContext=context;
    }
    @Override
    public int getCount() {
        return broadcastInfos.size();
    }
    public void updatedata(ArrayList<BroadcastInfo> broadcastInfos){
        this.broadcastInfos=broadcastInfos;
        notifyDataSetChanged();
    }
    public void selectposition(int position){
        selectposition=position;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return broadcastInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_hotdots,null);
            viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_mytitle);
            viewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.iv_hotdot= (ImageView)convertView.findViewById(R.id.iv_hotdot);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        BroadcastInfo broadcastInfo=broadcastInfos.get(position);
        viewHolder.tv_title.setText(broadcastInfo.title);
        viewHolder.tv_content.setText(broadcastInfo.content);
        // Both branches set the title color, content visibility and icon background, so a recycled
        // row does not carry over another item's expanded state.
        if (position==selectposition){
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.hotdot_colorcontent));
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.iv_hotdot.setBackgroundResource(R.drawable.bg_hotdot_0002);
        } else{
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.iv_hotdot.setBackgroundResource(R.drawable.bg_hotdot_0001);
        }
        return convertView;
    }
    class ViewHolder{
        private TextView tv_title;
        private TextView tv_content;
        private ImageView iv_hotdot;
    }
}
