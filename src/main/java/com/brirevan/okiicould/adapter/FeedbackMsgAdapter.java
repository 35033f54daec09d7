/*
 * Lists the user's feedback threads, each with a title, its content, a posting time and a badge
 * counting unread notifications for that thread. updateData must be called with both the feedback
 * list and the notification id list before rows are drawn. getView counts how often each entry's
 * sugID appears in that id list, and formats sugPostTime relative to today's date.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.MyFeedBackInfo;
import com.brirevan.okiicould.common.util.TextUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FeedbackMsgAdapter extends BaseAdapter{
    private ArrayList<MyFeedBackInfo> myFeedbacklist=new ArrayList<>();
    private Context mContext;
    /**
     * Null until updateData runs. getView is reached only after that, because myFeedbacklist
     * starts empty, and updateData must not pass null here.
     */
    private  ArrayList<String> notifyresids;
    public  FeedbackMsgAdapter(Context context){
        mContext=context;
    }
    public void updateData(ArrayList<MyFeedBackInfo> myFeedbacklist, ArrayList<String> notifyresids){
        this.notifyresids=notifyresids;
        this.myFeedbacklist=myFeedbacklist;

        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myFeedbacklist.size();
    }

    @Override
    public Object getItem(int position) {
        return myFeedbacklist.get(position);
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
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_feedbackmsg,null);
            viewHolder.btn_newdot= (Button) convertView.findViewById(R.id.btn_newdot);
            viewHolder.tv_title= (TextView) convertView.findViewById(R.id.tv_mytitle);
            viewHolder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_my= (TextView) convertView.findViewById(R.id.tv_my);
            viewHolder.tv_suggest= (TextView) convertView.findViewById(R.id.tv_suggest);
            viewHolder.iv_heart= (ImageView) convertView.findViewById(R.id.iv_heart);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        MyFeedBackInfo myFeedBackInfo=myFeedbacklist.get(position);
        // An entry whose appPakage equals the value checked here gets the feedbackyaoqing title in
        // black and the heart icon, and its tv_my and tv_suggest labels are hidden. All other
        // entries show clientType as the title in the feedbacktitle1 color. Both branches set
        // every affected view, so recycled rows are fully reset.
        if (!TextUtil.isTextEmpty(myFeedBackInfo.appPakage) && myFeedBackInfo.appPakage.equals("xtc")){
            viewHolder.tv_my.setVisibility(View.GONE);
            viewHolder.tv_suggest.setVisibility(View.GONE);
            viewHolder.iv_heart.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(mContext.getResources().getString(R.string.feedbackyaoqing));
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
        } else{
            viewHolder.tv_my.setVisibility(View.VISIBLE);
            viewHolder.tv_suggest.setVisibility(View.VISIBLE);
            viewHolder.iv_heart.setVisibility(View.GONE);
            viewHolder.tv_title.setText(myFeedBackInfo.clientType);
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.feedbacktitle1));
        }
        viewHolder.tv_content.setText(myFeedBackInfo.sugContent);
        // Counts every occurrence of sugID in notifyresids, duplicates included. Ids ["a","b","a"]
        // with sugID "a" give a badge of 2, and a count of zero hides the badge.
        int count=0;
        for (int i=0;i<notifyresids.size();i++){
            if (notifyresids.get(i).equals(myFeedBackInfo.sugID)){
                count++;
            }
        }
        if (count==0){
            viewHolder.btn_newdot.setVisibility(View.GONE);
        } else{
            viewHolder.btn_newdot.setVisibility(View.VISIBLE);
            viewHolder.btn_newdot.setText(count+"");
        }

        // Today's date uses the same yyyy-MM-dd pattern as the post time's date part, so a plain
        // string comparison decides whether the post is from today.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date cursDate = new Date(System.currentTimeMillis());
        String curday= formatter.format(cursDate);

        // Cutting at the last colon drops the seconds, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd
        // HH:mm. A post from today then shows only HH:mm, for example 14:30 from 14:30:15. Older
        // posts show yyyy/MM/dd: dashes become slashes and everything after the last space is cut.
        // sugPostTime must contain both a colon and a space, or this parsing throws.
        String sugPostTime=myFeedBackInfo.sugPostTime.substring(0,myFeedBackInfo.sugPostTime.lastIndexOf(":"));
        String []datestr=sugPostTime.split(" ");
        String day=datestr[0];
        String time=datestr[1];
        if (curday.equals(day)){
            viewHolder.tv_date.setText(time);
        } else{
             sugPostTime=sugPostTime.replaceAll("-","/");
            sugPostTime=sugPostTime.substring(0,sugPostTime.lastIndexOf(" "));
            viewHolder.tv_date.setText(sugPostTime);
        }
        return convertView;
    }
    public  class ViewHolder{
        private Button btn_newdot;
        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_content;
        private TextView tv_my;
        private TextView tv_suggest;
        private ImageView iv_heart;
    }
}
