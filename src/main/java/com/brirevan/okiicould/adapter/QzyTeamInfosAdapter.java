package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.QzyTeam;
import com.brirevan.okiicould.common.util.imagedownloader.OptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 团队成员列表：头像、昵称、职位、介绍。
 */
public class QzyTeamInfosAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<QzyTeam> qzyTeams = new ArrayList<QzyTeam>();
    private DisplayImageOptions options;

    public QzyTeamInfosAdapter(Context context) {
        mContext = context;
        options = OptionsFactory.getDisplayImageOptions(R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
    }

    public void updateDatas(ArrayList<QzyTeam> qzyTeams) {
        this.qzyTeams = qzyTeams;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return qzyTeams.size();
    }

    @Override
    public Object getItem(int position) {
        return qzyTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_team, null);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QzyTeam qzyTeam = qzyTeams.get(position);
        viewHolder.tv_name.setText(qzyTeam.nickName);
        viewHolder.tv_type.setText(qzyTeam.job);
        viewHolder.tv_des.setText(qzyTeam.introduce);
        ImageLoader.getInstance().displayImage(qzyTeam.faceUrl, viewHolder.iv_head, options);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_type;
        private TextView tv_des;
    }
}
