package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.ClientEntranceUrlInfo;
import com.brirevan.okiicould.common.util.imagedownloader.OptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我要反馈的入口格子：负责人头像和机型。
 */
public class FeedBackAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ClientEntranceUrlInfo> clientEntranceUrlInfos = new ArrayList<ClientEntranceUrlInfo>();
    private DisplayImageOptions options;

    public FeedBackAdapter(Context context) {
        mContext = context;
        options = OptionsFactory.getDisplayImageOptions(R.drawable.icon_defaut, R.drawable.icon_defaut, 360);
    }

    public void updateDatas(ArrayList<ClientEntranceUrlInfo> clientEntranceUrlInfos) {
        this.clientEntranceUrlInfos = clientEntranceUrlInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return clientEntranceUrlInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return clientEntranceUrlInfos.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback, null);
            viewHolder.iv_feedback = (ImageView) convertView.findViewById(R.id.iv_feedback);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClientEntranceUrlInfo clientEntranceUrlInfo = clientEntranceUrlInfos.get(position);
        viewHolder.tv_type.setText(clientEntranceUrlInfo.clientType);
        ImageLoader.getInstance().displayImage(clientEntranceUrlInfo.leaderFace, viewHolder.iv_feedback, options);
        return convertView;
    }

    class ViewHolder {
        private ImageView iv_feedback;
        private TextView tv_type;
    }
}
