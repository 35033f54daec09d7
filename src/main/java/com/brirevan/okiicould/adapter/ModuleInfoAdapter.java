/*
 * Adapter for rows of module usage time. updatedate takes the module list, picks the grade from
 * the first cached child and sums all usage into TotalUsetime. getView then draws each row's share
 * bar, a grade-dependent module name, an hours-and-minutes label and an icon. The row position
 * indexes the grade name arrays and the icon array, so the list order and length must fit those
 * arrays.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.constants.Appconstants;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.ModuleInfo;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.ArrayList;

public class ModuleInfoAdapter extends BaseAdapter
{
	private static final String TAG = "ModuleInfoAdapter";
    private Context mContext;
    private ArrayList<ModuleInfo> moduleInfoList;
    /**
     * Sum of usetime over the current list. It is recomputed only for a non-empty list. An empty
     * list keeps the old value, but then no rows are drawn.
     */
    private int TotalUsetime = 0;
    /**
     * Stays "2" when no child is cached. That value selects the XUEQIAN_C names in getView.
     */
    String gradeTypeId = "2";
    public ModuleInfoAdapter(Context context){
        this.mContext =context;
        moduleInfoList = new ArrayList<ModuleInfo>();
    }

    public void updatedate(ArrayList<ModuleInfo> moduleInfos){
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0){
			// Only the first cached child's grade is used.
			gradeTypeId = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).gradeTypeId;
		}
		moduleInfoList = moduleInfos;
		if(moduleInfos.size() >= 1){
			TotalUsetime = getTotalUseTime(moduleInfos);
		}
		notifyDataSetChanged();
	}

	private int getTotalUseTime(ArrayList<ModuleInfo> moduleInfos) {
		int maxusetimes = 0;
		for(int i=0;i<moduleInfos.size();i++){
			maxusetimes+= moduleInfos.get(i).usetime;
		}

		return maxusetimes;
	}


    @Override
    public int getCount() {
        return moduleInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return moduleInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moduleinfo, null);
            holder.tv_modulename = (TextView)convertView.findViewById(R.id.tv_modulename);
            holder.tv_usetime = (TextView)convertView.findViewById(R.id.tv_usetime);
            holder.iv_moduleicon = (ImageView)convertView.findViewById(R.id.iv_moduleicon);
            holder.pb_time = (ProgressBar)convertView.findViewById(R.id.pb_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

		int progress = 0;

		if(TotalUsetime > 0){
			// Share of the total as a whole percent, truncated. For example, usetime 30 with a
			// total of 120 gives 25. A zero total leaves the bar at 0 instead of dividing by zero.
			progress = (moduleInfoList.get(position).usetime)*100 / TotalUsetime;
		}
		holder.pb_time.setProgress(progress);
       // Grade "1" reads names from RUYUAN_C, except fixed text at positions 1 and 4. Grade "2"
       // reads XUEQIAN_C, except position 4. Grade "3" reads XIAOXUE_C, except position 2. Other
       // grade values set no name.
       if(gradeTypeId.equals("1")){
		   if(position == 1){
			   String modulename = "安全自理";
			   holder.tv_modulename.setText(modulename);
		   }else if(position == 4){
			   String modulename = "综合提升";
			   holder.tv_modulename.setText(modulename);
		   }else{
			   holder.tv_modulename.setText(Appconstants.RUYUAN_C[position]);
		   }
	   }else if(gradeTypeId.equals("2")){
		  if(position == 4){
			  String modulename = "综合提升";
			  holder.tv_modulename.setText(modulename);
		  }else{
			  holder.tv_modulename.setText(Appconstants.XUEQIAN_C[position]);
		  }
	   }else if(gradeTypeId.equals("3")){
		   if(position ==2){
			   holder.tv_modulename.setText("英语");
		   }else{
			   holder.tv_modulename.setText(Appconstants.XIAOXUE_C[position]);
		   }

	   }

        int usertime = moduleInfoList.get(position).usetime;

		LogUtil.i(TAG,moduleInfoList.get(position).modulename+":"+moduleInfoList.get(position).usetime);
		// usetime is split as seconds. For example, 3725 gives 1 hour and (3725 - 3600) / 60 = 2
		// minutes, shown as "1小时2分钟".
		int hour = usertime/(60*60);
		int minute = (usertime - hour*60*60) / 60;
		// Any usage from 1 to 59 seconds is shown as one minute rather than "0小时0分钟". Zero still
		// shows zero minutes.
		if(usertime > 0 && usertime < 60){
			holder.tv_usetime.setText("0小时1分钟");
		}else{
			holder.tv_usetime.setText(String.valueOf(hour) + "小时" +minute +"分钟");
		}
		// The icon comes from the same array for every grade, indexed by position.
		holder.iv_moduleicon.setBackgroundResource(Appconstants.xueqiandrawable[position]);

        return convertView;
    }

    public class ViewHolder{
		private ProgressBar pb_time;
        private TextView tv_modulename ;
        private TextView tv_usetime;
        private ImageView iv_moduleicon;
    }
}
