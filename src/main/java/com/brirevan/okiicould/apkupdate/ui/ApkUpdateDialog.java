/*
 * Wraps a plain Dialog that asks the user to confirm an update. The caller sets the text with
 * setcontent and then calls showUpdateDialog. On confirm, the dialog checks that the system
 * download provider is not disabled by the user and that enough storage is free. It then hands off
 * to the registered Downloadlister, which ApkupdateBiz implements to start the download. Cancel
 * only dismisses the dialog.
 */
package com.brirevan.okiicould.apkupdate.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.util.SdcardUtil;

public class ApkUpdateDialog {
	private Context mContext;
	private LayoutInflater inflater;
	private Dialog dialogDate;
	private View view;
	/**
	 * Callback for a confirmed update; ApkupdateBiz registers itself here in its constructor.
	 */
	public interface Downloadlister{
		public void downloadstart();
	}
	public Downloadlister downloadLister;
		
	private TextView tv_content;
	private Button btn_sure;
	private Button btn_cancel;
	
	public ApkUpdateDialog(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		dialogDate = new Dialog(mContext, R.style.remind_dialog);
		// Inflated once, so every showUpdateDialog reuses the same view and the text last set by
		// setcontent.
		view = inflater.inflate(R.layout.dialog_update, null);	
		
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		btn_sure = (Button) view.findViewById(R.id.btn_update);
		btn_cancel = (Button) view.findViewById(R.id.btn_updatecancle);
	}
	
    public void setcontent(String content)
    {
	    tv_content.setText(content);
    }
	
	/**
	 * Styles the wrapped dialog rather than the argument: centered, width from a dimension
	 * resource, height wrapping content, and not cancelable by touching outside.
	 */
	public void setDialogStyle(Dialog dg) {
		Window dialogWindow = dialogDate.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) mContext.getResources().getDimension(R.dimen.width_65_80); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		// 点击空白处,屏蔽对话框消失
		dialogDate.setCanceledOnTouchOutside(false);
	}
				
	public void showUpdateDialog(){
		// Listeners are attached on every show, replacing any previous ones on the same buttons.
		btn_sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// 检查系统下载管理程序是否被停用。
				PackageManager pm = mContext.getPackageManager();
				int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
				// Only the user-disabled state blocks the download; any other enabled state
				// continues. The dialog stays open so the user can retry after enabling the
				// provider.
				if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
					Toast.makeText(mContext,"下载管理程序已经停用,请到应用列表开启", Toast.LENGTH_LONG).show();														
				}else{
					// The dialog is dismissed before the storage check, so with too little space
					// the user sees only the toast.
					dialogDate.dismiss();
					long AvailableSize = SdcardUtil.getAvailableSize();
					if(AvailableSize < SdcardUtil.LimitSize){
						Toast.makeText(mContext,"存储卡内存不足", Toast.LENGTH_LONG).show();								
					}else{
						// With no listener registered, confirming just closes the dialog.
						if (downloadLister != null) {
							downloadLister.downloadstart();	
						}				
					}
				}								
			}
		});		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialogDate.dismiss();
				} catch (Exception e) {
				}
			}
		});
		dialogDate.setContentView(view);
		// Applied after setContentView and before show, so the window attributes take effect on
		// first display.
		setDialogStyle(dialogDate);		
		dialogDate.show();		
	}
	
	/*设置接口回调*/
	public void setOndownloadlisten(Downloadlister downloadlister)
	{
		downloadLister = downloadlister;
	}
}
