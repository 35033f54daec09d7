/*
 * Backs the login screen's account drop-down, where each row shows an account name, its face
 * picture drawn through ShowbabyfacepicBiz, and a delete icon. The caller supplies the list and
 * can replace it with updateData. Deletion is only reported back through OnDeleteClickListeners
 * with the row position, so the caller must remove the entry itself and then call updateData to
 * redraw.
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
import com.brirevan.okiicould.common.entity.AccountAndChild;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;

import java.util.ArrayList;

/**
 * 登录账号下拉列表的数据源适配器
 *
 */
public class LoginAccountlistAdapter extends BaseAdapter {
	private static final String TAG = "LoginAccountlistAdapter";
	/**
	 * Held by reference, not copied, and must be non-null before the list is shown, because
	 * getCount reads its size.
	 */
	private ArrayList<AccountAndChild> accountAndChilds;
	private Context mContext;
	private ShowbabyfacepicBiz showbabyfacepicBiz;

	public LoginAccountlistAdapter(Context context,
			ArrayList<AccountAndChild> accountAndChilds) {
		mContext = context;
		this.accountAndChilds = accountAndChilds;
		showbabyfacepicBiz = new ShowbabyfacepicBiz(context);
	}
	
	// 更新UI
		public void updateData(ArrayList<AccountAndChild> accountAndChilds) {
			this.accountAndChilds = accountAndChilds;
			notifyDataSetChanged();
		}
		/**
		 * 删除按钮的监听接口
		 */
		public interface OnDeleteClickListeners {
			public void remove(int position);
		}
		private OnDeleteClickListeners onDeleteClickListener;

		/**
		 * Optional; while it is unset, taps on the delete icon do nothing.
		 */
		public void SetOnOndeleteClickListener(OnDeleteClickListeners onDeleteClickListener) {
			this.onDeleteClickListener = onDeleteClickListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
		// when no old view is offered for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_loginaccount, null);

			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			holder.iv_headpic = (ImageView) convertView
					.findViewById(R.id.iv_headpic);
			holder.tv_account = (TextView) convertView
					.findViewById(R.id.tv_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//按钮的点击事件
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind, so a recycled row reports the position it
				// shows now rather than the one it was first built for.
				if (onDeleteClickListener != null) {
					onDeleteClickListener.remove(position);
				}
				
			}
		});
		AccountAndChild accountAndChild = accountAndChilds.get(position);
		holder.tv_account.setText(accountAndChild.useraccount);
		showbabyfacepicBiz.showNormalbabyface(holder.iv_headpic,
				accountAndChild.facePath);

		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_delete;
		private ImageView iv_headpic;
		private TextView tv_account;
	}
}
