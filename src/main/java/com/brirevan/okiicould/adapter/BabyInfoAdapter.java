/*
 * List adapter that shows each child's nickname with a checkbox marking one selected row.
 * updateBabyInfos replaces the list (keeping the passed list itself) and the selected index
 * together. setselection moves only the highlight. Both call notifyDataSetChanged so getView
 * redraws every visible row.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.BabyInfo;

import java.util.ArrayList;

public class BabyInfoAdapter extends BaseAdapter{

	public Context mContext;
	public ArrayList<BabyInfo> babyInfos;
	/**
	 * Starts at 0, so the first row shows as checked until changed. An index outside the list
	 * leaves every row unchecked.
	 */
	private int selectposition;

	public BabyInfoAdapter(Context context) {
		super();
		this.mContext = context;
		babyInfos = new ArrayList<BabyInfo>();
	}

	public void updateBabyInfos(ArrayList<BabyInfo> babyInfolist,int position) {
		babyInfos = babyInfolist;
		selectposition = position;
		notifyDataSetChanged();
	}
	public void setselection(int position){
		selectposition = position;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return babyInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return babyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A new row is inflated only when there is no view to recycle. A recycled row reuses its
		// ViewHolder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_babyinfo, null);
			holder.tv_babyname = (TextView)convertView.findViewById(R.id.tv_babyname);
			holder.iv_childicon = (ImageView)convertView.findViewById(R.id.iv_childicon);
			holder.cb_child = (CheckBox)convertView.findViewById(R.id.cb_child);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both branches set the checked state and the background, because a recycled row may carry
		// the other state.
		if(selectposition == position){
			holder.cb_child.setChecked(true);
			holder.cb_child.setBackgroundResource(R.drawable.btn_select_0002);
		}else{
			holder.cb_child.setChecked(false);
			holder.cb_child.setBackgroundResource(R.drawable.btn_select_0001);
		}
		holder.tv_babyname.setText(babyInfos.get(position).nickname);
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	public class ViewHolder{
		private TextView tv_babyname;
		private CheckBox cb_child;
		private ImageView iv_childicon;

	}
}
