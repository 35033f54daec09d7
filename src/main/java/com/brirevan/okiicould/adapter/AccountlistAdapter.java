/*
 * Feeds a list view with saved accounts, one row per AccountAndChild showing a face picture,
 * nickname and account name. updateDatas swaps in a new list and setEditor toggles edit mode, and
 * both trigger a redraw. getView rebuilds every row's state from the current list, the edit flag
 * and the account cached in DatacacheCenter. Tapping a row's delete icon only reports the row
 * position to the registered OnDeleteClickListener; removing the entry and calling updateDatas
 * again is left to that listener.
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
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.AccountAndChild;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;

import java.util.ArrayList;

public class AccountlistAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before the first updateDatas. Later the list passed in
     * is held by reference, so the caller's changes to it show up on the next redraw.
     */
    private ArrayList<AccountAndChild> accountAndChilds;

    private Context mContext;
    private OnDeleteClickListener onDeleteClickListener;
    private ShowbabyfacepicBiz showbabyfacepicBiz;
    public AccountlistAdapter(Context context) {
        mContext=context;
        accountAndChilds=new ArrayList<>();
        showbabyfacepicBiz=new ShowbabyfacepicBiz(context);
    }
    public void updateDatas(ArrayList<AccountAndChild> accountAndChilds){
        this.accountAndChilds=accountAndChilds;
        notifyDataSetChanged();
    }

    private boolean isedit=false;
    public void setEditor(boolean isedit){
        this.isedit=isedit;
        notifyDataSetChanged();
    }
    public void SetOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener){
        this.onDeleteClickListener=onDeleteClickListener;
    }
    @Override
    public int getCount() {
        return accountAndChilds.size();
    }

    @Override
    public Object getItem(int position) {
        return accountAndChilds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_account,null);
            viewHolder.iv_delete= (ImageView) convertView.findViewById(R.id.iv_delete);
            viewHolder.iv_ischeck= (ImageView) convertView.findViewById(R.id.iv_ischeck);
            viewHolder.iv_headpic= (ImageView) convertView.findViewById(R.id.iv_headpic);
            viewHolder.tv_nickname= (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_account= (TextView) convertView.findViewById(R.id.tv_account);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The click listener is reattached on every bind. Without that, a recycled row would
        // report the position it was first built for instead of the one it now shows.
        viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除用户
                if (onDeleteClickListener!=null){
                    onDeleteClickListener.removeIndex(position);
                }
            }
        });

        AccountAndChild accountAndChild=accountAndChilds.get(position);
        viewHolder.tv_nickname.setText(accountAndChild.nickname);
        viewHolder.tv_account.setText(accountAndChild.useraccount);

        showbabyfacepicBiz.showNormalbabyface(viewHolder.iv_headpic,accountAndChild.facePath);
        // Marks the row whose useraccount equals the account currently cached in DatacacheCenter.
        // useraccount must not be null here, since equals is called on it.
        if (accountAndChild.useraccount.equals(DatacacheCenter.getInstance().useraccount)){
            viewHolder.iv_ischeck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_ischeck.setVisibility(View.GONE);
        }
        // Runs after the check-mark step so that edit mode overrides it. With isedit true, every
        // row shows the delete icon and no check mark, including the active account's row.
        if (isedit){
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            viewHolder.iv_ischeck.setVisibility(View.GONE);
        } else {
            viewHolder.iv_delete.setVisibility(View.GONE);
        }
        return convertView;
    }
    public class ViewHolder{
        private ImageView iv_delete;
        private ImageView iv_ischeck;
        private ImageView iv_headpic;
        private TextView tv_nickname;
        private TextView tv_account;
    }
    /**
     * Callback for the delete icon. position is the list index the row had when it was last bound.
     */
    public interface OnDeleteClickListener{
         void removeIndex(int position);
    }
}
