/*
 * Lists pushed messages with title, content and a short timestamp, marks as new those whose id
 * appears in a separate id list, and can put every row into a selection mode for deletion.
 * Selection lives in a SparseBooleanArray keyed by row position, which callers read or replace
 * through getIsSelected and setIsSelected. initupdateData loads data and clears selection for
 * every row, while updateData only swaps the lists, so existing selections stay tied to positions.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.QzyMessage;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<QzyMessage> messageInfos;
	private Context mContext;
	/**
	 * When true, getView shows the select button on every row; it is set through deletedata.
	 */
	private boolean delete;
	private ArrayList<String> notifyresid;
	private SparseBooleanArray isSelected;

	public MessageAdapter(Context context) {
		mContext = context;
		messageInfos = new ArrayList<QzyMessage>();
		isSelected = new SparseBooleanArray();
		notifyresid = new ArrayList<String>();
	}

	// 初始化isSelected的数据
	private void initDate() {
		for (int i = 0; i < messageInfos.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	public void initupdateData(ArrayList<QzyMessage> messageInfos,
			ArrayList<String> notifyresid) {
		this.messageInfos = messageInfos;
		this.notifyresid = notifyresid;
		initDate();
		notifyDataSetChanged();
	}

	// 更新UI
	public void updateData(ArrayList<QzyMessage> messageInfos,
			ArrayList<String> notifyresid) {
		// Leaves isSelected untouched, so a selection follows its position, not the message that
		// was there.
		this.messageInfos = messageInfos;
		this.notifyresid = notifyresid;
		notifyDataSetChanged();
	}

	/**
	 * 是否显示选择按钮（删除模式）
	 * 
	 * @param delete
	 *            默认是false 不显示
	 */
	public void deletedata(boolean delete) {
		this.delete = delete;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return messageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_messageinfo, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_mytitle);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_newdot = (ImageView) convertView
					.findViewById(R.id.iv_newdot);
			holder.ibtn_check = (ImageButton) convertView
					.findViewById(R.id.cb_select);
			holder.iv_diverline = (ImageView) convertView
					.findViewById(R.id.iv_diverline);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QzyMessage messageInfo = messageInfos.get(position);
		//是否有新的推送信息
		holder.iv_newdot.setVisibility(android.view.View.INVISIBLE);
		// Scans the id list for each row, and the dot stays hidden unless an id matches;
		// messageInfo.id must be non-null for equals.
		for (int i = 0; i < notifyresid.size(); i++) {
			if (messageInfo.id.equals(notifyresid.get(i))) {
				holder.iv_newdot.setVisibility(android.view.View.VISIBLE);
				break;
			}
		}
		//是否要显示选择按钮
		if (delete) {
			holder.ibtn_check.setVisibility(android.view.View.VISIBLE);
		} else {
			holder.ibtn_check.setVisibility(android.view.View.GONE);
		}
		//按钮选择对应的效果
		if (getIsSelected().get(position)) {
			// A position never stored reads as false, so such rows get the unselected background.
			holder.ibtn_check.setBackgroundResource(R.drawable.btn_msgselect_0002);
		} else {
			holder.ibtn_check.setBackgroundResource(R.drawable.btn_msgselect_0001);
		}
		//时间显示：当天只显示时分，否则显示日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date cursDate = new Date(System.currentTimeMillis());
		String curday = formatter.format(cursDate);
		// datetime must hold a space before its last colon, shaped like yyyy-MM-dd HH:mm:ss.
		// Cutting at the last colon drops the seconds to give yyyy-MM-dd HH:mm, and the space then
		// splits day from time. With no colon, substring gets -1 and throws.
		String sugPostTime = messageInfo.datetime.substring(0,messageInfo.datetime.lastIndexOf(":"));
		String[] datestr = sugPostTime.split(" ");
		String day = datestr[0];
		String time = datestr[1];
		// Today's messages show only HH:mm. Older ones show the day with slashes: yyyy-MM-dd HH:mm
		// becomes yyyy/MM/dd HH:mm, and cutting from the space on leaves yyyy/MM/dd.
		if (curday.equals(day)) {
			holder.tv_time.setText(time);
		} else {
			sugPostTime = sugPostTime.replaceAll("-", "/");
			sugPostTime = sugPostTime.substring(0,sugPostTime.lastIndexOf(" "));
			holder.tv_time.setText(sugPostTime);
		}
		holder.tv_title.setText(messageInfo.title);
		holder.tv_content.setText(messageInfo.content);
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
		private ImageView iv_newdot;
		private ImageButton ibtn_check;
		private ImageView iv_diverline;
	}
}
