/*
 * List adapter over feedback dialog entries, using the same row holder structure as the child list
 * with the item_chat layout. updateBabyInfos replaces the list and the selected index.
 * setselection moves only the index. getView sets only each row's checkbox state and background,
 * depending on whether the row is the selected one.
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
import com.brirevan.okiicould.common.entity.MyFeedBackDialogInfo;

import java.util.ArrayList;

public class ChatMsgInfoAdapter extends BaseAdapter{

	public Context mContext;
	public ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList;
	/**
	 * Defaults to 0, so the first row is checked until another index is set.
	 */
	private int selectposition;

	public ChatMsgInfoAdapter(Context context) {
		super();
		this.mContext = context;
		myFeedbackDialogList = new ArrayList<MyFeedBackDialogInfo>();
	}

	public void updateBabyInfos(ArrayList<MyFeedBackDialogInfo> myFeedbackDialogList,int position) {
		this.myFeedbackDialogList = myFeedbackDialogList;
		selectposition = position;
		notifyDataSetChanged();
	}
	public void setselection(int position){
		selectposition = position;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		// The list passed to updateBabyInfos is used as is, so a null list would throw here.
		return myFeedbackDialogList.size();
	}

	@Override
	public Object getItem(int position) {

		return myFeedbackDialogList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Inflates and tags a new row only when there is nothing to recycle.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat, null);
			holder.tv_babyname = (TextView)convertView.findViewById(R.id.tv_babyname);
			holder.iv_childicon = (ImageView)convertView.findViewById(R.id.iv_childicon);
			holder.cb_child = (CheckBox)convertView.findViewById(R.id.cb_child);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Both states are written each time because recycled rows keep the previous row's checkbox
		// state.
		if(selectposition == position){
			holder.cb_child.setChecked(true);
			holder.cb_child.setBackgroundResource(R.drawable.btn_select_0002);
		}else{
			holder.cb_child.setChecked(false);
			holder.cb_child.setBackgroundResource(R.drawable.btn_select_0001);
		}
		return convertView;
	}
	public class ViewHolder{
		private TextView tv_babyname;
		private CheckBox cb_child;
		private ImageView iv_childicon;

	}
}
