/*
 * Supplies a list view with QzyActionInfo rows, each showing the action title, a picture loaded
 * from its URL and a marker for new items. updateActionList replaces the list and redraws. getView
 * recycles rows through a ViewHolder stored in the view's tag.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;

import java.util.ArrayList;

public class CommandAdapter  extends BaseAdapter{

    private ArrayList<QzyActionInfo> qzyActionInfos;
    private Context mContext;
    /**
     * Built once with icon_defaut as the default image and shared by every image request this
     * adapter makes.
     */
    private DisplayImageOptions Options;

    public CommandAdapter(Context context){
        mContext=context;
        Options=NormalOptionsFactory.getDisplayImageOptions(R.drawable.icon_defaut);
        // Starts empty, so getCount is 0 and no row is drawn until updateActionList is called.
        qzyActionInfos=new ArrayList<>();
    }
    public void updateActionList(ArrayList<QzyActionInfo> qzyActionInfos){
        this.qzyActionInfos=qzyActionInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return qzyActionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return qzyActionInfos.get(position);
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
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_command,null);
            viewHolder.tv_command= (TextView) convertView.findViewById(R.id.tv_command);
            viewHolder.iv_command= (ImageView) convertView.findViewById(R.id.iv_command);
            viewHolder.iv_newstate= (ImageView) convertView.findViewById(R.id.iv_newstate);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        QzyActionInfo qzyActionInfo =qzyActionInfos.get(position);
        // Only the exact string "1" shows the new marker. Any other value hides it, which also
        // clears a marker left on a recycled row.
        if (qzyActionInfo.newState.equals("1")){
            viewHolder.iv_newstate.setVisibility(View.VISIBLE);
        }else{
            viewHolder.iv_newstate.setVisibility(View.GONE);
        }
        viewHolder.tv_command.setText(qzyActionInfo.actionTitle);
        // The URL is trimmed so leading or trailing spaces in the data do not reach the loader.
        // ImageLoader then fills iv_command using Options.
        ImageLoader.getInstance().displayImage(qzyActionInfo.actionPicUrl.trim(),viewHolder.iv_command,Options);
        return convertView;
    }
    public class ViewHolder{
        private TextView tv_command;
        private ImageView iv_command;
        private ImageView iv_newstate;
    }
}
