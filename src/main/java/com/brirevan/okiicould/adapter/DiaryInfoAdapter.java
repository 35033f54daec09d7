/*
 * Renders a timeline of DiaryInfo log entries, each with app name, icon, entry text, time of day
 * and, where shown, a weekday and date header. The layout of each row depends on
 * DiaryInfo.location, which the caller must set beforehand; the adapter only maps it to the
 * visibility of the header and connector views. Dates and times come from splitting entertime. The
 * flag label is chosen from the package name, the entry text and whether entertime falls on today.
 * Icons go through ImageLoader only for http addresses, and every other case shows the default
 * icon.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.DiaryInfo;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.imagedownloader.OptionsFactory;

import java.util.ArrayList;

public class DiaryInfoAdapter extends BaseAdapter{
    private ArrayList<DiaryInfo> diaryInfos;
    private Context mContext;
    private Paint paint;
    private static final String TAG = "DiaryInfoAdapter";
    public DiaryInfoAdapter(Context context){
        mContext=context;
        diaryInfos=new ArrayList<>();
        paint =new Paint();
        paint.setTextSize(mContext.getResources().getDimension(R.dimen.text_3));
        // Both the loading image and the failure image are icon_defaut. These options are reused
        // by every call of showotherpic.
        Options=OptionsFactory.getDisplayImageOptions(R.drawable.icon_defaut,R.drawable.icon_defaut, 15);
    }
    public void UpdateDiaryInfos(ArrayList<DiaryInfo> diaryInfos){
        this.diaryInfos=diaryInfos;
        LogUtil.i(TAG,"UpdateDiaryInfos");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return diaryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return diaryInfos.get(position);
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
            // Inflating against parent with attachToRoot false applies the row's layout parameters
            // without adding the row to the list directly.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_diaryinfo,parent,false);
            viewHolder.layout_time=convertView.findViewById(R.id.layout_time);
            viewHolder.view_first= convertView.findViewById(R.id.view_first);
            viewHolder.view_second=convertView.findViewById(R.id.view_second);
            viewHolder.view_bottomline=convertView.findViewById(R.id.bottomline);
            viewHolder.tv_appname= (TextView) convertView.findViewById(R.id.appname);
            viewHolder.tv_week= (TextView) convertView.findViewById(R.id.tv_week);
            viewHolder.tv_flag= (TextView) convertView.findViewById(R.id.tv_flag);
            viewHolder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_diaryinfo= (TextView) convertView.findViewById(R.id.tv_diaryinfo);
            viewHolder.iv_app_icon= (ImageView) convertView.findViewById(R.id.iv_app_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        DiaryInfo diaryInfo = diaryInfos.get(position);
        // entertime is a date, a space and a time with a colon; otherwise the time is blank, see changeTime.
        String time=changeTime(diaryInfo.entertime);
        viewHolder.tv_time.setText(time);
        viewHolder.tv_appname.setText(diaryInfo.appname);
        // extend is trimmed before display and searched below, so it must not be null.
        viewHolder.tv_diaryinfo.setText(diaryInfo.extend.trim());
        showotherpic(diaryInfo.apkIcon,viewHolder);
        // When entertime is empty, the week, date and flag views keep whatever a recycled row last
        // showed.
        if (!TextUtil.isTextEmpty(diaryInfo.entertime)){
            String day = diaryInfo.entertime.split(" ")[0];
            viewHolder.tv_week.setText(CommonUtils.getweek(day));

            viewHolder.tv_date.setText(day);
            boolean IsRegister = diaryInfo.packagename.equals("com.brirevan.register");
            boolean IsSystemSetting = diaryInfo.packagename.equals("com.brirevan.systemsettings");
            boolean isregister=diaryInfo.extend.contains("小天才账号注册");
            // Because && binds tighter than |, the birth label appears for any entry from the
            // register package, or for a systemsettings entry whose extend contains the text
            // checked above. Otherwise the today label appears when CommonUtils.IsToday accepts
            // entertime, and in every remaining case the flag is hidden.
            if (IsRegister|IsSystemSetting&&isregister ){
                viewHolder.tv_flag.setText("诞生");
                viewHolder.tv_flag.setVisibility(View.VISIBLE);
            } else  if (CommonUtils.IsToday(diaryInfo.entertime)){
                viewHolder.tv_flag.setText("今天");
                viewHolder.tv_flag.setVisibility(View.VISIBLE);
            } else{
                viewHolder.tv_flag.setVisibility(View.GONE);

            }
        }
    // Each location value from 0 to 3 sets all four views. 0 shows everything, 1 hides only the
    // bottom line, 2 hides all four, and 3 shows only the bottom line. Any other value leaves the
    // visibility a recycled row already had.
    if (diaryInfo.location==0){//首个item

        viewHolder.layout_time.setVisibility(View.VISIBLE);
        viewHolder.view_first.setVisibility(View.VISIBLE);
        viewHolder.view_second.setVisibility(View.VISIBLE);
        viewHolder.view_bottomline.setVisibility(View.VISIBLE);
    } else if (diaryInfo.location==1){//中间的item

        viewHolder.layout_time.setVisibility(View.VISIBLE);
        viewHolder.view_first.setVisibility(View.VISIBLE);
        viewHolder.view_second.setVisibility(View.VISIBLE);
        viewHolder.view_bottomline.setVisibility(View.GONE);
    } else if (diaryInfo.location==2){//中间的item相同的时间的日志

        viewHolder.layout_time.setVisibility(View.GONE);
        viewHolder.view_first.setVisibility(View.GONE);
        viewHolder.view_second.setVisibility(View.GONE);
        viewHolder.view_bottomline.setVisibility(View.GONE);
    } else if (diaryInfo.location==3){//最后一个item
        viewHolder.layout_time.setVisibility(View.GONE);
        viewHolder.view_first.setVisibility(View.GONE);
        viewHolder.view_second.setVisibility(View.GONE);
        viewHolder.view_bottomline.setVisibility(View.VISIBLE);

    }
        return convertView;
    }

    /**
     * Returns the time part of entertime without its last colon-separated field, so a time part of
     * "08:05:30" gives "08:05". Null or empty input, or input without a space, gives "". A time
     * part with no colon makes lastIndexOf return -1, and substring then throws.
     */
    private String changeTime(String entertime){
        if (TextUtil.isTextEmpty(entertime)) return "";
        String[] parts=entertime.split(" ");
        if (parts.length<2) return "";
        String time=parts[1];
        return time.substring(0,time.lastIndexOf(":"));
    }

    /**
     * Only values starting with http are loaded. They first pass through
     * CommonUtils.getcompresspic, with width_8_80 as both width and height, each truncated to an
     * int, and the returned address goes to ImageLoader. Anything else, including null, sets
     * icon_defaut directly, so a recycled row does not keep an old icon.
     */
    public  void showotherpic(String apkIcon,ViewHolder viewHolder){
        if (!TextUtils.isEmpty(apkIcon)&& apkIcon.startsWith("http")){
            String compresspic=CommonUtils.getcompresspic(apkIcon,(int)mContext.getResources().getDimension(R.dimen.width_8_80),(int)mContext.getResources().getDimension(R.dimen.width_8_80));
            ImageLoader.getInstance().displayImage(compresspic,viewHolder.iv_app_icon,Options);
        }else{
            viewHolder.iv_app_icon.setImageResource(R.drawable.icon_defaut);
        }
    }
    DisplayImageOptions Options;
    public class ViewHolder{
        private TextView tv_appname;
        private TextView tv_week;
        private TextView tv_flag;
        private TextView tv_date;
        private TextView tv_time;
        private TextView tv_diaryinfo;
        private ImageView iv_app_icon;
        private View layout_time;
        private View view_first;
        private View view_second;
        private View view_bottomline;
    }
}
