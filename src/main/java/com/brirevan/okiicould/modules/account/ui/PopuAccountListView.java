/*
 * Drop-down popup that lists saved accounts in a ListView through LoginAccountlistAdapter. It
 * forwards item taps and the adapter's delete taps to listeners set by the host. It keeps its own
 * reference to the list so that a tapped position can be turned into an entry.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.LoginAccountlistAdapter;
import com.brirevan.okiicould.common.entity.AccountAndChild;

import java.util.ArrayList;

public class PopuAccountListView extends PopupWindow implements
		AdapterView.OnItemClickListener,LoginAccountlistAdapter.OnDeleteClickListeners {
	private View ListPopupWindow;
	private ListView lv_loginaccount;
	private LoginAccountlistAdapter loginAccountlistAdapter;
	private OnItemClickAndGetAccount onItemClickAndGetAccount;
	private ArrayList<AccountAndChild> accountAndChildinfo;
	private OnDeleteClicklisteners onDeleteClickListener;
	/**
	 * 存入用户帐号信息
	 * 
	 * @param accountAndChildinfo
	 */
	
	public  PopuAccountListView(Context context,ArrayList<AccountAndChild> accountAndChildinfo) {
		super(context);
		// The inflated layout is created with no parent view and becomes the popup's content
		// below. A background drawable and focusable are set so the popup can take input and be
		// closed by outside touches.
		ListPopupWindow = LayoutInflater.from(context).inflate(
				R.layout.popu_acountlist, null);
		
		lv_loginaccount=(ListView)ListPopupWindow.findViewById(R.id.lv_loginaccount);
         
		lv_loginaccount.setOnItemClickListener(this);
		loginAccountlistAdapter=new LoginAccountlistAdapter(context,accountAndChildinfo);
		loginAccountlistAdapter.SetOnOndeleteClickListener(this);
		lv_loginaccount.setAdapter(loginAccountlistAdapter);
		this.accountAndChildinfo=accountAndChildinfo;
		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.setContentView(ListPopupWindow);// 设置弹出窗的内容
		this.setFocusable(true);
	}
	/**
	 * The position indexes accountAndChildinfo, so that list must match the adapter's list;
	 * updateData replaces both together.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AccountAndChild accountAndChild=accountAndChildinfo.get(position);
		// With no listener set, a tap is ignored and the popup stays open.
		if(onItemClickAndGetAccount!=null){
			onItemClickAndGetAccount.getAccountInfo(accountAndChild);
			cancelShow();
		}
	}
	
	public void updateData(ArrayList<AccountAndChild> accountAndChildinfo) {
		this.accountAndChildinfo = accountAndChildinfo;
		loginAccountlistAdapter.updateData(accountAndChildinfo);
	}
	
	public void SetOnItemClickAndGetAccount(
			OnItemClickAndGetAccount onItemClickAndGetAccount) {
		this.onItemClickAndGetAccount = onItemClickAndGetAccount;
	}

	/**
	 * Shows the popup at full width with wrapped height, directly below the anchor view.
	 */
	public void showPopupWindow(View parent) {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.showAsDropDown(parent);
	}
	
	public void cancelShow() {
		if (isShowing()) {
			dismiss();
		}
	}
	public boolean IsShowing(){
	    return     isShowing();
	}
    /**
     * Passes the adapter's delete tap to the host unchanged. The popup does not update itself; the
     * host has to call updateData afterwards.
     */
    @Override
    public void remove(int position) {
        if(onDeleteClickListener!=null){
           onDeleteClickListener.remove(position);
        }
    }
    public void SetOnOndeleteClickListener(OnDeleteClicklisteners onDeleteClickListener){
        this.onDeleteClickListener=onDeleteClickListener;
    }
	
	public interface OnItemClickAndGetAccount {
		public void getAccountInfo(AccountAndChild accountAndChild);
	}
	public interface OnDeleteClicklisteners{
	    public void remove(int position);
	}
}
